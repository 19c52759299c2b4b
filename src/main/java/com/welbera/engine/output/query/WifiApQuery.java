/*
 * Holds three parameterized SQL statements for the TB_Wifi_Ap table. Each row is identified by
 * SiteID plus Mac: one statement checks whether a row exists, one inserts a row and one updates
 * it.
 */
package com.welbera.engine.output.query;

public class WifiApQuery
{
    public static String existSql()
    {
        return "" +
                "SELECT Mac FROM TB_Wifi_Ap " +
                "WHERE SiteID=? " +
                "AND Mac=?";
    }

    public static String insertSql()
    {
        String sql  = "INSERT INTO TB_Wifi_Ap ( SiteID, Mac, SceneID, X, Y, Z ) VALUES ( ?, ?, ?, ?, ?, ? )";
        return sql;
    }

    public static String updateSql()
    {
        // The bind order differs from insertSql: the four values SceneID, X, Y and Z come first,
        // and the SiteID and Mac keys come last.
        String sql  = "UPDATE TB_Wifi_Ap SET " +
                        "SceneID = ?, " + 
                        "X = ?, " + 
                        "Y = ?, " + 
                        "Z = ?, " + 
                        "ModDt = CURRENT_TIMESTAMP " + 
                        "WHERE SiteID = ? " +
                        "AND Mac = ?";
        return sql;
    }
}
