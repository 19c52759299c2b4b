package com.welbera.engine.output;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * The local MariaDB the tests use: the same system properties as SampleUsage, with this machine's
 * defaults.
 */
public class TestDb {
	/**
	 * Each value can be set with -Ddb.url, -Ddb.user or -Ddb.password.
	 */
	public static final String URL = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/ACCESS");
	public static final String USER = System.getProperty("db.user", "root");
	public static final String PASSWORD = System.getProperty("db.password", "");

	/**
	 * The manager as callers get it, initialised against the local database.
	 */
	public static CheckinDataManager manager() {
		CheckinDataManager dataMgr = CheckinDataManager.getInstance();
		// The instance is shared, so it is only initialised when no earlier test left it running.
		if (!dataMgr.isInit()) dataMgr.init("org.mariadb.jdbc.Driver", URL, USER, PASSWORD, 10);
		return dataMgr;
	}

	/**
	 * Runs one statement with its values bound in order.
	 */
	public static void exec(String sql, Object... values) throws Exception {
		// Each call opens its own connection outside the manager's pool, so setup and checks do
		// not depend on the pool.
		try (Connection conn = DriverManager.getConnection(URL, USER, PASSWORD);
				PreparedStatement stmt = conn.prepareStatement(sql)) {
			// JDBC parameter indexes start at 1.
			for (int i = 0; i < values.length; i++) stmt.setObject(i + 1, values[i]);
			stmt.execute();
		}
	}

	/**
	 * Each row of the query as its columns joined by ",".
	 */
	public static ArrayList<String> rows(String sql, Object... values) throws Exception {
		ArrayList<String> alRow = new ArrayList<>();
		try (Connection conn = DriverManager.getConnection(URL, USER, PASSWORD);
				PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) stmt.setObject(i + 1, values[i]);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// A NULL column prints as "null". Values are joined without quoting, so a value
				// holding a comma cannot be told apart from two columns.
				StringBuilder sb = new StringBuilder(String.valueOf(rs.getObject(1)));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) sb.append(",").append(rs.getObject(i));
				alRow.add(sb.toString());
			}
		}
		return alRow;
	}

	/**
	 * Deletes the site's rows from each table.
	 */
	public static void clear(String siteID, String... tables) throws Exception {
		// Every table named here needs a SiteID column.
		for (String table : tables) exec("DELETE FROM " + table + " WHERE SiteID = ?", siteID);
	}
}
