package com.welbera.engine.output.data;

/**
 * Position sample for one belt device; numeric fields default to 0 when unset.
 */
public class SafetyBeltData {	
	public String siteId;		// site ID
	public String beltId;		// Safetybelt ID
	public String macAddr;			// 단말 bluetooth mac ID
	public double lat;			// 위도
	public double lon;			// 경도
	
	public double pressure;		// 기압
	public double X;			// x 좌표
	public double Y;			// y 좌표
	public double Z;			// z 좌표
	
	public SafetyBeltData() {
		super();
	}
}
