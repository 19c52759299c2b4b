/*
 * Holds one topology section keyed by building, scene and floor ids, with a floor name, length and
 * time totals, and the NodeObj and LinkObj lists that make it up. TopoListObj holds these in its
 * array. The lists are handed out and replaced by reference, and clone copies the two list
 * containers while sharing the nodes and links inside.
 */
package com.welbera.parser.model.topology;

import com.welbera.parser.utils.UtilFile;
import com.welbera.parser.utils.UtilTrace;

import java.io.Serializable;
import java.util.ArrayList;

public class TopoObj implements Cloneable, Serializable {
    private static final long serialVersionUID = 3652547226465622234L;

    private int m_nBuildingId = 0;

    private String m_strSceneId = "";

    private int m_nFloorId = 0;

    private String m_strFloorName = "";

    private long m_lTotalLength = 0;

    private long m_lTotalTime = 0;

    /**
     * Live list: changes made through getNodeList() affect this object directly, and NodeObj
     * elements carry their own adjacent link ids.
     */
    private ArrayList<NodeObj> m_alNodeList = new ArrayList<NodeObj>();

    private ArrayList<LinkObj> m_alLinkList = new ArrayList<LinkObj>();


    public String getSceneId() {
        return this.m_strSceneId;
    }


    public void setSceneId(String sceneId) {
        this.m_strSceneId = sceneId;
    }


    public int getFloorId() {
        return this.m_nFloorId;
    }


    public void setFloorId(int floorId) {
        this.m_nFloorId = floorId;
    }


    public String getFloorName() {
        return this.m_strFloorName;
    }


    public void setFloorName(String floorName) {
        this.m_strFloorName = floorName;
    }


    public long getTotalLength() {
        return this.m_lTotalLength;
    }


    public void setTotalLength(long totalLength) {
        this.m_lTotalLength = totalLength;
    }


    public long getTotalTime() {
        return this.m_lTotalTime;
    }


    public void setTotalTime(long totalTime) {
        this.m_lTotalTime = totalTime;
    }


    public ArrayList<NodeObj> getNodeList() {
        return this.m_alNodeList;
    }


    public void setNodeList(ArrayList<NodeObj> nodeList) {
        this.m_alNodeList = nodeList;
    }


    public ArrayList<LinkObj> getLinkList() {
        return this.m_alLinkList;
    }


    public void setLinkList(ArrayList<LinkObj> linkList) {
        this.m_alLinkList = linkList;
    }


    public int getBuildingId() {
        return this.m_nBuildingId;
    }


    public void setBuildingId(int buildingId) {
        this.m_nBuildingId = buildingId;
    }


    @Override
    public TopoObj clone() {
        TopoObj topo = null;
        try {
            // Object.clone already copies the primitive and String fields; only the two list lines
            // give the copy objects of its own.
            topo = (TopoObj) super.clone();
            topo.setBuildingId(m_nBuildingId);
            topo.setSceneId(m_strSceneId);
            topo.setFloorId(m_nFloorId);
            topo.setFloorName(m_strFloorName);
            topo.setTotalLength(m_lTotalLength);
            topo.setTotalTime(m_lTotalTime);
            // Shallow copies: the clone can add or drop nodes and links without touching this
            // object, but each NodeObj and LinkObj is shared, so editing one shows in both.
            topo.setNodeList((ArrayList<NodeObj>) (m_alNodeList.clone()));
            topo.setLinkList((ArrayList<LinkObj>) (m_alLinkList.clone()));
        } catch (CloneNotSupportedException cnse) {
            UtilTrace.severe(UtilFile.class.getName(), cnse.getMessage());
        } catch (Exception e) {
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
        // Unlike the other clone methods here, the result is still returned after a caught
        // exception: null if super.clone failed, otherwise the copy as far as it got.
        return topo;
    }


    @Override
    public String toString() {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("BBTopoObj [ ");
        sbBuffer.append("buildingId   = " + m_nBuildingId).append(", ");
        sbBuffer.append("m_strSceneId = " + m_strSceneId).append(", ");
        sbBuffer.append("floorId      = " + m_nFloorId).append(", ");
        sbBuffer.append("floorName    = " + m_strFloorName).append(", ");
        sbBuffer.append("totalLength  = " + m_lTotalLength).append(", ");
        sbBuffer.append("totalTime    = " + m_lTotalTime).append(", ");
        // Prints every node and link through their own toString, so output grows with the section;
        // the trailing separator makes it end in ',  ]'.
        sbBuffer.append("nodeList     = " + m_alNodeList).append(", ");
        sbBuffer.append("linkList     = " + m_alLinkList).append(", ");
        sbBuffer.append(" ]");
        return sbBuffer.toString();
    }

}
