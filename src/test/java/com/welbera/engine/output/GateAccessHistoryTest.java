/*
 * Checks the gate access history reads and the SampleUsage program against rows of TB_Access_Today
 * and TB_Access. Site T_ACCESS has March 2020 rows in both tables, one April row outside every
 * range, and an identical row under site T_ACCESS_OTHER, so the asserts show both tables read, the
 * range kept and the site filtered. Lists come by tag, then newest first.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welbera.engine.output.data.GateInOutData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 2 and 3: gate access history by gate, as SampleUsage shows it, and by tag.
 */
public class GateAccessHistoryTest {
	private static final String SITE = "T_ACCESS";
	/**
	 * Cell C1 and reason NORMAL are fixed; the gate name is "Gate " plus the gate id.
	 */
	private static final String INSERT = " (SiteID, TagID, DeviceType, GateID, GateName, CellID, AccessStatus, AccessReason, MakeTime) VALUES (?, ?, 'TAG', ?, ?, 'C1', ?, 'NORMAL', ?)";

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.clear(SITE, "TB_Access_Today", "TB_Access");
		// Also clears the other site, whose row must never show in T_ACCESS results.
		TestDb.clear("T_ACCESS_OTHER", "TB_Access_Today");
		access("TB_Access_Today", SITE, "TAG_A", "G1", "GATE_IN", "2020-03-10 08:00:00");
		access("TB_Access_Today", SITE, "TAG_B", "G2", "GATE_IN", "2020-03-11 09:00:00");
		access("TB_Access", SITE, "TAG_A", "G2", "GATE_OUT", "2020-03-12 18:00:00");
		access("TB_Access", SITE, "TAG_B", "G1", "GATE_OUT", "2020-03-13 18:00:00");
		access("TB_Access_Today", "T_ACCESS_OTHER", "TAG_A", "G1", "GATE_IN", "2020-03-10 08:00:00");
		access("TB_Access", SITE, "TAG_A", "G1", "GATE_IN", "2020-04-10 08:00:00");
	}

	private static void access(String table, String site, String tag, String gate, String status, String time) throws Exception {
		TestDb.exec("INSERT INTO " + table + INSERT, site, tag, gate, "Gate " + gate, status, time);
	}

	@Test
	public void historyByGateReadsBothTablesOfTheSiteInRange() {
		// An empty gate array means every gate: the four March rows of both tables.
		ArrayList<GateInOutData> list = TestDb.manager().getGateInOutHistoryByGate(SITE, new String[0], "2020-03-01 00:00:00", "2020-03-31 23:59:59");

		assertEquals(4, list.size());
		assertRow(list.get(0), "TAG_A", "G2", "GATE_OUT", "2020-03-12 18:00:00");
		assertRow(list.get(1), "TAG_A", "G1", "GATE_IN", "2020-03-10 08:00:00");
		assertRow(list.get(2), "TAG_B", "G1", "GATE_OUT", "2020-03-13 18:00:00");
		assertRow(list.get(3), "TAG_B", "G2", "GATE_IN", "2020-03-11 09:00:00");
		assertEquals("Gate G2", list.get(0).gateName);
		assertEquals("C1", list.get(0).cellId);
		assertEquals("NORMAL", list.get(0).accessReason);
		assertEquals("TAG", list.get(0).deviceType);

		// Only G1: one row from each table.
		ArrayList<GateInOutData> listG1 = TestDb.manager().getGateInOutHistoryByGate(SITE, new String[] { "G1" }, "2020-03-01 00:00:00", "2020-03-31 23:59:59");
		assertEquals(2, listG1.size());
		assertRow(listG1.get(0), "TAG_A", "G1", "GATE_IN", "2020-03-10 08:00:00");
		assertRow(listG1.get(1), "TAG_B", "G1", "GATE_OUT", "2020-03-13 18:00:00");
	}

	@Test
	public void sampleUsagePrintsTheRowsThenTheirCount() throws Exception {
		// The assert on T_SAMPLE_TAG below expects SampleUsage to print this row of site
		// SITE000001.
		access("TB_Access", "SITE000001", "T_SAMPLE_TAG", "G1", "GATE_IN", "2020-03-10 08:00:00");
		// Points SampleUsage at the test database through the db.url, db.user and db.password
		// properties.
		System.setProperty("db.url", TestDb.URL);
		System.setProperty("db.user", TestDb.USER);
		System.setProperty("db.password", TestDb.PASSWORD);
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Standard output goes to a buffer while main runs; the finally restores it and removes
		// the sample row even if main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			SampleUsage.main(new String[0]);
		} finally {
			System.setOut(out);
			TestDb.exec("DELETE FROM TB_Access WHERE TagID = 'T_SAMPLE_TAG'");
		}

		// Each printed row contains GateInOutData@ because its toString starts from Object's class
		// name and hash.
		String[] lines = buffer.toString().split("\\R");
		int nRows = 0;
		for (String line : lines) {
			if (line.contains("GateInOutData@")) nRows++;
		}
		assertTrue(buffer.toString().contains("tagId:T_SAMPLE_TAG, deviceType:TAG, gateId:G1"));
		// The row count must match and appear one line before the last.
		assertEquals(String.valueOf(nRows), lines[lines.length - 2]);
	}

	@Test
	public void historyByTagReadsOneTagNewestFirst() {
		// Only TAG_A in March: its April row and the other site's row stay out.
		ArrayList<GateInOutData> list = TestDb.manager().getGateInOutHistoryByTag(SITE, "2020-03-01 00:00:00", "2020-03-31 23:59:59", "TAG_A");

		assertEquals(2, list.size());
		assertRow(list.get(0), "TAG_A", "G2", "GATE_OUT", "2020-03-12 18:00:00");
		assertRow(list.get(1), "TAG_A", "G1", "GATE_IN", "2020-03-10 08:00:00");
	}

	/**
	 * Compares tag, gate, status and time of one row.
	 */
	private static void assertRow(GateInOutData data, String tagId, String gateId, String status, String time) {
		assertEquals(tagId, data.tagId);
		assertEquals(gateId, data.gateId);
		assertEquals(status, data.accessStatus);
		assertEquals(time, data.timestamp);
	}
}
