/*
 * Checks the date text helpers, the per-database SQL fragments and the polygon area helper with
 * fixed inputs and expected outputs.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welbera.engine.output.util.UtilPolygon;
import com.welbera.engine.output.util.UtilSql;
import com.welbera.engine.output.util.UtilTime;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 22: the helpers callers use.
 */
public class UtilTest {

	@Test
	public void utilTimeReadsAndWritesDateText() {
		assertTrue(UtilTime.isHoliday("2026-12-12 10:00:00"));
		assertFalse(UtilTime.isHoliday("2026-12-14 10:00:00"));
		// diffDay gives the whole days between the two texts, 11 here.
		assertEquals(11, UtilTime.diffDay("2026-12-01 00:00:00", "2026-12-12 00:00:00"));
		assertEquals("2026\uB14412\uC6D405\uC77C", UtilTime.toYearMonthDay("20261205"));
		// Converts the compact form with an underscore between date and time into dashed date and
		// colon time text.
		assertEquals("2024-03-05 07:08:09", UtilTime.yyyyddmm2yyyy_mm_dd("20240305_070809"));
		// Text that does not parse gives -1.
		assertEquals(-1, UtilTime.string2time("not a time"));
		// Parsing and formatting again gives back the same text.
		assertEquals("2024-03-05 07:08:09", UtilTime.time2string(UtilTime.string2time("2024-03-05 07:08:09")));
	}

	@Test
	public void utilSqlGivesOracleAndMariaDbForms() {
		// The Oracle form wraps the column in TO_CHAR, the MariaDB form in DATE_FORMAT, both
		// yielding year-month-day hour:minute:second.
		assertEquals("TO_CHAR(MakeTime, 'YYYY-MM-DD HH24:MI:SS')", UtilSql.timestampToStr("MakeTime", DBType.ORACLE));
		assertEquals("DATE_FORMAT(MakeTime, '%Y-%m-%d %H:%i:%s')", UtilSql.timestampToStr("MakeTime", DBType.MARIADB));
		assertEquals("TO_TIMESTAMP(?, 'YYYY-MM-DD HH24:MI:SS')", UtilSql.strToTimestamp("?", DBType.ORACLE));
		// For MariaDB the placeholder is passed through unchanged.
		assertEquals("?", UtilSql.strToTimestamp("?", DBType.MARIADB));
	}

	@Test
	public void polygonAreaOfAUnitSquare() {
		// Corners of a unit square as parallel X and Z lists, with 4 passed as the vertex count;
		// the expected area is exactly 1.0.
		ArrayList<Double> alX = new ArrayList<>(Arrays.asList(0.0, 1.0, 1.0, 0.0));
		ArrayList<Double> alZ = new ArrayList<>(Arrays.asList(0.0, 0.0, 1.0, 1.0));
		assertEquals(1.0, UtilPolygon.polygonArea(alX, alZ, 4), 0.0);
	}
}
