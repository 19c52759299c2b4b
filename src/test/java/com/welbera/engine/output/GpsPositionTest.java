/*
 * Checks the GPS zero point, the safety belt positions measured from it, and device position reads
 * against the local database. The zero point for scene S1 is set twice, and only the second value
 * is kept. Belt rows are stamped relative to the current time, so the time-window filter can be
 * tested whenever the test runs. Position rows are inserted out of MAC order so that the order of
 * the results can be checked.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;

import com.welbera.engine.output.data.GpsPoint;
import com.welbera.engine.output.data.PositionData;
import com.welbera.engine.output.data.SafetyBeltData;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Jobs 18 and 19: GPS zero point and safety belts, and device positions.
 */
public class GpsPositionTest {
	private static final String SITE = "T_GPS";

	private static GpsPoint zeroPoint(double dLatitude, double dLongitude, double dAltitude) {
		GpsPoint gpsPoint = new GpsPoint();
		gpsPoint.siteId = SITE;
		gpsPoint.sceneId = "S1";
		gpsPoint.latitude = dLatitude;
		gpsPoint.longitude = dLongitude;
		gpsPoint.altitude = dAltitude;
		return gpsPoint;
	}

	/**
	 * Formats the current time minus n seconds as date-time text, so a row falls inside or outside
	 * the window whenever the test runs.
	 */
	private static String secondsAgo(int nSeconds) {
		return LocalDateTime.now().minusSeconds(nSeconds).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void safetyBeltsOfTheWindowAreMeasuredFromTheZeroPoint() throws Exception {
		TestDb.clear(SITE, "TB_Gps_Zero_Point", "TB_Safety_Belt_Today");
		CheckinDataManager dataMgr = TestDb.manager();
		dataMgr.setGpsZeroPoint(zeroPoint(1.0, 2.0, 3.0));
		// A second call for the same scene replaces the first, since the following query finds a
		// single row.
		dataMgr.setGpsZeroPoint(zeroPoint(37.0, 127.0, 50.0));
		assertEquals("[37.0,127.0,50.0]", TestDb.rows("SELECT Latitude, Longitude, Altitude FROM TB_Gps_Zero_Point WHERE SiteID = ?", SITE).toString());

		String insert = "INSERT INTO TB_Safety_Belt_Today (SiteID, SbID, Mac, Latitude, Longitude, Pressure, CheckDate, UpdateTime) VALUES (?, ?, ?, ?, ?, 1013.0, ?, ?)";
		// Today's date as yyyyMMdd text, the form CheckDate holds.
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		// SB1 is 0.001 degrees north of the zero point and 20 s old; SB2 is 0.001 degrees east and
		// 5 s old; SB3 is at the zero point but 600 s old.
		TestDb.exec(insert, SITE, "SB1", "M1", 37.001, 127.0, today, secondsAgo(20));
		TestDb.exec(insert, SITE, "SB2", "M2", 37.0, 127.001, today, secondsAgo(5));
		TestDb.exec(insert, SITE, "SB3", "M3", 37.0, 127.0, today, secondsAgo(600));

		// A window under 30 s is taken as 30 s.
		ArrayList<SafetyBeltData> list = dataMgr.getSafetyBeltList(SITE, "S1", 0);
		// Only SB1 and SB2 fall inside the 30 s window; SB3, at 600 s, is left out.
		assertEquals(2, list.size());
		// The order of the list is not asserted, so each belt is picked out by its id.
		SafetyBeltData north = list.get(0).beltId.equals("SB1") ? list.get(0) : list.get(1);
		SafetyBeltData east = list.get(0).beltId.equals("SB1") ? list.get(1) : list.get(0);
		assertEquals("M1", north.macAddr);
		assertEquals(1013.0, north.pressure, 0.0);
		assertEquals(0.0, north.X, 0.001);
		assertEquals(0.0, north.Y, 0.0);
		// Z grows with latitude: 0.001 degrees comes to about 111.3, and X and Y stay at 0.
		assertEquals(111.3, north.Z, 0.1);
		// X grows with longitude, scaled by the cosine of the latitude: 111.3 × cos 37° ≈ 111.3 ×
		// 0.799 ≈ 88.9.
		assertEquals(88.9, east.X, 0.1);
		assertEquals(0.0, east.Z, 0.001);

		// Scene S9 has no zero point, so the call throws instead of returning an empty list.
		ApTest.assertThrows("Gps zero point not exist", () -> dataMgr.getSafetyBeltList(SITE, "S9", 60));
	}

	@Test
	public void positionsOfTheSiteOrOfTheListedMacs() throws Exception {
		TestDb.clear(SITE, "TB_Position");
		// The rows differ only in MAC and X, so the asserted order depends on the MAC alone.
		String insert = "INSERT INTO TB_Position (SiteID, DeviceType, DeviceMac, SceneID, X, Y, Z, CellID, BuildingID, FloorID, MakeTime) VALUES (?, 'TAG', ?, 'S1', ?, 0, 2, 'C1', 'B1', '1F', '2020-01-15 10:00:00')";
		TestDb.exec(insert, SITE, "M2", 1.5);
		TestDb.exec(insert, SITE, "M1", 1.0);
		TestDb.exec(insert, SITE, "M3", 3.0);
		CheckinDataManager dataMgr = TestDb.manager();

		// A null MAC list returns every position of the site; index 1 holds M2, so the rows are
		// ordered by MAC, not by insertion.
		ArrayList<PositionData> list = dataMgr.getPosition(SITE, null);
		assertEquals(3, list.size());
		PositionData data = list.get(1);
		assertEquals(SITE + ",TAG,M2,S1,1.5,0,2,C1,B1,1F,2020-01-15 10:00:00", data.siteId + "," + data.deviceType + "," + data.deviceMac + "," + data.sceneId
				+ "," + data.X + "," + data.Y + "," + data.Z + "," + data.cellId + "," + data.buildingId + "," + data.floorId + "," + data.timestamp);

		// The MACs are asked for in reverse order, yet M1 comes back first, so the list also
		// follows MAC order.
		ArrayList<PositionData> listMac = dataMgr.getPosition(SITE, new ArrayList<>(Arrays.asList("M3", "M1")));
		assertEquals(2, listMac.size());
		assertEquals("M1", listMac.get(0).deviceMac);
		assertEquals("M3", listMac.get(1).deviceMac);

		// An empty site id is rejected with this message.
		ApTest.assertThrows("siteID is empty", () -> dataMgr.getPosition("", null));
	}
}
