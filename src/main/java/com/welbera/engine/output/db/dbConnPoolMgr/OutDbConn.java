/*
 * Wraps one JDBC Connection for OutDbConnPool with a numeric ID, an in-use flag and a last-use
 * timestamp. Changing the flag through setUsing also stamps the current time, and the pool's
 * checker compares that time with its refresh period to choose idle connections to test.
 */
package com.welbera.engine.output.db.dbConnPoolMgr;

import java.sql.Connection;
import java.sql.SQLException;

public class OutDbConn {
	private Connection m_conn = null;
	private long m_nID = -1;
	private boolean m_bUsing = false;
	
	private long m_lastUseTime = 0;
	
	public  OutDbConn() {
	}
	
	/**
	 * Copies the reference, so both objects hold the same Connection.
	 */
	public  OutDbConn(OutDbConn conn) {
		this.m_conn = conn.m_conn;
		this.m_nID = conn.m_nID;
		this.m_lastUseTime = conn.m_lastUseTime;
		this.m_bUsing = conn.m_bUsing;
	}
	
	public Connection getConn() {
		return m_conn;
	}
	
	public void setConn(Connection conn) {
		m_conn = conn;
	}
	
	public long getID() {
		return m_nID;
	}
	
	public void setID(long nID) {
		m_nID = nID;
	}
	
	public boolean isUsing() {
		return m_bUsing;
	}
	
	public void setUsing(boolean bUsing) {
		m_bUsing = bUsing;
		m_lastUseTime = System.currentTimeMillis();
	}
	
	public void setLastCheckTime(long time) {
		m_lastUseTime = time;
	}
	
	public long getLastCheckTime() {
		return m_lastUseTime;
	}
	
	/**
	 * Leaves the wrapper with a null Connection, so it must not be handed out again after this.
	 */
	public void quit() {
		try {
			m_conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		m_conn = null;
	}
}
