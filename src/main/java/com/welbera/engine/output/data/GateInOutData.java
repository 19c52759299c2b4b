package com.welbera.engine.output.data;

/**
 * One pass of a tag through a gate; every field is a String as read from the database.
 */
public class GateInOutData {
	public String tagId;
	public String deviceType;
	public String gateId;
	public String gateName;
	public String cellId;
	public String accessStatus;		// GATE_IN, GATE_OUT
	public String accessReason;
	public String timestamp;		// yyyy-MM-dd HH:mm:ss
	
	public GateInOutData() {
		super();
	}
	
	/**
	 * convert object to String
	 */
	@Override
	public String toString() {
		// Object.toString gives "GateInOutData@hash", followed by pairs such as "tagId:T1,
		// deviceType:TAG, gateId:G1"; GateAccessHistoryTest counts rows by that class name.
		return ApData.toFieldString(this, super.toString());
	}
}
