package com.welbera.engine.output;

import com.welbera.engine.output.data.GateInOutData;

import java.util.ArrayList;

/**
 * Runnable example that initialises the check-in data manager and prints one gate history query.
 */
public class SampleUsage {

	public static void main(String[] args) {
		System.out.println("#### main start ####");
		CheckinDataManager dataMgr = CheckinDataManager.getInstance();

		// The last argument is passed to init alongside the driver, URL and credentials; init must
		// run before any query. The system properties db.url, db.user and db.password replace
		// the values written here.
		dataMgr.init(
				"org.mariadb.jdbc.Driver", 
				System.getProperty("db.url", "jdbc:mariadb://203.0.113.10:3306/ACCESS"), 
				System.getProperty("db.user", "dbuser"), 
				System.getProperty("db.password", "<password>"),
				10);
		
		// ###test code
		queryDataList(dataMgr);
	}

	private static void queryDataList(CheckinDataManager dataMgr) {
		String strSiteId = "SITE000001";
		String strFromDate = "2020-02-20 00:00:01";
		String strToDate = "2020-06-11 23:59:59";
		// An empty array is passed as the second argument rather than null.
		ArrayList<GateInOutData> list = dataMgr.getGateInOutHistoryByGate(strSiteId, new String[0], strFromDate, strToDate);
		
		for (GateInOutData item : list) {
			System.out.println(item.toString());
		}

		// Prints the result count after the items, so an empty result shows only 0.
		System.out.println(list.size());
		System.out.println("-------------getAccessInOutHistoryGate end----------------------------------");
	}
}
