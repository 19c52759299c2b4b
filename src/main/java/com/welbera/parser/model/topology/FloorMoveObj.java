/*
 * Serializable value object pairing a floor move ID with a flag saying whether the move is
 * available; StepGenerator copies the ID onto node steps only when the flag is set.
 */
package com.welbera.parser.model.topology;

import com.welbera.parser.utils.UtilFile;
import com.welbera.parser.utils.UtilTrace;

import java.io.Serializable;

public class FloorMoveObj implements Cloneable, Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long   serialVersionUID     = 1510020478332266056L;

    private String   m_strMoveId   = "";
    private boolean  m_bAvailableFlag = false;

    public String getMoveId()
    {
        return m_strMoveId;
    }

    public void setMoveId(String strMoveId)
    {
        m_strMoveId = strMoveId;
    }

    public boolean isAvailableFlag()
    {
        return m_bAvailableFlag;
    }

    public void setAvailableFlag(boolean bAvailableFlag)
    {
        m_bAvailableFlag = bAvailableFlag;
    }

    @Override
    public FloorMoveObj clone()
    {
        // Stays null only if copying fails; the failure is logged, not thrown.
        FloorMoveObj floorMove = null;
        try
        {
            // super.clone already copies both fields; the setters below assign the same values
            // again.
            floorMove = (FloorMoveObj)super.clone();
            floorMove.setMoveId(m_strMoveId);
            floorMove.setAvailableFlag(m_bAvailableFlag);
        }
        catch (CloneNotSupportedException cnse)
        {
            UtilTrace.severe(UtilFile.class.getName(), cnse.getMessage());
        }
        catch (Exception e)
        {
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
        return floorMove;
    }

    @Override
    public String toString()
    {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("BBFloorMoveObj [ ");
        sbBuffer.append("moveId = " + m_strMoveId).append(", ").append(", ");
        sbBuffer.append("availableFlag = " + m_bAvailableFlag).append(", ").append(", ");
        sbBuffer.append(" ]");
        return sbBuffer.toString();
    }

}
