/*
 * Holds a point's x, y and z coordinates with a node id and scene id as plain mutable fields.
 * NodeObj owns one per node and gives its clones their own copy through clone here.
 */
package com.welbera.parser.model.topology;

import com.welbera.parser.utils.UtilFile;
import com.welbera.parser.utils.UtilTrace;

import java.io.Serializable;

public class PosObj implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

    /**
     * Set separately from NodeObj's node id; neither class keeps the two in step.
     */
    private int m_nNodeId = 0;

    private double m_dPosX = 0.0;

    private double m_dPosY = 0.0;

    private double m_dPosZ = 0.0;

    private String m_strSceneId = "";


    public int getNodeId() {
        return m_nNodeId;
    }


    public void setNodeId(int nodeId) {
        m_nNodeId = nodeId;
    }


    public double getPosX() {
        return m_dPosX;
    }


    public void setPosX(double posX) {
        m_dPosX = posX;
    }


    public double getPosY() {
        return m_dPosY;
    }


    public void setPosY(double posY) {
        m_dPosY = posY;
    }


    public double getPosZ() {
        return m_dPosZ;
    }


    public void setPosZ(double posZ) {
        m_dPosZ = posZ;
    }


    public String getSceneId() {
        return m_strSceneId;
    }


    public void setSceneId(String sceneId) {
        m_strSceneId = sceneId;
    }


    @Override
    public PosObj clone() {
        PosObj objReturn = null;
        try {
            // Object.clone already copies all five fields, all primitives or Strings, so the copy
            // shares nothing mutable with this object.
            objReturn = (PosObj) super.clone();
            objReturn.setNodeId(m_nNodeId);
            objReturn.setPosX(m_dPosX);
            objReturn.setPosY(m_dPosY);
            objReturn.setPosZ(m_dPosZ);
            objReturn.setSceneId(m_strSceneId);
            return objReturn;
        } catch (CloneNotSupportedException cnse) {
            UtilTrace.severe(UtilFile.class.getName(), cnse.getMessage());
        } catch (Exception e) {
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
        return null;
    }


    @Override
    public String toString() {
        // Leaves out the node id; e.g. x 1.0, y 2.0, z 0.0 and scene A give 'BBPosObj [ posX    =
        // 1.0, posY    = 2.0, posZ    = 0.0, SceneId = A  ]'.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("BBPosObj [ ");
        sbBuffer.append("posX    = " + m_dPosX).append(", ");
        sbBuffer.append("posY    = " + m_dPosY).append(", ");
        sbBuffer.append("posZ    = " + m_dPosZ).append(", ");
        sbBuffer.append("SceneId = " + m_strSceneId).append(" ");
        sbBuffer.append(" ]");
        return sbBuffer.toString();
    }
}
