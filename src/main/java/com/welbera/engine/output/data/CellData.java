package com.welbera.engine.output.data;

/**
 * Cell of a scene; polygon is JSON text such as [{"x":0,"z":0}, ...].
 */
public class CellData {
	public String cellId;
	public String sceneId;
	/**
	 * Coordinates may be JSON numbers, strings or decimals; ApTest stores all three forms.
	 */
	public String polygon;
	public String buildingId;
	public String floorId;
	
	public CellData() {
		super();
	}
}
