package com.welbera.engine.output.data;

/**
 * Last computed position of a device; every field is a String as read from the database.
 */
public class PositionData {
	public String siteId;
	public String deviceType;
	public String deviceMac;
	public String sceneId;
	/**
	 * Coordinates are text, so parse them before comparing or computing.
	 */
	public String X;
	public String Y;
	public String Z;
	public String cellId;
	public String buildingId;
	public String floorId;
	public String timestamp;
	
	public PositionData() {
		super();
	}
}
