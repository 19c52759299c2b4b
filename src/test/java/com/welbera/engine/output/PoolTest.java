/*
 * Checks the manager's lifecycle and its connection pool. setUp seeds one gate once for the whole
 * class. The first test reads through a manager from TestDb.manager, checks that a returned
 * connection is handed out again, then quits. The second test re-initialises the shared instance
 * against a port with nothing listening.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welbera.engine.output.db.OutDbConnPoolMgr;
import com.welbera.engine.output.db.dbConnPoolMgr.OutDbConn;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1: connect and disconnect through the pool.
 */
public class PoolTest {
	private static final String SITE = "T_POOL";

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.clear(SITE, "TB_Gate");
		TestDb.exec("INSERT INTO TB_Gate (SiteID, GateID, GateName) VALUES (?, 'G1', 'Gate 1')", SITE);
	}

	@Test
	public void initRunsQueriesOnPooledConnectionsUntilQuit() {
		CheckinDataManager dataMgr = TestDb.manager();
		assertTrue(dataMgr.isInit());
		assertEquals("1.04", dataMgr.getVersion());
		assertEquals(1, dataMgr.getGateList(SITE).size());

		// A connection given back is handed out again.
		OutDbConnPoolMgr dbConnPool = dataMgr.getDbConnecitonPool();
		// Fetching right after a restore gives back the same object, so a returned connection is
		// reused rather than replaced.
		OutDbConn dbConn = dbConnPool.fetchDbConn();
		dbConnPool.restoreDbConn(dbConn, null, null);
		assertSame(dbConn, dbConnPool.fetchDbConn());
		// Returned again so the pool holds it when quit runs.
		dbConnPool.restoreDbConn(dbConn, null, null);

		// After quit, isInit is false, so the next TestDb.manager call initialises the manager
		// again.
		dataMgr.quit();
		assertFalse(dataMgr.isInit());
	}

	@Test
	public void aReadWithoutADatabaseGivesAnEmptyList() throws Exception {
		int nPort;
		// The socket binds a free port and is closed at once, leaving a port with no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			nPort = socket.getLocalPort();
		}
		CheckinDataManager dataMgr = CheckinDataManager.getInstance();
		// The instance is shared, so it is quit first in case another test has already initialised
		// it.
		dataMgr.quit();
		dataMgr.init("org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:" + nPort + "/ACCESS", TestDb.USER, TestDb.PASSWORD, 10);
		try {
			// With no reachable database the read gives an empty list rather than throwing.
			assertEquals(0, dataMgr.getGateList(SITE).size());
		} finally {
			dataMgr.quit();
		}
	}
}
