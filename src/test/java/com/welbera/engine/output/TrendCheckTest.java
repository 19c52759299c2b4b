/*
 * Checks that trendCheckDataList reads one day's rows from a table named by year and month. The
 * test creates that table when it is missing, then deletes the site's rows from it. Rows are
 * inserted out of time order, and one of them is dated another day of the same month.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;

import com.welbera.engine.output.data.TrendCheckData;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Job 10: trend data of a day from its monthly table.
 */
public class TrendCheckTest {
	private static final String SITE = "T_TREND";

	@Test
	public void trendCheckDataListReadsTheDayFromItsMonthlyTable() throws Exception {
		LocalDate today = LocalDate.now();
		String strToday = today.toString();
		String checkDate = strToday.replace("-", "");
		// Another day of the same month, day 1 or day 2 when today is the 1st, so its row lands in
		// the same monthly table.
		String otherDate = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1).toString().replace("-", "");
		// The table suffix is the first six characters of the yyyyMMdd date, the year and month.
		String table = "TB_Trend_Check_" + checkDate.substring(0, 6);
		TestDb.exec("CREATE TABLE IF NOT EXISTS " + table + " (CheckTime DATETIME, SiteID VARCHAR(64), TagID VARCHAR(64), DeviceType VARCHAR(32),"
				+ " ApID VARCHAR(64), CellID VARCHAR(64), CheckDate VARCHAR(8), MakeTime DATETIME)");
		TestDb.clear(SITE, table);
		String insert = "INSERT INTO " + table + " (CheckTime, SiteID, TagID, DeviceType, ApID, CellID, CheckDate, MakeTime) VALUES (?, ?, ?, 'TAG', 'AP1', 'C1', ?, ?)";
		// Inserted with 10:00 first; the result starts with 09:00, so rows come back by CheckTime
		// ascending.
		TestDb.exec(insert, strToday + " 10:00:00", SITE, "TAG2", checkDate, strToday + " 10:00:05");
		TestDb.exec(insert, strToday + " 09:00:00", SITE, "TAG1", checkDate, strToday + " 09:00:05");
		// Dated another day, so this row is left out of the two returned.
		TestDb.exec(insert, strToday + " 08:00:00", SITE, "TAG3", otherDate, strToday + " 08:00:05");

		ArrayList<TrendCheckData> list = TestDb.manager().trendCheckDataList(SITE, checkDate);
		assertEquals(2, list.size());
		TrendCheckData data = list.get(0);
		assertEquals(strToday + " 09:00:00", data.checkTime);
		assertEquals("TAG1", data.tagId);
		assertEquals(SITE + ",TAG,AP1,C1," + strToday + " 09:00:05", data.siteId + "," + data.deviceType + "," + data.apId + "," + data.cellId + "," + data.makeTime);
		assertEquals("TAG2", list.get(1).tagId);

		// A date with no rows gives an empty list rather than an error.
		assertEquals(0, TestDb.manager().trendCheckDataList(SITE, "19990101").size());
		// Month text alone, with no day, matches no row.
		assertEquals(0, TestDb.manager().trendCheckDataList(SITE, checkDate.substring(0, 6)).size());
	}
}
