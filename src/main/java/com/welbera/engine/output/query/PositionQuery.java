/*
 * Builds SELECT statements over TB_Position keyed by SiteID, with an optional filter on device
 * MAC.
 */
package com.welbera.engine.output.query;

/**
 * 设备位置表
 */
public class PositionQuery {

	/**
	 * Bcl 计算出的位置表
	 */
	public static final String TB_POSITION = "TB_Position";
	
	/**
	 * 原始位置表( Tag 等设备 )
	 */
	public static final String TB_POSITION_RAW = "TB_Position_Raw";

	/**
	 * 查询站点下所有设备的 MAC
	 */
	public static String selectMacFromPositionSql() {
		String sql = "SELECT DeviceMac FROM " + TB_POSITION
				+ " WHERE SiteID = ?";
		return sql;
	}

	public static String selectAllPositionSql() {
		final String sql = "SELECT SiteID, DeviceType, DeviceMac, SceneID, X, Y, Z, CellID, BuildingID, FloorID, MakeTime FROM "
				+ TB_POSITION + " WHERE SiteID = ?" + " ORDER BY DeviceMac";

		return sql;
	}

	/**
	 * A count of 0 or less returns every position in the site. For example, count 2 yields "AND
	 * DeviceMac IN ( ? , ? )", bound after SiteID.
	 */
	public static String selectPositionSql(final int count) {
		String sql = "SELECT SiteID, DeviceType, DeviceMac, SceneID, X, Y, Z, CellID, BuildingID, FloorID, MakeTime FROM "
				+ TB_POSITION + " WHERE SiteID = ?";

		if (count > 0) {
			sql += " AND DeviceMac IN (";

			for (int i = 0; i < count; i++) {
				if (i == 0) {
					sql += " ? ";
				} else {
					sql += ", ? ";
				}
			}

			sql += ")";
		}

		sql += " ORDER BY DeviceMac";
		
		return sql;
	}
	
}
