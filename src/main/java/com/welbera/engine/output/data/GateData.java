package com.welbera.engine.output.data;

/**
 * Gate of a site; the three part fields hold the gate JSON made from the GML topology.
 */
public class GateData {
	public String gateId;
	public String gateName;
	public String sceneId;
	public String buildingId;
	public String floorId;
	public String poiId;
	
	public String bodyPartJson;		// {"x", "y", "z"} of the gate node
	public String inPartJson;		// [{"x", "y", "z"}, ...]
	public String outPartJson;		// [{"x", "y", "z"}, ...]
	
	/**
	 * The three part fields stay null until set; nothing here checks their JSON.
	 */
	public GateData() {
		super();
	}
}
