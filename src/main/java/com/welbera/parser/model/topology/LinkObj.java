/*
 * Serializable data holder for one link of a topology: its GML ID, numeric ID, name, start and end
 * node IDs, integer length, list of positions, move time and type. StepGenerator looks up the
 * start and end nodes by the two node IDs, and clone gives a copy with its own position list.
 */
package com.welbera.parser.model.topology;

import com.welbera.parser.utils.UtilFile;
import com.welbera.parser.utils.UtilTrace;

import java.io.Serializable;
import java.util.ArrayList;

public class LinkObj implements Cloneable, Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long     serialVersionUID = -182043651625464706L;

    private String                m_strGmlId       = "";
    /**
     * Numeric fields default to 0, so a link whose node IDs were never set refers to node ID 0.
     */
    private int                   m_nLinkId        = 0;
    private String                m_strLinkName    = "";
    private int                   m_nSNodeId       = 0;
    private int                   m_nENodeId       = 0;
    /**
     * Held as an int; step placement computes its own double length from the node positions
     * instead.
     */
    private int                   m_nLength        = 0;
    /**
     * Starts as an empty list, not null.
     */
    private ArrayList<PosObj>     m_alPosList      = new ArrayList<PosObj>();
    private int                   m_nMoveTime      = 0;
    private int                   m_nLinkType      = 0;

    public String getGmlId()
    {
        return m_strGmlId;
    }

    public void setGmlId(String strGmlId)
    {
        m_strGmlId = strGmlId;
    }

    public int getLinkId()
    {
        return m_nLinkId;
    }

    public void setLinkId(int nLinkId)
    {
        m_nLinkId = nLinkId;
    }

    public String getLinkName()
    {
        return m_strLinkName;
    }

    public void setLinkName(String strLinkName)
    {
        m_strLinkName = strLinkName;
    }

    public int getsNodeId()
    {
        return m_nSNodeId;
    }

    public void setsNodeId(int nSNodeId)
    {
        m_nSNodeId = nSNodeId;
    }

    public int geteNodeId()
    {
        return m_nENodeId;
    }

    public void seteNodeId(int nENodeId)
    {
        m_nENodeId = nENodeId;
    }

    public int getLength()
    {
        return m_nLength;
    }

    public void setLength(int nLength)
    {
        m_nLength = nLength;
    }

    /**
     * Returns the live list, so changes made through it change this link.
     */
    public ArrayList<PosObj> getPosList()
    {
        return m_alPosList;
    }

    /**
     * Stores the given reference without copying; a later change to that list shows up here.
     */
    public void setPosList(ArrayList<PosObj> alPosList)
    {
        m_alPosList = alPosList;
    }

    public int getMoveTime()
    {
        return m_nMoveTime;
    }

    public void setMoveTime(int nMoveTime)
    {
        m_nMoveTime = nMoveTime;
    }

    public int getLinkType()
    {
        return m_nLinkType;
    }

    public void setLinkType(int nLinkType)
    {
        m_nLinkType = nLinkType;
    }

    @Override
    public LinkObj clone()
    {
        LinkObj link = null;
        try
        {
            // super.clone copies every field, so of the setters below only the position list one
            // changes anything.
            link = (LinkObj)super.clone();
            link.setGmlId(m_strGmlId);
            link.setLinkId(m_nLinkId);
            link.setLinkName(m_strLinkName);
            link.setsNodeId(m_nSNodeId);
            link.seteNodeId(m_nENodeId);
            link.setLength(m_nLength);
            // ArrayList.clone copies the list but not its elements, so the clone and this link
            // share the same PosObj objects. If the list is null the call throws, the exception is
            // logged, and the copy is returned with the same null list.
            link.setPosList((ArrayList<PosObj>)m_alPosList.clone());
            link.setMoveTime(m_nMoveTime);
            link.setLinkType(m_nLinkType);
        }
        catch (CloneNotSupportedException cnse)
        {
            UtilTrace.severe(UtilFile.class.getName(), cnse.getMessage());
        }
        catch (Exception e)
        {
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
        return link;
    }

    @Override
    public String toString()
    {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("BBLinkObj [ ");
        sbBuffer.append("gmlId = " + m_strGmlId).append(", ");
        sbBuffer.append("linkId = " + m_nLinkId).append(", ");
        sbBuffer.append("linkName = " + m_strLinkName).append(", ");
        sbBuffer.append("sNodeId = " + m_nSNodeId).append(", ");
        sbBuffer.append("eNodeId = " + m_nENodeId).append(", ");
        sbBuffer.append("length = " + m_nLength).append(", ");
        // The position list prints through the list's own toString, which lists each PosObj.
        sbBuffer.append("posList = " + m_alPosList).append(", ");
        sbBuffer.append("moveTime = " + m_nMoveTime).append(", ");
        sbBuffer.append("linkType = " + m_nLinkType).append(", ");
        sbBuffer.append(" ]");
        return sbBuffer.toString();
    }

}
