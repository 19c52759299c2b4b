/*
 * Supplies SQL for gates in TB_Gate and for their in and out AP mapping in TB_Gate_Ap, both keyed
 * by SiteID and GateID. The exist queries return a GateID row only when the key is present, which
 * lets a caller choose between insert and update.
 */
package com.welbera.engine.output.query;

/**
 * 出入口表
 */
public class GateQuery {

	private static final String TB_GATE = "TB_Gate";// 出入口表
	private static final String TB_GATE_AP = "TB_Gate_Ap";// 出入口关联AP表

	public static String selectAllSql() {

		// A comma join, so only gates that also have a TB_Gate_Ap row are listed; it takes no
		// parameters and covers every site.
		final String sql = "SELECT A.SiteID as SiteID, A.GateID as GateID, A.GateName as GateName, "
				+ " A.SceneID as SceneID, B.InAp as InAp, B.OutAp as OutAp "
				+ " FROM TB_Gate A, TB_Gate_Ap B "
				+ " WHERE A.SiteID = B.SiteID "
				+ " AND A.GateID = B.GateID "
				+ " ORDER By GateID";

		return sql;
	}

	public static String selectSql() {

		String sql = "SELECT SiteID ,GateID, GateName, SceneID, BuildingID, FloorID, PoiID , BodyPart, InPart, OutPart, MakeTime "
				+ " FROM TB_Gate "
				+ " WHERE SiteID = ? ";

		sql += " ORDER BY GateID";

		return sql;
	}

	public static String selectGateApSql() {

		String sql = "SELECT SiteID ,GateID, GateName, InAp, OutAp, UpdatedTime "
				+ " FROM TB_Gate_Ap "
				+ " WHERE SiteID = ? ";

		sql += " ORDER BY GateName";

		return sql;
	}

	public static String existSql() {

		final String sql = "SELECT GateID FROM TB_Gate WHERE SiteID=? AND GateID=?";

		return sql;
	}

	public static String existGateApSql() {

		final String sql = "SELECT GateID FROM TB_Gate_Ap WHERE SiteID=? AND GateID=?";

		return sql;
	}

	public static String updateGateApSql() {

		// Binds InAp, OutAp, GateName, then the key SiteID, GateID; UpdatedTime is set by the
		// database.
		final String sql = "UPDATE TB_Gate_Ap SET  InAp   = ?,  OutAp  = ?,  GateName  = ?,  UpdatedTime = CURRENT_TIMESTAMP "
				+ "\tWHERE  SiteID     = ?  AND GateID     = ? ";

		return sql;
	}

	public static String insertSql() {

		final String sql = " INSERT INTO TB_Gate ( SiteID, GateID, GateName, SceneID, BuildingID, FloorID, PoiID, BodyPart, InPart, OutPart ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

		return sql;
	}

	public static String insertGateApSql() {

		// Five parameters; both timestamps are filled in by the database.
		final String sql = " INSERT INTO TB_Gate_Ap ( SiteID, GateID, GateName,  InAp, OutAp, UpdatedTime, CreatedTime ) "
				+ " VALUES ( ?, ?, ?, ?, ?,  CURRENT_TIMESTAMP, CURRENT_TIMESTAMP ) ";

		return sql;
	}

	/**
	 * With hasGate false the statement removes every gate of the site and binds only SiteID.
	 * Neither form touches TB_Gate_Ap.
	 */
	public static String deleteSql( final boolean hasGate ) {

		if ( hasGate ) {
			final String sql = "DELETE FROM TB_Gate WHERE  SiteID = ? AND GateID = ? ";
			return sql;
		}

		final String sql = "DELETE FROM TB_Gate WHERE  SiteID = ? ";
		return sql;
	}
}
