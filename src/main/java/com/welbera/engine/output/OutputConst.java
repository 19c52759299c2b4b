package com.welbera.engine.output;

public class OutputConst {
	public static final boolean SHOW_LOG = false;
	/**
	 * 3000000 ms is 50 minutes.
	 */
	public static final long DB_CONN_EXPIRE_TIME = 3000000L;		// 미사용 후 할당 만료
	/**
	 * 600000 ms is 10 minutes; the pool's idle check thread sleeps this long between passes.
	 */
	public static final long DB_CONN_REFRESH_PERIOD = 600000L;		// 만료 여부 체크하는 주기
}
