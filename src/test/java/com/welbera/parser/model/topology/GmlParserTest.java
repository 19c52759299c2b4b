/*
 * Checks that GmlParser.Decode reads the test GML from a path and from a stream into the same
 * topology, and gives null for malformed XML. Also checks the gate JSON that JsonGenerator writes
 * from that topology. The positions helper turns one position object, or a list of them, into
 * "x,y,z" strings for comparison.
 */
package com.welbera.parser.model.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welbera.parser.model.gate.JsonGenerator;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

/**
 * Job 20: GML to topology, and topology to gate JSON.
 */
public class GmlParserTest {
	/**
	 * Path of the test GML on the classpath; GateTest and StepGeneratorTest read the same file
	 * through it.
	 */
	public static final String GML_FILE = GmlParserTest.class.getResource("/topology.gml").getPath();

	@Test
	public void decodeReadsFloorsNodesAndLinksFromAFileAndAStream() throws Exception {
		TopoListObj topoList = GmlParser.Decode(GML_FILE);
		TopoListObj topoListStream;
		try (InputStream is = new FileInputStream(GML_FILE)) {
			topoListStream = GmlParser.Decode(is);
		}

		// Both ways of decoding give equal text forms.
		assertEquals(topoList.toString(), topoListStream.toString());
		assertEquals(1, topoList.getMapProjectId());
		assertEquals("3.5", topoList.getGmlVersion());
		assertEquals(1, topoList.getTopoArray().size());
		TopoObj topo = topoList.getTopoArray().get(0);
		assertEquals(7, topo.getBuildingId());
		assertEquals("SCENE1", topo.getSceneId());
		assertEquals("1F", topo.getFloorName());
		// Total length 10: the 7-unit link 1→5 plus the 3-unit link 5→6.
		assertEquals(10, topo.getTotalLength());

		assertEquals(7, topo.getNodeList().size());
		// The first node is a gate of type 41, with out-node 3 and POI P1.
		NodeObj gate = topo.getNodeList().get(0);
		assertEquals(41, gate.getNodeType());
		assertEquals("Gate A", gate.getNodeName());
		assertEquals(3, gate.getGateOutNodeID());
		assertEquals("P1", gate.getRelPoiID());
		PosObj pos = topo.getNodeList().get(5).getPos();
		assertEquals("7.0,0.0,3.0,SCENE1", pos.getPosX() + "," + pos.getPosY() + "," + pos.getPosZ() + "," + pos.getSceneId());

		assertEquals(2, topo.getLinkList().size());
		LinkObj link = topo.getLinkList().get(1);
		assertEquals(2, link.getLinkId());
		assertEquals(5, link.getsNodeId());
		assertEquals(6, link.geteNodeId());
		// The second point of link 2 is node 6, at z 3.0.
		assertEquals(3.0, link.getPosList().get(1).getPosZ(), 0.0);
	}

	@Test
	public void malformedXmlGivesNull() {
		// XML with unclosed tags gives null rather than throwing.
		assertNull(GmlParser.Decode(new ByteArrayInputStream("<MultiLayeredGraph><state>".getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void generateWritesVisibleAndInvisibleGates() throws Exception {
		JSONObject joRoot = (JSONObject) new JSONParser().parse(JsonGenerator.generate(GmlParser.Decode(GML_FILE)));
		JSONArray jaGate = (JSONArray) joRoot.get("gate_list");
		// Three gates: tagged, invisible and untagged, in that order.
		assertEquals(3, jaGate.size());

		// Tagged gate: the listed parts plus the gate's own in-node and out-node.
		JSONObject joTagged = (JSONObject) jaGate.get(0);
		assertEquals("1", joTagged.get("gate_id"));
		assertEquals("Gate A", joTagged.get("gate_name"));
		assertEquals("1", joTagged.get("gate_visible"));
		assertEquals("SCENE1", joTagged.get("scene_id"));
		assertEquals("7", joTagged.get("building_id"));
		assertEquals("1F", joTagged.get("floor_id"));
		assertEquals("P1", joTagged.get("poi_id"));
		assertEquals("[0.0,0.0,0.0]", positions(joTagged.get("body_part")).toString());
		assertEquals("[2.0,0.0,1.0]", positions(joTagged.get("in_part_list")).toString());
		assertEquals("[4.0,0.0,1.0, 3.0,0.0,1.0]", positions(joTagged.get("out_part_list")).toString());

		JSONObject joInvisible = (JSONObject) jaGate.get(1);
		assertEquals("6", joInvisible.get("gate_id"));
		assertEquals("0", joInvisible.get("gate_visible"));
		assertEquals("[7.0,0.0,3.0]", positions(joInvisible.get("body_part")).toString());
		// The invisible gate has a body position but empty in and out lists.
		assertEquals(0, ((JSONArray) joInvisible.get("in_part_list")).size());
		assertEquals(0, ((JSONArray) joInvisible.get("out_part_list")).size());

		// Untagged gate: the in-node and the out-node alone.
		JSONObject joUntagged = (JSONObject) jaGate.get(2);
		// With no tagged parts, the untagged gate's lists hold only its in-node and its out-node.
		assertEquals("[2.0,0.0,1.0]", positions(joUntagged.get("in_part_list")).toString());
		assertEquals("[3.0,0.0,1.0]", positions(joUntagged.get("out_part_list")).toString());
	}

	/**
	 * "x,y,z" of one position object or of each in a list.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<String> positions(Object part) {
		// A single position object is wrapped into a one-element array, so both shapes take the
		// same loop.
		ArrayList<String> alPos = new ArrayList<>();
		JSONArray jaPart = new JSONArray();
		if (part instanceof JSONArray) jaPart = (JSONArray) part;
		else jaPart.add(part);
		for (Object obj : jaPart) {
			JSONObject joPos = (JSONObject) obj;
			// Values are joined as they appear in the JSON, e.g. "2.0,0.0,1.0".
			alPos.add(joPos.get("x") + "," + joPos.get("y") + "," + joPos.get("z"));
		}
		return alPos;
	}
}
