/*
 * Provides SQL for the GPS zero point stored per SiteID and SceneID, plus one query for safety
 * belt readings from the today table.
 */
package com.welbera.engine.output.query;

import com.welbera.engine.output.util.UtilSql;

/**
 * GPS 零点经纬度配置表
 */
public class GpsPointQuery {
	
	public static String existSql() {

		final String sql = "SELECT SceneID FROM TB_Gps_Zero_Point WHERE SiteID=? AND SceneID=?";
	
		return sql;
	}
	
	public static String insertSql() {
		
		final String sql = "INSERT INTO TB_Gps_Zero_Point ( SiteID, SceneID, Latitude, Longitude, Altitude ) "
				+ "VALUES ( ?, ?, ?, ?, ? )";
		
		return sql;
	}
	
	
	public static String updateSql() {
		// Binds Latitude, Longitude, Altitude, then the key SiteID, SceneID; ModDt is set by the
		// database.
		String sql = "UPDATE TB_Gps_Zero_Point SET Latitude = ?, Longitude = ?,"
						+ " Altitude = ?, ModDt = CURRENT_TIMESTAMP "
						+ "WHERE SiteID = ? AND SceneID = ?";
		
		return sql;
	}
	
	public static String selectSql() {
		final String sql = "SELECT Latitude, longitude, Altitude FROM TB_Gps_Zero_Point WHERE SiteID=? AND SceneID=?";
		
		return sql;
	}
	
	
	/**
	 * 查询指定日期计算过的安全带 
	 */
	public static String selectSafetyBeltSql() {
		// Takes the DB type from CheckinDataQuery, so CheckinDataQuery.setDBType must have run
		// first. Binds SiteID, CheckDate and a time string, which strToTimestamp converts, with
		// rows updated at or after it kept.
		final String sql = "SELECT SiteID, SbID, Mac, Latitude, longitude, Pressure FROM TB_Safety_Belt_Today" 
							+ " WHERE SiteID=? AND CheckDate=? AND UpdateTime >= "+ UtilSql.strToTimestamp( "?", CheckinDataQuery.getDBType() );
		return sql;
	}

}
