package com.welbera.engine.output.data;

/**
 * One row of a monthly trend table: where a tag was checked at a check time.
 */
public class TrendCheckData {
	public String checkTime;
	public String siteId;
	public String tagId;
	public String deviceType;
	public String apId;
	public String cellId;
	public String makeTime;
	
	/**
	 * Both checkTime and makeTime are text; their format is not fixed here.
	 */
	public TrendCheckData() {
		super();
	}
}
