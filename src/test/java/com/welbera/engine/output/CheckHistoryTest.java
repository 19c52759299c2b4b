/*
 * Checks the check-in history reads of CheckinDataManager against rows written once for site
 * T_CHECK into TB_Check_Today and TB_Check. TB_Check_Today holds today's events plus one 2020 row,
 * TB_Check holds two 2020 rows and one of today for TAG5, so each expected list shows which tables
 * a call reads. Results are compared as one string built by rows, which makes order part of every
 * assert.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;

import com.welbera.engine.output.data.CheckInOutData;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 7, 8 and 9: check-in history, the TBM check-in list and the tags seen in a cell or at an AP.
 */
public class CheckHistoryTest {
	private static final String SITE = "T_CHECK";
	/**
	 * The yyyy-MM-dd date part of stored timestamps; TODAY_COMPACT is the same date as yyyyMMdd.
	 */
	private static final String TODAY = LocalDate.now().toString();
	private static final String TODAY_COMPACT = TODAY.replace("-", "");

	/**
	 * Runs once for the class, so every test reads the same rows and none may change them.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.clear(SITE, "TB_Check_Today", "TB_Check");
		// TAG3 checks in at 05:00 and TAG4 checks in and out before 06:00, the start most tests
		// use.
		check("TB_Check_Today", "TAG4", "AP1", "C1", "CHECK_IN", TODAY + " 04:00:00");
		check("TB_Check_Today", "TAG3", "AP1", "C1", "CHECK_IN", TODAY + " 05:00:00");
		check("TB_Check_Today", "TAG4", "AP1", "C1", "CHECK_OUT", TODAY + " 05:30:00");
		check("TB_Check_Today", "TAG1", "AP1", "C1", "CHECK_IN", TODAY + " 08:00:00");
		check("TB_Check_Today", "TAG2", "AP2", "C2", "CHECK_IN", TODAY + " 09:00:00");
		check("TB_Check_Today", "TAG1", "AP1", "C1", "CHECK_OUT", TODAY + " 12:00:00");
		check("TB_Check_Today", "TAG1", "AP2", "C2", "CHECK_IN", TODAY + " 13:00:00");
		check("TB_Check_Today", "TAG1", "AP1", "C1", "CHECK_IN", "2020-01-15 09:00:00");
		check("TB_Check", "TAG1", "AP3", "C3", "CHECK_IN", "2020-01-15 08:00:00");
		check("TB_Check", "TAG1", "AP3", "C3", "CHECK_OUT", "2020-01-15 18:00:00");
		check("TB_Check", "TAG5", "AP2", "C2", "CHECK_IN", TODAY + " 10:00:00");
	}

	/**
	 * The table name is joined into the SQL text; device type TAG, reason RSSI and sleep 0 are
	 * fixed.
	 */
	private static void check(String table, String tag, String apId, String cellId, String status, String time) throws Exception {
		TestDb.exec("INSERT INTO " + table + " (SiteID, TagID, DeviceType, ApID, CellID, CheckStatus, CheckReason, Sleep, MakeTime) VALUES (?, ?, 'TAG', ?, ?, ?, 'RSSI', 0, ?)",
				SITE, tag, apId, cellId, status, time);
	}

	/**
	 * "tag ap status time" of each row, time without today's date.
	 */
	private static String rows(ArrayList<CheckInOutData> list) {
		StringBuilder sb = new StringBuilder();
		for (CheckInOutData data : list) {
			// Only today's date is stripped, so 2020 rows keep their full timestamp.
			sb.append(data.tagId).append(" ").append(data.apId).append(" ").append(data.checkStatus).append(" ")
				.append(data.timestamp.replace(TODAY + " ", "")).append("; ");
		}
		return sb.toString();
	}

	@Test
	public void checkInHistoryReadsTodaysCheckInsOfTheTags() {
		// Only CHECK_IN rows from 06:00 on: TAG3 at 05:00 is before the start and TAG5, held only
		// in TB_Check, is absent; rows come by tag, newest first within a tag.
		assertEquals("TAG1 AP2 CHECK_IN 13:00:00; TAG1 AP1 CHECK_IN 08:00:00; TAG2 AP2 CHECK_IN 09:00:00; ",
				rows(TestDb.manager().getCheckInHistory(SITE, null, TODAY + " 06:00:00", TODAY + " 23:59:59")));
		assertEquals("TAG2 AP2 CHECK_IN 09:00:00; ", rows(TestDb.manager().getCheckInHistory(SITE, new String[] { "TAG2" }, TODAY + " 06:00:00", TODAY + " 23:59:59")));
	}

	/**
	 * The start is compared as text with yesterday's yyyyMMdd, so times come as yyyyMMddHHmmss.
	 */
	@Test
	public void dailyCheckInHistoryPicksTheTableByTheStartDay() {
		// Check-outs are listed too and TAG5 is still absent, so a start of today reads
		// TB_Check_Today.
		ArrayList<CheckInOutData> listRecent = TestDb.manager().getDailyCheckInHistory(SITE, null, TODAY_COMPACT + "000000", TODAY_COMPACT + "235959");
		assertEquals("TAG1 AP2 CHECK_IN 13:00:00; TAG1 AP1 CHECK_OUT 12:00:00; TAG1 AP1 CHECK_IN 08:00:00; TAG2 AP2 CHECK_IN 09:00:00; "
				+ "TAG3 AP1 CHECK_IN 05:00:00; TAG4 AP1 CHECK_OUT 05:30:00; TAG4 AP1 CHECK_IN 04:00:00; ", rows(listRecent));
		// Reason and sleep come back as the strings RSSI and 0.
		assertEquals("RSSI", listRecent.get(0).checkReason);
		assertEquals("0", listRecent.get(0).sleep);

		// A 2020 start reads TB_Check, so the AP1 check-in of 2020-01-15 in TB_Check_Today is not
		// listed.
		assertEquals("TAG1 AP3 CHECK_OUT 2020-01-15 18:00:00; TAG1 AP3 CHECK_IN 2020-01-15 08:00:00; ",
				rows(TestDb.manager().getDailyCheckInHistory(SITE, new String[] { "TAG1" }, "20200115000000", "20200115235959")));
	}

	@Test
	public void checkInOutHistoryReadsOneTagFromBothTables() {
		// Both tables are merged for TAG1 and sorted newest first across them, so the 2020 AP1 row
		// lies between the two AP3 rows.
		assertEquals("TAG1 AP2 CHECK_IN 13:00:00; TAG1 AP1 CHECK_OUT 12:00:00; TAG1 AP1 CHECK_IN 08:00:00; TAG1 AP3 CHECK_OUT 2020-01-15 18:00:00; "
				+ "TAG1 AP1 CHECK_IN 2020-01-15 09:00:00; TAG1 AP3 CHECK_IN 2020-01-15 08:00:00; ",
				rows(TestDb.manager().getCheckInOutHistory(SITE, "TAG1", "2020-01-15 00:00:00", TODAY + " 23:59:59")));
	}

	@Test
	public void tbmCheckInListTakesTheEarliestCheckInOrAnOpenOneBefore() {
		// TAG3 checked in at 05:00 with no check-out, so its earlier check-in counts; TAG4 checked
		// out at 05:30 and is left out; TAG1 gives only its earliest check-in, 08:00.
		assertEquals("TAG1 AP1 CHECK_IN 08:00:00; TAG2 AP2 CHECK_IN 09:00:00; TAG3 AP1 CHECK_IN 05:00:00; ",
				rows(TestDb.manager().getTBMCheckInList(SITE, null, TODAY + " 06:00:00", TODAY + " 23:59:59")));
		// With AP2 as filter, TAG1's earliest check-in there is 13:00.
		assertEquals("TAG1 AP2 CHECK_IN 13:00:00; TAG2 AP2 CHECK_IN 09:00:00; ",
				rows(TestDb.manager().getTBMCheckInList(SITE, new String[] { "AP2" }, TODAY + " 06:00:00", TODAY + " 23:59:59")));
	}

	@Test
	public void tagListsReadCheckInsOfBothTables() {
		// TAG5 comes from TB_Check, TAG1 and TAG2 from TB_Check_Today.
		assertEquals("[TAG1, TAG2, TAG5]", TestDb.manager().getTagListByCellId(SITE, "C2", TODAY + " 00:00:00", TODAY + " 23:59:59").toString());
		assertEquals("[TAG1]", TestDb.manager().getTagListByApId(SITE, "AP3", "2020-01-15 00:00:00", TODAY + " 23:59:59").toString());
		// From 12:00 on, AP3 only has TAG1's check-out at 18:00, and the empty list shows
		// check-outs do not count.
		assertEquals("[]", TestDb.manager().getTagListByApId(SITE, "AP3", "2020-01-15 12:00:00", TODAY + " 23:59:59").toString());
	}
}
