/*
 * Pairs one tag's work-in and work-out CheckInOutData records with its tag ID and device type.
 * Either record may be null, and toString then prints the word null in its place instead of
 * calling into the record.
 */
package com.welbera.engine.output.data;

public class CheckWorkInOutData {
	public String tagId;
	public String deviceType;

	public CheckInOutData workIn = null;
	public CheckInOutData workOut = null;
	
	public CheckWorkInOutData() {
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
