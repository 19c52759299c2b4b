/*
 * Exercises the AP, Wi-Fi AP and check-out setting calls of CheckinDataManager against the test
 * database through TestDb, for site T_AP only. Each test writes through the manager or raw SQL,
 * then reads back either through the manager or as text rows of TB_Ap. In that text each row is
 * its columns joined by commas, and a list prints as [row, row]. The assertThrows helper here is
 * shared with CellTest.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welbera.engine.output.data.ApData;
import com.welbera.engine.output.data.WifiApData;
import com.welbera.engine.output.util.UtilTime;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 12, 13 and 15: APs, Wi-Fi APs and the APs' check-out settings.
 */
public class ApTest {
	private static final String SITE = "T_AP";
	/**
	 * Rows come in ApID order, so AP1 is always first in the expected text; the last column is
	 * empty for an AP whose settings were never initialized.
	 */
	private static final String SUB_INFO = "SELECT ApID, LimitRSSI, RetainGoneCount, RetainHopCount, CheckOutType FROM TB_Ap WHERE SiteID = ? ORDER BY ApID";

	@Before
	public void setUp() throws Exception {
		// Runs before every test so the rows one test writes do not reach the next.
		TestDb.clear(SITE, "TB_Ap", "TB_Ap_Last_Position", "TB_Wifi_Ap", "TB_Cell");
	}

	/**
	 * Builds an AP in scene S1 with only X set among the coordinates, and a poi name of "Poi "
	 * plus the id that the list test reads back.
	 */
	private static ApData ap(String apId, String mac, String x, String cellId) {
		ApData data = new ApData();
		data.apId = apId;
		data.apMac = mac;
		data.apSceneId = "S1";
		data.X = x;
		data.cellId = cellId;
		data.poiName = "Poi " + apId;
		return data;
	}

	/**
	 * Wraps the APs in a growable ArrayList, the type the manager calls take.
	 */
	private static ArrayList<ApData> list(ApData... data) {
		return new ArrayList<>(Arrays.asList(data));
	}

	@Test
	public void setApOfAnExistingApUpdatesIt() throws Exception {
		CheckinDataManager dataMgr = TestDb.manager();
		dataMgr.setAp(SITE, list(ap("AP1", "MAC1", "1.5", "C1")));
		// A second setAp with the same site and ApID replaces mac, X and cell instead of adding a
		// row, so one AP remains with the new values.
		dataMgr.setAp(SITE, list(ap("AP1", "MAC9", "9.5", "C9")));

		ArrayList<ApData> alAp = dataMgr.getApList(SITE, null);
		assertEquals(1, alAp.size());
		assertEquals("MAC9", alAp.get(0).apMac);
		assertEquals("9.5", alAp.get(0).X);
		assertEquals("C9", alAp.get(0).cellId);
	}

	@Test
	public void apsAreListedPositionedAndDeleted() throws Exception {
		CheckinDataManager dataMgr = TestDb.manager();
		// AP2 gets an empty X, which reads back as 0 below.
		dataMgr.setAp(SITE, list(ap("AP1", "MAC1", "1.5", "C1"), ap("AP2", "MAC2", "", "C2")));
		// MySQL IF marks AP1 EXTERNAL and AP2 INTERNAL; this is the only place the area type is
		// set.
		TestDb.exec("UPDATE TB_Ap SET AreaType = IF(ApID = 'AP1', 'EXTERNAL', 'INTERNAL') WHERE SiteID = ?", SITE);
		// Two stored positions of AP1 on consecutive days, so a day argument can pick one of them.
		TestDb.exec("INSERT INTO TB_Ap_Last_Position (SiteID, ApID, Mac, SceneID, X, Y, Z, CellID, MakeTime) VALUES (?, 'AP1', 'MAC1', 'S1', 3, 0, 4, 'C1', '2020-01-15 10:00:00'), (?, 'AP1', 'MAC1', 'S1', 5, 0, 6, 'C1', '2020-01-16 10:00:00')", SITE, SITE);

		assertEquals("AP1", dataMgr.getApList(SITE, "AP1").get(0).apId);
		// With a null ApID, the mac given as third argument finds the AP.
		assertEquals("AP2", dataMgr.getApList(SITE, null, "MAC2").get(0).apId);
		ArrayList<ApData> alAp = dataMgr.getApList(SITE, null);
		assertEquals(2, alAp.size());
		assertEquals("Poi AP1", alAp.get(0).poiName);
		assertEquals("0", alAp.get(1).X);

		// Only the EXTERNAL AP, AP1 with MAC1, is returned.
		ArrayList<ApData> alExternal = dataMgr.getExternalApList(SITE);
		assertEquals(1, alExternal.size());
		assertEquals("MAC1", alExternal.get(0).apMac);

		// For today two entries come back; for AP1 on 20200115 only that day's row, X 3 and Z 4,
		// not the one of the 16th.
		assertEquals(2, dataMgr.getApPosition(SITE, null, null, UtilTime.getCurYYYYMMDD()).size());
		ArrayList<ApData> alPast = dataMgr.getApPosition(SITE, "AP1", null, "20200115");
		assertEquals(1, alPast.size());
		assertEquals("3", alPast.get(0).X);
		assertEquals("4", alPast.get(0).Z);

		dataMgr.deleteAp(SITE, new ArrayList<>(Arrays.asList("AP1")));
		assertEquals("AP2", dataMgr.getApList(SITE, null).get(0).apId);
		assertEquals(1, dataMgr.getApList(SITE, null).size());
		// An empty id list removes every AP left on the site, as the count of zero shows.
		dataMgr.deleteAp(SITE, new ArrayList<>());
		assertEquals(0, dataMgr.getApList(SITE, null).size());
	}

	@Test
	public void emptyIdsThrowTheirMessages() throws Exception {
		CheckinDataManager dataMgr = TestDb.manager();
		// The exact message text is asserted; a null site gives the same message as an empty one.
		assertThrows("siteID is empty", () -> dataMgr.getApList("", null));
		assertThrows("siteID is empty", () -> dataMgr.setAp(null, list(ap("AP1", "MAC1", "1", "C1"))));
		assertThrows("apID is empty", () -> dataMgr.setAp(SITE, list(ap("", "MAC1", "1", "C1"))));
		assertThrows("apID is empty", () -> dataMgr.deleteAp(SITE, new ArrayList<>(Arrays.asList(""))));
		WifiApData wifiAp = new WifiApData();
		wifiAp.siteId = SITE;
		assertThrows("mac is empty", () -> dataMgr.setWifiAp(new ArrayList<>(Arrays.asList(wifiAp))));
	}

	/**
	 * Unlike Runnable, run may throw a checked exception, so manager calls that declare Exception
	 * fit in a lambda.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * fail throws AssertionError, an Error that passes the catch of Exception and fails the test;
	 * any Exception thrown must carry exactly the given message.
	 */
	static void assertThrows(String strMessage, Call call) {
		try {
			call.run();
			fail("no exception, expected " + strMessage);
		} catch (Exception e) {
			assertEquals(strMessage, e.getMessage());
		}
	}

	@Test
	public void setWifiApInsertsThenUpdates() throws Exception {
		WifiApData wifiAp = new WifiApData();
		wifiAp.siteId = SITE;
		wifiAp.mac = "W1";
		wifiAp.sceneId = "S1";
		wifiAp.X = "1.0";
		// The first write inserts W1 with Y and Z unset, which read back as 0.0.
		TestDb.manager().setWifiAp(new ArrayList<>(Arrays.asList(wifiAp)));
		assertEquals("[W1,S1,1.0,0.0,0.0]", TestDb.rows("SELECT Mac, SceneID, X, Y, Z FROM TB_Wifi_Ap WHERE SiteID = ?", SITE).toString());

		wifiAp.sceneId = "S2";
		wifiAp.X = "2.0";
		wifiAp.Y = "3.0";
		wifiAp.Z = "4.0";
		// Writing the same site and mac again updates that row in place: scene and all three
		// coordinates change and there is still one row.
		TestDb.manager().setWifiAp(new ArrayList<>(Arrays.asList(wifiAp)));
		assertEquals("[W1,S2,2.0,3.0,4.0]", TestDb.rows("SELECT Mac, SceneID, X, Y, Z FROM TB_Wifi_Ap WHERE SiteID = ?", SITE).toString());
	}

	@Test
	public void initializeApInfoSetsTheBandOfTheCellArea() throws Exception {
		CheckinDataManager dataMgr = TestDb.manager();
		dataMgr.setAp(SITE, list(ap("AP1", "MAC1", "", "C10"), ap("AP2", "MAC2", "", "C20"), ap("AP3", "MAC3", "", "C60")));
		// AP1, AP2 and AP3 lie in square cells 10, 20 and 60 wide; the corners are given as
		// numbers, as quoted strings and as decimals, and each form yields a band.
		TestDb.exec("INSERT INTO TB_Cell (SiteID, CellID, SceneID, Polygon) VALUES (?, 'C10', 'S1', ?), (?, 'C20', 'S1', ?), (?, 'C60', 'S1', ?)",
				SITE, "[{\"x\":0,\"z\":0},{\"x\":10,\"z\":0},{\"x\":10,\"z\":10},{\"x\":0,\"z\":10}]",
				SITE, "[{\"x\":\"0\",\"z\":\"0\"},{\"x\":\"20\",\"z\":\"0\"},{\"x\":\"20\",\"z\":\"20\"},{\"x\":\"0\",\"z\":\"20\"}]",
				SITE, "[{\"x\":0.0,\"z\":0.0},{\"x\":60.0,\"z\":0.0},{\"x\":60.0,\"z\":60.0},{\"x\":0.0,\"z\":60.0}]");

		// AP4 is stored, then its CellID is set to SQL NULL directly so the AP has no cell.
		dataMgr.setAp(SITE, list(ap("AP4", "MAC4", "", null)));
		TestDb.exec("UPDATE TB_Ap SET CellID = NULL WHERE SiteID = ? AND ApID = 'AP4'", SITE);

		// AP4 has no cell: it is left as it is, and the APs of every cell are still updated.
		dataMgr.InitializeApInfo(SITE, null);
		// The 10-wide cell gives -68 with counts 3, the 20-wide -75 with 5 and the 60-wide -100
		// with 10, each with WHEN_GONE_AP; AP4 keeps -200, -1, -1 and an empty type.
		assertEquals("[AP1,-68.0,3,3,WHEN_GONE_AP, AP2,-75.0,5,5,WHEN_GONE_AP, AP3,-100.0,10,10,WHEN_GONE_AP, AP4,-200.0,-1,-1,]", TestDb.rows(SUB_INFO, SITE).toString());
	}

	@Test
	public void initializeNarrownessApInfoSetsTheBandOfTheType() throws Exception {
		CheckinDataManager dataMgr = TestDb.manager();
		// Both APs share C10 with an empty polygon, so the narrowness type alone sets the band.
		dataMgr.setAp(SITE, list(ap("AP1", "MAC1", "", "C10"), ap("AP2", "MAC2", "", "C10")));
		TestDb.exec("INSERT INTO TB_Cell (SiteID, CellID, SceneID, Polygon) VALUES (?, 'C10', 'S1', '[]')", SITE);
		ArrayList<String> alApId = new ArrayList<>(Arrays.asList("AP1"));

		// Only AP1 is listed, so AP2 keeps its defaults; the type matches in any case: low, MID
		// and HIGH give -70, -80 and -90 with counts 1, WIDE gives -200 with counts -1.
		dataMgr.InitializeNarrownessApInfo(SITE, alApId, "low");
		assertEquals("AP1,-70.0,1,1,WHEN_GONE_AP", TestDb.rows(SUB_INFO, SITE).get(0));
		assertEquals("AP2,-200.0,-1,-1,", TestDb.rows(SUB_INFO, SITE).get(1));
		dataMgr.InitializeNarrownessApInfo(SITE, alApId, "MID");
		assertEquals("AP1,-80.0,1,1,WHEN_GONE_AP", TestDb.rows(SUB_INFO, SITE).get(0));
		dataMgr.InitializeNarrownessApInfo(SITE, alApId, "HIGH");
		assertEquals("AP1,-90.0,1,1,WHEN_GONE_AP", TestDb.rows(SUB_INFO, SITE).get(0));
		dataMgr.InitializeNarrownessApInfo(SITE, alApId, "WIDE");
		assertEquals("AP1,-200.0,-1,-1,WHEN_GONE_AP", TestDb.rows(SUB_INFO, SITE).get(0));

		// An AP without a cell is left as it is.
		TestDb.exec("UPDATE TB_Ap SET CellID = NULL WHERE SiteID = ? AND ApID = 'AP2'", SITE);
		// A null id list takes every AP that has a cell, so AP1 returns to the LOW band while AP2,
		// now without a cell, stays untouched.
		dataMgr.InitializeNarrownessApInfo(SITE, null, "LOW");
		assertEquals("[AP1,-70.0,1,1,WHEN_GONE_AP, AP2,-200.0,-1,-1,]", TestDb.rows(SUB_INFO, SITE).toString());
	}
}
