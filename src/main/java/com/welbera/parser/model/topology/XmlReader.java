/*
 * Builds a TopoListObj of per-floor indoor topologies from a GML-style XML stream by acting as a
 * SAX handler. startDocument creates the empty list. startElement records attributes and raises a
 * flag naming which leaf value is expected. characters gathers that element's text into a buffer,
 * and endElement converts the text and stores it on the current node, link or list. A lowercase
 * state or transition element opens a node or link, which is appended to the floor's list when it
 * closes, and closing X_floor packs those lists and totals into one TopoObj. All of this state
 * lives in fields between callbacks, so getTopoList is read once the parse has run to its end.
 */
package com.welbera.parser.model.topology;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReader extends DefaultHandler
{
    private TopoListObj m_topoList = null;
    private TopoObj m_topo = null;
    /**
     * Node and link lists for the floor being read; they stay null until the first state or
     * transition and are reset to null when an X_floor closes.
     */
    private ArrayList<NodeObj> m_alNodeList = null;
    private ArrayList<LinkObj> m_alLinkList = null;
    private NodeObj m_node = null;
    private LinkObj m_link = null;

    /**
     * Building, floor and scene values come from opening tags and are copied onto the TopoObj when
     * X_floor closes; they are never reset, so an X_floor lacking number or displayname keeps the
     * previous floor's values.
     */
    private int m_nBuildingId = 0;
    private int m_nFloorId = 0;
    private String m_strSceneId = "";
    private String m_strFloorName = "";

    /**
     * Text of the most recently opened element; startElement replaces it on every tag, so only the
     * innermost element's text reaches endElement.
     */
    private StringBuffer m_sbData = null;
    /**
     * Each flag is raised when its element opens and cleared in endElement once the buffered text
     * is stored; endElement tests them in a fixed order and acts on the first one set.
     */
    boolean m_bGmlVersionFlag = false;
    boolean m_bTotalLengthFlag = false;
    boolean m_bTotalTimeFlag = false;
    boolean m_bPosFlag = false;
    boolean m_bNodeIDFlag = false;
    boolean m_bNodeNameFlag = false;
    boolean m_bNodeTypeFlag = false;
    boolean m_bFloorMoveIdFlag = false;
    boolean m_bFloorMoveAvailFlag = false;
    boolean m_bAngleFlag = false;
    boolean m_bLinkCntFlag = false;
    boolean m_bAdjacencyLinkFlag = false;
    boolean m_bNodeTagFlag = false;
    boolean m_bGateInNodeIDFlag = false;
    boolean m_bGateOutNodeIDFlag = false;
    boolean m_bSpaceFlag = false;
    boolean m_bRelationPoi = false;

    boolean m_bLinkNameFlag = false;
    boolean m_bSNodeIdFlag = false;
    boolean m_bENodeIdFlag = false;
    boolean m_bLengthFlag = false;
    boolean m_bMoveTimeFlag = false;
    boolean m_bPosListFlag = false;

    boolean m_bLinkTypeFlag = false;

    // 0: outside node/link, 1: reading a node (state), 2: reading a link (transition)
    int m_nReadingStatus = CommonConst.NO_READING;

    /**
     * Holds the parsed result after parsing; before startDocument it returns whatever setTopoList
     * stored, or null.
     */
    public TopoListObj getTopoList() {
        return m_topoList;
    }

    /**
     * Any list set here is replaced when the next parse reaches startDocument.
     */
    public void setTopoList(TopoListObj topoList)
    {
        this.m_topoList = topoList;
    }

    public void startDocument() throws SAXException
    {
        super.startDocument();
        // Every parse starts with a fresh list and an empty topology array, which endElement
        // appends to for each closed X_floor.
        m_topoList = new TopoListObj();
        m_topoList.setTopoArray(new ArrayList<TopoObj>());
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Resetting the buffer on every opening tag keeps text from a parent or earlier sibling
        // out of the next value.
        m_sbData = new StringBuffer();
        // These document-level and scope tags are checked before the reading state, so they are
        // recognized anywhere and return without touching the node or link being built.
        if (qName.equalsIgnoreCase("gmlVersion")) {
            m_bGmlVersionFlag = true;
            return;
        }
        //目前地图主键ID为site 下的id
        if (qName.equalsIgnoreCase("site")) {
            // Integer.parseInt throws NumberFormatException if id is missing or not numeric, which
            // ends the parse.
            m_topoList.setMapProjectId(Integer.parseInt(attributes.getValue("id")));
            m_topoList.setMapProjectName(attributes.getValue("name"));
            return;
        }
        if (qName.equalsIgnoreCase("totalLength")) {
            m_bTotalLengthFlag = true;
            return;
        }
        if (qName.equalsIgnoreCase("totalTime")) {
            m_bTotalTimeFlag = true;
            return;
        }
        if (qName.equalsIgnoreCase("scene")) {
            m_strSceneId = attributes.getValue("id");
            return;
        }
        if (qName.equalsIgnoreCase("building")) {
            // One TopoObj is made per building; after the first X_floor closes it is cleared, so
            // later floors of the same building get theirs from endElement.
            m_topo = new TopoObj();
            m_nBuildingId = Integer.parseInt(attributes.getValue("id"));
            return;
        }
        if (qName.equalsIgnoreCase("X_floor")) {
            // Both attributes are optional; when absent the previous floor's value stays in place.
            if (attributes.getValue("number") != null) {
                m_nFloorId = Integer.parseInt(attributes.getValue("number"));
            }
            if (attributes.getValue("displayname") != null) {
                m_strFloorName = attributes.getValue("displayname");
            }
            return;
        }

        switch (m_nReadingStatus) {
            case CommonConst.NO_READING:
                //XML的节点元素
                if ((qName.equals("state")) && (attributes.getLength() == 0)) {
                    m_node = new NodeObj();
                    if (m_alNodeList == null) {
                        m_alNodeList = new ArrayList<NodeObj>();
                    }
                    m_nReadingStatus = CommonConst.NODE_READING;
                } else if ((qName.equals("transition")) && (attributes.getLength() == 0)) {
                    m_link = new LinkObj();
                    if (m_alLinkList == null) {
                        m_alLinkList = new ArrayList<LinkObj>();
                    }
                    m_nReadingStatus = CommonConst.LINK_READING;
                }
                break;

            case CommonConst.NODE_READING:
                //重点是最后gml部分补充信息 注意字段大小写
                if (qName.equals("State"))
                {
                    // The exact-case match on State keeps it apart from the lowercase state that
                    // opened the node; its gml:id is copied only when present.
                    if (m_node != null) {
                        String strGMLID = attributes.getValue("gml:id");
                        if (strGMLID != null) {
                            m_node.setGmlId(strGMLID);
                        }
                    } else {
                        return;
                    }
                } else if (qName.equalsIgnoreCase("topoNode")) { } else if (qName.equalsIgnoreCase("gml:Node")) {

                } else if (qName.equalsIgnoreCase("gml:pointProperty")) {

                } else if (qName.equalsIgnoreCase("gml:Point")) {

                } else if (qName.equalsIgnoreCase("gml:Pos")) {
                    // Names with empty branches are accepted but store nothing; names that set a
                    // flag leave conversion of their text to endElement.
                    m_bPosFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("node_id")) {
                    m_bNodeIDFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("node_name")) {
                    m_bNodeNameFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("node_type")) {
                    m_bNodeTypeFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("floor_move_id")) {
                    m_bFloorMoveIdFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("floor_move_available")) {
                    m_bFloorMoveAvailFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("angle")) {
                    m_bAngleFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("type")) {

                } else if (qName.equalsIgnoreCase("xcoord")) {

                } else if (qName.equalsIgnoreCase("ycoord")) {

                } else if (qName.equalsIgnoreCase("zcoord")) {

                } else if (qName.equalsIgnoreCase("link_cnt")) {
                    m_bLinkCntFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("adjacency_link")) {
                    m_bAdjacencyLinkFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("node_tag")) {
                    m_bNodeTagFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("gate_in_node_id")) {
                    m_bGateInNodeIDFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("gate_out_node_id")) {
                    m_bGateOutNodeIDFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("space")) {
                    m_bSpaceFlag = true;
                    return;
                }else if(qName.equalsIgnoreCase("rel_poi_id")){
                    // This flag is raised without returning; the break below has the same effect.
                    m_bRelationPoi = true;
                }
                break;

            case CommonConst.LINK_READING:
                if (qName.equals("Transition"))
                {
                    if (m_link != null) {
                        String strGMLID = attributes.getValue("gml:id");
                        if (strGMLID != null) {
                            m_link.setGmlId(strGMLID);
                        }

                        // serialid supplies the link id; the link_id element further down stores
                        // nothing.
                        String strSerialID = attributes.getValue("serialid");
                        if (strSerialID != null) {
                            m_link.setLinkId(Integer.parseInt(strSerialID));
                        }
                    } else {
                        return;
                    }
                } else if (qName.equalsIgnoreCase("topoEdge")) {

                } else if (qName.equalsIgnoreCase("gml:Edge")) {

                } else if (qName.equalsIgnoreCase("gml:curveProperty")) {

                } else if (qName.equalsIgnoreCase("gml:LineString")) {

                } else if (qName.equalsIgnoreCase("gml:posList")) {
                    m_bPosListFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("link_id")) {

                } else if (qName.equalsIgnoreCase("link_name")) {
                    m_bLinkNameFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("snode")) {
                    m_bSNodeIdFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("enode")) {
                    m_bENodeIdFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("length")) {
                    m_bLengthFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("move_type")) {

                } else if (qName.equalsIgnoreCase("passable")) {

                } else if (qName.equalsIgnoreCase("restrict")) {
                } else if (qName.equalsIgnoreCase("move_time")) {
                    m_bMoveTimeFlag = true;
                    return;
                } else if (qName.equalsIgnoreCase("link_type")) {
                    m_bLinkTypeFlag = true;
                }
                break;
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // Flags are read against the current reading state, so node values are stored only while a
        // node is open and link values only while a link is open. Text is not trimmed, so a number
        // padded with whitespace makes the parse call throw NumberFormatException.
        switch (m_nReadingStatus) {
            case CommonConst.NO_READING:
                if (m_bGmlVersionFlag == true) {
                    m_topoList.setGmlVersion(m_sbData.toString());
                    m_bGmlVersionFlag = false;
                } else if (m_bTotalLengthFlag == true) {
                    // Document totals use Long.parseLong, whereas per-link lengths and times below
                    // use Integer.parseInt.
                    m_topoList.setTotalLength(Long.parseLong(m_sbData.toString()));
                    m_bTotalLengthFlag = false;
                } else if (m_bTotalTimeFlag == true) {
                    m_topoList.setTotalTime(Long.parseLong(m_sbData.toString()));
                    m_bTotalTimeFlag = false;
                }
                break;
            case CommonConst.NODE_READING:
                if (m_bNodeNameFlag == true) {
                    m_node.setNodeName(m_sbData.toString());
                    m_bNodeNameFlag = false;
                } else if (m_bPosFlag == true) {
                    PosObj pos = m_node.getPos();
                    if (pos == null) {
                        pos = new PosObj();
                    }
                    String list = m_sbData.toString();
                    // Expects comma-separated x,y,z: "1.5,2.0,3.0" gives x 1.5, y 2.0, z 3.0;
                    // fewer than three parts throws ArrayIndexOutOfBoundsException, and extra
                    // parts are ignored.
                    String[] xyz = list.split(",");
                    pos.setPosX(Double.parseDouble(xyz[0]));
                    pos.setPosY(Double.parseDouble(xyz[1]));
                    pos.setPosZ(Double.parseDouble(xyz[2]));
                    // Each node position is stamped with the id from the latest scene element.
                    pos.setSceneId(m_strSceneId);
                    m_node.setPos(pos);
                    m_bPosFlag = false;
                } else if (m_bNodeIDFlag == true) {
                    m_node.setNodeId(Integer.parseInt(m_sbData.toString()));
                    m_bNodeIDFlag = false;
                } else if (m_bNodeTypeFlag == true) {
                    m_node.setNodeType(Integer.parseInt(m_sbData.toString()));
                    m_bNodeTypeFlag = false;
                } else if (m_bFloorMoveIdFlag == true) {
                    // floor_move_id and floor_move_available share one FloorMoveObj per node,
                    // created by whichever of the two arrives first.
                    FloorMoveObj floorMove = m_node.getFloorMove();
                    if (floorMove == null) {
                        floorMove = new FloorMoveObj();
                    }
                    floorMove.setMoveId(m_sbData.toString());
                    m_node.setFloorMove(floorMove);
                    m_bFloorMoveIdFlag = false;
                } else if (m_bFloorMoveAvailFlag == true) {
                    FloorMoveObj floorMove = m_node.getFloorMove();
                    if (floorMove == null) {
                        floorMove = new FloorMoveObj();
                    }
                    //有可能是true\false无关大小写
                    String strAvail = m_sbData.toString();
                    // Only the text false, in any letter case, clears the flag; true, empty text
                    // or anything else sets it.
                    if (strAvail.equalsIgnoreCase("false")) {
                        floorMove.setAvailableFlag(false);
                    } else {
                        floorMove.setAvailableFlag(true);
                    }
                    m_node.setFloorMove(floorMove);
                    m_bFloorMoveAvailFlag = false;
                } else if (m_bAngleFlag == true) {
                    m_node.setAngle(Double.parseDouble(m_sbData.toString()));
                    m_bAngleFlag = false;
                } else if (m_bLinkCntFlag == true) {
                    m_node.setLinkCount(Integer.parseInt(m_sbData.toString()));
                    m_bLinkCntFlag = false;
                } else if (m_bAdjacencyLinkFlag == true) {
                    ArrayList<Integer> alLinkList = new ArrayList<>();
                    String sLink = m_sbData.toString();
                    // "3,7,12" becomes [3, 7, 12]; empty text splits into one empty part, on which
                    // parseInt throws.
                    String[] sLinkList = sLink.split(",");
                    for (int i = 0; i < sLinkList.length; ++i) {
                        alLinkList.add(Integer.parseInt(sLinkList[i]));
                    }
                    m_node.setAdjacencyLink(alLinkList);
                    m_bAdjacencyLinkFlag = false;
                } else if (m_bNodeTagFlag == true) {
                    m_node.setTag(m_sbData.toString());
                    m_bNodeTagFlag = false;
                } else if (m_bGateInNodeIDFlag == true) {
                    m_node.setGateInNodeID(Integer.parseInt(m_sbData.toString()));
                    m_bGateInNodeIDFlag = false;
                } else if (m_bGateOutNodeIDFlag == true) {
                    m_node.setGateOutNodeID(Integer.parseInt(m_sbData.toString()));
                    m_bGateOutNodeIDFlag = false;
                } else if (m_bSpaceFlag == true) {
                    m_node.setSpace(m_sbData.toString());
                    m_bSpaceFlag = false;
                } else if( m_bRelationPoi){
                    m_node.setRelPoiID(m_sbData.toString());
                    m_bRelationPoi = false;
                }
                break;

            case CommonConst.LINK_READING:
                if (m_bLinkNameFlag == true) {
                    m_link.setLinkName(m_sbData.toString());
                    m_bLinkNameFlag = false;
                } else if (m_bSNodeIdFlag == true) {
                    m_link.setsNodeId(Integer.parseInt(m_sbData.toString()));
                    m_bSNodeIdFlag = false;
                } else if (m_bENodeIdFlag == true) {
                    m_link.seteNodeId(Integer.parseInt(m_sbData.toString()));
                    m_bENodeIdFlag = false;
                } else if (m_bLengthFlag == true) {
                    m_link.setLength(Integer.parseInt(m_sbData.toString()));
                    m_bLengthFlag = false;
                } else if (m_bPosListFlag == true) {
                    ArrayList<PosObj> posList = new ArrayList<>();

                    PosObj posS = new PosObj();
                    PosObj posE = new PosObj();
                    String list = m_sbData.toString();
                    // The numbers are start x,y,z then end x,y,z: "0,0,0,10,5,0" gives (0,0,0) and
                    // (10,5,0). Only these two points are kept, so further coordinates are
                    // ignored, and fewer than six parts throw ArrayIndexOutOfBoundsException.
                    String strList[] = list.split(",");
                    posS.setPosX(Double.parseDouble(strList[0]));
                    posS.setPosY(Double.parseDouble(strList[1]));
                    posS.setPosZ(Double.parseDouble(strList[2]));
                    posList.add(posS);

                    posE.setPosX(Double.parseDouble(strList[3]));
                    posE.setPosY(Double.parseDouble(strList[4]));
                    posE.setPosZ(Double.parseDouble(strList[5]));
                    posList.add(posE);

                    m_link.setPosList(posList);
                    m_bPosListFlag = false;

                } else if (m_bMoveTimeFlag == true) {
                    m_link.setMoveTime(Integer.parseInt(m_sbData.toString()));
                    m_bMoveTimeFlag = false;
                } else if (m_bLinkTypeFlag == true) {
                    m_link.setLinkType(Integer.parseInt(m_sbData.toString()));
                    m_bLinkTypeFlag = false;
                }
                break;
        }

        // Closing the lowercase state or transition hands the finished object to the floor's list
        // and returns to the outside state, so the next state or transition can open a new object.
        if ((qName.equals("state")) && (m_nReadingStatus == CommonConst.NODE_READING)) {
            m_alNodeList.add(m_node);
            m_nReadingStatus = CommonConst.NO_READING;
        } else if ((qName.equals("transition")) && (m_nReadingStatus == CommonConst.LINK_READING)) {
            m_alLinkList.add(m_link);
            m_nReadingStatus = CommonConst.NO_READING;
        } else if (qName.equals("X_floor")) {
            // m_topo is null here when this floor follows an earlier X_floor of the same building,
            // since the previous close cleared it.
            if (m_topo == null) {
                m_topo = new TopoObj();
            }
            m_topo.setBuildingId(m_nBuildingId);
            m_topo.setSceneId(m_strSceneId);
            // Floor id, name, lists and totals are set only when the floor had at least one node
            // and one link; otherwise the TopoObj is still added, carrying just the building and
            // scene ids.
            if (m_alNodeList != null && m_alLinkList != null) {
                m_topo.setFloorId(m_nFloorId);
                m_topo.setFloorName(m_strFloorName);
                m_topo.setNodeList(m_alNodeList);
                m_topo.setLinkList(m_alLinkList);

                //这里计算整个楼层Link的长度和行走时间的总和
                long totalLength = 0;
                int totalTime = 0;
                if (m_alLinkList != null) {
                    for (LinkObj link : m_alLinkList) {
                        totalLength += link.getLength();
                        totalTime += link.getMoveTime();
                    }
                }
                m_topo.setTotalLength(totalLength);
                m_topo.setTotalTime(totalTime);
            }
            m_topoList.getTopoArray().add(m_topo);
            // each floor gets its own topology object
            m_topo = null;
            // Clearing the lists makes the next floor build its own instead of adding to lists
            // already stored on this TopoObj.
            m_alNodeList = null;
            m_alLinkList = null;
        }
    }

    public void characters(char ch[], int start, int length) throws SAXException
    {
        // SAX may deliver one element's text in several calls, so chunks are appended rather than
        // assigned.
        m_sbData = m_sbData.append(new String(ch, start, length));
    }

    public void endDocument() throws SAXException
    {
        super.endDocument();
    }

    public void warning(SAXParseException e) throws SAXException
    {
        // Warnings, recoverable errors and fatal errors are all rethrown wrapped in SAXException,
        // so any of them stops the parse.
        throw new SAXException(e);
    }

    public void error(SAXParseException e) throws SAXException
    {
        throw new SAXException(e);
    }

    public void fatalError(SAXParseException e) throws SAXException
    {
        throw new SAXException(e);
    }

}
