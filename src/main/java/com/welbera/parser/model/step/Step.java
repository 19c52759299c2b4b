/*
 * Holds one path step: its id, x, y and z position, scene, floor name, a type that starts as
 * "normal", an order number, a floor-move id and the ids of the steps it links to. Instances are
 * filled through the setters and copied with clone. The static toJson writes a map of them as a
 * hand-laid JSON array with one-letter keys.
 */
package com.welbera.parser.model.step;

import com.welbera.parser.utils.UtilFile;
import com.welbera.parser.utils.UtilTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Step implements Cloneable, Serializable
{
	private static final long serialVersionUID = 5946175660310840322L;

	private String    m_strID	    = "";
	private double    m_dX    	    = 0;
	private double    m_dY    	    = 0;
	private double    m_dZ    	    = 0;
	private String    m_strSceneID  = "";
	private String    m_strFloorName = "";
	private String    m_strType	    = "normal";
	private int       m_nOrder	    = 0;
	private String    m_strFloorMoveID   = ""; //如果是在樓層走道上的 step
	/**
	 * Ids of linked steps, held as strings. It is the same list object that setLinkList received
	 * or getLinkList handed out.
	 */
	private ArrayList<String> m_alLinkID = new ArrayList<String>();

	//----------------------------------------- Set / Get method -----------------------------------------------
	public void setID(String strID) {
		m_strID = strID;
	}
	public String getID() {
		return m_strID;
	}

	public void setX(double dX) {
		m_dX = dX;
	}
	public double getX() {
		return m_dX;
	}

	public void setY(double dY) {
		m_dY = dY;
	}
	public double getY() {
		return m_dY;
	}

	public void setZ(double dZ) {
		m_dZ = dZ;
	}
	public double getZ() {
		return m_dZ;
	}

	public void setSceneID(String strSceneID) {
		m_strSceneID = strSceneID;
	}
	public String getSceneID() {
		return m_strSceneID;
	}

	public void setFloorName(String strFloorName) {
		m_strFloorName = strFloorName;
	}
	public String getFloorName() {
		return m_strFloorName;
	}

	public void setType(String strType) {
		m_strType = strType;
	}
	public String getType() {
		return m_strType;
	}

	public void setOrder(int nOrder) {
		m_nOrder = nOrder;
	}
	public int getOrder() {
		return m_nOrder;
	}

	public void setFloorMoveID(String strFloorMoveID) {
		m_strFloorMoveID = strFloorMoveID;
	}
	public String getFloorMoveID() {
		return m_strFloorMoveID;
	}

	/**
	 * Returns the live list, so changes the caller makes also change this step.
	 */
	public ArrayList<String> getLinkList() {
		return m_alLinkID;
	}
	/**
	 * Stores the given list itself rather than a copy.
	 */
	public void setLinkList(ArrayList<String> alLinkList) {
		m_alLinkID = alLinkList;
	}
	public void addLinkList(String strLinkID) {
		m_alLinkID.add(strLinkID);
	}

	/**
	 * Sets every field to the same defaults the declarations already give, including a fresh empty
	 * link list.
	 */
	public Step()
	{
		m_strID	    	= "";
		m_dX    	    = 0;
		m_dY    	    = 0;
		m_dZ    	    = 0;
		m_strSceneID  	= "";
		m_strFloorName 	= "";
		m_strType 	    = "normal";
		m_nOrder 		= 0;
		m_strFloorMoveID = "";
		m_alLinkID 		= new ArrayList<String>();
	}

	/**
	 * super.clone already copies every field, and the setter calls repeat those copies. On any
	 * exception the message is logged and null is returned.
	 */
	@Override
	public Step clone()
	{
		Step objReturn = null;
		try
		{
			objReturn = (Step) super.clone();
			objReturn.setID(m_strID);
			objReturn.setX(m_dX);
			objReturn.setY(m_dY);
			objReturn.setZ(m_dZ);
			objReturn.setSceneID(m_strSceneID);
			objReturn.setFloorName(m_strFloorName);
			objReturn.setType(m_strType);
			objReturn.setOrder(m_nOrder);
			objReturn.setFloorMoveID(m_strFloorMoveID);
			// The link list is copied, so adding a link to one does not show in the other.
			objReturn.setLinkList(new ArrayList<String>(m_alLinkID));

			return objReturn;
		} catch (CloneNotSupportedException cnse)
		{
			UtilTrace.severe(UtilFile.class.getName(), cnse.getMessage());
		} catch (Exception e)
		{
			UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
		}
		return null;
	}

	@Override
	public String toString()
	{
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("Step [ ");
		sbBuilder.append("ID\t \t\t= " + m_strID) .append(", ");
		sbBuilder.append("X\t\t \t\t= " + m_dX) .append(", ");
		sbBuilder.append("Y \t\t\t= " + m_dY).append(", ");
		sbBuilder.append("Z \t\t\t= " + m_dZ).append(", ");
		sbBuilder.append("SceneID \t\t= " + m_strSceneID).append(", ");
		sbBuilder.append("FloorName \t= " + m_strFloorName).append(", ");
		sbBuilder.append("Type \t\t\t= " + m_strType).append(", ");
		sbBuilder.append("Order \t\t= " + m_nOrder).append(", ");
		sbBuilder.append("FloorMoveID \t= " + m_strFloorMoveID).append(", ");
		sbBuilder.append("LinkIDList \t= " + m_alLinkID.toString()) .append(", ");
		sbBuilder.append(" ]");
		return sbBuilder.toString();
	}

	/**
	 * Writes the steps of a map as a JSON array with one object per step, using keys i (id), xyz,
	 * f (floor name), s (scene id), t (type) and n (linked ids); order and floor-move id are not
	 * written. Steps come out in the map's iteration order, and an empty map gives "[" and "]" on
	 * two lines.
	 */
	public static String toJson(HashMap<String, Step> mapStepID) {
		ArrayList<Step> alStep = new ArrayList<Step>(mapStepID.values());

		StringBuffer sbJson = new StringBuffer();
		sbJson.append("[").append("\r\n");
		for (int i = 0; i < alStep.size(); i++) {
			Step step = alStep.get(i);

			// For example, x 1.0, y 2.5 and z 0.0 give "1.0,2.5,0.0".
			String strXYZ = String.valueOf(step.getX())
					.concat(",").concat(String.valueOf(step.getY()))
					.concat(",").concat(String.valueOf(step.getZ()));

			sbJson.append("    {").append("\r\n");
			sbJson.append("        \"i\"   : ").append("\"" + step.getID() + "\"").append(",\r\n");
			sbJson.append("        \"xyz\" : ").append("\"" + strXYZ + "\"").append(",\r\n");
			sbJson.append("        \"f\"   : ").append("\"" + step.getFloorName() + "\"").append(",\r\n");
			sbJson.append("        \"s\"   : ").append("\"" + step.getSceneID() + "\"").append(",\r\n");
			sbJson.append("        \"t\"   : ").append("\"" + step.getType() + "\"").append(",\r\n");
			sbJson.append("        \"n\"   : [");
			for (int j = 0; j < step.getLinkList().size(); j++) {
				String strLinkID = step.getLinkList().get(j);
				// Only the last link id is written without a trailing comma, e.g. links s2 and s3
				// give ["s2","s3"], and no links give [].
				if ((step.getLinkList().size() - 1) <= j)
					sbJson.append("\"" + strLinkID + "\"");
				else
					sbJson.append("\"" + strLinkID + "\"").append(",");
			}
			sbJson.append("]\r\n");

			// Likewise, every step object except the last is followed by a comma.
			if ((alStep.size() - 1) <= i) {
				sbJson.append("    }").append("\r\n");
			} else {
				sbJson.append("    }").append(",").append("\r\n");
			}
		}
		sbJson.append("]");

		return sbJson.toString();
	}
}
