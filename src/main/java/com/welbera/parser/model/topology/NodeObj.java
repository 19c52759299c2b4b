/*
 * Holds one node of a topology: identifiers, a position, a type code, the ids of attached links,
 * floor-move data, angle, direction, gate in/out node ids, a space string and a related POI id.
 * The getters hand out the live objects and the setters store what they are given, so a caller
 * that edits getPos() or getAdjacencyLink() changes this node. clone gives the copy its own
 * adjacency list, PosObj and FloorMoveObj, and nodeType2str turns the NODE_TYPE_ codes into
 * readable names.
 */
package com.welbera.parser.model.topology;

import com.welbera.parser.utils.UtilFile;
import com.welbera.parser.utils.UtilTrace;

import java.io.Serializable;
import java.util.ArrayList;

public class NodeObj implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/** 无效的Node */
	public static final int NODE_TYPE_UNKNOWN = -2;
	/** 特殊的Node */
	public static final int NODE_TYPE_NONE = -1;

	/** 虚拟节点，不体现物理模型 */
    public static final int NODE_TYPE_VIRTUAL_NODE = 1;

	/** 一般的路段上的点 */
    public static final int NODE_TYPE_PASSAGE = 2;

	/** 交叉路口的点 */
    public static final int NODE_TYPE_CROSS_POINT = 3;

	/** 房间的入口/出口的点 */
	public static final int NODE_TYPE_ENTRY_POINT_OF_ROOM = 4;

	/** 楼栋的入口/出口的点 */
	public static final int NODE_TYPE_ENTRY_POINT_OF_BUILDING = 5;

	/** 交通枢纽出入口 */
    public static final int NODE_TYPE_TRANSPORT = 6;

    /** 楼层间移动点 */
    public static final int NODE_TYPE_INTERLAYER_MOVEMENT = 7;

	/** 大门入口节点 */
	public static final int NODE_TYPE_GATE = 41;

    /** 楼层间移动：电梯 */
    public static final int NODE_TYPE_ELEVATOR = 71;

    /** 楼层间移动：自动扶梯 */
    public static final int NODE_TYPE_ESCALATOR = 72;

    /** 楼层间移动：普通楼梯 */
    public static final int NODE_TYPE_STAIR = 73;

	/** VIA点 */
    public static final int NODE_TYPE_VIA_NODE = 100;
    
	/** 影子区域节点 */
    public static final int NODE_TYPE_SHADOW_AREA_NODE = 200;

    private String m_strGmlId = "";

    private int m_nNodeId = 0;

    private String m_strNodeName = "";

    /**
     * Created eagerly so the coordinate constructor can write into it; if setPos replaces it with
     * null, clone logs the failure and returns null.
     */
    private PosObj m_pos = new PosObj();

    /**
     * Kept apart from m_alAdjacencyLink: only its own setter and clone change it, so it need not
     * match the list size.
     */
    private int m_nLinkCount = 0;

    private ArrayList<Integer> m_alAdjacencyLink = new ArrayList<Integer>();

    /**
     * Nothing here checks this against the NODE_TYPE_ constants; it starts at 0, which none of
     * them uses, so nodeType2str reports a fresh node as NODE_TYPE_UNKNOWN(0).
     */
    private int m_nNodeType = 0;

    /**
     * Also created eagerly; clone calls its clone, so a null here makes clone log an error and
     * return null.
     */
    private FloorMoveObj m_floorMove = new FloorMoveObj();

    private double m_dAngle = 0;

    private int m_nReferenceId = 0;

    private int m_nDireaction = 0;
    
    /** 标注节点位置的文字信息 */
    private String m_strTag = "";

    /** gate InNode对应关系 */
    private int m_nGateInNodeID = 0;

    /** gate OutNode对应关系 */
    private int m_nGateOutNodeID = 0;
    
    private String m_strSpace = "";

	/** 
	 * 和Node对应的POI id
	*/
    private String m_strRelPoiID = "";

    public String getGmlId() {
        return m_strGmlId;
    }


    public void setGmlId(String gmlId) {
        m_strGmlId = gmlId;
    }


    public int getNodeId() {
        return m_nNodeId;
    }


    public void setNodeId(int nodeId) {
        m_nNodeId = nodeId;
    }


    public String getNodeName() {
        return m_strNodeName;
    }


    public void setNodeName(String nodeName) {
        m_strNodeName = nodeName;
    }


    public PosObj getPos() {
        return m_pos;
    }


    public void setPos(PosObj pos) {
        m_pos = pos;
    }


    public int getLinkCount() {
        return m_nLinkCount;
    }


    public void setLinkCount(int linkCount) {
        m_nLinkCount = linkCount;
    }


    /**
     * Returns the list itself, not a copy; adding an id here changes this node.
     */
    public ArrayList<Integer> getAdjacencyLink() {
        return m_alAdjacencyLink;
    }


    /**
     * Stores the caller's list by reference, so later edits by the caller show up in this node.
     */
    public void setAdjacencyLink(ArrayList<Integer> adjacencyLink) {
        m_alAdjacencyLink = adjacencyLink;
    }


    public int getNodeType() {
        return m_nNodeType;
    }


    public void setNodeType(int nodeType) {
        m_nNodeType = nodeType;
    }


    public FloorMoveObj getFloorMove() {
        return m_floorMove;
    }


    public void setFloorMove(FloorMoveObj floorMove) {
        m_floorMove = floorMove;
    }


    public double getAngle() {
        return m_dAngle;
    }


    public void setAngle(double angle) {
        m_dAngle = angle;
    }


    public int getReferenceId() {
        return m_nReferenceId;
    }


    public void setReferenceId(int referenceId) {
        m_nReferenceId = referenceId;
    }


    public int getDireaction() {
        return m_nDireaction;
    }


    public void setDireaction(int direaction) {
        m_nDireaction = direaction;
    }


    public String getTag() {
        return m_strTag;
    }


    public void setTag(String tag) {
        m_strTag = tag;
    }


    public int getGateInNodeID() {
        return m_nGateInNodeID;
    }


    public void setGateInNodeID(int gateInNodeID) {
        m_nGateInNodeID = gateInNodeID;
    }


    public int getGateOutNodeID() {
        return m_nGateOutNodeID;
    }


    public void setGateOutNodeID(int gateOutNodeID) {
        m_nGateOutNodeID = gateOutNodeID;
    }


	public String getSpace() {
		return m_strSpace;
	}


	public void setSpace(String space) {
		m_strSpace = space;
	}

    public String getRelPoiID() {
        return m_strRelPoiID;
    }

    public void setRelPoiID(String relPoiID) {
		this.m_strRelPoiID = relPoiID;
	}



    public NodeObj() {
    }


    /**
     * Writes into the default PosObj; its node id and scene id stay 0 and empty, and this node's
     * id stays 0.
     */
    public NodeObj(double posX, double posY, double posZ) {
        m_pos.setPosX(posX);
        m_pos.setPosY(posY);
        m_pos.setPosZ(posZ);
    }


    @Override
    public NodeObj clone() {
        NodeObj objReturn = null;
        try {
            // Object.clone copies every field, leaving the list, PosObj and FloorMoveObj shared;
            // the next lines replace those three with copies, while the other setters only
            // reassign values that are primitives or Strings.
            objReturn = (NodeObj) super.clone();

            // ArrayList.clone is shallow, which is enough here because Integer elements are
            // immutable.
            objReturn.setAdjacencyLink((ArrayList<Integer>) (m_alAdjacencyLink.clone()));
            objReturn.setAngle(m_dAngle);
            objReturn.setFloorMove(m_floorMove.clone());
            objReturn.setGmlId(m_strGmlId);
            objReturn.setLinkCount(m_nLinkCount);
            objReturn.setNodeId(m_nNodeId);
            objReturn.setNodeName(m_strNodeName);
            objReturn.setNodeType(m_nNodeType);
            objReturn.setPos(m_pos.clone());
            objReturn.setReferenceId(m_nReferenceId);
            objReturn.setDireaction(m_nDireaction);
            objReturn.setTag(m_strTag);
            objReturn.setGateInNodeID(m_nGateInNodeID);
            objReturn.setGateOutNodeID(m_nGateOutNodeID);
            objReturn.setSpace(m_strSpace);
            objReturn.setRelPoiID(m_strRelPoiID);
            
            return objReturn;
        } catch (CloneNotSupportedException cnse) {
            // Logged under UtilFile's class name, after which the method returns null, so callers
            // must expect it.
            UtilTrace.severe(UtilFile.class.getName(), cnse.getMessage());
        } catch (Exception e) {
            // Also reached by runtime failures such as a null m_pos or m_floorMove, with the same
            // null result.
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
        return null;
    }


    @Override
    public String toString() {
        // Nests the position and floor-move text through their own toString, printing 'null' for
        // either if it was set to null; fields are joined with ', ' and tab padding.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("BBNodeObj [ ");
        sbBuffer.append("gmlId \t\t= " + m_strGmlId).append(", ");
        sbBuffer.append("nodeId \t\t= " + m_nNodeId).append(", ");
        sbBuffer.append("nodeName \t\t= " + m_strNodeName).append(", ");
        sbBuffer.append("pos \t\t\t= " + m_pos).append(", ");
        sbBuffer.append("linkCount \t= " + m_nLinkCount).append(", ");
        sbBuffer.append("adjacencyLink = " + m_alAdjacencyLink).append(", ");
        sbBuffer.append("nodeType \t\t= " + m_nNodeType).append(", ");
        sbBuffer.append("floorMove \t= " + m_floorMove).append(", ");
        sbBuffer.append("angle \t\t= " + m_dAngle).append(", ");
        sbBuffer.append("referenceId   = " + m_nReferenceId).append(", ");
        sbBuffer.append("tag           = " + m_strTag).append(", ");
        sbBuffer.append("gateInNodeID  = " + m_nGateInNodeID).append(", ");
        sbBuffer.append("gateOutNodeID = " + m_nGateOutNodeID).append(", ");
        sbBuffer.append("space \t\t= " + m_strSpace).append(", ");
        sbBuffer.append("relPoiID \t\t= " + m_strRelPoiID).append(", ");
        sbBuffer.append("direaction  \t= " + m_nDireaction);
        sbBuffer.append(" ]");
        return sbBuffer.toString();
    }


	/**
	 * Maps a type code to its constant's name through one case per constant except
	 * NODE_TYPE_UNKNOWN; any other code falls to the default, so -2 gives 'NODE_TYPE_UNKNOWN(-2)'
	 * and 0 gives 'NODE_TYPE_UNKNOWN(0)'.
	 */
	public static String nodeType2str(int nodeType) {
		switch (nodeType) {
		case NODE_TYPE_NONE:
			return "NODE_TYPE_NONE";
		case NODE_TYPE_VIRTUAL_NODE:
			return "NODE_TYPE_VIRTUAL_NODE";
		case NODE_TYPE_PASSAGE:
			return "NODE_TYPE_PASSAGE";
		case NODE_TYPE_CROSS_POINT:
			return "NODE_TYPE_CROSS_POINT";
		case NODE_TYPE_ENTRY_POINT_OF_ROOM:
			return "NODE_TYPE_ENTRY_POINT_OF_ROOM";
		case NODE_TYPE_ENTRY_POINT_OF_BUILDING:
			return "NODE_TYPE_ENTRY_POINT_OF_BUILDING";
		case NODE_TYPE_TRANSPORT:
			return "NODE_TYPE_TRANSPORT";
		case NODE_TYPE_INTERLAYER_MOVEMENT:
			return "NODE_TYPE_INTERLAYER_MOVEMENT";
		case NODE_TYPE_ELEVATOR:
			return "NODE_TYPE_ELEVATOR";
		case NODE_TYPE_ESCALATOR:
			return "NODE_TYPE_ESCALATOR";
		case NODE_TYPE_STAIR:
			return "NODE_TYPE_STAIR";
		case NODE_TYPE_GATE:
			return "NODE_TYPE_GATE";
		case NODE_TYPE_VIA_NODE:
			return "NODE_TYPE_VIA_NODE";
		case NODE_TYPE_SHADOW_AREA_NODE:
			return "NODE_TYPE_SHADOW_AREA_NODE";
		default:
			// Keeps the raw code in the text so unexpected values can still be told apart.
			return "NODE_TYPE_UNKNOWN(" + nodeType + ")";
		}
	}

}
