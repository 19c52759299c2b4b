package com.welbera.engine.output.data;

/**
 * GPS zero point of a scene, the origin that belt positions are measured from.
 */
public class GpsPoint {
	public String siteId;
	public String sceneId;
	/**
	 * These are boxed, so each may be null, and unboxing a null throws.
	 */
	public Double latitude;			// 위도
	public Double longitude;		// 경도
	public Double altitude;			// 고도
	
	public GpsPoint() {
		super();
	}
}
