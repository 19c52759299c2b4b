/*
 * Groups a list of TopoObj entries with a map project id and name, a GML version string and total
 * length and time values. The totals are stored as set; nothing here derives them from the
 * entries. clone copies the list container but shares the TopoObj elements inside, and toString
 * prints the whole nested tree.
 */
package com.welbera.parser.model.topology;

import com.welbera.parser.utils.UtilFile;
import com.welbera.parser.utils.UtilTrace;

import java.io.Serializable;
import java.util.ArrayList;

public class TopoListObj implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

    private int m_nMapProjectId = 0;

    private String m_strMapProjectName = "";

    private String m_strGmlVersion = "";

    private long m_lTotalLength = 0;

    private long m_lTotalTime = 0;

    /**
     * Handed out and replaced by reference through its getter and setter, so callers edit this
     * object's list directly.
     */
    private ArrayList<TopoObj> m_alTopoArray = new ArrayList<TopoObj>();


    public int getMapProjectId() {
        return m_nMapProjectId;
    }


    public void setMapProjectId(int mapProjectId) {
        m_nMapProjectId = mapProjectId;
    }


    public String getMapProjectName() {
        return m_strMapProjectName;
    }


    public void setMapProjectName(String mapProjectName) {
        m_strMapProjectName = mapProjectName;
    }


    public String getGmlVersion() {
        return m_strGmlVersion;
    }


    public void setGmlVersion(String gmlVersion) {
        m_strGmlVersion = gmlVersion;
    }


    public long getTotalLength() {
        return m_lTotalLength;
    }


    public void setTotalLength(long totalLength) {
        m_lTotalLength = totalLength;
    }


    public long getTotalTime() {
        return m_lTotalTime;
    }


    public void setTotalTime(long totalTime) {
        m_lTotalTime = totalTime;
    }


    public ArrayList<TopoObj> getTopoArray() {
        return m_alTopoArray;
    }


    public void setTopoArray(ArrayList<TopoObj> topoArray) {
        m_alTopoArray = topoArray;
    }


    @Override
    public TopoListObj clone() {
        TopoListObj topoList = null;
        try {
            // Object.clone already copies the primitive and String fields; the list line is the
            // only one that gives the copy an object of its own.
            topoList = (TopoListObj) super.clone();
            topoList.setMapProjectId(m_nMapProjectId);
            topoList.setMapProjectName(m_strMapProjectName);
            topoList.setGmlVersion(m_strGmlVersion);
            topoList.setTotalLength(m_lTotalLength);
            topoList.setTotalTime(m_lTotalTime);
            // Shallow copy: adding or removing entries on the clone leaves this list alone, but
            // editing a TopoObj through either one shows in both.
            topoList.setTopoArray((ArrayList<TopoObj>) (m_alTopoArray.clone()));
            return topoList;
        } catch (CloneNotSupportedException cnse) {
            UtilTrace.severe(UtilFile.class.getName(), cnse.getMessage());
        } catch (Exception e) {
            // Any failure is logged under UtilFile's class name and the method returns null.
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
        return null;
    }


    @Override
    public String toString() {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("BBTopoListObj [ ");
        sbBuffer.append("mapProjectId   = " + m_nMapProjectId).append(", ");
        sbBuffer.append("mapProjectName = " + m_strMapProjectName).append(", ");
        sbBuffer.append("gmlVersion     = " + m_strGmlVersion).append(", ");
        sbBuffer.append("totalLength    = " + m_lTotalLength).append(", ");
        sbBuffer.append("totalTime      = " + m_lTotalTime).append(", ");
        // Prints every TopoObj and through them every node and link, so output grows with the
        // whole topology; the trailing separator makes it end in ',  ]'.
        sbBuffer.append("topoArray      = " + m_alTopoArray).append(", ");
        sbBuffer.append(" ]");
        return sbBuffer.toString();
    }
}
