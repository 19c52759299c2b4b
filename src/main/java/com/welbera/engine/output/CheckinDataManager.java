/*
 * Reads and writes site tracking data in a relational database through one shared connection pool.
 * The data covers check-in/out and gate in/out histories, APs, Wi-Fi APs, cells, gates, GPS zero
 * points, positions and safety belts. Each database method builds a String array of bind values in
 * the order its SQL expects, fetches a pooled connection, binds through prepareQuery, runs the
 * statement, maps rows into data objects and returns connection, statement and result set to the
 * pool in a finally block. init must run before any of them, because they all use the pool field
 * directly. Most read methods print a failure and return what they collected, while write and
 * configuration methods rethrow.
 */
package com.welbera.engine.output;

import com.welbera.engine.output.data.ApData;
import com.welbera.engine.output.data.CellData;
import com.welbera.engine.output.data.CheckInOutData;
import com.welbera.engine.output.data.CheckWorkInOutData;
import com.welbera.engine.output.data.GateAp;
import com.welbera.engine.output.data.GateData;
import com.welbera.engine.output.data.GateInOutData;
import com.welbera.engine.output.data.GateWorkInOutData;
import com.welbera.engine.output.data.GpsPoint;
import com.welbera.engine.output.data.PositionData;
import com.welbera.engine.output.data.SafetyBeltData;
import com.welbera.engine.output.data.TrendCheckData;
import com.welbera.engine.output.data.WifiApData;
import com.welbera.engine.output.db.OutDbConnPoolMgr;
import com.welbera.engine.output.db.dbConnPoolMgr.OutDbConn;
import com.welbera.engine.output.query.ApQuery;
import com.welbera.engine.output.query.CellQuery;
import com.welbera.engine.output.query.CheckinDataQuery;
import com.welbera.engine.output.query.GateQuery;
import com.welbera.engine.output.query.GpsPointQuery;
import com.welbera.engine.output.query.PositionQuery;
import com.welbera.engine.output.query.WifiApQuery;
import com.welbera.engine.output.util.UtilGps;
import com.welbera.engine.output.util.UtilHttp;
import com.welbera.engine.output.util.UtilPolygon;
import com.welbera.engine.output.util.UtilString;
import com.welbera.engine.output.util.UtilTime;
import com.welbera.parser.model.gate.JsonGenerator;
import com.welbera.parser.model.topology.GmlParser;
import com.welbera.parser.model.topology.TopoListObj;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Lazily created single instance. Every caller shares the one pool held in mDbConnPool, so init
 * and quit affect all of them.
 */
public class CheckinDataManager {
	private static CheckinDataManager m_dbDataMgrSingleton = null;
	/**
	 * Null until init runs and again after quit; isInit reports exactly this state.
	 */
	private OutDbConnPoolMgr mDbConnPool = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards. The
	 * constructor is private, so this is the only way to obtain it.
	 */
	public static CheckinDataManager getInstance() {
		if (m_dbDataMgrSingleton == null) m_dbDataMgrSingleton = new CheckinDataManager();
		return m_dbDataMgrSingleton;
	}
	
	private CheckinDataManager() {
	}
	
	public boolean isInit() {
		if (mDbConnPool != null) return true;
		return false;
	}
	
	public String getVersion() {
		return "1.04";
	}
	
	/**
	 * Picks the SQL dialect for CheckinDataQuery from substrings of the JDBC URL, then creates the
	 * pool. The checks are case-sensitive and the first match wins in the order oracle, mariadb,
	 * mysql. So a URL containing both 'mariadb' and 'mysql' counts as MARIADB, and an uppercase
	 * 'ORACLE' falls through to UNKNOWN. The dialect is set through a static call, so it applies
	 * to every user of CheckinDataQuery, not only to this instance.
	 */
	public void init(String strJDBCDriver, String db_url, String db_user, String db_pwd, int poolSize) {
		if (db_url.contains("oracle"))
        	CheckinDataQuery.setDBType(DBType.ORACLE);
        else if (db_url.contains("mariadb"))
        	CheckinDataQuery.setDBType(DBType.MARIADB);
        else if (db_url.contains("mysql"))
        	CheckinDataQuery.setDBType(DBType.MYSQL);
        else
        	CheckinDataQuery.setDBType(DBType.UNKNOWN);
		
		// A new pool object replaces the field. The driver class, URL, credentials and poolSize
		// are passed unchanged to OutDbConnPoolMgr.init.
		mDbConnPool = new OutDbConnPoolMgr();
		mDbConnPool.init(strJDBCDriver, db_url, db_user, db_pwd, poolSize);
	}

	public OutDbConnPoolMgr getDbConnecitonPool() {
		return mDbConnPool;
	}
	
	/**
	 * Shuts the pool down and clears the field, so isInit becomes false and a second call does
	 * nothing. The data methods need init to run again before they can be used.
	 */
	public void quit() {
		if (mDbConnPool != null) {
			mDbConnPool.quit();
			mDbConnPool = null;
		}
	}
	
	/**
	 * Returns, per tag, the first gate entry and the last gate exit since the current check day
	 * began, as getCheckStartYYYYMMDD derives it from resetTime. Each row is split into two
	 * GateInOutData halves that copy the tag and device type. On any failure the error is printed
	 * and the rows read so far are returned.
	 */
	public ArrayList<GateWorkInOutData> getGateWorkInOutList(String siteID, String resetTime) {
		ArrayList<GateWorkInOutData> arrList = new ArrayList<GateWorkInOutData>();
	    String[] values = null;
	    {
	    	String sql = CheckinDataQuery.gate_work_inout_sql();			
	    	int j = 0;
	    	values = new String[2];
	    	// Bind order is check-day date, then site ID, matching the two placeholders of
	    	// gate_work_inout_sql.
	    	values[j++] = getCheckStartYYYYMMDD(resetTime);
	    	values[j++] = siteID;
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					GateWorkInOutData data = new GateWorkInOutData();
	
					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					
					String gateId, gateName, cellId, time;
					gateId = rs.getString("FirstInGateID");
					gateName = rs.getString("FirstInGateName");
					cellId = rs.getString("FirstInCellID");
					time = rs.getString("FirstGateInTime");
					// A null or empty FirstInGateID means the tag has no gate entry for the day,
					// and workIn then stays null. The same rule decides workOut from LastOutGateID
					// below.
					if (gateId != null && gateId.length() > 0) {
						data.workIn = new GateInOutData();
						data.workIn.tagId = data.tagId;
						data.workIn.deviceType = data.deviceType;
						data.workIn.accessStatus = "GATE_IN";
						data.workIn.gateId = gateId;
						data.workIn.gateName = gateName;
						data.workIn.cellId = cellId;
						data.workIn.timestamp = time;
					}
					
					gateId = rs.getString("LastOutGateID");
					gateName = rs.getString("LastOutGateName");
					cellId = rs.getString("LastOutCellID");
					time = rs.getString("LastGateOutTime");
					if (gateId != null && gateId.length() > 0) {
						data.workOut = new GateInOutData();
						data.workOut.tagId = data.tagId;
						data.workOut.deviceType = data.deviceType;
						data.workOut.accessStatus = "GATE_OUT";
						data.workOut.gateId = gateId;
						data.workOut.gateName = gateName;
						data.workOut.cellId = cellId;
						data.workOut.timestamp = time;
					}
					// Example: a tag with only an exit row keeps workIn null and workOut set, and
					// is still returned. A tag with neither half is skipped.
					if (data.workIn != null || data.workOut != null)
						arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				// restoreDbConn runs on every path and receives the statement and result set as
				// well, so the method never closes them itself. Any of the three may still be null
				// here if fetching or preparing failed.
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return arrList;
	}

	/**
	 * Passes areaType 'ALL', which turns off the area filter in the overload below.
	 */
	public ArrayList<CheckInOutData> getCheckInOutList(String siteID, String[] apIds, String resetTime) {
		return getCheckInOutList(siteID, apIds, resetTime, "ALL");
	}
	
	/**
	 * Lists check status rows since the check-day start, optionally limited to one area type and
	 * to a set of AP IDs. The SQL is generated for the exact number of AP placeholders and for
	 * whether an area placeholder exists, so the array size follows the same two inputs. Example:
	 * areaType 'EXTERNAL' with apIds {A, B} gives 2 + 1 + 2 = 5 values, in the order date, site,
	 * area, A, B. A null or empty apIds array adds no AP placeholders.
	 */
	public ArrayList<CheckInOutData> getCheckInOutList(String siteID, String[] apIds, String resetTime, String areaType) {
		ArrayList<CheckInOutData> arrList = new ArrayList<CheckInOutData>();
	    String[] values = null;
	    {
			int apCount = 0;
			if (apIds != null && apIds.length > 0) apCount = apIds.length;
			boolean useAreaType = false;
			// Any value other than exactly 'ALL', including null, turns on the area filter and
			// binds areaType as given.
			if (!"ALL".equals(areaType)) useAreaType = true;
	    	String sql = CheckinDataQuery.check_inout_sql(apCount, useAreaType);			
	    	int j = 0;
	    	values = new String[2+apCount+(useAreaType? 1 : 0)];
	    	values[j++] = getCheckStartYYYYMMDD(resetTime);
	    	values[j++] = siteID;
	    	if (useAreaType)
	    		values[j++] = areaType;
	    	for (int i = 0; i < apCount; i++) values[j++] = apIds[i];
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					CheckInOutData data = new CheckInOutData();
	
					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.apId = rs.getString("ApID");
					data.cellId = rs.getString("CellID");
					data.checkStatus = rs.getString("CheckStatus");
					data.checkReason = rs.getString("CheckReason");
					data.sleep = rs.getString("Sleep");
					data.areaType = rs.getString("AreaType");
					data.timestamp = rs.getString("UpdatedTime");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				// Only the stack trace is printed here, and the partial list is still returned.
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return arrList;
	}

	/**
	 * Looks up one tag's check status for the check day. Only the first row is used, and null
	 * comes back when there is no row or the query fails. Unlike the list method, AreaType is not
	 * copied onto the result.
	 */
	public CheckInOutData getTagCheckInStatus(String siteID, String tagId, String deviceType, String resetTime) {
		CheckInOutData result = null;
	    String[] values = null;
	    {
	    	String sql = CheckinDataQuery.tag_check_inout_sql();			
	    	int j = 0;
	    	values = new String[4];
	    	// Four binds in this order: check-day date, site, tag ID, device type.
	    	values[j++] = getCheckStartYYYYMMDD(resetTime);
	    	values[j++] = siteID;
	    	values[j++] = tagId;
	    	values[j++] = deviceType;
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				if(rs.next()) {
					CheckInOutData data = new CheckInOutData();

					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.apId = rs.getString("ApID");
					data.cellId = rs.getString("CellID");
					data.checkStatus = rs.getString("CheckStatus");
					data.checkReason = rs.getString("CheckReason");
					data.sleep = rs.getString("Sleep");
					data.timestamp = rs.getString("UpdatedTime");
					
					result = data;
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return result;
	}

	/**
	 * Resolves the check-day date from resetTime and delegates, so the current check day and any
	 * past day go through the same query path.
	 */
	public ArrayList<CheckWorkInOutData> getCheckWorkInOutList(String siteID, String resetTime) {
		String reqDate = getCheckStartYYYYMMDD(resetTime);
		return getDailyCheckWorkInOutList(siteID, reqDate);
	}
	
	/**
	 * Returns the first check-in and the last check-out per tag for the day reqDate. The SQL
	 * variant is chosen by comparing reqDate as text with yesterday's yyyyMMdd. For a reqDate in
	 * the same eight-digit form, text order equals date order. Example: with yesterday as D, a
	 * reqDate of D or later passes true, and any earlier day passes false. Halves are built only
	 * for non-empty AP IDs, and rows with neither half are dropped.
	 */
	public ArrayList<CheckWorkInOutData> getDailyCheckWorkInOutList(String siteID, String reqDate) {
		ArrayList<CheckWorkInOutData> arrList = new ArrayList<>();
	    String[] values = null;
	    {
	    	String sql;
	    	String baseDate = getYYYYMMDD(-1);
	    	if (reqDate.compareTo(baseDate) >= 0)
	    		sql = CheckinDataQuery.check_work_inout_sql(true);
	    	else
	    		sql = CheckinDataQuery.check_work_inout_sql(false);
	    	
	    	int j = 0;
	    	values = new String[2];
	    	values[j++] = reqDate;
	    	values[j++] = siteID;
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					CheckWorkInOutData data = new CheckWorkInOutData();
	
					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					
					String apId, cellId, time;
					apId = rs.getString("FirstCheckInApID");
					cellId = rs.getString("FirstCheckInCellID");
					time = rs.getString("FirstCheckInTime");
					if (apId != null && apId.length() > 0) {
						data.workIn = new CheckInOutData();
						data.workIn.tagId = data.tagId;
						data.workIn.deviceType = data.deviceType;
						data.workIn.apId = apId;
						data.workIn.cellId = cellId;
						// The status text is fixed here instead of being read from the row, and
						// sleep is set to an empty string. Each half carries only the AP, cell and
						// time read from the result.
						data.workIn.checkStatus = "CHECK_IN";
						data.workIn.sleep = "";
						data.workIn.timestamp = time;
					}
					
					apId = rs.getString("LastCheckOutApID");
					cellId = rs.getString("LastCheckOutCellID");
					time = rs.getString("LastCheckOutTime");
					if (apId != null && apId.length() > 0) {
						data.workOut = new CheckInOutData();
						data.workOut.tagId = data.tagId;
						data.workOut.deviceType = data.deviceType;
						data.workOut.apId = apId;
						data.workOut.cellId = cellId;
						data.workOut.checkStatus = "CHECK_OUT";
						data.workOut.sleep = "";
						data.workOut.timestamp = time;
					}
					if (data.workIn != null || data.workOut != null)
						arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return arrList;
	}

	/**
	 * Returns gate access records for a site within a time window, optionally limited to given
	 * gate IDs. Site, from, to and the gate IDs are bound twice in that order, so the array holds
	 * 6 + 2 × gateCount values; with three gates that is 12. A null list gives gateCount 0 and
	 * only the six fixed values, matching gateInoutHistorySql(0).
	 */
	public ArrayList<GateInOutData> getGateInOutHistoryByGate(String siteID, String[] gateIdList, String fromTime, String toTime) {
		ArrayList<GateInOutData> arrList = new ArrayList<GateInOutData>();
	    String[] values = null;
	    {
			int gateCount = gateIdList == null ? 0 : gateIdList.length;

	    	String sql = CheckinDataQuery.gateInoutHistorySql(gateCount);			
	    	int j = 0;
	    	values = new String[6 + gateCount*2];
	    	values[j++] = siteID;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;
	    	if (gateIdList != null) {
		    	for(int i = 0; i < gateCount; i++) {
		            values[j++] = gateIdList[i];
		        }
	    	}
	    	values[j++] = siteID;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;	    	
	    	if (gateIdList != null) {
		    	for(int i = 0; i < gateCount; i++) {
		            values[j++] = gateIdList[i];
		       }
	    	}
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					GateInOutData data = new GateInOutData();

					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.gateId = rs.getString("GateID");
					data.gateName = rs.getString("GateName");
					data.cellId = rs.getString("CellID");
					data.accessStatus = rs.getString("AccessStatus");
					data.accessReason = rs.getString("AccessReason");
					data.timestamp = rs.getString("MakeTime");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return arrList;
	}

	/**
	 * Uses the same two-pass binding as the gate variant, but with a single tag ID instead of a
	 * gate list. The order is site, from, to, tag, then the same four again, eight values in all.
	 */
	public ArrayList<GateInOutData> getGateInOutHistoryByTag(String siteID, String fromTime, String toTime, String tagId) {
		ArrayList<GateInOutData> arrList = new ArrayList<GateInOutData>();
	    String[] values = null;
	    {
	    	String sql = CheckinDataQuery.gateInoutHistorySqlByTag();			
	    	int j = 0;
	    	values = new String[8];
	    	values[j++] = siteID;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;
	    	values[j++] = tagId;
	    	
	    	values[j++] = siteID;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;	    	
	    	values[j++] = tagId;
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					GateInOutData data = new GateInOutData();

					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.gateId = rs.getString("GateID");
					data.gateName = rs.getString("GateName");
					data.cellId = rs.getString("CellID");
					data.accessStatus = rs.getString("AccessStatus");
					data.accessReason = rs.getString("AccessReason");
					data.timestamp = rs.getString("MakeTime");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return arrList;
	}

	/**
	 * Returns check-in rows for the given APs from three bind groups. Each group holds the site,
	 * every AP ID and a pair of times. The first group spans midnight of fromTime's day up to
	 * fromTime, and the other two both span fromTime to toTime. With two APs the array holds 9 + 3
	 * × 2 = 15 values. A null list gives apCount 0, and the loops then add nothing.
	 */
	public ArrayList<CheckInOutData> getTBMCheckInList(String siteID, String[] apIdList, String fromTime, String toTime) {
		ArrayList<CheckInOutData> arrList = new ArrayList<CheckInOutData>();
	    String[] values = null;
	    {
	    	// Keeps the first ten characters of fromTime and appends midnight. This yields a day
	    	// start when fromTime begins with a ten-character date such as yyyy-MM-dd. A fromTime
	    	// shorter than ten characters throws here, before the try block, so the exception
	    	// reaches the caller.
	    	String dayStartTime = fromTime.substring(0, 10) + " 00:00:00";
	    	
			int apCount = apIdList == null ? 0 : apIdList.length;
	    	String sql = CheckinDataQuery.tbmCheckInoutHistorySql(apCount);			
	    	int j = 0;
	    	values = new String[9 + apCount*3];
	    	values[j++] = siteID;	    	
	    	{
		    	for(int i = 0; i < apCount; i++) {
		            values[j++] = apIdList[i];
		       }
	    	}
	    	values[j++] = dayStartTime;
	    	values[j++] = fromTime;
	    	
	    	values[j++] = siteID;
	    	{
		    	for(int i = 0; i < apCount; i++) {
		            values[j++] = apIdList[i];
		       }
	    	}
	    	values[j++] = fromTime;
	    	values[j++] = toTime;

	    	values[j++] = siteID;
	    	{
		    	for(int i = 0; i < apCount; i++) {
		            values[j++] = apIdList[i];
		       }
	    	}
	    	values[j++] = fromTime;
	    	values[j++] = toTime;

	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					CheckInOutData data = new CheckInOutData();

					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.apId = rs.getString("ApID");
					data.cellId = rs.getString("CellID");
					// Every row is reported as a check-in with sleep '0'. CheckStatus, CheckReason
					// and Sleep are not read from this result.
					data.checkStatus = "CHECK_IN";
					data.sleep = "0";
					data.timestamp = rs.getString("MakeTime");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return arrList;
	}
	
	/**
	 * Returns check history rows for a site and time window, optionally limited to tag IDs. The
	 * tag IDs are bound after site, from and to, so the array is 3 + tagCount long; two tags give
	 * five values.
	 */
	public ArrayList<CheckInOutData> getCheckInHistory(String siteID, String[] tagIdList, String fromTime, String toTime) {
		ArrayList<CheckInOutData> arrList = new ArrayList<CheckInOutData>();
	    String[] values = null;
	    {
			int tagCount = tagIdList == null ? 0 : tagIdList.length;
	    	String sql = CheckinDataQuery.checkInoutHistorySql(tagCount);			
	    	int j = 0;
	    	values = new String[3 + tagCount];
	    	values[j++] = siteID;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;
	    	if (tagIdList != null) {
		    	for(int i = 0; i < tagCount; i++) {
		            values[j++] = tagIdList[i];
		       }
	    	}
	    	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					CheckInOutData data = new CheckInOutData();

					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.apId = rs.getString("ApID");
					data.cellId = rs.getString("CellID");
					data.checkStatus = rs.getString("CheckStatus");
					data.checkReason = rs.getString("CheckReason");
					data.sleep = rs.getString("Sleep");
					data.timestamp = rs.getString("MakeTime");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return arrList;
	}
	
	/**
	 * Binds the same values as getCheckInHistory. The SQL variant depends on how fromTime compares
	 * as text with yesterday's yyyyMMdd string: greater or equal passes true to
	 * checkDailyInoutHistorySql, smaller passes false.
	 */
	public ArrayList<CheckInOutData> getDailyCheckInHistory(String siteID, String[] tagIdList, String fromTime, String toTime) {
		ArrayList<CheckInOutData> arrList = new ArrayList<CheckInOutData>();
	    String[] values = null;
	    {
			int tagCount = tagIdList == null ? 0 : tagIdList.length;
			
			String sql;
	    	String baseDate = getYYYYMMDD(-1);
	    	if (fromTime.compareTo(baseDate) >= 0)
	    		sql = CheckinDataQuery.checkDailyInoutHistorySql(true, tagCount);
	    	else
	    		sql = CheckinDataQuery.checkDailyInoutHistorySql(false, tagCount);			
	    	int j = 0;
	    	values = new String[3 + tagCount];
	    	values[j++] = siteID;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;
	    	if (tagIdList != null) {
		    	for(int i = 0; i < tagCount; i++) {
		            values[j++] = tagIdList[i];
		       }
	    	}
	    	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					CheckInOutData data = new CheckInOutData();

					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.apId = rs.getString("ApID");
					data.cellId = rs.getString("CellID");
					data.checkStatus = rs.getString("CheckStatus");
					data.checkReason = rs.getString("CheckReason");
					data.sleep = rs.getString("Sleep");
					data.timestamp = rs.getString("MakeTime");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    return arrList;
	}
	
	/**
	 * Returns the check day as yyyyMMdd. That is today, or yesterday while the current HH:mm is
	 * still before resetTime. The comparison is on text, so resetTime must be a zero-padded
	 * 'HH:mm' to follow clock order. Example: with resetTime '05:00' at 03:30, '03:30' < '05:00',
	 * so the previous day is returned; at 05:00 or later, today is returned. A null resetTime
	 * always yields today.
	 */
	private String getCheckStartYYYYMMDD(String resetTime) {
		Calendar c = Calendar.getInstance();
		String curTime = getCurTime(c);
		if (resetTime != null && curTime.compareTo(resetTime) < 0) {
			c.add(Calendar.DATE, -1);
		}
		// Calendar months are zero-based, hence the +1. The format pads to eight digits, so these
		// strings order by date when compared as text.
		return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DATE));
	}
	
	/**
	 * Returns the date n days from now as yyyyMMdd; callers in this class pass -1 for yesterday.
	 * Calendar.add carries across month and year boundaries.
	 */
	private String getYYYYMMDD(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DATE));
	}
	
	private String getCurTime(Calendar calendar) {
		// AM_PM is Calendar.PM after noon, and HOUR runs 0-11. For example, 3:07 PM gives HOUR 3,
		// so the result is "15:07", and midnight gives "00:00".
		return String.format("%02d:%02d", (calendar.get(Calendar.AM_PM) == Calendar.PM? calendar.get(Calendar.HOUR) + 12 : calendar.get(Calendar.HOUR)), calendar.get(Calendar.MINUTE));
	}	
	
	/**
	 * Prepares sql on the pooled connection and binds each value as a string at position index +
	 * 1, so values[0] fills the first placeholder. A null array skips binding entirely. The caller
	 * owns the returned statement and hands it back through restoreDbConn. Every statement gets a
	 * fetch size hint of 200000 rows for the driver.
	 */
	private PreparedStatement prepareQuery(OutDbConn dbConn, String sql, String[] values) throws Exception {
        PreparedStatement stmt = null;
        
        Connection conn = dbConn.getConn();
        stmt = conn.prepareStatement(sql);
        if(values != null) {
            int param_count = values.length;
            for(int j=0; j<param_count; j++)
                stmt.setString(j + 1, values[j]);
        }
        stmt.setFetchSize(200000);
        return stmt;
    }

	/**
	 * Has one placeholder, the site ID. Rows come back in descending GateID order.
	 */
	private static final String sql_select_gate_list = " SELECT \n"
			+ "\tGateID, GateName, SceneID, BuildingID, FloorID, PoiID \n"
			+ " FROM TB_Gate \n"
			+ " WHERE SiteID = ? \n"
			+ " ORDER BY \n"
			+ "\tGateID Desc";

	/**
	 * Returns the gate rows of a site without their part JSON. Failures are printed, and an empty
	 * or partial list is returned.
	 */
	public ArrayList<GateData> getGateList(String siteID) {
		ArrayList<GateData> arrList = new ArrayList<>();
		String sql = sql_select_gate_list;
		String[] values = null;
		{	
			int j = 0;
			values = new String[1];
			values[j++] = siteID;
		}
		OutDbConn dbConn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
			
			while( rs.next() ) {
				GateData data = new GateData();
				
				data.gateId = rs.getString("GateID");
				data.gateName = rs.getString("GateName");
				data.sceneId = rs.getString("SceneID");
				data.buildingId = rs.getString("BuildingID");
				data.floorId = rs.getString("FloorID");
				data.poiId = rs.getString("PoiID");
				
				arrList.add(data);
			}
		} catch (Exception e) {
			System.out.print(e.toString());
			e.printStackTrace();
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
		return arrList;
	}
	
	/**
	 * Selects every column of TB_Ap for the site, limited to rows whose AreaType is the literal
	 * 'EXTERNAL'.
	 */
	private static final String sql_select_ap_list = " SELECT \n"
			+ "\t*      FROM   \n"
			+ "\tTB_Ap\n"
			+ " WHERE  \n"
			+ "    SiteID = ? AND AreaType = 'EXTERNAL' ";
	
	/**
	 * Only the AP ID, MAC and scene are copied from each row, although the query returns all
	 * columns.
	 */
	public ArrayList<ApData> getExternalApList(String siteID) {
		
		ArrayList<ApData> arrList = new ArrayList<>();
		
		String sql = sql_select_ap_list;
		
		String[] values = null;
		
		{	
			int j = 0;
			values = new String[1];
			values[j++] = siteID;
		}
		
		OutDbConn dbConn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
			
			while( rs.next() ) {
				ApData data = new ApData();
				
				data.apId = rs.getString("ApID");
				data.apMac = rs.getString("Mac");
				data.apSceneId = rs.getString("SceneID");
				arrList.add(data);
			}
		} catch (Exception e) {
			System.out.print(e.toString());
			e.printStackTrace();
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
		
		return arrList;
	}

	/**
	 * Returns trend-check rows for one day from a table named per month. checkDate needs at least
	 * eight characters. Its first six characters form the table suffix, the yyyyMM part for a
	 * yyyyMMdd value. The whole value is bound as the second parameter after the site. When the
	 * month table is missing, an empty list comes back without running the query.
	 */
	public ArrayList<TrendCheckData> trendCheckDataList(String siteID, String checkDate) {
		ArrayList<TrendCheckData> arrList = new ArrayList<TrendCheckData>();
		// Null, empty or too-short inputs return the empty list at once, before the substring
		// calls below could throw.
		if (siteID == null || siteID.isEmpty() || checkDate == null || checkDate.isEmpty() || checkDate.length() < 8) {
			return arrList;
		}
	    String[] values = null;
	    {
	    	String sql = CheckinDataQuery.trendCheckSql(checkDate.substring(0, 6));			
	    	int j = 0;
	    	values = new String[2];
	    	values[j++] = siteID;
	    	values[j++] = checkDate;

	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				
				// The month table is looked up through JDBC metadata first, and only objects of
				// type TABLE count as found.
				DatabaseMetaData meta = dbConn.getConn().getMetaData();
			    ResultSet res = meta.getTables(null, null, "TB_TREND_CHECK_"+checkDate.substring(0, 6),
			         new String[] {"TABLE"});
			    // This early return still passes through the finally block, so the connection is
			    // returned. The metadata result set res is closed on both paths.
			    if (!res.next()) {
			       res.close();
			       return arrList;
			    }
			    res.close();
				
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					TrendCheckData data = new TrendCheckData();
					
					data.checkTime = rs.getString("CheckTime");
					data.siteId = rs.getString("siteID");
					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.apId = rs.getString("ApID");
					data.cellId = rs.getString("CellID");
					data.makeTime = rs.getString("MakeTime");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}
	    }
	    return arrList;        
	}

	/**
	 * Upserts each Wi-Fi AP keyed by site and MAC, and an existence check decides between update
	 * and insert. Items are validated one by one inside the loop. So when a later item has an
	 * empty site or MAC, the earlier items have already been written. Exceptions are rethrown
	 * unchanged.
	 */
	public void setWifiAp(ArrayList<WifiApData> wifiApDataList) throws Exception {
		if (wifiApDataList == null || wifiApDataList.size() == 0) {
			throw new Exception("wifiApDataList is empty");
		}
		
		try {
			for (WifiApData wifiApData : wifiApDataList) {
				if (wifiApData.siteId == null || wifiApData.siteId.isEmpty()) {
					throw new Exception("site_id is empty");
				}
				if (wifiApData.mac == null || wifiApData.mac.isEmpty()) {
					throw new Exception("mac is empty");
				}
									
				if (existWifiAp(wifiApData)) {
					updateWifiAp(wifiApData);
				} else {
					insertWifiAp(wifiApData);
				}
				
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Upserts the GPS origin of one site scene, keyed by site and scene ID. The latitude,
	 * longitude and altitude fields must be non-null, because the update and insert call toString
	 * on them.
	 */
	public void setGpsZeroPoint(GpsPoint gpsPoint) throws Exception {
		if (gpsPoint == null) {
			throw new Exception("gpsPoint is null");
		}
		if (gpsPoint.siteId == null || gpsPoint.siteId.isEmpty()) {
			throw new Exception("site_id is empty");
		}
		if (gpsPoint.sceneId == null || gpsPoint.sceneId.isEmpty()) {
			throw new Exception("scene_id is empty");
		}
		
		try {
			if (existGpsPoint(gpsPoint)) {
				updateGpsPoint(gpsPoint);
			} else {
				insertGpsPoint(gpsPoint);
			}
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Lists the APs of a site without a MAC filter.
	 */
	public ArrayList<ApData> getApList(String siteID, String apId) throws Exception {
		
		return getApList(siteID, apId, null);
	}
	
	/**
	 * Lists the APs of a site, filtered by AP ID or by MAC. ApQuery.listSql receives both flags,
	 * but only one value fills the second bind, with apId taking precedence when both are given.
	 * With neither, only the site is bound. Errors are printed and rethrown, unlike the check
	 * history methods.
	 */
	public ArrayList<ApData> getApList(String siteID, String apId, String mac) throws Exception {
		
		ArrayList<ApData> arrList = new ArrayList<ApData>();
		
		if (siteID == null || siteID.isEmpty()) {
			throw new Exception("siteID is empty");
		}
		
		boolean existId = !UtilString.isNull(apId);
		boolean existMac = !UtilString.isNull(mac);
		
		
		String sql = ApQuery.listSql(existId, existMac);
	    String[] values = null;
	    
	    {
	    	int j = 0;
	    	values = new String[existId||existMac? 2 : 1];
	    	values[j++] = siteID;
	    	if (existId) {
	    		values[j++] = apId;
	    	} else if (existMac) {
	    		values[j++] = mac;
	    	}
	    	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while (rs.next()) {
					ApData data = new ApData();
	
					data.apId = rs.getString("ApID");
					data.apMac = rs.getString("Mac");
					data.apSceneId = rs.getString("SceneID");
					data.X = rs.getString("X");
					data.Y = rs.getString("Y");
					data.Z = rs.getString("Z");
					data.cellId = rs.getString("CellID");
					data.poiName = rs.getString("PoiName");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}
	    }
	    return arrList;
	}

	/**
	 * @param date "yyyyMMdd"
	 */
	public ArrayList<ApData> getApPosition(String siteID, String apId, String mac, String date) throws Exception {
		
		// Returns AP positions for one day. isToday is true only when date equals
		// UtilTime.getCurYYYYMMDD. Today's date is not bound; any other date is bound last, after
		// the site and the ID or MAC. Example: a past date with an AP ID binds site, ID, date.
		ArrayList<ApData> arrList = new ArrayList<ApData>();
		
		if (siteID == null || siteID.isEmpty()) {
			throw new Exception("siteID is empty");
		}
		
		if (date == null || date.isEmpty()) {
			throw new Exception("date is empty");
		}
			
		boolean existId = !UtilString.isNull(apId);
		boolean existMac = !UtilString.isNull(mac);
		boolean isToday = UtilTime.getCurYYYYMMDD().equals(date);
		
		
		String sql = ApQuery.apPositionSql(existId, existMac, isToday);
	    
	    ArrayList<String> listValue = new ArrayList<>();
		listValue.add(siteID);
		if (existId) {
			listValue.add(apId);
		} else if (existMac) {
			listValue.add(mac);
		}
		if (!isToday) {
			listValue.add(date);
		}
		
		OutDbConn dbConn = null;
    	PreparedStatement stmt = null;	
    	ResultSet rs = null;
		try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, listValue.toArray(new String[0]));
			rs = stmt.executeQuery();
		
			while (rs.next()) {
				ApData data = new ApData();

				data.apId = rs.getString("ApID");
				data.apMac = rs.getString("Mac");
				data.apSceneId = rs.getString("SceneID");
				data.X = rs.getString("X");
				data.Y = rs.getString("Y");
				data.Z = rs.getString("Z");
				data.cellId = rs.getString("CellID");
				
				arrList.add(data);
			}
		} catch (Exception e) {
			System.out.print(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
	    
	    return arrList;
	}	
	
	/**
	 * True when the existence query for this site and MAC returns at least one row. Errors
	 * propagate to setWifiAp.
	 */
	private boolean existWifiAp(WifiApData wifiApData) throws Exception {
		
		String sql = WifiApQuery.existSql();
	    String[] values = new String[2];
	    values[0] = wifiApData.siteId;
	    values[1] = wifiApData.mac;
	    
	    boolean result = false;
	    OutDbConn dbConn = null;
	    PreparedStatement stmt = null;	
    	ResultSet rs = null;
    	try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
		
			if (rs.next()) result = true;
			
		} catch (Exception e) {
			System.out.print(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
	    return result;
	}
	
	/**
	 * Writes the scene, X, Y and Z for the row keyed by site and MAC, which are bound last. Each
	 * of X, Y and Z that UtilString.isNull reports missing is stored as '0.0'.
	 */
	private void updateWifiAp(WifiApData wifiApData) throws Exception {
	
		String sql = WifiApQuery.updateSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[6];
	    	values[j++] = UtilString.normalize(wifiApData.sceneId);
	    	values[j++] = UtilString.isNull(wifiApData.X)? "0.0" : wifiApData.X;
	    	values[j++] = UtilString.isNull(wifiApData.Y)? "0.0" : wifiApData.Y;
	    	values[j++] = UtilString.isNull(wifiApData.Z)? "0.0" : wifiApData.Z;
	    	values[j++] = UtilString.normalize(wifiApData.siteId);
	    	values[j++] = UtilString.normalize(wifiApData.mac);
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				stmt.execute();
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}

	/**
	 * Binds site and MAC first, then the scene and X, Y, Z, with the same '0.0' default as the
	 * update.
	 */
	private void insertWifiAp(WifiApData wifiApData) throws Exception {
		
		String sql = WifiApQuery.insertSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[6];
	    	values[j++] = UtilString.normalize(wifiApData.siteId);
	    	values[j++] = UtilString.normalize(wifiApData.mac);
	    	values[j++] = UtilString.normalize(wifiApData.sceneId);
	    	values[j++] = UtilString.isNull(wifiApData.X)? "0.0" : wifiApData.X;
	    	values[j++] = UtilString.isNull(wifiApData.Y)? "0.0" : wifiApData.Y;
	    	values[j++] = UtilString.isNull(wifiApData.Z)? "0.0" : wifiApData.Z;
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				stmt.execute();
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}
	
	/**
	 * Existence check for a GPS origin keyed by site and scene.
	 */
	private boolean existGpsPoint(GpsPoint gpsPoint) throws Exception {
		 
		String sql = GpsPointQuery.existSql();
	    String[] values = new String[2];
	    values[0] = gpsPoint.siteId;
	    values[1] = gpsPoint.sceneId;
	    
	    boolean result = false;
	    OutDbConn dbConn = null;
	    PreparedStatement stmt = null;	
    	ResultSet rs = null;
    	try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
		
			if (rs.next()) result = true;
			
		} catch (Exception e) {
			System.out.print(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
	    return result;
	}
	
	/**
	 * Five binds: latitude, longitude, altitude, then the site and scene keys. toString runs
	 * before the isNull check, so each of the three values must be non-null.
	 */
	private void updateGpsPoint(GpsPoint gpsPoint) throws Exception {
		
		String sql = GpsPointQuery.updateSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[5];
	    	values[j++] = UtilString.isNull(gpsPoint.latitude.toString())? "0.0" : gpsPoint.latitude.toString();
	    	values[j++] = UtilString.isNull(gpsPoint.longitude.toString())? "0.0" : gpsPoint.longitude.toString();
	    	values[j++] = UtilString.isNull(gpsPoint.altitude.toString())? "0.0" : gpsPoint.altitude.toString();
	    	values[j++] = UtilString.normalize(gpsPoint.siteId);
	    	values[j++] = UtilString.normalize(gpsPoint.sceneId);
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				stmt.execute();
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}

	/**
	 * Site and scene come first here, followed by latitude, longitude and altitude.
	 */
	private void insertGpsPoint(GpsPoint gpsPoint) throws Exception {
		
		String sql = GpsPointQuery.insertSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[6];
	    	values[j++] = UtilString.normalize(gpsPoint.siteId);
	    	values[j++] = UtilString.normalize(gpsPoint.sceneId);
	    	values[j++] = UtilString.isNull(gpsPoint.latitude.toString())? "0.0" : gpsPoint.latitude.toString();
	    	values[j++] = UtilString.isNull(gpsPoint.longitude.toString())? "0.0" : gpsPoint.longitude.toString();
	    	values[j++] = UtilString.isNull(gpsPoint.altitude.toString())? "0.0" : gpsPoint.altitude.toString();
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				stmt.execute();
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}

	/**
	 * Deletes APs of a site. A null or empty list removes every AP of the site with one statement.
	 * Otherwise each ID is deleted with its own statement and connection. An empty ID throws, and
	 * the IDs before it stay deleted.
	 */
	public void deleteAp(String siteID, ArrayList<String> apIdList) throws Exception {
		if (siteID == null || siteID.isEmpty()) {
			throw new Exception("siteID is empty");
		}
		if (apIdList == null || apIdList.size() == 0) {
			/* Delete all ap */
			String sql = ApQuery.deleteAllSql();
		    String[] values = null;
		    {
		    	int j = 0;
		    	values = new String[1];
		    	values[j++] = siteID;
		    	
		    	OutDbConn dbConn = null;
		    	PreparedStatement stmt = null;	
		    	try {
					dbConn = mDbConnPool.fetchDbConn();
					stmt = prepareQuery(dbConn, sql, values);
					stmt.execute();
				} catch (Exception e) {
					throw e;
				} finally {
					mDbConnPool.restoreDbConn(dbConn, stmt, null);
				}
		    }
			return;
		}
		
		for (int i = 0; i < apIdList.size(); i++) {
			String apID = apIdList.get(i);
			if (apID == null || apID.isEmpty()) {
				throw new Exception("apID is empty");
			}
			
			String sql = ApQuery.deleteSql();
		    String[] values = null;
		    {
		    	int j = 0;
		    	values = new String[2];
		    	values[j++] = siteID;
		    	values[j++] = apID;
		    	
		    	OutDbConn dbConn = null;
		    	PreparedStatement stmt = null;	
		    	ResultSet rs = null;
		    	try {
					dbConn = mDbConnPool.fetchDbConn();
					stmt = prepareQuery(dbConn, sql, values);
					stmt.execute();
				} catch (Exception e) {
					System.out.print(e.toString());
					e.printStackTrace();
					throw e;
				} finally {
					mDbConnPool.restoreDbConn(dbConn, stmt, rs);
				}
		    }
		}
	}
	
	/**
	 * Upserts APs one at a time, keyed by site and AP ID through existAp. The list must be
	 * non-empty and every AP needs an ID. A missing ID throws after the APs before it were
	 * written.
	 */
	public void setAp(String siteID, ArrayList<ApData> apDataList) throws Exception {
		if (siteID == null || siteID.isEmpty()) {
			throw new Exception("siteID is empty");
		}		
		if (apDataList == null || apDataList.size() == 0) {
			throw new Exception("apDataList is null");
		}
		
		for (int i = 0; i < apDataList.size(); i++) 	{
			ApData apData = apDataList.get(i);
			if (apData.apId == null || apData.apId.isEmpty()) {
				throw new Exception("apID is empty");
			}
			
			try {
				if (existAp(siteID, apData.apId)) {
					updateAp(siteID, apData);
				} else {
					insertAp(siteID, apData);
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}
	
	/**
	 * True when at least one row exists for the site and AP ID.
	 */
	private boolean existAp(String siteID, String apId) throws Exception {

		String sql = ApQuery.existSql();
	    String[] values = new String[2];
	    values[0] = siteID;
	    values[1] = apId;
	    
	    boolean result = false;
	    OutDbConn dbConn = null;
	    PreparedStatement stmt = null;	
    	ResultSet rs = null;
    	try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
		
			if (rs.next()) result = true;
			
		} catch (Exception e) {
			System.out.print(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
	    return result;
	}
	
	private void updateAp(String siteID, ApData apData) throws Exception {

		String sql = ApQuery.updateSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	// Seventeen binds in total. siteID and apId appear twice, at positions 1-2 and 16-17,
	    	// to match the placeholder layout in ApQuery.updateSql.
	    	values = new String[17];
	    	values[j++] = UtilString.normalize(siteID);
	    	values[j++] = UtilString.normalize(apData.apId);
	    	values[j++] = UtilString.normalize(apData.apMac);
	    	values[j++] = UtilString.normalize(apData.apSceneId);
	    	values[j++] = UtilString.isNull(apData.X)? "0.0" : apData.X;
	    	values[j++] = UtilString.isNull(apData.Y)? "0.0" : apData.Y;
	    	values[j++] = UtilString.isNull(apData.Z)? "0.0" : apData.Z;
	    	values[j++] = UtilString.normalize(apData.buildingId);
	    	values[j++] = UtilString.normalize(apData.poiId);
	    	values[j++] = UtilString.normalize(apData.poiName);
	    	values[j++] = UtilString.normalize(apData.cellId);
	    	// Defaults for missing tuning values are limitRssi '-200.0', both retain counts '-1'
	    	// and an empty checkOutType. The rssi and counts equal those that calculateSubInfo
	    	// writes for an unknown narrowness type.
	    	values[j++] = UtilString.isNull(apData.limitRssi)? "-200.0" : apData.limitRssi;
	    	values[j++] = UtilString.isNull(apData.retainGoneCount)? "-1" : apData.retainGoneCount;
	    	values[j++] = UtilString.isNull(apData.retainHopCount)? "-1" : apData.retainHopCount;
	    	values[j++] = UtilString.isNull(apData.checkOutType)? "" : apData.checkOutType;
	    	values[j++] = UtilString.normalize(siteID);
	    	values[j++] = UtilString.normalize(apData.apId);
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				stmt.execute();
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}

	/**
	 * Fifteen binds with the same fields and defaults as updateAp, without the trailing site and
	 * AP key pair.
	 */
	private void insertAp(String siteID, ApData apData) throws Exception {

		String sql = ApQuery.insertSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[15];
	    	values[j++] = UtilString.normalize(siteID);
	    	values[j++] = UtilString.normalize(apData.apId);
	    	values[j++] = UtilString.normalize(apData.apMac);
	    	values[j++] = UtilString.normalize(apData.apSceneId);
	    	values[j++] = UtilString.isNull(apData.X)? "0.0" : apData.X;
	    	values[j++] = UtilString.isNull(apData.Y)? "0.0" : apData.Y;
	    	values[j++] = UtilString.isNull(apData.Z)? "0.0" : apData.Z;
	    	values[j++] = UtilString.normalize(apData.buildingId);
	    	values[j++] = UtilString.normalize(apData.poiId);
	    	values[j++] = UtilString.normalize(apData.poiName);
	    	values[j++] = UtilString.normalize(apData.cellId);
	    	values[j++] = UtilString.isNull(apData.limitRssi)? "-200.0" : apData.limitRssi;
	    	values[j++] = UtilString.isNull(apData.retainGoneCount)? "-1" : apData.retainGoneCount;
	    	values[j++] = UtilString.isNull(apData.retainHopCount)? "-1" : apData.retainHopCount;
	    	values[j++] = UtilString.isNull(apData.checkOutType)? "" : apData.checkOutType;
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				stmt.execute();
			} catch (Exception e) {
				System.out.print(e.toString());
				e.printStackTrace();
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}


	/**
	 * Stores a site's GML URL, downloads the document and rebuilds the site's gates from it. The
	 * URL row is written first, so it stays even when the download or parsing fails. Any exception
	 * from generateGate becomes 'json parsing error'; an empty download or a null result becomes
	 * 'gml parsing error'. Only after parsing succeeds are the site's gates deleted and the new
	 * ones inserted one by one. A failing insert therefore leaves the earlier inserts in place.
	 */
	public void setGml(String strsiteID, String gmlUrl) throws Exception {

		upsertGml(strsiteID, gmlUrl);
		
		String strGml = downloadGml(gmlUrl);
		if (strGml == null || strGml.length() <= 0) {
			throw new Exception("gml parsing error");
		}
				
		ArrayList<GateData> alGate = null;
		try {
			alGate =generateGate(strsiteID, strGml);
		} catch (Exception e) {
			throw new Exception("json parsing error");
		}
		
		if (alGate == null) {
			throw new Exception("gml parsing error");
		}
		
		// Passing null as the gate ID selects the site-wide delete in deleteGate.
		deleteGate(strsiteID, null);
		for (int i = 0; i < alGate.size(); i++) {
			GateData gateData = alGate.get(i);
			insertGate(strsiteID, gateData);
		}
	}

	
	/**
	 * Updates the TB_Gml row when one exists for the site, and inserts one otherwise.
	 */
	private void upsertGml(String strsiteID, String gmlUrl) throws Exception {
		if (existGml(strsiteID)) {
			updateGml(strsiteID, gmlUrl);
		} else {
			insertGml(strsiteID, gmlUrl);
		}
	}
	
	/**
	 * Reads the site's TB_Gml row only to test whether it exists; the selected columns are not
	 * used.
	 */
	private boolean existGml(String siteID) throws Exception {
	
		String sql = " SELECT SiteID, GmlUrl, MakeTime FROM TB_Gml "
				+ " WHERE SiteID = ? ";
		
		String[] values = new String[1];
		values[0] = siteID;
		
		boolean result = false;
		
		OutDbConn dbConn = null;
		PreparedStatement stmt = null;	
    	ResultSet rs = null;
    	
    	try {
    		dbConn = mDbConnPool.fetchDbConn();
    		stmt = prepareQuery(dbConn, sql, values);
    		rs = stmt.executeQuery();
    		
    		if (rs.next()) result = true;
    		
    	} catch (Exception e) {
    		throw e;
    	} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
    	
    	return result;
	}
	
	private void insertGml(String siteID, String gmlUrl) throws Exception {
		
		String sql = " INSERT INTO TB_Gml (  SiteID, GmlUrl ) "
				+ " VALUES ( ?, ? )";
		
		String[] values = new String[2];
		values[0] = siteID;
		values[1] = gmlUrl;
		
		OutDbConn dbConn = null;
		PreparedStatement stmt = null;
    	
    	try {
    		dbConn = mDbConnPool.fetchDbConn();
    		stmt = prepareQuery(dbConn, sql, values);
    		stmt.execute();
    		
    	} catch (Exception e) {
    		throw e;
    	} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, null);
		}
	}
	
	private void updateGml(String siteID, String gmlUrl) throws Exception {
		
		// UpdateTime comes from the database's CURRENT_TIMESTAMP and is not bound.
		String sql = " UPDATE TB_Gml SET GmlUrl = ?, UpdateTime = CURRENT_TIMESTAMP "
				+ " WHERE  SiteID = ? ";
		
		String[] values = new String[2];
		values[0] = gmlUrl;
		values[1] = siteID;
		OutDbConn dbConn = null;
		PreparedStatement stmt = null;
    	
    	try {
    		dbConn = mDbConnPool.fetchDbConn();
    		stmt = prepareQuery(dbConn, sql, values);
    		stmt.execute();
    		
    	} catch (Exception e) {
    		throw e;
    	} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, null);
		}
	}

	/**
	 * Removes only the site's GML URL row; the gates built from it are left in place.
	 */
	public void deleteGml(String siteID) throws Exception {

		String sql = " DELETE FROM TB_Gml WHERE SiteID = ? ";
		
		String[] values = new String[1];
		values[0] = siteID;
		OutDbConn dbConn = null;
		PreparedStatement stmt = null;
    	
    	try {
    		dbConn = mDbConnPool.fetchDbConn();
    		stmt = prepareQuery(dbConn, sql, values);
    		stmt.execute();
    		
    	} catch (Exception e) {
    		throw e;
    	} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, null);
		}
	}

	/**
	 * Fetches the GML text through UtilHttp.request, and exceptions pass through unchanged.
	 */
	private String downloadGml(String gmlUrl) throws Exception {
		try {
			return UtilHttp.request(gmlUrl);
		} catch (Exception e) {
			throw e;
		}		
	}

	/**
	 * Turns GML text into gate records in three steps. It decodes the topology from UTF-8 bytes
	 * with GmlParser, renders it to gate JSON with JsonGenerator, then reads the 'gate_list'
	 * array. Generator output that UtilString.isNull rejects returns null. A missing gate_list or
	 * a non-object entry throws at runtime, and setGml reports that as a JSON parsing error.
	 */
	private ArrayList<GateData> generateGate(String strsiteID, String strGml) throws ParseException {
    	
        // 1. Parsing GML
		InputStream stream = new ByteArrayInputStream(strGml.getBytes(StandardCharsets.UTF_8));
		TopoListObj topo = GmlParser.Decode(stream);
        // 2. gate to json
        String strGateJson = JsonGenerator.generate(topo);
        if(UtilString.isNull(strGateJson)) {
	        return null;
        }
		ArrayList<GateData> alGate = new ArrayList<GateData>();
        JSONParser jpParser = new JSONParser();
        JSONObject joRoot;
        try {
        	joRoot = (JSONObject) jpParser.parse(strGateJson);
        } catch (ParseException e) {
        	throw e;
        }
        
        JSONArray jaGateList = (JSONArray) joRoot.get("gate_list");
        for (int i = 0; i < jaGateList.size(); i++) {
             JSONObject joGate = (JSONObject) jaGateList.get(i);
             GateData gateData = parseGate(i, joGate);
             alGate.add(gateData);					
		}

        return alGate;
	}
	
	/**
	 * Maps one gate_list entry. building_id, floor_id and poi_id are optional and become trimmed
	 * strings, or empty strings when absent. gate_id, gate_name and scene_id are cast as given.
	 * body_part, in_part_list and out_part_list must be present, because each is serialized back
	 * to JSON text for storage.
	 */
	private GateData parseGate(int i, JSONObject joGate) {
		String strGateID = (String) joGate.get("gate_id");
		String strGateName = (String) joGate.get("gate_name");
		String strSceneID = (String) joGate.get("scene_id");
		String strBuildingID = checkOption((String) joGate.get("building_id"));
		String strFloorID = checkOption((String) joGate.get("floor_id"));
		String strPoiID = checkOption((String) joGate.get("poi_id"));

		JSONObject joBodyPart = (JSONObject) joGate.get("body_part");
		JSONArray jaInPartList = (JSONArray) joGate.get("in_part_list");
		JSONArray jaOutPartList = (JSONArray) joGate.get("out_part_list");

		GateData gateData = new GateData();
		gateData.gateId = strGateID;
		gateData.gateName = strGateName;
		gateData.sceneId = strSceneID;
		gateData.buildingId = strBuildingID;
		gateData.floorId = strFloorID;
		gateData.poiId = strPoiID;

		gateData.bodyPartJson = joBodyPart.toString();
		gateData.inPartJson = jaInPartList.toString();
		gateData.outPartJson = jaOutPartList.toString();
		
		return gateData; 		
	}


	/**
	 * Null becomes an empty string, and anything else is trimmed, so '  B1 ' becomes 'B1'.
	 */
	private static String checkOption(String str) {
		if (str == null) return "";
		return str.trim();
	}


	/**
	 * A null gateId deletes every gate of the site with one bind. Otherwise the site and gate ID
	 * narrow the delete to one gate.
	 */
	private void deleteGate(String strsiteID, String gateId) throws Exception {

		String sql;
		String[] values;

		if (gateId == null) {
			sql = GateQuery.deleteSql(false);
		    {
		    	int j = 0;
		    	values = new String[1];
		    	values[j++] = strsiteID;
		    }		
			
		} else {
			sql = GateQuery.deleteSql(true);
		    {
		    	int j = 0;
		    	values = new String[2];
		    	values[j++] = strsiteID;
		    	values[j++] = gateId;
		    }
		}
		OutDbConn dbConn = null;
    	PreparedStatement stmt = null;
    	try {    	
    		dbConn = mDbConnPool.fetchDbConn();
    		stmt = prepareQuery(dbConn, sql, values);
    		stmt.execute();
    		
    	} catch (Exception e) {
    		throw e;
    	} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, null);
		}
	}
	
	/**
	 * Ten binds: site, gate ID, name, scene, building, floor and POI, then the body, in and out
	 * part JSON exactly as parseGate produced them.
	 */
	private void insertGate(String siteID, GateData gateData) throws Exception {

		String sql = GateQuery.insertSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[10];
	    	values[j++] = UtilString.normalize(siteID);
	    	values[j++] = UtilString.normalize(gateData.gateId);
	    	values[j++] = UtilString.normalize(gateData.gateName);
	    	values[j++] = UtilString.normalize(gateData.sceneId);
	    	values[j++] = UtilString.normalize(gateData.buildingId);
	    	values[j++] = UtilString.normalize(gateData.floorId);
	    	values[j++] = UtilString.normalize(gateData.poiId);
	    	values[j++] = gateData.bodyPartJson;
	    	values[j++] = gateData.inPartJson;
	    	values[j++] = gateData.outPartJson;
	    	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;
	    	try {
	    		dbConn = mDbConnPool.fetchDbConn();
	    		stmt = prepareQuery(dbConn, sql, values);
	    		stmt.execute();
	    		
	    	} catch (Exception e) {
	    		throw e;
	    	} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}
	
	/**
	 * Deletes cells of a site in one of four ways, chosen by whether sceneId is non-empty and
	 * whether the cell list is non-empty. With both, each cell is deleted within the scene. With
	 * only the scene, all of its cells go in one statement. With only cells, each cell is deleted
	 * across the site. With neither, every cell of the site is deleted. In the per-cell loops an
	 * empty ID throws, and the cells before it stay deleted.
	 */
	public void deleteCell(String siteID, String sceneId, ArrayList<String> alCellID) throws Exception {

		if (siteID == null || siteID.isEmpty()) {
			throw new Exception("siteID is empty");
		}
		if (sceneId != null && !sceneId.isEmpty()
				&& alCellID != null && alCellID.size() != 0) { 
			for (int i = 0; i < alCellID.size(); i++) {
				String cellID = alCellID.get(i);
				if (cellID == null || cellID.isEmpty()) {
					throw new Exception("cellID is empty");
				}
				
				String sql = CellQuery.deleteSql();
			    String[] values = null;
			    {
			    	int j = 0;
			    	values = new String[3];
			    	values[j++] = siteID;
			    	values[j++] = sceneId;
			    	values[j++] = cellID;

			    	OutDbConn dbConn = null;
			    	PreparedStatement stmt = null;
			    	try {
			    		dbConn = mDbConnPool.fetchDbConn();
			    		stmt = prepareQuery(dbConn, sql, values);
			    		stmt.execute();
			    		
			    	} catch (Exception e) {
			    		throw e;
			    	} finally {
						mDbConnPool.restoreDbConn(dbConn, stmt, null);
					}
			    }								
			}
			return;
			
		} else if (sceneId != null && !sceneId.isEmpty()
				&& (alCellID == null || alCellID.size() == 0)) {
			
			String sql = CellQuery.deleteSceneSql();
		    String[] values = null;
		    {
		    	int j = 0;
		    	values = new String[2];
		    	values[j++] = siteID;
		    	values[j++] = sceneId;
		    	
		    	OutDbConn dbConn = null;
		    	PreparedStatement stmt = null;	
		    	try {
					dbConn = mDbConnPool.fetchDbConn();
					stmt = prepareQuery(dbConn, sql, values);
					stmt.execute();
				} catch (Exception e) {
					throw e;
				} finally {
					mDbConnPool.restoreDbConn(dbConn, stmt, null);
				}
		    }
			
		} else if ((sceneId == null || sceneId.isEmpty())
				&& alCellID != null && alCellID.size() != 0) {
			
			for (int i = 0; i < alCellID.size(); i++) {
				String cellID = alCellID.get(i);
				if (cellID == null || cellID.isEmpty()) {
					throw new Exception("cellID is empty");
				}
				
				String sql = CellQuery.deleteCellSql();
			    String[] values = null;
			    {
			    	int j = 0;
			    	values = new String[2];
			    	values[j++] = siteID;
			    	values[j++] = cellID;

			    	OutDbConn dbConn = null;
			    	PreparedStatement stmt = null;
			    	try {
			    		dbConn = mDbConnPool.fetchDbConn();
			    		stmt = prepareQuery(dbConn, sql, values);
			    		stmt.execute();			    		
			    	} catch (Exception e) {
			    		throw e;
			    	} finally {
						mDbConnPool.restoreDbConn(dbConn, stmt, null);
					}
			    }								
			}
			return;
			
		} else {
			
			String sql = CellQuery.deleteAllSql();
		    String[] values = null;
		    {
		    	int j = 0;
		    	values = new String[1];
		    	values[j++] = siteID;
		    	
		    	OutDbConn dbConn = null;
		    	PreparedStatement stmt = null;	
		    	try {
					dbConn = mDbConnPool.fetchDbConn();
					stmt = prepareQuery(dbConn, sql, values);
					stmt.execute();
				} catch (Exception e) {
					throw e;
				} finally {
					mDbConnPool.restoreDbConn(dbConn, stmt, null);
				}
		    }						
		}
	}
	
	/**
	 * Upserts cells keyed by site and cell ID. An empty list throws at once; a cell without an ID
	 * throws after earlier cells were written.
	 */
	public void setCell(String siteID, ArrayList<CellData> alCellData) throws Exception {
		if (siteID == null || siteID.isEmpty()) {
			throw new Exception("siteID is empty");
		}
		if (alCellData == null || alCellData.size() == 0) {
			throw new Exception("cellData list is empty");
		}
		
		try {
			for (int i = 0; i < alCellData.size(); i++) {
				CellData cellData = alCellData.get(i);
				if (cellData.cellId == null || cellData.cellId.isEmpty()) {
					throw new Exception("cellID is empty");
				}
				if (existCell(siteID, cellData)) {
					updateCell(siteID, cellData);
				} else {
					insertCell(siteID, cellData);
				}
			}
			
		} catch (Exception e) {
			throw e;
		}  
	}
	
	/**
	 * The existence check uses only the site and cell ID, not the scene.
	 */
	private boolean existCell(String siteID, CellData cellData) throws Exception {
		String sql = CellQuery.existSql();
	    String[] values = new String[2];
	    values[0] = siteID;
	    values[1] = cellData.cellId;
	    
	    boolean result = false;
	    OutDbConn dbConn = null;
	    PreparedStatement stmt = null;	
    	ResultSet rs = null;
    	try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
		
			if(rs.next()) result = true;
			
		} catch (Exception e) {
			System.out.print(e.toString());
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
	    return result;		
	}
	
	/**
	 * Six binds. The polygon text is stored as given and is later parsed as JSON by
	 * calculateSubInfo.
	 */
	private void insertCell(String siteID, CellData cellData) throws Exception {

		String sql = CellQuery.insertSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[6];
	    	values[j++] = UtilString.normalize(siteID);
	    	values[j++] = UtilString.normalize(cellData.cellId);
	    	values[j++] = UtilString.normalize(cellData.sceneId);
	    	values[j++] = cellData.polygon;
	    	values[j++] = UtilString.normalize(cellData.buildingId);
	    	values[j++] = UtilString.normalize(cellData.floorId);

	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;
	    	try {
	    		dbConn = mDbConnPool.fetchDbConn();
	    		stmt = prepareQuery(dbConn, sql, values);
	    		stmt.execute();		    		
	    	} catch (Exception e) {
	    		System.out.print(e.toString());
	    		throw e;
	    	} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}
	
	/**
	 * Polygon, building and floor come first, then scene, site and cell ID. The order must match
	 * the placeholders of CellQuery.updateSql.
	 */
	private void updateCell(String siteID, CellData cellData) throws Exception {

		String sql = CellQuery.updateSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[6];
	    	values[j++] = cellData.polygon;
	    	values[j++] = UtilString.normalize(cellData.buildingId);
	    	values[j++] = UtilString.normalize(cellData.floorId);
	    	
	    	values[j++] = UtilString.normalize(cellData.sceneId);
	    	values[j++] = UtilString.normalize(siteID);
	    	values[j++] = UtilString.normalize(cellData.cellId);

	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;
	    	try {
	    		dbConn = mDbConnPool.fetchDbConn();
	    		stmt = prepareQuery(dbConn, sql, values);
	    		stmt.execute();		    		
	    	} catch (Exception e) {
	    		System.out.print(e.toString());
	    		throw e;
	    	} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}
	
	/**
	 * Recomputes AP tuning values from the area of each AP's cell. It selects AP and cell pairs
	 * for the site (all APs when the list is null or empty), gathers the distinct cell IDs, loads
	 * those cells' polygons and writes the values back per AP. Nothing is written when no AP row
	 * is found.
	 */
	public void InitializeApInfo(String siteID, ArrayList<String> apIdList) throws Exception {
		ArrayList<CellData> cellList = new ArrayList<>();
		
		ArrayList<ApData> apList = selectAPByApId(siteID, apIdList);
		if (apList.size() == 0) {
			return;
		}
		ArrayList<String> cellIdList = new ArrayList<>();
		for(ApData data : apList) {														// 같은 cell 경우 반복 호출을 방지하기 위해 ArrayList 생성.
			if (!cellIdList.contains(data.cellId)) {
				cellIdList.add(data.cellId);
			}
		}
		cellList = selectCellByCellId(siteID, cellIdList);
		updateApSubInfo(siteID, apList, cellList);
	}
	
	/**
	 * Follows the same selection path as InitializeApInfo. The values written depend only on
	 * strType (LOW, MID, HIGH, or anything else for the defaults), not on the cell area.
	 */
	public void InitializeNarrownessApInfo(String siteID, ArrayList<String> apIdList, String strType) throws Exception {
		ArrayList<CellData> cellList = new ArrayList<>();
		
		ArrayList<ApData> apList = selectAPByApId(siteID, apIdList);
		if (apList.size() == 0) {
			return;
		}
		ArrayList<String> cellIdList = new ArrayList<>();
		for(ApData data : apList) {														// 같은 cell 경우 반복 호출을 방지하기 위해 ArrayList 생성.
			if (!cellIdList.contains(data.cellId)) {
				cellIdList.add(data.cellId);
			}
		}
		cellList = selectCellByCellId(siteID, cellIdList);
		updateApSubInfo(siteID, apList, cellList, strType);
	}
	
	/**
	 * Binds the site first, then each requested AP ID. A count of 0 asks ApQuery for the all-AP
	 * form, with the site as the only bind. Only ApID and CellID are read, which is enough to pair
	 * APs with cells.
	 */
	private ArrayList<ApData> selectAPByApId(String siteID, ArrayList<String> apIdList) throws Exception {
		ArrayList<ApData> apList = new ArrayList<>();
		
		boolean allAp = true;
		int count = 0;
		if (apIdList != null && apIdList.size() != 0) {
			allAp = false;
			count = apIdList.size();
		}
		
		String sql = ApQuery.selectApCellListSql(count);
		String[] values = null;
		
		{
			int j = 0;
			values = new String[count+1];
			values[j++] = siteID;
			
			if (!allAp) {
				for (String apId : apIdList) {
					values[j++] = apId;
				}
			}
		}
		
		OutDbConn dbConn = null;
    	PreparedStatement stmt = null;	
    	ResultSet rs = null;	
    	try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
		
			while (rs.next()) {
				ApData data = new ApData();

				data.apId = rs.getString("ApID");
				data.cellId = rs.getString("CellID");
				
				apList.add(data);
			}
		} catch (Exception e) {
			System.out.print(e.toString());
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
		return apList;
	}

	/**
	 * Loads polygons for the given cell IDs, binding the site first and then one value per ID.
	 * Both callers return early when no AP was found, so the list always holds at least one entry
	 * here.
	 */
	private ArrayList<CellData> selectCellByCellId(String siteID, ArrayList<String> cellIdList) throws Exception { 
		ArrayList<CellData> cellList = new ArrayList<>();
		
		String sql = CellQuery.selectSql(cellIdList.size());
		String[] values = null;
		
		{
			int j = 0;
			values = new String[cellIdList.size()+1];
			values[j++] = siteID;

			for (String cellId : cellIdList) {
				values[j++] = cellId;
			}
		}
	    {
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while (rs.next()) {
					CellData data = new CellData();
	
					data.cellId = rs.getString("CellID");
					data.polygon = rs.getString("Polygon");
					
					cellList.add(data);
	    		}
			} catch (Exception e) {
				System.out.print(e.toString());
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}
	    }
	    return cellList;
	}
	
	private void updateApSubInfo(String siteID, ArrayList<ApData> apList, ArrayList<CellData> cellList) throws Exception {
		// Cell-major loop, so an AP is updated once for each selected cell row that shares its
		// cellId. An AP without a cell matches none and is left as it is.
		for (CellData cell : cellList) {
			for (ApData ap : apList) {													// cellId 가 같을 경우 동작
				// cell.cellId is the receiver, so a cell row with a null ID throws. An AP with a
				// null cellId never matches.
				if (cell.cellId.equals(ap.cellId)) {
					calculateSubInfo(ap, cell);
					String sql = ApQuery.updateSubInfoSql();
				    String[] values = null;
				    {
				    	int j = 0;
				    	values = new String[6];
				    	// calculateSubInfo has just filled limitRssi, both counts and
				    	// checkOutType. The six binds are those four values followed by the site
				    	// and AP keys.
				    	values[j++] = UtilString.isNull(ap.limitRssi)? "-200.0" : ap.limitRssi;
				    	values[j++] = UtilString.normalize(ap.retainGoneCount);
				    	values[j++] = UtilString.normalize(ap.retainHopCount);
				    	values[j++] = UtilString.normalize(ap.checkOutType);
				    	values[j++] = UtilString.normalize(siteID);
				    	values[j++] = UtilString.normalize(ap.apId);

				    	OutDbConn dbConn = null;
				    	PreparedStatement stmt = null;	
				    	try {
				    		dbConn = mDbConnPool.fetchDbConn();
				    		stmt = prepareQuery(dbConn, sql, values);
				    		stmt.execute();
				    	} catch (Exception e) {
				    		System.out.print(e.toString());
				    		throw e;
				    	} finally {
				    		mDbConnPool.restoreDbConn(dbConn, stmt, null);
				    	}
				    }
				}
			}
		}
	}
	
	/**
	 * Sets the catnap count of each listed AP to '2', with one statement and connection per ID.
	 * The binds are the count, site and AP ID in that order. An empty list does nothing.
	 */
	private void updateApCatnapCount(String siteID, ArrayList<String> apList) throws Exception {

		for (String apId : apList) {
			String sql = ApQuery.updateApCatnapCount();
		    String[] values = null;
		    {
		    	int j = 0;
		    	values = new String[3];
		    	values[j++] = UtilString.normalize("2");
		    	values[j++] = UtilString.normalize(siteID);
		    	values[j++] = UtilString.normalize(apId);

		    	OutDbConn dbConn = null;
		    	PreparedStatement stmt = null;	
		    	try {
		    		dbConn = mDbConnPool.fetchDbConn();
		    		stmt = prepareQuery(dbConn, sql, values);
		    		stmt.execute();
		    	} catch (Exception e) {
		    		System.out.print(e.toString());
		    		throw e;
		    	} finally {
		    		mDbConnPool.restoreDbConn(dbConn, stmt, null);
		    	}
		    }
		}
	}
	
	/**
	 * Uses the same loop as the area-based overload, but the values come from strType instead of
	 * the polygon. The cell serves only to pair itself with its APs.
	 */
	private void updateApSubInfo(String siteID, ArrayList<ApData> apList, ArrayList<CellData> cellList, String strType) throws Exception {
		for (CellData cell : cellList) {
			for (ApData ap : apList) {													// cellId 가 같을 경우 동작
				if (cell.cellId.equals(ap.cellId)) {
					calculateSubInfo(ap, cell, strType);
					String sql = ApQuery.updateSubInfoSql();
				    String[] values = null;
				    {
				    	int j = 0;
				    	values = new String[6];
				    	values[j++] = UtilString.isNull(ap.limitRssi)? "-200.0" : ap.limitRssi;
				    	values[j++] = UtilString.normalize(ap.retainGoneCount);
				    	values[j++] = UtilString.normalize(ap.retainHopCount);
				    	values[j++] = UtilString.normalize(ap.checkOutType);
				    	values[j++] = UtilString.normalize(siteID);
				    	values[j++] = UtilString.normalize(ap.apId);

				    	OutDbConn dbConn = null;
				    	PreparedStatement stmt = null;	
				    	try {
				    		dbConn = mDbConnPool.fetchDbConn();
				    		stmt = prepareQuery(dbConn, sql, values);
				    		stmt.execute();
				    	} catch (Exception e) {
				    		System.out.print(e.toString());
				    		throw e;
				    	} finally {
				    		mDbConnPool.restoreDbConn(dbConn, stmt, null);
				    	}
				    }
				}
			}
		}
	}
	
	/**
	 * Parses the cell polygon as a JSON array of objects with x and z and computes its area with
	 * UtilPolygon.polygonArea over all vertices. It then picks one of six tuning bands by the
	 * inclusive upper bounds 100, 400, 900, 1600 and 2500. Example: an area of 400 falls in the
	 * second band, giving -75.0 with retain counts 5, while 401 moves to -80.0. Every band sets
	 * checkOutType to WHEN_GONE_AP.
	 */
	private void calculateSubInfo(ApData ap, CellData cell) throws ParseException {
		ArrayList<Double> alX = new ArrayList<>();
		ArrayList<Double> alZ = new ArrayList<>();
		JSONParser parser = new JSONParser();
		JSONArray jaPolygon;
		
		try {
			jaPolygon = (JSONArray) parser.parse(cell.polygon);
			for (int j = 0; j < jaPolygon.size(); j++) {
				JSONObject joXZ = (JSONObject) jaPolygon.get(j);
				double dX, dZ;
				// The type of x decides how both values are read, so x and z must share a
				// representation. Text that is not a number throws NumberFormatException, which is
				// not caught here.
				if (joXZ.get("x") instanceof String) {
					dX = Double.parseDouble((String) joXZ.get("x"));
					dZ = Double.parseDouble((String) joXZ.get("z"));
				} else {
					// integer coordinates are parsed as Long
					dX = ((Number) joXZ.get("x")).doubleValue();
					dZ = ((Number) joXZ.get("z")).doubleValue();
				}
				alX.add(dX);
				alZ.add(dZ);
			}
			Double area = UtilPolygon.polygonArea(alX, alZ, alX.size());
			if (area <= 100) {
				ap.limitRssi = "-68.0";
				ap.retainGoneCount = "3";
				ap.retainHopCount = "3";
				ap.checkOutType = "WHEN_GONE_AP";
			} else if (area <= 400) {
				ap.limitRssi = "-75.0";
				ap.retainGoneCount = "5";
				ap.retainHopCount = "5";
				ap.checkOutType = "WHEN_GONE_AP";
			} else if (area <= 900) {
				ap.limitRssi = "-80.0";
				ap.retainGoneCount = "5";
				ap.retainHopCount = "5";
				ap.checkOutType = "WHEN_GONE_AP";
			} else if (area <= 1600) {
				ap.limitRssi = "-85.0";
				ap.retainGoneCount = "5";
				ap.retainHopCount = "5";
				ap.checkOutType = "WHEN_GONE_AP";
			} else if (area <= 2500) {
				ap.limitRssi = "-95.0";
				ap.retainGoneCount = "7";
				ap.retainHopCount = "7";
				ap.checkOutType = "WHEN_GONE_AP";
			} else {
				ap.limitRssi = "-100.0";
				ap.retainGoneCount = "10";
				ap.retainHopCount = "10";
				ap.checkOutType = "WHEN_GONE_AP";
			}
		} catch (ParseException e) {
			e.printStackTrace();
			throw e;
		}
	}	
	
	/**
	 * Applies a fixed profile by narrowness, matched case-insensitively: LOW gives -70.0, MID
	 * -80.0 and HIGH -90.0, each with retain counts 1. Any other value, including null, writes
	 * -200.0 with counts -1, as updateAp does for missing values.
	 */
	private void calculateSubInfo(ApData ap, CellData cell, String strType) {
		if ("LOW".equalsIgnoreCase(strType)) {
			ap.limitRssi = "-70.0";
			ap.retainGoneCount = "1";
			ap.retainHopCount = "1";
			ap.checkOutType = "WHEN_GONE_AP";
		} else if ("MID".equalsIgnoreCase(strType)) {
			ap.limitRssi = "-80.0";
			ap.retainGoneCount = "1";
			ap.retainHopCount = "1";
			ap.checkOutType = "WHEN_GONE_AP";
		} else if ("HIGH".equalsIgnoreCase(strType)) {
			ap.limitRssi = "-90.0";
			ap.retainGoneCount = "1";
			ap.retainHopCount = "1";
			ap.checkOutType = "WHEN_GONE_AP";
		} else {
			ap.limitRssi = "-200.0";
			ap.retainGoneCount = "-1";
			ap.retainHopCount = "-1";
			ap.checkOutType = "WHEN_GONE_AP";
		}
	}

	/**
	 * Returns positions for a site. With a non-empty list, the device MACs are bound after the
	 * site in list order; a null or empty list selects every device. Errors are printed and
	 * rethrown.
	 */
	public ArrayList<PositionData> getPosition(String siteID, ArrayList<String> macList) throws Exception {
		ArrayList<PositionData> positionList = new ArrayList<>();
		if (siteID == null || siteID.isEmpty()) {
			throw new Exception("siteID is empty");
		}
		
		boolean existMac = macList != null && macList.size() > 0;
		String sql;
		
		if (existMac) {
			sql = PositionQuery.selectPositionSql(macList.size());
		} else {
			sql = PositionQuery.selectAllPositionSql();
		}
		
		ArrayList<String> listValue = new ArrayList<>();
		listValue.add(siteID);
		if (existMac) {
			listValue.addAll(macList);
		}
		
		OutDbConn dbConn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, listValue.toArray(new String[0]));
			rs = stmt.executeQuery();
		
			while (rs.next()) {
				PositionData data = new PositionData();

				data.siteId = rs.getString("SiteID");
				data.deviceType = rs.getString("DeviceType");
				data.deviceMac = rs.getString("DeviceMac");
				data.sceneId = rs.getString("SceneID");
				data.X = rs.getString("X");
				data.Y = rs.getString("Y");
				data.Z = rs.getString("Z");
				data.cellId = rs.getString("CellID");
				data.buildingId = rs.getString("BuildingID");
				data.floorId = rs.getString("FloorID");
				data.timestamp = rs.getString("MakeTime");
				
				positionList.add(data);
			}
		} catch (Exception e) {
			System.out.print(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
	    return positionList;
	}

	/**
	 * Lists gate-to-AP assignments for a site. The InAp and OutAp JSON columns are turned back
	 * into AP ID lists by makeJsonObjectFromGateList.
	 */
	public ArrayList<GateAp> getGateAp(String siteId) throws Exception {
		ArrayList<GateAp> alGateAp = new ArrayList<>();
		if (siteId == null || siteId.isEmpty()) {
			throw new Exception("siteID is empty");
		}
		
		String sql  = GateQuery.selectGateApSql();
		
		String[] values = null;
		
		{
			int j = 0;
			values = new String[1];
			values[j++] = siteId;
		}
		
		OutDbConn dbConn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
		
			while (rs.next()) {
				GateAp data = new GateAp();

				data.siteId = rs.getString("SiteID");
				data.gateId = rs.getString("GateID");
				data.gateName = rs.getString("GateName");
				data.inApList = makeJsonObjectFromGateList(rs.getString("InAp"));
				data.outApList = makeJsonObjectFromGateList(rs.getString("OutAp"));
				
				alGateAp.add(data);
			}
		} catch (Exception e) {
			System.out.print(e.toString());
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
		return alGateAp;
	}
	
	/**
	 * Upserts each gate's in and out AP lists keyed by site and gate ID, then sets the catnap
	 * count of every listed AP. All five fields must be non-empty. Validation runs item by item,
	 * so a bad later item throws after earlier gates and their APs were written. An AP listed in
	 * both directions is updated twice with the same value.
	 */
	public void setGateAp(ArrayList<GateAp> alGateAp) throws Exception {
		
		if (alGateAp == null || alGateAp.size() == 0) {
			throw new Exception("gateAp list is empty");
		}
		
		try { 
			for (int i = 0; i < alGateAp.size(); i++) {
				GateAp gateAp = alGateAp.get(i);
				if (gateAp.siteId == null || gateAp.siteId.isEmpty()) {
					throw new Exception("siteId is empty");
				}
				if (gateAp.gateId == null || gateAp.gateId.isEmpty()) {
					throw new Exception("gateId is empty");
				}
				if (gateAp.gateName == null || gateAp.gateName.isEmpty()) {
					throw new Exception("gateName is empty");
				}
				if (gateAp.inApList == null || gateAp.inApList.isEmpty()) {
					throw new Exception("inApList is empty");
				}
				if (gateAp.outApList == null || gateAp.outApList.isEmpty()) {
					throw new Exception("outApList is empty");
				}
				if (existGateAp(gateAp.siteId, gateAp.gateId)) {
					updateGateAp(gateAp);
				} else {
					insertGateAp(gateAp);
				}
				// InAp, OutAp에 포함되어있는 ap의 Catnap 을 2로 upload.
				updateApCatnapCount(gateAp.siteId, gateAp.inApList);
				updateApCatnapCount(gateAp.siteId, gateAp.outApList);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * True when a gate-AP row exists for the site and gate.
	 */
	private boolean existGateAp(String siteId, String gateId) throws Exception {
		String sql = GateQuery.existGateApSql();
	    String[] values = new String[2];
	    values[0] = siteId;
	    values[1] = gateId;
	    
	    boolean result = false;
	    OutDbConn dbConn = null;
	    PreparedStatement stmt = null;	
    	ResultSet rs = null;
    	try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, sql, values);
			rs = stmt.executeQuery();
		
			if(rs.next()) result = true;
			
		} catch (Exception e) {
			System.out.print(e.toString());
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
	    return result;		
	}
	
	/**
	 * The two JSON lists and the name come first, and the site and gate keys come last.
	 */
	private void updateGateAp(GateAp gateAp) throws Exception {

		String sql = GateQuery.updateGateApSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[5];
	    	values[j++] = makeJsonStringFromApList(gateAp.inApList);
	    	values[j++] = makeJsonStringFromApList(gateAp.outApList);
	    	values[j++] = UtilString.normalize(gateAp.gateName);
	    	values[j++] = UtilString.normalize(gateAp.siteId);
	    	values[j++] = UtilString.normalize(gateAp.gateId);
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				stmt.execute();
			} catch (Exception e) {
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}
	
	private void insertGateAp(GateAp gateAp) throws Exception {
		
		String sql = GateQuery.insertGateApSql();
	    String[] values = null;
	    {
	    	int j = 0;
	    	values = new String[5];
	    	values[j++] = UtilString.normalize(gateAp.siteId);
	    	values[j++] = UtilString.normalize(gateAp.gateId);
	    	values[j++] = UtilString.normalize(gateAp.gateName);
	    	values[j++] = makeJsonStringFromApList(gateAp.inApList);
	    	values[j++] = makeJsonStringFromApList(gateAp.outApList);
	
	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				stmt.execute();
			} catch (Exception e) {
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, null);
			}
	    }
	}

	/**
	 * Serializes IDs as an array of single-key objects. Example: ['A1', 'A2'] becomes
	 * [{"ap_id":"A1"},{"ap_id":"A2"}], the shape that makeJsonObjectFromGateList reads back.
	 */
	@SuppressWarnings("unchecked")
	private String makeJsonStringFromApList(ArrayList<String> apIdList) {
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < apIdList.size(); i++) {
			JSONObject object = new JSONObject();
			object.put("ap_id", apIdList.get(i));
			jArray.add(object);
		}
		return jArray.toString();
	}

	/**
	 * Returns the ap_id of each array element in order. Null or empty input gives an empty list.
	 * Malformed JSON prints a trace and returns an empty list, and an element without ap_id adds
	 * null.
	 */
	public ArrayList<String> makeJsonObjectFromGateList(String strGateAp) {

		JSONParser jpParser = new JSONParser();
				
		ArrayList<String> alApId = new ArrayList<String>();
	 
		try {
			if (strGateAp != null && !strGateAp.isEmpty()) {
				JSONArray jaRoot = (JSONArray) jpParser.parse(strGateAp);
				
				for (int i = 0; i < jaRoot.size(); i++) {
		             JSONObject joAp = (JSONObject) jaRoot.get(i);
		             String strApId = (String) joAp.get("ap_id");	
		             alApId.add(strApId);
					}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return alApId;
	}
	
	/**
	 * Returns a tag's check history in a time window. Site, tag MAC, from and to are bound twice
	 * in that order, eight values in all. Failures print a trace and return the partial list.
	 */
	public ArrayList<CheckInOutData> getCheckInOutHistory(String siteID, String tagMac, String fromTime, String toTime) {
		ArrayList<CheckInOutData> arrList = new ArrayList<CheckInOutData>();
	    String[] values = null;
	    {    	
	    	String sql = CheckinDataQuery.checkHistorySql();
	    	
	    	int j = 0;
	    	values = new String[8];
	    	values[j++] = siteID;
	    	values[j++] = tagMac;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;

	    	values[j++] = siteID;
	    	values[j++] = tagMac;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;

	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					CheckInOutData data = new CheckInOutData();

					data.tagId = rs.getString("TagID");
					data.deviceType = rs.getString("DeviceType");
					data.apId = rs.getString("ApID");
					data.cellId = rs.getString("CellID");
					data.checkStatus = rs.getString("CheckStatus");
					data.timestamp = rs.getString("MakeTime");
					
					arrList.add(data);
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}
	    }
	    return arrList;
	}	

	/**
	 * Returns tag IDs seen in one cell during a window, binding the same four-value group twice.
	 * The list holds one entry per result row, so any de-duplication is left to the SQL.
	 */
	public ArrayList<String> getTagListByCellId(String siteID, String cellId, String fromTime, String toTime) {
		ArrayList<String> arrList = new ArrayList<String>();
	    String[] values = null;
	    {    	
	    	String sql = CheckinDataQuery.tagListByCellIdSql();
	    	
	    	int j = 0;
	    	values = new String[8];
	    	values[j++] = siteID;
	    	values[j++] = cellId;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;

	    	values[j++] = siteID;
	    	values[j++] = cellId;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;

	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					arrList.add(rs.getString("TagID"));
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}
	    }
	    return arrList;
	}

	/**
	 * Works like getTagListByCellId, with the AP ID in the second position of each group.
	 */
	public ArrayList<String> getTagListByApId(String siteID, String apId, String fromTime, String toTime) {
		ArrayList<String> arrList = new ArrayList<String>();
	    String[] values = null;
	    {    	
	    	String sql = CheckinDataQuery.tagListByApIdSql();
	    	
	    	int j = 0;
	    	values = new String[8];
	    	values[j++] = siteID;
	    	values[j++] = apId;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;

	    	values[j++] = siteID;
	    	values[j++] = apId;
	    	values[j++] = fromTime;
	    	values[j++] = toTime;

	    	OutDbConn dbConn = null;
	    	PreparedStatement stmt = null;	
	    	ResultSet rs = null;
	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, sql, values);
				rs = stmt.executeQuery();
			
				while(rs.next()) {
					arrList.add(rs.getString("TagID"));
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}
	    }
	    return arrList;
	}
	
	/**
	 * Returns recent safety-belt readings placed relative to the scene's GPS origin. First the
	 * origin is read, and a missing one throws. Then belts are queried for today and a cutoff
	 * secondsToFilter seconds back. Each latitude and longitude is converted against that origin,
	 * with point.x stored in X, point.y in Z, and Y fixed at 0.0.
	 */
	public ArrayList<SafetyBeltData> getSafetyBeltList(String siteId, String sceneId, int secondsToFilter) throws Exception {
		if (siteId == null || siteId.isEmpty()) {
			throw new Exception("siteId is empty");
		}
		if (sceneId == null || sceneId.isEmpty()) {
			throw new Exception("sceneId is empty");
		}
				
		/* Gps zero point 조회 */
		String gpsSql = GpsPointQuery.selectSql();		
	    String[] values = new String[2];
	    values[0] = siteId;
	    values[1] = sceneId;
	    
	    OutDbConn dbConn = null;
	    PreparedStatement stmt = null;
    	ResultSet rs = null;
    	
    	GpsPoint zeroPoint = null;
    	try {
			dbConn = mDbConnPool.fetchDbConn();
			stmt = prepareQuery(dbConn, gpsSql, values);
			rs = stmt.executeQuery();
		
			if (rs.next()) {
				zeroPoint = new GpsPoint();
				zeroPoint.latitude = rs.getDouble("Latitude");
				zeroPoint.longitude = rs.getDouble("longitude");
				zeroPoint.altitude = rs.getDouble("Altitude");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			mDbConnPool.restoreDbConn(dbConn, stmt, rs);
		}
	    
	    // This check runs after the first connection went back to the pool in the finally block,
	    // so the same local variables can be reused for the second query.
	    if (zeroPoint == null) {
			throw new Exception("Gps zero point not exist");
		}
		
		ArrayList<SafetyBeltData> resultList = new ArrayList<SafetyBeltData>();
	    /* Safety belt 조회 */
	    String beltSql = GpsPointQuery.selectSafetyBeltSql();

	    {    	
	    	values = new String[3];
	    	values[0] = siteId;
	    	// Binds the site, today's date from UtilTime.getCurYYYYMMDD and the cutoff timestamp,
	    	// in that order.
	    	values[1] = UtilTime.getCurYYYYMMDD();
	    	// Windows shorter than 30 seconds are raised to 30. Example: 10 becomes 30, while 120
	    	// is used as is.
	    	if (secondsToFilter < 30) {
	    		secondsToFilter = 30;
	    	}
	    	values[2] = UtilTime.getSecondAgoTimeStamp(secondsToFilter);	    	

	    	try {
				dbConn = mDbConnPool.fetchDbConn();
				stmt = prepareQuery(dbConn, beltSql, values);
				rs = stmt.executeQuery();
				while (rs.next()) {
					SafetyBeltData data = new SafetyBeltData();
					
					data.siteId = rs.getString("SiteID");
					data.beltId = rs.getString("SbID");
					data.macAddr = rs.getString("Mac");					
					data.lat = rs.getDouble("Latitude");
					data.lon = rs.getDouble("longitude");
					data.pressure = rs.getDouble("Pressure");
					
					// convertGps2xy takes the origin first and the reading second, so the stored
					// values are the belt's offsets from the scene's zero point.
					UtilGps.Point2D point = UtilGps.convertGps2xy(zeroPoint.latitude, zeroPoint.longitude, data.lat, data.lon);
					data.X = point.x;
					data.Y = 0.0;
					data.Z = point.y;
					
					resultList.add(data);
	    		}
			} catch (Exception e) {
				throw e;
			} finally {
				mDbConnPool.restoreDbConn(dbConn, stmt, rs);
			}

	    }
	    
		return resultList;
	}

}
