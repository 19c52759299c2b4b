/*
 * Holds a tag's gate work-in and work-out GateInOutData entries together with its tag ID and
 * device type. toString lists them inline and writes null for any entry that has not been set.
 */
package com.welbera.engine.output.data;

public class GateWorkInOutData {
	public String tagId;
	public String deviceType;

	public GateInOutData workIn = null;
	public GateInOutData workOut = null;
	
	public GateWorkInOutData() {
		super();
	}
	
	/**
	 * convert object to String
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append("[ ");
		sb.append("tagId:" + tagId);
		sb.append(", deviceType:" + deviceType);
		
		sb.append(", workIn:");
		sb.append((workIn == null) ? "null" : workIn.toString());
		
		sb.append(", workOut:");
		sb.append((workOut == null) ? "null" : workOut.toString());

		sb.append(" ]");
		
		return sb.toString();
	}
}
