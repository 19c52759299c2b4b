/*
 * Builds SQL fragments that convert between timestamp columns and 'YYYY-MM-DD HH:MM:SS' text for
 * each database type. ORACLE uses TO_CHAR and TO_TIMESTAMP. Every other DBType value gets the
 * MySQL/MariaDB form.
 */
package com.welbera.engine.output.util;

import com.welbera.engine.output.DBType;

public class UtilSql
{
    public static String timestampToStr(String field, DBType db)
    {
        switch (db) {
            case ORACLE:
                return String.format("TO_CHAR(%s, 'YYYY-MM-DD HH24:MI:SS')", field);
                
            case MYSQL:
            case MARIADB:
            default:
                // This uses concatenation instead of String.format, because String.format would
                // read the % signs in this pattern as format specifiers.
                return "DATE_FORMAT(" + field + ", '%Y-%m-%d %H:%i:%s')";
        }            
    }
    public static String strToTimestamp(String field, DBType db)
    {
        switch (db) {
            case ORACLE:
                return String.format("TO_TIMESTAMP(%s, 'YYYY-MM-DD HH24:MI:SS')", field);
                
            case MYSQL:
            case MARIADB:
            default:
                // Outside Oracle, the column or placeholder is returned unchanged, with no
                // conversion call around it.
                return field;
        }            
    }
}
