package com.welbera.engine.output.data;

import java.lang.reflect.Field;

/**
 * Access point record; every field is a public String, including coordinates and counts, so
 * callers parse them.
 */
public class ApData {
	public static final String WHEN_HOP_AP = "WHEN_HOP_AP";		// AP 이동시간
	public static final String WHEN_GONE_AP = "WHEN_GONE_AP";	// 단말의 AP 신호 소멸시간
	
	public static final String AP_RANGE_LOW = "LOW";
	public static final String AP_RANGE_MID = "MID";
	public static final String AP_RANGE_HIGH = "HIGH";
	
	public String apId;
	public String apMac;
	public String apSceneId;
	public String X;
	public String Y;
	public String Z;

	public String buildingId;
	public String cellId;
	public String poiId;
	public String poiName;
	
	public String limitRssi;				// ap 신호 도달 범위(low, mid, high)
	public String retainGoneCount;			// when_gone_ap 미활성 상태가 유지되는 시간구간 수
	public String retainHopCount;			// when_hop_ap 신호가 변경되지 않고 유지되는 시간구간 수
	public String checkOutType;				// when_gone_ap : 단말 신호 소멸, when_hop_ap : 인접 ap 이동, none 체크아웃은 미발생
	public String equalApCatnapCount;		// 카트 내 다른 단말 중에서 자신과 같은 ap로 체크잉 되고 있는 단말 수
	
	public ApData() {
		super();
	}
	
	/**
	 * convert object to String
	 */
	@Override
	public String toString() {
		return toFieldString(this, super.toString());
	}
	
	/**
	 * Lists every public field of obj as name:value after strHead.
	 */
	public static String toFieldString(Object obj, String strHead) {
		StringBuilder sb = new StringBuilder();
		Field[] field = obj.getClass().getFields();
		// Starts with Object's default class@hash text, not a field summary.
		sb.append(strHead);
		sb.append("[ ");
		
		try {
			boolean bStart = true;
			for (Field f : field) {
				if(bStart)
					bStart = false;
				else
					sb.append(", ");
				
				sb.append(f.getName());
				sb.append(":");
				sb.append(f.get(obj));
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		sb.append(" ]");
		
		return sb.toString();
	}
}
