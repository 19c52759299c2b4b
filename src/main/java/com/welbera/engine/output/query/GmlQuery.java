/*
 * Holds fixed SQL for the map model URL stored per SiteID in TB_Gml. Because update and delete key
 * only on SiteID, they act on every row of that site.
 */
package com.welbera.engine.output.query;

/**
* 地图模型
*/
public class GmlQuery {

			public static final String TB_GML = "TB_Gml"; // 地图模型表
			
			public static final String selectSql = " SELECT SiteID, GmlUrl, MakeTime FROM TB_Gml "
					+ " WHERE SiteID = ? ";
			
			public static final String insertSql = " INSERT INTO TB_Gml (  SiteID, GmlUrl ) "
					+ " VALUES ( ?, ? )";
			
			/**
			 * Binds GmlUrl first, then SiteID.
			 */
			public static final String updateSql = " UPDATE TB_Gml SET GmlUrl = ?, UpdateTime = CURRENT_TIMESTAMP "
					+ " WHERE  SiteID = ? ";
			
			public static final String deleteSql = " DELETE FROM TB_Gml WHERE SiteID = ? ";
}
