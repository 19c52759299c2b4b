package com.welbera.engine.output.data;

/**
 * One check-in or check-out record of a tag at an AP; every field is a String as read from the
 * database.
 */
public class CheckInOutData {
	public String tagId;
	public String deviceType;
	public String apId;
	public String cellId;
	public String checkStatus;		// CHECK_IN, CHECK_OUT
	public String checkReason;
	/**
	 * Text, so a stored 0 comes back as "0".
	 */
	public String sleep;
	public String areaType;
	public String timestamp;		// yyyy-MM-dd HH:mm:ss
	
	public CheckInOutData() {
		super();
	}
	
	/**
	 * convert object to String
	 */
	@Override
	public String toString() {
		// Starts with super.toString(), which is Object's class@hash, followed by the field text
		// that ApData.toFieldString builds.
		return ApData.toFieldString(this, super.toString());
	}
}
