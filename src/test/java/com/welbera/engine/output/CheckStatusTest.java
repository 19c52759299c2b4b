/*
 * Checks the status reads of CheckinDataManager against one row per tag in TB_CheckStatus_Today
 * and TB_CheckStatus for site T_STATUS. Each row carries the current check status with the first
 * gate in, last gate out, first check-in and last check-out, and the tests show how these become
 * GateWorkInOutData and CheckWorkInOutData pairs. Rows differ in which of those parts are null and
 * in their check day: today, yesterday or a week ago.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welbera.engine.output.data.CheckInOutData;
import com.welbera.engine.output.data.CheckWorkInOutData;
import com.welbera.engine.output.data.GateWorkInOutData;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 4, 5 and 6: gate and check work in/out of each tag, and the current check status.
 */
public class CheckStatusTest {
	private static final String SITE = "T_STATUS";
	private static final String TODAY = LocalDate.now().toString();
	/**
	 * Gate names, gate cells C0 and C9, check-in cell C1, check-out cell C2 and all four times are
	 * fixed, so only ids, status, area type and check day vary.
	 */
	private static final String INSERT = " (CheckDate, SiteID, TagID, DeviceType, ApID, CellID, CheckStatus, CheckReason, Sleep, AreaType, UpdatedTime,"
			+ " FirstInGateID, FirstInGateName, FirstInCellID, FirstGateInTime, LastOutGateID, LastOutGateName, LastOutCellID, LastGateOutTime,"
			+ " FirstCheckInApID, FirstCheckInCellID, FirstCheckInTime, LastCheckOutApID, LastCheckOutCellID, LastCheckOutTime)"
			+ " VALUES (?, ?, ?, 'TAG', ?, 'C1', ?, 'RSSI', 0, ?, ?, ?, 'Gate in', 'C0', ?, ?, 'Gate out', 'C9', ?, ?, 'C1', ?, ?, 'C2', ?)";

	/**
	 * BASIC_ISO_DATE gives yyyyMMdd, such as 20200115, the CheckDate format.
	 */
	private static String yyyyMMdd(LocalDate date) {
		return date.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.clear(SITE, "TB_CheckStatus_Today", "TB_CheckStatus");
		String today = yyyyMMdd(LocalDate.now());
		// TAG1 has both gates and both APs, TAG2 only the in side, TAG3 none; TAG8 sits on
		// yesterday's check day in the today table and TAG9 a week back in the history table.
		status("TB_CheckStatus_Today", today, "TAG1", "AP1", "CHECK_IN", "INTERNAL", "G1", "G2", "AP1", "AP2");
		status("TB_CheckStatus_Today", today, "TAG2", "AP2", "CHECK_OUT", "EXTERNAL", "G1", null, "AP2", null);
		status("TB_CheckStatus_Today", today, "TAG3", "AP1", "CHECK_IN", "INTERNAL", null, null, null, null);
		status("TB_CheckStatus_Today", yyyyMMdd(LocalDate.now().minusDays(1)), "TAG8", "AP1", "CHECK_IN", "INTERNAL", "G1", null, "AP1", null);
		status("TB_CheckStatus", yyyyMMdd(LocalDate.now().minusDays(7)), "TAG9", "AP7", "CHECK_OUT", "INTERNAL", null, null, "AP7", "AP8");
	}

	private static void status(String table, String checkDate, String tag, String apId, String status, String areaType,
			String gateIn, String gateOut, String apIn, String apOut) throws Exception {
		TestDb.exec("INSERT INTO " + table + INSERT, checkDate, SITE, tag, apId, status, areaType, TODAY + " 08:00:00",
				gateIn, TODAY + " 07:50:00", gateOut, TODAY + " 18:00:00", apIn, TODAY + " 08:01:00", apOut, TODAY + " 17:55:00");
	}

	@Test
	public void gateWorkInOutListsTagsWithAGatePass() {
		// A null reset time reads today's check day; TAG3, with no gate pass, and TAG8, from
		// yesterday, are not listed.
		ArrayList<GateWorkInOutData> list = TestDb.manager().getGateWorkInOutList(SITE, null);

		assertEquals(2, list.size());
		GateWorkInOutData data = list.get(0);
		assertEquals("TAG1", data.tagId);
		// workIn takes the FirstInGate columns with status GATE_IN and the gate-in time.
		assertEquals("GATE_IN", data.workIn.accessStatus);
		assertEquals("G1", data.workIn.gateId);
		assertEquals("Gate in", data.workIn.gateName);
		assertEquals("C0", data.workIn.cellId);
		assertEquals(TODAY + " 07:50:00", data.workIn.timestamp);
		assertEquals("GATE_OUT", data.workOut.accessStatus);
		assertEquals("G2", data.workOut.gateId);
		assertEquals(TODAY + " 18:00:00", data.workOut.timestamp);
		assertEquals("TAG2", list.get(1).tagId);
		// With no last-out gate, TAG2's workOut is null rather than empty.
		assertNull(list.get(1).workOut);
	}

	@Test
	public void aResetTimeNotYetReachedReadsYesterdaysCheckDay() {
		// A reset time of 24:00 is never yet reached, so the check day is yesterday and only TAG8
		// comes back.
		ArrayList<GateWorkInOutData> list = TestDb.manager().getGateWorkInOutList(SITE, "24:00");
		assertEquals(1, list.size());
		assertEquals("TAG8", list.get(0).tagId);
	}

	@Test
	public void checkInOutListFiltersByApAndAreaType() {
		// Only today's AP1 rows, TAG1 and TAG3; TAG8 is also at AP1 but on yesterday's day.
		ArrayList<CheckInOutData> listAp = TestDb.manager().getCheckInOutList(SITE, new String[] { "AP1" }, null);
		assertEquals(2, listAp.size());
		assertEquals("TAG1", listAp.get(0).tagId);
		assertEquals("TAG3", listAp.get(1).tagId);
		CheckInOutData data = listAp.get(0);
		assertEquals("AP1,C1,CHECK_IN,RSSI,0,INTERNAL," + TODAY + " 08:00:00",
				data.apId + "," + data.cellId + "," + data.checkStatus + "," + data.checkReason + "," + data.sleep + "," + data.areaType + "," + data.timestamp);

		// The four-argument form filters by area type as well.
		ArrayList<CheckInOutData> listArea = TestDb.manager().getCheckInOutList(SITE, null, null, "EXTERNAL");
		assertEquals(1, listArea.size());
		assertEquals("TAG2", listArea.get(0).tagId);
		// An empty AP array filters nothing, giving all three of today's tags.
		assertEquals(3, TestDb.manager().getCheckInOutList(SITE, new String[0], null).size());
	}

	@Test
	public void tagCheckInStatusIsNullForAnUnknownTag() {
		CheckInOutData data = TestDb.manager().getTagCheckInStatus(SITE, "TAG2", "TAG", null);
		assertEquals("AP2", data.apId);
		assertEquals("CHECK_OUT", data.checkStatus);
		// A tag with no status row gives null.
		assertNull(TestDb.manager().getTagCheckInStatus(SITE, "TAG7", "TAG", null));
	}

	@Test
	public void checkWorkInOutReadsTodayOrTheHistoryTable() {
		// TAG3, without a first check-in AP, is left out; workIn and workOut come from the
		// FirstCheckIn and LastCheckOut columns.
		ArrayList<CheckWorkInOutData> list = TestDb.manager().getCheckWorkInOutList(SITE, null);
		assertEquals(2, list.size());
		CheckWorkInOutData data = list.get(0);
		assertEquals("TAG1", data.tagId);
		assertEquals("AP1,C1,CHECK_IN," + TODAY + " 08:01:00", data.workIn.apId + "," + data.workIn.cellId + "," + data.workIn.checkStatus + "," + data.workIn.timestamp);
		assertEquals("AP2,C2,CHECK_OUT," + TODAY + " 17:55:00", data.workOut.apId + "," + data.workOut.cellId + "," + data.workOut.checkStatus + "," + data.workOut.timestamp);
		assertNull(list.get(1).workOut);

		assertEquals(2, TestDb.manager().getDailyCheckWorkInOutList(SITE, yyyyMMdd(LocalDate.now())).size());
		// A date a week back reads TB_CheckStatus, where TAG9's last check-out AP is AP8.
		ArrayList<CheckWorkInOutData> listOld = TestDb.manager().getDailyCheckWorkInOutList(SITE, yyyyMMdd(LocalDate.now().minusDays(7)));
		assertEquals(1, listOld.size());
		assertEquals("TAG9", listOld.get(0).tagId);
		assertEquals("AP8", listOld.get(0).workOut.apId);
	}
}
