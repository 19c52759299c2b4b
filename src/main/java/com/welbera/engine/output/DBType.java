/*
 * Database kinds; each trailing comment gives the constant's ordinal.
 */
package com.welbera.engine.output;

public enum DBType {
	ORACLE,		// 0
	MARIADB,	// 1 
	MYSQL,		// 2
	UNKNOWN		// 3
	
}
