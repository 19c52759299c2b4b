package com.welbera.engine.output.data;

import java.util.ArrayList;

/**
 * The APs on the in side and the out side of one gate.
 */
public class GateAp {
	public String siteId;
	public String gateId;
	public String gateName;
	
	public ArrayList<String> inApList;		// AP ids
	public ArrayList<String> outApList;		// AP ids
	
	/**
	 * The constructor leaves both AP lists null, not empty.
	 */
	public GateAp() {
		super();
	}
}
