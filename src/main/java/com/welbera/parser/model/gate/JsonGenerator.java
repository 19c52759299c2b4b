/*
 * Turns a list of topologies into an indented JSON document that lists gates. generate calls
 * makeGateList, which first indexes every node of every topology by id and then emits one object
 * per gate or room-entry node. Each object holds header fields, the node's own position, and in
 * and out position lists that are looked up through that index. Those lists come either from the
 * node's single in or out node id or, when the node carries a tag, from id lists stored as JSON
 * inside that tag. Problems found while building are recorded in a static message read through
 * getErrorMessage, and changeFormat re-indents the finished text.
 */
package com.welbera.parser.model.gate;

import com.welbera.parser.model.topology.NodeObj;
import com.welbera.parser.model.topology.TopoListObj;
import com.welbera.parser.model.topology.TopoObj;
import com.welbera.parser.utils.UtilTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@SuppressWarnings("unchecked")
public class JsonGenerator
{
	/**
	 * Switch for tag handling: while true, a non-blank node tag supplies the in and out id lists;
	 * if false, every gate uses only its single in and out node id.
	 */
	private static final boolean m_bUseTag = true;
	private static final String SPLIT_COMMA = ",";
	private static final String DUMP  = "    ";
	/**
	 * Values written to gate_visible: gate nodes get "1" and room-entry nodes get "0".
	 */
	private static final String VISIBLE  = "1";
	private static final String ENVISIBLE  = "0";

	/**
	 * Messages stored in m_strError when the topology list is empty, or when an in or out node id
	 * has no node in the id index.
	 */
	public static final String ERROR_TOPOLOGY_IS_EMPTY         = "topology is empty";
	public static final String ERROR_TOPOLOGY_GATE_IN_NODE     = "topology gate innode is not exist in topologyData";
	public static final String ERROR_TOPOLOGY_GATE_OUT_NODE    = "topology gate outnode is not exist in topologyData";

	/**
	 * Static and shared across calls; each builder that finds a problem overwrites it with that
	 * problem's message.
	 */
	private static String   m_strError = "";

	public static String getErrorMessage()
	{
		return m_strError;
	}

	/**
	 * Builds the full gate document. Any exception thrown while building or formatting, such as a
	 * non-numeric id in a tag list, is logged and turned into an empty string, so callers get ""
	 * rather than an exception.
	 */
	public static String generate(TopoListObj topoList)
	{
		UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::generate");
		try
		{
			JSONObject body = new JSONObject();
			JSONArray bodyList = makeGateList(topoList);
			body.put(JsonConst.GATE_LIST, bodyList);

			String strJson = changeFormat(body.toJSONString());
			return strJson;
		}catch(Exception e)
		{
			UtilTrace.severe(JsonGenerator.class.getName(), "-- [ERROR] generate json data fail");
		}
		return "";
	}

	private static JSONArray makeGateList(TopoListObj topoList) {
		UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::makeGateList");

		JSONArray bodyList = new JSONArray();
		// Index of every node across all topologies, keyed by node id, so an in or out node can be
		// found even when it sits in another topology; when an id repeats, the node seen last is
		// kept.
		HashMap<Integer, NodeObj> nodeMap = new HashMap<Integer, NodeObj>();

		// An empty list only records the error; the loops below then run zero times and an empty
		// gate array results.
		if (topoList == null || topoList.getTopoArray().size() < 1) {
			m_strError = ERROR_TOPOLOGY_IS_EMPTY;
		}

		for (int i = 0; i < topoList.getTopoArray().size(); i++) {
			TopoObj topo = topoList.getTopoArray().get(i);
			for (int j = 0; j < topo.getNodeList().size(); j++) {
				NodeObj node = topo.getNodeList().get(j);
				nodeMap.put(node.getNodeId(), node.clone());
			}
		}
		UtilTrace.info(JsonGenerator.class.getName(), "++ nodeMap size = " + nodeMap.size());

		// Second pass, run only after the index is complete, emits gates in topology order and
		// then in node order within each topology.
		for (int i = 0; i < topoList.getTopoArray().size(); i++) {
			TopoObj topo = topoList.getTopoArray().get(i);
			for (int j = 0; j < topo.getNodeList().size(); j++) {
				NodeObj node = topo.getNodeList().get(j);
				// Only gate and room entry nodes become gates; a gate node is written visible, a
				// room entry invisible with empty in and out lists.
				if (NodeObj.NODE_TYPE_GATE == node.getNodeType() || NodeObj.NODE_TYPE_ENTRY_POINT_OF_ROOM == node.getNodeType()) {
					JSONObject nodeObj = makeDefaultGateData(topo, node);

					JSONObject bodyPart = makeBodyPartGateData(node);
					nodeObj.put(JsonConst.BODY_PART, bodyPart);
					if (NodeObj.NODE_TYPE_ENTRY_POINT_OF_ROOM == node.getNodeType()) {
						JSONArray inPartList = new JSONArray();
						nodeObj.put(JsonConst.IN_PART_LIST, inPartList);
					} else {
						JSONArray inPartList = makeInPartGateData(nodeMap, node);
						nodeObj.put(JsonConst.IN_PART_LIST, inPartList);
					}

					if (NodeObj.NODE_TYPE_ENTRY_POINT_OF_ROOM == node.getNodeType()) {
						JSONArray outPartList = new JSONArray();
						nodeObj.put(JsonConst.OUT_PART_LIST, outPartList);
					} else {
						JSONArray outPartList = makeOutPartGateData(nodeMap, node);
						nodeObj.put(JsonConst.OUT_PART_LIST, outPartList);
					}

					bodyList.add(nodeObj);
				}
			}
		}

		// Drops the cloned nodes held by the index once every gate has been built.
		if (nodeMap != null) {
			nodeMap.clear();
			nodeMap = null;
		}

		UtilTrace.info(JsonGenerator.class.getName(), "++ bodyList = " + bodyList.toJSONString());
		return bodyList;
	}

	/**
	 * Header fields of one gate. Numeric node and building ids are written as strings, e.g. id 42
	 * becomes "42"; scene id, floor name and POI id are copied as returned.
	 */
	private static JSONObject makeDefaultGateData(TopoObj topo, NodeObj node)
	{
		UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::makeDefaultGateData");
		JSONObject nodeObj = new JSONObject();
		nodeObj.put(JsonConst.GATE_ID    , String.valueOf(node.getNodeId()));
		nodeObj.put(JsonConst.GATE_NAME  , node.getNodeName());
		nodeObj.put(JsonConst.SCENE_ID   , topo.getSceneId());
		nodeObj.put(JsonConst.BUILDING_ID, String.valueOf(topo.getBuildingId()));
		nodeObj.put(JsonConst.FLOOR_ID   , topo.getFloorName());
		nodeObj.put(JsonConst.POI_ID     , node.getRelPoiID());

		if (NodeObj.NODE_TYPE_GATE == node.getNodeType())
			nodeObj.put(JsonConst.GATE_VISIBLE , VISIBLE);
		else
			nodeObj.put(JsonConst.GATE_VISIBLE , ENVISIBLE);

		return nodeObj;
	}

	/**
	 * Position of the gate node itself, with each coordinate as a string, e.g. 1.5 becomes "1.5".
	 */
	private static JSONObject makeBodyPartGateData(NodeObj node)
	{
		UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::makeDefaultGateData");

		JSONObject bodyPart = new JSONObject();
		bodyPart.put(JsonConst.POS_X, String.valueOf(node.getPos().getPosX()));
		bodyPart.put(JsonConst.POS_Y, String.valueOf(node.getPos().getPosY()));
		bodyPart.put(JsonConst.POS_Z, String.valueOf(node.getPos().getPosZ()));

		return bodyPart;
	}

	/**
	 * In-side positions of a gate. Without a usable tag the list holds one point, the position of
	 * the node named by getGateInNodeID. With a tag, the ids in the tag's in_part_list are used,
	 * the in node id is added if it is missing, and each id is resolved through nodeMap to a
	 * position, in list order.
	 */
	private static JSONArray makeInPartGateData(HashMap<Integer, NodeObj> nodeMap, NodeObj node)
	{
		UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::makeInPartGateData");

		JSONArray inPartList = new JSONArray();

		String strTag = node.getTag();
		if (strTag == null || strTag.trim().length() <= 0 || !m_bUseTag)
		{
			NodeObj inPartNode = nodeMap.get(node.getGateInNodeID());
            if (inPartNode == null)
            	m_strError = ERROR_TOPOLOGY_GATE_IN_NODE;

            JSONObject jsonInPart = new JSONObject();
            jsonInPart.put(JsonConst.POS_X, String.valueOf(inPartNode.getPos().getPosX()));
            jsonInPart.put(JsonConst.POS_Y, String.valueOf(inPartNode.getPos().getPosY()));
            jsonInPart.put(JsonConst.POS_Z, String.valueOf(inPartNode.getPos().getPosZ()));

            inPartList.add(jsonInPart);
		} else
		{
			// For example, a tag {"in_part_list":"12,15"} gives "12,15" here.
			String strData = parseJson(strTag, JsonConst.IN_PART_LIST);

			String[] szSplit = splitTag(strData);
			// A blank or missing list, or a tag that fails to parse, leaves the in list empty, and
			// the in node id is not added either.
			if (szSplit == null)
				return inPartList;

			// With in node id 7 the ids become 12, 15, 7; with in node id 15 they stay 12, 15.
			String[] szParams = addGateID(node.getGateInNodeID(), szSplit);
			for (int i = 0; i < szParams.length; i++) {
				JSONObject jsonInPart = new JSONObject();
				// Integer.parseInt throws on anything but a plain integer, e.g. " 15" with a
				// space, and generate's catch then ends the whole run.
				int nId = Integer.parseInt(szParams[i]);
				NodeObj inPartNode = nodeMap.get(nId);
				if (inPartNode == null)
					m_strError = ERROR_TOPOLOGY_GATE_IN_NODE;

				jsonInPart.put(JsonConst.POS_X, String.valueOf(inPartNode.getPos().getPosX()));
				jsonInPart.put(JsonConst.POS_Y, String.valueOf(inPartNode.getPos().getPosY()));
				jsonInPart.put(JsonConst.POS_Z, String.valueOf(inPartNode.getPos().getPosZ()));

				inPartList.add(jsonInPart);
			}
		}

		return inPartList;
	}

    /**
     * Mirrors makeInPartGateData using out_part_list and the out-node id.
     */
    private static JSONArray makeOutPartGateData(HashMap<Integer, NodeObj> nodeMap, NodeObj node)
    {
        UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::makeOutPartGateData");

		JSONArray outPartList = new JSONArray();

		String strTag = node.getTag();
		if (strTag == null || strTag.trim().length() <= 0 || !m_bUseTag)
		{
			NodeObj outPartNode = nodeMap.get(node.getGateOutNodeID());
            if (outPartNode == null)
            	m_strError = ERROR_TOPOLOGY_GATE_OUT_NODE;

			JSONObject jsonOutPart = new JSONObject();
			jsonOutPart.put(JsonConst.POS_X, String.valueOf(outPartNode.getPos().getPosX()));
			jsonOutPart.put(JsonConst.POS_Y, String.valueOf(outPartNode.getPos().getPosY()));
			jsonOutPart.put(JsonConst.POS_Z, String.valueOf(outPartNode.getPos().getPosZ()));

			outPartList.add(jsonOutPart);
		} else
		{
			// Reads out_part_list from the same tag that supplied the in list, so one tag object
			// can carry both lists.
			String strData = parseJson(strTag, JsonConst.OUT_PART_LIST);
			String[] szSplit = splitTag(strData);
			if (szSplit == null)
				return outPartList;

			// The out node id is merged the same way as the in node id, unless it is 0.
			String[] szParams = addGateID(node.getGateOutNodeID(), szSplit);
			for (int i = 0; i < szParams.length; i++) {
				JSONObject jsonOutPart = new JSONObject();
				int nId = Integer.parseInt(szParams[i]);
				NodeObj outPartNode = nodeMap.get(nId);
				if (outPartNode == null)
					m_strError = ERROR_TOPOLOGY_GATE_OUT_NODE;

				jsonOutPart.put(JsonConst.POS_X, String.valueOf(outPartNode.getPos().getPosX()));
				jsonOutPart.put(JsonConst.POS_Y, String.valueOf(outPartNode.getPos().getPosY()));
				jsonOutPart.put(JsonConst.POS_Z, String.valueOf(outPartNode.getPos().getPosZ()));

				outPartList.add(jsonOutPart);
			}
		}

		return outPartList;
    }

	/**
	 * Splits a comma-separated id list, e.g. "12,15" into "12" and "15". Null or blank input gives
	 * null, and a string made only of commas splits to an empty array, which also becomes null.
	 */
	private static String[] splitTag(String strData)
	{
		UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::splitTag");
		if (strData != null && strData.trim().length() > 0)
		{
			String[] szParams = strData.split(SPLIT_COMMA);
	        if (szParams != null && szParams.length > 0)
	        	return szParams;
		}
		return null;
	}

	/**
	 * Parses a tag as a JSON object and returns the string stored under strKey. A blank tag or a
	 * parse failure gives "" and an absent key gives null; splitTag treats both as having no list.
	 */
	private static String parseJson(String strJson, String strKey)
	{
		UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::parseJson = " + strJson);

		if (strJson != null && strJson.trim().length() > 0)
		{
            try
            {
                JSONParser parser = new JSONParser();
                JSONObject json = (JSONObject) parser.parse(strJson);

                String strData = (String) json.get(strKey);
                return strData;
            } catch (ParseException e)
            {
                UtilTrace.severe(JsonGenerator.class.getName(), "-- [ERROR] json parse fail");
            }
		}

		return "";
	}

    /**
     * Re-indents compact JSON: a line break follows each '{' and ',' and precedes each '}', with
     * four spaces for each open brace, while square brackets do not change the depth. For
     * {"a":"1","b":{"c":"2"}}, "a":"1", sits one level in, "c":"2" two levels in, and the final
     * brace is at column zero.
     */
    private static String changeFormat(String strJson) {
        StringBuffer strValue = new StringBuffer();
        int nIndex = 0;
        for (int i = 0; i < strJson.length(); i++) {
            char ch = strJson.charAt(i);
            if (ch == '}') {
                strValue.append("\r\n");
                // Depth drops before the indent is written so that a closing brace lines up with
                // the line of its opening brace.
                nIndex--;
                for (int j = 0; j < nIndex; j++) {
                    strValue.append(DUMP);
                }
            }

            strValue.append(ch);

            if (ch == '{' || ch == ',') {
                strValue.append("\r\n");
                if (ch == '{')
                    nIndex++;
                for (int j = 0; j < nIndex; j++) {
                    strValue.append(DUMP);
                }
            }
        }
        return strValue.toString();
    }

	/**
	 * Adds a gate's own in or out node id to the end of a tag id list when it is not already
	 * there; 0 means no such node and leaves the list unchanged. The match is an exact string
	 * comparison.
	 */
	private static String[] addGateID(int nNodeID, String[] szSplit) {
		UtilTrace.info(JsonGenerator.class.getName(), ">> JsonGenerator::addGateID");

		if (nNodeID == 0)
			return szSplit;

		boolean bEixst = false;
		String strNodeID = String.valueOf(nNodeID);
		for (int i = 0; i < szSplit.length; i++) {
			String strID = szSplit[i];
			if (strID.equals(strNodeID)) {
				bEixst = true;
				break;
			}
		}

		if (bEixst == false) {
			UtilTrace.info(JsonGenerator.class.getName(), "++ bEixst == false = " + strNodeID);
			ArrayList<String> newList = new ArrayList<String>(Arrays.asList(szSplit));
			newList.add(strNodeID);

			String[] szParams = newList.toArray(new String[newList.size()]);
			return szParams;
		}

		return szSplit;
	}
}
