/*
 * Builds SQL text for the TB_Cell table, with every statement scoped by SiteID and using ?
 * placeholders bound in the order they appear. The static methods keep no state.
 */
package com.welbera.engine.output.query;

public class CellQuery {
	/**
	 * Only selectSql uses this constant; the other statements name the table literally.
	 */
	public static final String TB_CELL = "TB_Cell";
    public static String existSql(){
        String sql = "SELECT CellID FROM TB_Cell WHERE SiteID=? AND CellID=?";
        return sql;
    }
    /**
     * Works like the AP cell list: count 2 adds "AND CellID In ( ?, ? )" after SiteID, and 0
     * returns every cell of the site.
     */
    public static String selectSql(int count)
    {
        String sql = " SELECT  "+
                " CellID, Polygon "+
                " FROM " + TB_CELL +
                " WHERE   SiteID = ?";

        if (count != 0)
        {
            sql += " AND CellID In (";
            for (int i = 0; i < count; i++)
            {
                if (i == 0)
                {
                    sql += " ?";
                } else
                {
                    sql += ", ?";
                }
            }
            sql += " )";
        }
        sql += " ORDER BY CellID";
        return sql;
    }
    public static String insertSql()
    {
        String sql = "INSERT INTO TB_Cell (  SiteID,       CellID,       SceneID,      Polygon,      BuildingID,   FloorID    ) VALUES (    ?,   ?,   ?,   ?,   ?,   ?)";
        return sql;
    }

    /**
     * Bind Polygon, BuildingID, FloorID and SceneID, then SiteID and CellID; the key columns
     * themselves are not changed.
     */
    public static String updateSql()
    {
        String sql = " UPDATE TB_Cell SET "+
                "     Polygon     = ?,"+
                "     BuildingID  = ?,"+
                "     FloorID     = ?,"+
                "     SceneID     = ? "+
                "  WHERE"+
                "     SiteID  \t =?       AND CellID  =?  "+
                " ";
        return sql;
    }
    /**
     * Removes one cell only when both scene and cell match. deleteSceneSql clears a whole scene,
     * and deleteCellSql ignores the scene.
     */
    public static String deleteSql()
    {
        String sql = "DELETE FROM TB_Cell WHERE  SiteID = ? AND SceneID = ? AND CellID = ? ";
        return sql;
    }

    public static String deleteSceneSql()
    {
        String sql = "DELETE FROM TB_Cell WHERE  SiteID = ? AND SceneID = ?";
        return sql;
    }

    public static String deleteCellSql()
    {
        String sql = "DELETE FROM TB_Cell WHERE  SiteID = ? AND CellID = ? ";
        return sql;
    }

    public static String deleteAllSql()
    {
        String sql = "DELETE FROM TB_Cell WHERE  SiteID = ? ";
        return sql;
    }

}
