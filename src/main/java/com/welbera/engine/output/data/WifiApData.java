package com.welbera.engine.output.data;

/**
 * Wi-Fi access point of a site, keyed by siteId and mac; coordinates are Strings.
 */
public class WifiApData {
	public String siteId;
	/**
	 * setWifiAp rejects a null or empty mac with "mac is empty".
	 */
	public String mac;
	public String sceneId;
	/**
	 * setWifiAp stores a null coordinate as 0.0.
	 */
	public String X;
	public String Y;
	public String Z;
	
	public WifiApData() {
		super();
	}
}
