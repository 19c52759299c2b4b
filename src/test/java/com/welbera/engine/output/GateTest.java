/*
 * Exercises the manager's gate reads and writes against the local database. Each test first
 * deletes the site's rows through TestDb, so rows left by earlier runs cannot affect the counts.
 * The gate list test seeds two sites and checks the site filter and the row order. The gate AP
 * test writes one gate's in and out AP lists twice, then checks the stored JSON and the count
 * column on TB_Ap. The GML test serves three documents from an in-process HTTP server and passes
 * their URLs to setGml, checking the stored URL, the replaced gates and deleteGml.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.welbera.engine.output.data.GateAp;
import com.welbera.engine.output.data.GateData;
import com.welbera.parser.model.topology.GmlParserTest;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Jobs 11, 16 and 17: the gate list, gate APs and the GML import.
 */
public class GateTest {
	private static final String SITE = "T_GATE";
	/**
	 * Ordered by GateID so row positions in the assertions are fixed; TestDb.rows joins each row's
	 * columns with ",", which the expected strings follow.
	 */
	private static final String GATES = "SELECT GateID, GateName, SceneID, BuildingID, FloorID, PoiID, BodyPart, InPart, OutPart FROM TB_Gate WHERE SiteID = ? ORDER BY GateID";

	@Test
	public void gateListIsTheSitesGatesByIdDescending() throws Exception {
		TestDb.clear(SITE, "TB_Gate");
		// The third row belongs to another site, so a size of 2 shows the list is filtered by
		// site.
		TestDb.exec("INSERT INTO TB_Gate (SiteID, GateID, GateName, SceneID, BuildingID, FloorID, PoiID) VALUES (?, 'G1', 'Gate 1', 'S1', 'B1', '1F', 'P1'), (?, 'G2', 'Gate 2', 'S1', 'B1', '1F', 'P2'), ('T_GATE_OTHER', 'G3', 'Gate 3', 'S1', 'B1', '1F', 'P3')", SITE, SITE);

		ArrayList<GateData> list = TestDb.manager().getGateList(SITE);
		assertEquals(2, list.size());
		// G2 comes first although G1 was inserted first, so the list is returned by gate id in
		// descending order.
		GateData data = list.get(0);
		assertEquals("G2,Gate 2,S1,B1,1F,P2", data.gateId + "," + data.gateName + "," + data.sceneId + "," + data.buildingId + "," + data.floorId + "," + data.poiId);
		assertEquals("G1", list.get(1).gateId);
	}

	/**
	 * Builds an entry for gate G1 of the test site; each array is copied into a new ArrayList
	 * rather than kept as the fixed-size view from Arrays.asList.
	 */
	private static GateAp gateAp(String gateName, String[] inAp, String[] outAp) {
		GateAp gateAp = new GateAp();
		gateAp.siteId = SITE;
		gateAp.gateId = "G1";
		gateAp.gateName = gateName;
		gateAp.inApList = new ArrayList<>(Arrays.asList(inAp));
		gateAp.outApList = new ArrayList<>(Arrays.asList(outAp));
		return gateAp;
	}

	@Test
	public void setGateApUpsertsTheListsAndMarksTheirAps() throws Exception {
		TestDb.clear(SITE, "TB_Gate_Ap", "TB_Ap");
		// All four APs start at 0, so any count that changes shows which APs the call touched.
		TestDb.exec("INSERT INTO TB_Ap (SiteID, ApID, EqualApCatnapCount) VALUES (?, 'AP1', 0), (?, 'AP2', 0), (?, 'AP3', 0), (?, 'AP4', 0)", SITE, SITE, SITE, SITE);
		CheckinDataManager dataMgr = TestDb.manager();

		dataMgr.setGateAp(new ArrayList<>(Arrays.asList(gateAp("Gate 1", new String[] { "AP1" }, new String[] { "AP2", "AP3" }))));
		assertEquals("[G1,[{\"ap_id\":\"AP1\"}],[{\"ap_id\":\"AP2\"},{\"ap_id\":\"AP3\"}]]", TestDb.rows("SELECT GateID, InAp, OutAp FROM TB_Gate_Ap WHERE SiteID = ?", SITE).toString());
		// The three APs named in the lists go to 2, while AP4, which is named in neither list,
		// stays at 0.
		assertEquals("[AP1,2, AP2,2, AP3,2, AP4,0]", TestDb.rows("SELECT ApID, EqualApCatnapCount FROM TB_Ap WHERE SiteID = ? ORDER BY ApID", SITE).toString());

		// Same gate id with a new name and new lists: getGateAp then returns one entry, so the row
		// is replaced rather than added.
		dataMgr.setGateAp(new ArrayList<>(Arrays.asList(gateAp("Gate one", new String[] { "AP4" }, new String[] { "AP1" }))));
		ArrayList<GateAp> alGateAp = dataMgr.getGateAp(SITE);
		assertEquals(1, alGateAp.size());
		assertEquals("G1,Gate one,[AP4],[AP1]", alGateAp.get(0).gateId + "," + alGateAp.get(0).gateName + "," + alGateAp.get(0).inApList + "," + alGateAp.get(0).outApList);
		// AP4, now named in the in list, is set to 2 like the others.
		assertEquals("[AP4,2]", TestDb.rows("SELECT ApID, EqualApCatnapCount FROM TB_Ap WHERE SiteID = ? AND ApID = 'AP4'", SITE).toString());

		// An empty in list is rejected with this message.
		ApTest.assertThrows("inApList is empty", () -> dataMgr.setGateAp(new ArrayList<>(Arrays.asList(gateAp("Gate 1", new String[0], new String[] { "AP1" })))));
	}

	@Test
	public void setGmlStoresTheUrlAndReplacesTheGates() throws Exception {
		TestDb.clear(SITE, "TB_Gate", "TB_Gml");
		String strGml = new String(Files.readAllBytes(Paths.get(GmlParserTest.GML_FILE)), StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port on the loopback address; the chosen port is read
		// back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(server, "/a.gml", strGml);
		// Every node_type 4 is turned into 2, which leaves one fewer gate: 3 from a.gml against 2
		// from b.gml.
		serve(server, "/b.gml", strGml.replace("<node_type>4</node_type>", "<node_type>2</node_type>"));
		serve(server, "/bad.gml", "not a GML file");
		server.start();
		String strUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		CheckinDataManager dataMgr = TestDb.manager();
		try {
			dataMgr.setGml(SITE, strUrl + "/a.gml");
			assertEquals("[" + strUrl + "/a.gml]", TestDb.rows("SELECT GmlUrl FROM TB_Gml WHERE SiteID = ?", SITE).toString());
			ArrayList<String> alGate = TestDb.rows(GATES, SITE);
			assertEquals(3, alGate.size());
			// The first gate: its body part is the gate node's position, its in part holds one
			// point and its out part holds two.
			assertEquals("1,Gate A,SCENE1,7,1F,P1,{\"x\":\"0.0\",\"y\":\"0.0\",\"z\":\"0.0\"},[{\"x\":\"2.0\",\"y\":\"0.0\",\"z\":\"1.0\"}],"
					+ "[{\"x\":\"4.0\",\"y\":\"0.0\",\"z\":\"1.0\"},{\"x\":\"3.0\",\"y\":\"0.0\",\"z\":\"1.0\"}]", alGate.get(0));
			// This gate has an empty PoiID and empty in and out lists.
			assertEquals("6,Room door,SCENE1,7,1F,,{\"x\":\"7.0\",\"y\":\"0.0\",\"z\":\"3.0\"},[],[]", alGate.get(1));

			dataMgr.setGml(SITE, strUrl + "/b.gml");
			assertEquals("[" + strUrl + "/b.gml]", TestDb.rows("SELECT GmlUrl FROM TB_Gml WHERE SiteID = ?", SITE).toString());
			assertEquals(2, TestDb.rows(GATES, SITE).size());

			// A document that does not parse throws this message, and the following count of 2
			// shows the gates from b.gml are kept.
			ApTest.assertThrows("gml parsing error", () -> dataMgr.setGml(SITE, strUrl + "/bad.gml"));
			assertEquals(2, TestDb.rows(GATES, SITE).size());

			dataMgr.deleteGml(SITE);
			assertEquals(0, TestDb.rows("SELECT GmlUrl FROM TB_Gml WHERE SiteID = ?", SITE).size());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server bound.
			server.stop(0);
		}
	}

	/**
	 * Registers a handler that answers each request to the path with status 200, the body's UTF-8
	 * byte length as its length, and the body itself.
	 */
	private static void serve(HttpServer server, String strPath, String strBody) {
		server.createContext(strPath, exchange -> {
			byte[] body = strBody.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}
}
