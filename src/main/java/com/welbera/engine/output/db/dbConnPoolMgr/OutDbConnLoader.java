/*
 * Opens new JDBC connections from the driver class name, URL and credentials given through its
 * setters. All four must be set before loadDbConn is called. Each call loads the driver class,
 * connects with the user and password passed as properties, and wraps the Connection in an
 * OutDbConn with a fresh ID.
 */
package com.welbera.engine.output.db.dbConnPoolMgr;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class OutDbConnLoader {
	private String m_strJDBCDriver = null;
	private String m_strUrl = null;
	private String m_strUser = null;
	private String m_strPassword = null;
	
	private int m_nSeed = -1;
	
	public  OutDbConnLoader() {
	}

	public String getJDBCDriver() {
		return m_strJDBCDriver;
	}
	public void setJDBCDriver(String strJDBCDriver) {
		m_strJDBCDriver = strJDBCDriver;
	}
	public String getUrl() {
		return m_strUrl;
	}
	public void setUrl(String strUrl) {
		m_strUrl = strUrl;
	}
	public String getUser() {
		return m_strUser;
	}
	public void setUser(String strUser) {
		m_strUser = strUser;
	}
	public String getPassword() {
		return m_strPassword;
	}
	public void setPassword(String strPassword) {
		m_strPassword = strPassword;
	}
	
	public int getSeed() {
		return m_nSeed;
	}
	
	public OutDbConn loadDbConn() throws Exception {
		// Loading the class lets drivers register with DriverManager; an unknown name throws out
		// of loadDbConn.
		Class.forName(m_strJDBCDriver);
		
		Properties props = new Properties();
		props.setProperty("user", m_strUser);
		props.setProperty("password", m_strPassword);
		Connection conn = DriverManager.getConnection(m_strUrl, props);
        
        OutDbConn dbConn = new OutDbConn();
        dbConn.setConn(conn);
        // Pre-increment from a seed of -1 gives the first connection ID 0, then 1, 2 and so on per
        // loader.
        dbConn.setID(++m_nSeed);

		return dbConn;
	}
}
