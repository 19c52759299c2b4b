package com.welbera.engine.output.db;

import com.welbera.engine.output.db.dbConnPoolMgr.OutDbConn;
import com.welbera.engine.output.db.dbConnPoolMgr.OutDbConnLoader;
import com.welbera.engine.output.db.dbConnPoolMgr.OutDbConnPool;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Front of the connection pool: fills the loader settings, hands out pooled connections and
 * takes them back together with the statement and result set used on them.
 */
public class OutDbConnPoolMgr {
	/**
	 * This is null until init and again after quit; every other method throws NullPointerException
	 * then.
	 */
	private OutDbConnPool m_dbConnPool = null;
	
	public OutDbConnPoolMgr() {
	}
	
	public void init(String strJDBCDriver, String strUrl, String strUser, String strPassword, int nPoolSize) {
		m_dbConnPool = new OutDbConnPool();
		m_dbConnPool.init();
		
		OutDbConnLoader dbConnLoader = m_dbConnPool.getDbConnLoader();
		dbConnLoader.setJDBCDriver(strJDBCDriver);
		dbConnLoader.setUrl(strUrl);
		dbConnLoader.setUser(strUser);
		dbConnLoader.setPassword(strPassword);
		m_dbConnPool.setMaxPoolSize(nPoolSize);
	}
	
	/**
	 * Returns null when no connection can be opened.
	 */
	public OutDbConn fetchDbConn() {
		return m_dbConnPool.fetchDbConn();
	}
	
	/**
	 * Closes rs and stmt where they are not null, then gives dbConn back to the pool; a null
	 * dbConn, after a failed fetch, is ignored by the pool.
	 */
	public void restoreDbConn(OutDbConn dbConn, Statement stmt, ResultSet rs) {
		// The result set is closed before its statement. If rs.close() throws, stmt.close() is
		// skipped, but the connection still goes back to the pool.
		try {
			if (rs != null) rs.close();
			if (stmt != null) stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		m_dbConnPool.restoreDbConn(dbConn);
	}
	
	/**
	 * After quit, init must run again before the next fetch.
	 */
	public void quit() {
		m_dbConnPool.quit();
		m_dbConnPool = null;
	}
}
