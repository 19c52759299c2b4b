/*
 * Builds SQL text for attendance queries (check-in and check-out status and history) and for gate
 * access history, split across today tables and history tables. The methods return strings with ?
 * placeholders that the caller binds in the order they appear. Time columns are converted to and
 * from strings through UtilSql, using the database type held in the static DB_TYPE. So setDBType
 * must run before any builder that formats time. Builders that take a count append an IN list with
 * that many placeholders. In UNION queries the full parameter sequence repeats once for each
 * branch.
 */
package com.welbera.engine.output.query;

import com.welbera.engine.output.DBType;
import com.welbera.engine.output.util.UtilSql;

/**
 * 考勤统计查询
 */
public class CheckinDataQuery {
	
	/**
	 * Static, so one value is shared by every builder and every thread; it stays null until
	 * setDBType is called. Each builder reads it when called, so a later change affects only SQL
	 * built after it, and GpsPointQuery reads it through getDBType.
	 */
	private static DBType DB_TYPE = null;
	
	public static void setDBType( final DBType dbType ) {
		DB_TYPE = dbType;
	}
	
	public static DBType getDBType() {
		return DB_TYPE;
	}
	
	/**
	 * Built once at class load and uses no DB type; binds only SiteID and lists the highest GateID
	 * first.
	 */
	public static final String gateSql = 
		  " SELECT \n" 
		+ "	GateID, GateName, SceneID, BuildingID, FloorID, PoiID \n"
		+ " FROM TB_Gate \n"
		+ " WHERE SiteID = ? \n"
		+ " ORDER BY \n"
		+ "	GateID Desc";
	
	/**
	 * Binds CheckDate then SiteID. The two time columns are converted to strings and aliased back
	 * to their own names, so result readers fetch them by the usual column name.
	 */
	public static final String gate_work_inout_sql() {
		return "SELECT \n" 
			+ "	TagID, DeviceType,  FirstInGateID, FirstInGateName, FirstInCellID, " 
			+ UtilSql.timestampToStr( "FirstGateInTime", CheckinDataQuery.getDBType() ) + " as FirstGateInTime , " 
			+ " LastOutGateID, LastOutGateName, LastOutCellID, "  
			+ UtilSql.timestampToStr( "LastGateOutTime", CheckinDataQuery.getDBType() ) + " as LastGateOutTime " +  " \n"
			+ " FROM \n"
			+ "	TB_CheckStatus_Today\n" 
			+ " WHERE \n "
			+ "   CheckDate =? AND SiteID = ? \n "
			+ " ORDER BY TagID";
	}
	
	/**
	 * isToday only switches the table between TB_CheckStatus_Today and TB_CheckStatus; the columns
	 * and the two parameters (CheckDate, SiteID) stay the same, so binding code is shared by both
	 * cases.
	 */
	public static final String check_work_inout_sql( boolean isToday ) {
		String sql = "SELECT \n"  
				+ "	TagID, DeviceType,  FirstCheckInApID, FirstCheckInCellID, " 
				+ UtilSql.timestampToStr( "FirstCheckInTime", CheckinDataQuery.getDBType() ) + " as FirstCheckInTime , " 
				+ " LastCheckOutApID, LastCheckOutCellID, "  
				+ UtilSql.timestampToStr( "LastCheckOutTime", CheckinDataQuery.getDBType() ) + " as LastCheckOutTime " +  " \n"
				+ "FROM \n";
		
		if ( isToday ) {
			sql += "\t TB_CheckStatus_Today \n";
		}
		else {
			sql += "\t TB_CheckStatus \n";
		}
		
		sql += " WHERE \n    CheckDate =? AND SiteID = ? \n "
			+ " ORDER BY TagID";
		
		return sql;
	}
	
	/**
	 * Bind order is CheckDate, SiteID, then AreaType when useAreaType is true, then apCount ApIDs.
	 * For example, apCount 3 with useAreaType true yields "AND AreaType = ?" and "AND ApID IN ( ?,
	 * ?, ? )", which is 6 parameters; apCount 0 or less drops the AP filter.
	 */
	public static final String check_inout_sql( final int apCount, final boolean useAreaType ) {
		String sql = "SELECT \n" 
				+ "	TagID, DeviceType, ApID, CellID, CheckStatus, CheckReason, Sleep, AreaType, " 
				+ UtilSql.timestampToStr( "UpdatedTime", DB_TYPE ) + " as UpdatedTime " + " \n"
				+ "FROM \n"
				+ "	TB_CheckStatus_Today\n"
				+ " WHERE \n "
				+ "   CheckDate =? AND SiteID = ? \n";
		
		if ( useAreaType ) {
			sql += "AND AreaType = ? \n";
		}
		
		if ( apCount > 0 ) {
			sql += " AND ApID IN ( ";
			for ( int i = 0; i < apCount; i++ ) {
				// The first placeholder has no comma and each later one is prefixed with ", ", so
				// n gives exactly n placeholders.
				if ( i == 0 ) {
					sql += "?";
				}
				else {
					sql += ", ?";
				}
			}
			sql += " \t) \n";
		}
		
		sql += " ORDER BY TagID";
		
		return sql;
	}
	
	/**
	 * Four parameters in order: CheckDate, SiteID, TagID, DeviceType. It has no ORDER BY, so row
	 * order is up to the database.
	 */
	public static final String tag_check_inout_sql() {
		return "SELECT \n" 
			+ "	TagID, DeviceType, ApID, CellID, CheckStatus, CheckReason, Sleep, " 
			+ UtilSql.timestampToStr( "UpdatedTime", DB_TYPE ) + " as UpdatedTime \n"
			+ "FROM \n"
			+ "	TB_CheckStatus_Today\n"
			+ " WHERE \n "
			+ "   CheckDate =? AND SiteID = ? AND TagID =? AND DeviceType =? ";
	}
	
	/**
	 * isToday picks TB_Check_Today or TB_Check. Both time bounds are bound as strings converted by
	 * strToTimestamp and are inclusive. For example, tagCount 2 binds SiteID, start, end, tag1,
	 * tag2; rows come grouped by tag, newest first.
	 */
	public static final String checkDailyInoutHistorySql( final boolean isToday, final int tagCount ) {
		String sql = "SELECT \n" 
				+ "	TagID, DeviceType, ApID, CellID, CheckStatus, CheckReason, Sleep, " 
				+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime \n"
				+ "FROM \n";
		
		if ( isToday ) {
			sql += "\t TB_Check_Today \n";
		}
		else {
			sql += "\t TB_Check \n";
		}
		
		sql +=  " WHERE \n" 
				+ " 	SiteID = ? \n"
				+ "	AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
				+ " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n";
	
		if ( tagCount > 0 ) {
			sql += "	AND TagID IN ( ";
			for ( int i = 0; i < tagCount; i++ ) {
				if ( i == 0 ) {
					sql += "?";
				}
				else {
					sql += ", ?";
				}
			}
			sql += " \t) \n";
		}

		sql += " ORDER BY \n"
				+ "	TagID ASC, \n" 
				+ "	MakeTime Desc";
				
		return sql;
	}
	
	/**
	 * Always reads TB_Check_Today and keeps only CHECK_IN rows; otherwise the parameters and
	 * ordering match checkDailyInoutHistorySql.
	 */
	public static String checkInoutHistorySql( final int tagCount ) {
		String sql = " SELECT \n" 
				+ "	TagID, DeviceType, ApID, CellID, CheckStatus, CheckReason, Sleep, " 
				+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime \n"
				+ " FROM \n"
				+ "	TB_Check_Today \n"
				+ " WHERE \n"
				+ "	SiteID = ? \n"
				+ "	AND CheckStatus = 'CHECK_IN' \n" 
				+ "	AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
				+ " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n";
		
		if ( tagCount > 0 ) {
			sql += "	AND TagID IN ( ";
			for ( int i = 0; i < tagCount; i++ ) {
				if ( i == 0 ) {
					sql += "?";
				}
				else {
					sql += ", ?";
				}
			}
			sql += " \t) \n";
		}
		
		sql += " ORDER BY \n"
				+ "	TagID ASC, \n" 
				+ "	MakeTime Desc";
		
		return sql;
	}
	
	/**
	 * Both UNION ALL branches get the same filters, so parameters repeat: SiteID, start, end, then
	 * gateCount GateIDs, first for TB_Access_Today and then for TB_Access. For example, gateCount
	 * 2 needs 10 values. ORDER BY sorts the combined result, and UNION ALL keeps rows found in
	 * both tables.
	 */
	public static final String gateInoutHistorySql( final int gateCount ) {
		String sql = " SELECT \n" 
				+ "	ID, TagID, DeviceType, GateID, GateName, CellID, AccessStatus, AccessReason, " 
				+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime \n"
				+ " FROM \n"
				+ "	TB_Access_Today \n"
				+ " WHERE\n"
				+ "	SiteID = ? \n"
				+ "	AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
				+ " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n";
		
		if ( gateCount > 0 ) {
			sql += "	AND GateID IN ( ";
			for ( int i = 0; i < gateCount; i++ ) {
				if ( i == 0 ) {
					sql += "?";
				}
				else {
					sql += ", ?";
				}
			}
			sql += " \t) \n";
		}
		
		sql += " UNION ALL SELECT \n"
			+ "	ID, TagID, DeviceType, GateID, GateName, CellID, AccessStatus, AccessReason, " 
			+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime \n"
			+ " FROM \n"
			+ "	TB_Access \n"
			+ " WHERE\n"
			+ "	SiteID = ? \n"
			+ "	AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
			+ " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n";
	
		if ( gateCount > 0 ) {
			sql += "	AND GateID IN ( ";
			for ( int i = 0; i < gateCount; i++ ) {
				if ( i == 0 ) {
					sql += "?";
				}
				else {
					sql += ", ?";
				}
			}
			sql += " \t) \n";
		}
		
		sql += " ORDER BY \n"
				+ "	TagID ASC,\n"
				+ "	MakeTime Desc";
		
		return sql;
	}
	
	/**
	 * Same two branches as gateInoutHistorySql but narrowed to one TagID each. Binds SiteID,
	 * start, end, TagID twice (8 values), and sorts only by time, newest first.
	 */
	public static final String gateInoutHistorySqlByTag() {
		String sql = " SELECT \n" 
				+ "	ID, TagID, DeviceType, GateID, GateName, CellID, AccessStatus, AccessReason, " 
				+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime \n"
				+ " FROM \n"
				+ "	TB_Access_Today \n"
				+ " WHERE\n"
				+ "	SiteID = ? \n"
				+ "	AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
				+ " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n";
		
		sql += "   AND TagID = ? \n"
		+ " UNION ALL SELECT \n"
		+ "	ID, TagID, DeviceType, GateID, GateName, CellID, AccessStatus, AccessReason, " 
		+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime \n"
		+ " FROM \n"
		+ "	TB_Access \n"
		+ " WHERE\n"
		+ "	SiteID = ? \n"
		+ "	AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
		+ " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n";
		
		sql += "   AND TagID = ? \n"
		+ " ORDER BY \n"
		+ "	MakeTime Desc";
		
		return sql;
	}
	
	/**
	 * 从 TB_Check_Today 表获取每个 Tag 的最后一条记录或首条上班记录
	 * 
	 * @param apCount
	 */
	public static final String tbmCheckInoutHistorySql( final int apCount ) {
		// The first branch takes each tag with no CHECK_IN in the second window, finds its
		// highest-ID row in the first window (upper bound exclusive), and keeps it only if that
		// row is CHECK_IN. The second branch takes each tag's lowest-ID CHECK_IN row in the third
		// window. UNION drops rows that both branches return. Each block binds SiteID, the apCount
		// ApIDs, start, end, and there are three blocks in that order. For example, apCount 2
		// needs 3 × (3 + 2) = 15 values.
		String sql = " SELECT \n" 
				+ "    ID, TagID, DeviceType, ApID, CellID, " 
				+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime \n"
				+ " FROM \n"
				+ "( \n"
				+ "    SELECT \n"
				+ "        ID, TagID, DeviceType, ApID, CellID, MakeTime \n"
				+ "    FROM \n"
				+ "        TB_Check_Today \n"
				+ "    WHERE \n"
				+ "        ID IN ( \n"
				+ "                SELECT \n"
				+ "                    MAX(ID) \n"
				+ "                FROM \n"
				+ "                    TB_Check_Today \n"
				+ "                WHERE \n"
				+ "                    SiteID = ? \n"
				+ queryApId( apCount )
				+ "                    AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
				+ " AND MakeTime < " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n"
				+ "                    AND TagID NOT IN ( \n"
				+ "                        SELECT \n"
				+ "                            TagID \n"
				+ "                        FROM \n"
				+ "                            TB_Check_Today \n"
				+ "                        WHERE \n"
				+ "                            SiteID = ? \n"
				+ queryApId( apCount )
				+ "                            AND CheckStatus = 'CHECK_IN' \n"
				+ "                            AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
				+ " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n"
				+ "                        GROUP BY \n"
				+ "                            TagID \n"
				+ "                    ) \n"
				+ "                GROUP BY \n"
				+ "                    TagID \n"
				+ "            ) \n"
				+ "        AND CheckStatus = 'CHECK_IN' \n"
				+ "    UNION \n"
				+ "    SELECT \n"
				+ "        ID, TagID, DeviceType, ApID, CellID, MakeTime \n"
				+ "    FROM \n"
				+ "        TB_Check_Today \n"
				+ "    WHERE ID IN ( \n"
				+ "        SELECT \n"
				+ "            MIN(ID) \n"
				+ "        FROM \n"
				+ "            TB_Check_Today \n"
				+ "        WHERE \n"
				+ "            SiteID = ? \n"
				+ queryApId( apCount )
				+ "            AND CheckStatus = 'CHECK_IN'\n"
				+ "            AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) 
				+ " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " \n"
				+ "        GROUP BY \n"
				+ "            TagID \n"
				+ "    ) \n"
				+ ") t \n"
				+ "ORDER BY \n"
				+ "    TagID ";
		
		return sql;
	}
	
	/**
	 * Returns an empty string when apCount is 0 or less, so the callers' SQL has no AP filter. The
	 * leading AND means the fragment is only valid after an existing WHERE condition.
	 */
	private static String queryApId( final int apCount ) {
		String sql = "";
		
		if ( apCount > 0 ) {
			sql += "	 AND ApID IN ( ";

			for ( int i = 0; i < apCount; i++ ) {
				if ( i == 0 ) {
					sql += "?";
				}
				else {
					sql += ", ?";
				}
			}
			
			sql += " \t) \n";
		}
		
		return sql;
	}
	
	
	/**
	 * 表名为动态生成，即 TB_Trend_Check_ 加上 tableDate。
	 * 
	 * @param tableDate
	 */
	public static final String trendCheckSql( final String tableDate ) {
		// tableDate is joined into the table name as text rather than bound, so it must form an
		// existing table name; only SiteID and CheckDate are parameters. Times are returned
		// without UtilSql conversion.
		String sql = " SELECT \n"
				+ "	CheckTime, SiteID, TagID, DeviceType, ApID, CellID, MakeTime \n"
				+ " FROM \n"
				+ "	TB_Trend_Check_" + tableDate + "\n"
				+ " WHERE\n"
				+ "	SiteID = ? \n"
				+ "	AND CheckDate = ? \n"
				+ " ORDER BY \n"
				+ "	CheckTime ASC,\n"
				+ "	TagID ASC";
		
		return sql;
	}
	
	/**
	 * 
	 * 查询某设备在指定时段的上下班历史记录
	 */
	public static String checkHistorySql() {
		// Eight parameters: SiteID, TagID, start, end for TB_Check, then the same four for
		// TB_Check_Today. The closing ORDER BY sorts the combined rows newest first.
		String sql = "SELECT TagID, DeviceType, ApID, CellID, CheckStatus, "
				+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime FROM TB_Check "
				+ "WHERE SiteID = ? AND TagID = ? AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) +" UNION ALL "
				+ "SELECT TagID, DeviceType, ApID, CellID, CheckStatus, "
				+ UtilSql.timestampToStr( "MakeTime", DB_TYPE ) + " as MakeTime FROM TB_Check_Today "
				+ "WHERE SiteID = ? AND TagID = ? AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) +" "
				+ "ORDER BY MakeTime Desc";
		
		return sql;
	}
	
	/**
	 * 指定时间范围内，指定区域内上班打卡的人员列表
	 */
	public static String tagListByCellIdSql() {
		// DISTINCT applies within each branch, but UNION ALL does not dedupe across them, so a tag
		// with check-ins in both tables appears twice. Binds SiteID, CellID, start, end for each
		// table (8 values).
		String sql = "SELECT DISTINCT TagID FROM TB_Check WHERE SiteID = ? AND CellID = ? AND CheckStatus = 'CHECK_IN' AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " "
				+ "UNION ALL SELECT DISTINCT TagID FROM TB_Check_Today WHERE SiteID = ? AND CellID = ? AND CheckStatus = 'CHECK_IN' AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " ORDER BY TagID ASC";
		
		return sql;
	}
	
	/**
	 * 
	 * 指定时间范围内，指定AP上班打卡的人员
	 */
	public static String tagListByApIdSql() {
		// Same shape as tagListByCellIdSql with ApId in place of CellID: SiteID, ApId, start, end,
		// twice.
		String sql = "SELECT DISTINCT TagID FROM TB_Check WHERE SiteID = ? AND ApId = ? AND CheckStatus = 'CHECK_IN' AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " "
				+ "UNION ALL SELECT DISTINCT TagID FROM TB_Check_Today WHERE SiteID = ? AND ApId = ? AND CheckStatus = 'CHECK_IN' AND MakeTime >= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " AND MakeTime <= " + UtilSql.strToTimestamp( "?", DB_TYPE ) + " ORDER BY TagID ASC";
		
		return sql;
	}
}
