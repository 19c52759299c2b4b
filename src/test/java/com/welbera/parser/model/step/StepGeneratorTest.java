/*
 * Decodes the test GML, generates steps with spacing 2.0 and checks each step's position and
 * neighbours. It then parses Step.toJson's output and checks that every entry matches the step
 * with the same id.
 */
package com.welbera.parser.model.step;

import static org.junit.Assert.assertEquals;

import com.welbera.parser.model.topology.GmlParser;
import com.welbera.parser.model.topology.GmlParserTest;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

/**
 * Job 21: walk steps along the links of the test GML, link 1 -> 5 of 7 units and 5 -> 6 of 3.
 */
public class StepGeneratorTest {

	@Test
	public void stepsAreSpacedAlongLinksAndJoinedAtSharedNodes() throws Exception {
		// On the 7-unit link from node 1 at x 0 to node 5 at x 7, steps 10001 and 10002 are added
		// at x 2 and 4; the 3-unit link from 5 to 6 gets none.
		HashMap<String, Step> mapStep = StepGenerator.generator(GmlParser.Decode(GmlParserTest.GML_FILE), 2.0);

		// A TreeMap sorts the entries by id, so the whole map can be compared as one string.
		TreeMap<String, String> mapSeen = new TreeMap<>();
		for (Step step : mapStep.values()) {
			mapSeen.put(step.getID(), step.getX() + "," + step.getZ() + " " + step.getLinkList());
		}
		// End nodes keep their ids and added steps are numbered from 10001; each step lists its
		// neighbours, so 5 joins 10002 on one link and 6 on the other.
		assertEquals("{1=0.0,0.0 [10001], 10001=2.0,0.0 [1, 10002], 10002=4.0,0.0 [10001, 5], 5=7.0,0.0 [10002, 6], 6=7.0,3.0 [5]}", mapSeen.toString());
		assertEquals("SCENE1", mapStep.get("10001").getSceneID());
		assertEquals("1F", mapStep.get("10001").getFloorName());

		JSONArray jaStep = (JSONArray) new JSONParser().parse(Step.toJson(mapStep));
		assertEquals(5, jaStep.size());
		for (Object obj : jaStep) {
			JSONObject joStep = (JSONObject) obj;
			// Each JSON entry holds the id under "i", the neighbour list under "n" and the
			// coordinates as "x,y,z" under "xyz".
			Step step = mapStep.get(joStep.get("i"));
			assertEquals(step.getLinkList(), joStep.get("n"));
			assertEquals(step.getX() + "," + step.getY() + "," + step.getZ(), joStep.get("xyz"));
		}
	}
}
