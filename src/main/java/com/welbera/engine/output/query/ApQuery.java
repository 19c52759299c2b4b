/*
 * Builds SQL text for the TB_Ap access-point table, and for TB_Ap_Last_Position when past
 * positions are read, using ? placeholders that the caller binds in the order they appear. Selects
 * and deletes take SiteID as their first placeholder, while updates bind their SET values before
 * SiteID and ApID. The methods keep no state and build a new string on each call, so the flags
 * passed to a builder decide both the text and how many values must be bound.
 */
package com.welbera.engine.output.query;

public class ApQuery
{

    /**
     * Only SiteID is bound, because the area filter is a literal in the text.
     */
    public static final String external_ap_sql = " SELECT \n" +
        "\t*      FROM   \n" +
        "\tTB_Ap\n" +
        " WHERE  \n" +
        "    SiteID = ? AND AreaType = 'EXTERNAL' ";

    public ApQuery()
    {
    }

    /**
     * ApID wins over Mac through the else-if, so with both flags true only ApID is filtered. With
     * both false, every AP of the site is listed. Bind SiteID, then the one ID or Mac value.
     */
    public static String listSql(boolean existApId, boolean existMac)
    {
        String sql = " SELECT \t" +
            "ApID, Mac, SceneID, X, Y, Z, CellID, PoiName " +
            " FROM \tTB_Ap" +
            " WHERE   SiteID = ?";
        if (existApId)
        {
            sql = sql + " AND ApID = ?";
        } else if (existMac)
        {
            sql = sql + " AND Mac = ?";
        }
        sql += " ORDER BY ApID";
        return sql;

    }

    /**
     * isToday picks the live TB_Ap table; otherwise the last-position table is read and a day
     * filter is appended last. Bind order is SiteID, the optional ApID or Mac, then the day as an
     * eight-digit string matching the %Y%m%d format.
     */
    public static String apPositionSql(boolean existApId, boolean existMac, boolean isToday)
    {
        String sql = " SELECT ApID, Mac, SceneID, X, Y, Z, CellID ";
        sql += " FROM";
        if (isToday)
        {
            sql += " TB_Ap";
        } else
        {
            sql += " TB_Ap_Last_Position";
        }
        sql += " WHERE SiteID = ?";
        if (existApId)
        {
            sql += " AND ApID = ?";
        } else if (existMac)
        {
            sql += " AND Mac = ?";
        }
        if (!isToday)
        {
            sql += " AND DATE_FORMAT(TIMESTAMPADD(DAY,0,MakeTime),'%Y%m%d') = ?";
        }
        sql += " ORDER BY ApID";
        
        return sql;
    }

    /**
     * A returned row means the AP exists for that site, and its MakeTime comes with it.
     */
    public static String existSql()
    {
        String sql = "SELECT MakeTime FROM TB_Ap WHERE SiteID=? AND ApID=?";
        return sql;
    }

    public static String insertSql()
    {
        String sql = "INSERT INTO TB_Ap ( SiteID, ApID, Mac, SceneID, X, Y, Z, BuildingID, PoiID, PoiName, CellID, LimitRSSI, RetainGoneCount, RetainHopCount, CheckOutType ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
        return sql;
    }

    public static String updateSql()
    {
        // Binds fifteen values for SET and then SiteID and ApID again for the WHERE, seventeen in
        // total.
        String sql = "UPDATE TB_Ap SET SiteID = ?, ApID = ?, Mac = ?, SceneID = ?, X = ?, Y = ?, Z = ?, BuildingID = ?, PoiID = ?, PoiName = ?, CellID = ?, UpdateTime = CURRENT_TIMESTAMP, LimitRSSI = ?, RetainGoneCount = ?, RetainHopCount = ?, CheckOutType = ? WHERE SiteID = ? AND ApID = ?";
        return sql;
    }

    /**
     * The count is bound first, then SiteID and ApID.
     */
    public static String updateApCatnapCount()
    {
        String sql = "UPDATE TB_Ap SET EqualApCatnapCount = ? WHERE SiteID = ? AND ApID = ?";
        return sql;
    }    

    /**
     * Binds the four limit values, then SiteID and ApID; the database sets UpdateTime itself.
     */
    public static String updateSubInfoSql()
    {
        String sql = "UPDATE TB_Ap SET LimitRSSI = ?, RetainGoneCount = ?, RetainHopCount = ?, CheckOutType = ?, UpdateTime = CURRENT_TIMESTAMP WHERE SiteID = ? AND ApID = ?";
        return sql;
    }

    public static String deleteSql()
    {
        String sql = "DELETE FROM TB_Ap WHERE SiteID=? AND ApID=?";
        return sql;
    }

    public static String deleteAllSql()
    {
        String sql = "DELETE FROM TB_Ap WHERE SiteID=? ";
        return sql;
    }
    
    /**
     * Emits one placeholder per ID, so count 3 gives "AND ApID In ( ?, ?, ? )" and needs SiteID
     * plus three IDs. A count of 0 drops the filter and returns every AP of the site. Rows are
     * sorted by CellID, not ApID.
     */
    public static String selectApCellListSql(int count)
    {
        String sql = " SELECT \t" +
            "ApID, CellID " +
            " FROM \tTB_Ap" +
            " WHERE   SiteID = ?";

        if (count != 0)
        {
            sql += " AND ApID In (";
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
}
