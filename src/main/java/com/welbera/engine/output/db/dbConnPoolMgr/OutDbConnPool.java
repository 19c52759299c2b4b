/*
 * Keeps a growing list of OutDbConn objects and hands them out by their in-use flag. init must run
 * first: it creates the loader, which callers configure through getDbConnLoader, and starts a
 * daemon checker thread. fetchDbConn reuses an idle connection or opens and adds a new one, and
 * restoreDbConn takes it back or drops it if closed. Each period the thread claims stale idle
 * connections, runs a test query on each and frees or discards it. List changes lock on the pool
 * object.
 */
package com.welbera.engine.output.db.dbConnPoolMgr;

import com.welbera.engine.output.OutputConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.util.ArrayList;

public class OutDbConnPool {
	public static final int MAX_HIT_COUNT = 10000;
    
    private OutDbConnLoader m_dbConnLoader = null;
    private ArrayList<OutDbConn> m_alDbConnPool = new ArrayList<OutDbConn>();
    private int m_nMaxPoolSize = 100;
    
    private ConnMgrThread m_CheckThread = null;
    
    public OutDbConnPool() {
    }
    
    public int getMaxPoolSize() {
    	return m_nMaxPoolSize;
    }
    public void setMaxPoolSize(int nMaxPoolSize) {
    	m_nMaxPoolSize = nMaxPoolSize;
    }
    
    public int getDbConnPoolSize() {
        return m_alDbConnPool.size();
    }
    /**
     * Chosen by the driver class name, so init and setJDBCDriver must come first; a name starting
     * with oracle gets the FROM dual form.
     */
    public String getTestQuery() {
    	if (m_dbConnLoader.getJDBCDriver().startsWith("oracle")) return "SELECT 1 from dual";
    	
    	return "SELECT 1";
    }
    
    public OutDbConnLoader getDbConnLoader() {
    	return m_dbConnLoader;
    }
    
	public void init() {
		m_dbConnLoader = new OutDbConnLoader();
		
		// add conn check thread
		m_CheckThread = new ConnMgrThread();
		m_CheckThread.setDaemon(true);
		m_CheckThread.start();
	}

	public void quit() {
		// close connection check thread
		m_CheckThread.setStop();
		m_CheckThread = null;
		
		synchronized(this) {
			if(m_dbConnLoader != null) {
				m_dbConnLoader = null;
			}

			if(m_alDbConnPool != null) {
		        m_alDbConnPool.clear();
		        m_alDbConnPool = null;
			}
		}
	}

	/**
	 * Any exception, including one while closing the result set or statement, gives false; a
	 * return inside finally overrides the earlier true.
	 */
	private boolean validDbConn(OutDbConn dbConn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = dbConn.getConn().prepareStatement(getTestQuery());
			rs = pstmt.executeQuery();
			
			return true;
		}catch(SQLNonTransientConnectionException e) {
			e.printStackTrace();
			return false;
		} catch(SQLException sqle) {
			sqle.printStackTrace();
			return false;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
			} catch(SQLException sqle) {
				sqle.printStackTrace();
				return false;
			}
		}
	}
	
    /**
     * Scans from the end, so the newest idle connection is reused first; flagging it inside the
     * lock keeps two callers from taking the same one.
     */
    private OutDbConn popConn() {
        synchronized(this){
        	for (int i = m_alDbConnPool.size() - 1; i >= 0; i--)
        	{
        		OutDbConn dbConnTemp = m_alDbConnPool.get(i);
        		if(!dbConnTemp.isUsing()) {
        			dbConnTemp.setUsing(true);
        			return dbConnTemp;
        		}
        	}
        	
        	return null;
        }
    }
    
    /**
     * Only idle connections unused for more than DB_CONN_REFRESH_PERIOD (10 minutes) are taken,
     * and they are marked in use so fetchDbConn cannot hand them out during the test.
     */
    private OutDbConn popOldConn() {
        synchronized(this){
        	if(m_alDbConnPool == null) return null;
        	
        	for (int i = m_alDbConnPool.size() - 1; i >= 0; i--) {
        		OutDbConn dbConnTemp = m_alDbConnPool.get(i);
        		if(dbConnTemp.isUsing()) continue;
        		
        		// With a period of 600000 ms, a connection freed at time 0 qualifies from 600001
        		// ms on.
        		if (System.currentTimeMillis() - dbConnTemp.getLastCheckTime() > OutputConst.DB_CONN_REFRESH_PERIOD) {
        			dbConnTemp.setUsing(true);
        			return dbConnTemp;
        		}
        	}
        	
        	return null;
        }
    }

    private void putConn(OutDbConn dbConn) {
        synchronized(this){
            m_alDbConnPool.add(dbConn);
        }
    }

	private void removeConn(OutDbConn dbConn) {
        synchronized(this){
            m_alDbConnPool.remove(dbConn);
        }
	}

    /**
     * Returns null when nothing is idle and opening a connection fails. A new one is flagged in
     * use before putConn adds it, so popConn cannot hand it to another thread.
     */
    public OutDbConn fetchDbConn() {
        OutDbConn dbConn = null;
        
    	dbConn = popConn();
        if(dbConn == null) {
        	try {
        		System.out.println("++ new db connection");
        		dbConn = m_dbConnLoader.loadDbConn();
        		dbConn.setUsing(true);
        		putConn(dbConn);
        		System.out.println("++ db connection pool count =" + m_alDbConnPool.size());
        	} catch (Exception e) {
        		 System.out.print(e.toString());
				e.printStackTrace();
				dbConn = null;
			}
        }

		return dbConn;
	}
    
	/**
	 * Freeing through setUsing(false) restamps the last-use time and restarts the idle clock. If
	 * isClosed itself throws, the connection is quit and removed like a closed one.
	 */
	public void restoreDbConn(OutDbConn dbConn) {
        synchronized(this) {
	        if(dbConn != null) {
	        	try {
					if(dbConn.getConn().isClosed()) {
						dbConn.quit();
						removeConn(dbConn);
					} else {
						dbConn.setUsing(false);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					dbConn.quit();
					removeConn(dbConn);
				}
	        }
        }
	}
	
	/**
	 * After each sleep it drains stale idle connections one at a time until popOldConn returns
	 * null. The loop ends because restoreDbConn restamps every valid connection and every failed
	 * one is removed, so none is picked twice in a pass.
	 */
	private class ConnMgrThread extends Thread {
		private boolean m_bStop = false;

		public void setStop() {
			m_bStop = true;
		}

		@Override
		public void run() {
			while (m_bStop == false) {
				try {
					// An interrupt only cuts the sleep short; the check still runs, and the loop
					// continues until setStop is called.
					Thread.sleep(OutputConst.DB_CONN_REFRESH_PERIOD);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				while (true) {
					OutDbConn conn = popOldConn();
					if (conn != null) {
						if (validDbConn(conn) == true) {
							restoreDbConn(conn);
						} else {
							conn.quit();
							removeConn(conn);
						}
					} else {
						break;
					}
				}
			}
		}
	}
}
