/*
 * Converts between date-time strings, Calendar values and epoch milliseconds, and formats the
 * current clock. Most string helpers use the 'yyyy-MM-dd HH:mm:ss' layout: the extract methods cut
 * fixed character positions from it, toCalendar and string2time parse it, and getCurTimeStamp, the
 * seconds-ago variants and time2string produce it. getCurTimeF produces a compact layout of date
 * digits, an underscore and time digits, which yyyyddmm2yyyy_mm_dd turns back into the dashed
 * form. Each method that reads the clock builds a fresh Calendar in the default time zone, and the
 * class keeps only constants, so calls share no state.
 */
package com.welbera.engine.output.util;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class UtilTime
{
    /**
     * These are format codes for getCurTimeF. Code 1 gives only the year, month and day digits,
     * code 2 gives only the hour, minute and second digits, and 0 or any unknown value gives both,
     * joined by an underscore.
     */
    public static final int  FORMAT_YYYYDDMM_HHMMSS      = 0;
    public static final int  FORMAT_YYYYDDMM             = 1;
    public static final int  FORMAT_HHMMSS               = 2;

    public static final long DAY_SECS                    = 24 * 60 * 60;            // 24 h * 60 min * 60 secs
    
    /**
     * 주말 여부를 반환한다.
     * 
     * @param strTime
     * @return
     */
    public static boolean isHoliday(String strTime)
    {
        // extractWeek reads only characters 0-9 (year, month, day), so any time part of the string
        // has no effect on the answer.
        int nWeek = UtilTime.extractWeek(strTime);
        
        switch (nWeek) {
        case Calendar.MONDAY:
        case Calendar.TUESDAY:
        case Calendar.WEDNESDAY:
        case Calendar.THURSDAY:
        case Calendar.FRIDAY:
            return false;
        case Calendar.SATURDAY:
        case Calendar.SUNDAY:
            return true;
        }
        // A valid DAY_OF_WEEK is always 1 to 7, so this line is not reached for one. It gives the
        // method a return on every path.
        return false;
    }
    
    public static int diffDay(String strFromTime, String strToTime)
    {
        // Both strings must be in 'yyyy-MM-dd HH:mm:ss' form. Otherwise toCalendar throws
        // NoSuchElementException or NumberFormatException.
        Calendar calFrom = UtilTime.toCalendar(strFromTime);
        Calendar calTo   = UtilTime.toCalendar(strToTime);
        
        long lFrom = calFrom.getTimeInMillis();
        long lTo   = calTo.getTimeInMillis();
        
        // Counts whole 24-hour spans, truncated toward zero. For example, 10:00 on one day to
        // 09:00 on the next is 23 hours and gives 0, and a reversed pair gives a negative count.
        int nDiff = (int)((lTo - lFrom) / (1000 * 60 * 60 * 24));
        return nDiff;
    }
    
 
    public static String extractDate(String strTime)
    {
        // For null input, or input too short for the field, a zero placeholder is returned instead
        // of throwing. Longer input is simply cut, so a full timestamp yields its first 10
        // characters.
        if (UtilString.isNull(strTime) || strTime.length() < 10) {
            return "0000";
        }
        return strTime.substring(0, 10);
    }
    
    public static String extractYear(String strTime)
    {
        if (UtilString.isNull(strTime) || strTime.length() < 4) {
            return "0000";
        }
        return strTime.substring(0, 4);
    }

    public static String extractMonth(String strTime)
    {
        if (UtilString.isNull(strTime) || strTime.length() < 7) {
            return "00";
        }
        // Positions assume the dashed layout, where characters 5-6 hold the month and the dash at
        // 4 is skipped.
        return strTime.substring(5, 7);
    }

    public static String extractDay(String strTime)
    {
        if (UtilString.isNull(strTime) || strTime.length() < 10) {
            return "00";
        }
        // The day sits at characters 8-9, after the second dash at 7.
        return strTime.substring(8, 10);
    }

    public static String extractHour(String strTime)
    {
        if (UtilString.isNull(strTime) || strTime.length() < 13) {
            return "00";
        }
        // The hour sits at characters 11-12, after the space at 10.
        return strTime.substring(11, 13);
    }

    public static String extractMinute(String strTime)
    {
        if (UtilString.isNull(strTime) || strTime.length() < 16) {
            return "00";
        }
        return strTime.substring(14, 16);
    }
    
    public static String extractSecond(String strTime)
    {
        if (UtilString.isNull(strTime) || strTime.length() < 19) {
            return "00";
        }
        // The seconds sit at 17-18, so only a full 19-character 'yyyy-MM-dd HH:mm:ss' string
        // yields real seconds.
        return strTime.substring(17, 19);
    }
    
    public static int extractWeek(String strTime)
    {
        int nYear = Integer.parseInt(extractYear(strTime));
        int nMonth = Integer.parseInt(extractMonth(strTime));
        int nDay = Integer.parseInt(extractDay(strTime));

        Calendar cal = new GregorianCalendar();
        // Calendar months are zero-based, hence the minus one. The hour, minute and second keep
        // the current clock values from new GregorianCalendar(), which does not change the
        // weekday.
        cal.set(nYear, nMonth - 1, nDay);

        return cal.get(Calendar.DAY_OF_WEEK);
    }
    
    public static String extractYYYY_MM_DD(String strTime)
    {
        // Unlike extractDate there is no length check: null throws NullPointerException, and input
        // under 10 characters throws StringIndexOutOfBoundsException.
        return strTime.substring(0, 10);
    }
    
    public static String getCurTimeF()
    {
        return getCurTimeF(FORMAT_YYYYDDMM_HHMMSS);
    }
    
    public static String getCurTimeF(int nFormat) 
    {
        String strNow="";
        Calendar calendar = Calendar.getInstance();

        /** 현재 년도, 월, 일, 시, 분, 초   **/ 
        String strYear  = calendar.get(Calendar.YEAR) + "";
        String strMonth = (calendar.get(Calendar.MONTH) + 1 ) + "";
        // Each field is left-padded to two digits so the output has a fixed width; for example,
        // month 3 becomes '03'.
        if (strMonth.length() < 2) {
            strMonth = "0" + strMonth;
        }
        String strDate  = calendar.get(Calendar.DAY_OF_MONTH) + "";
        if (strDate.length() < 2) {
            strDate = "0" + strDate;
        }
        // HOUR runs 0-11, so PM adds 12 to reach 0-23. For example, 3 PM reads 3 and becomes 15,
        // noon reads 0 with PM and becomes 12, and midnight reads 0 with AM and stays 0.
        String strHour = calendar.get(Calendar.HOUR) + "";
        if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
            strHour = (Integer.parseInt(strHour) + 12) + "";
        }
        if (strHour.length() < 2) {
            strHour = "0" + strHour;
        }
        String strMinute = calendar.get(Calendar.MINUTE) + "";
        if (strMinute.length() < 2) {
            strMinute = "0" + strMinute;
        }
        String strSecond = calendar.get(Calendar.SECOND) + "";
        if (strSecond.length() < 2) {
            strSecond = "0" + strSecond;
        }
        
        // FORMAT_YYYYDDMM gives 8 digits and FORMAT_HHMMSS gives 6. The default gives 15
        // characters with '_' at index 8, the layout that yyyyddmm2yyyy_mm_dd reads back.
        switch (nFormat) {
            case FORMAT_YYYYDDMM:
                strNow = strYear + strMonth + strDate;
                break;
            case FORMAT_HHMMSS:
                strNow = strHour + strMinute + strSecond;
                break;
            case FORMAT_YYYYDDMM_HHMMSS:
            default:
                strNow = strYear + strMonth + strDate + "_" + strHour + strMinute + strSecond;
                break;
        }
        
        return strNow;
    }
    
    /**
     * 현재 날짜를 문자열로 얻는다.
     * 
     * @return
     */
    public static String getCurYYYYMMDD()
    {
        Calendar calendar = Calendar.getInstance();
        
        // Gives the same 8-digit layout as getCurTimeF(FORMAT_YYYYDDMM), with the padding done by
        // %02d.
        return String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * 어제 날짜를 문자열로 얻는다.
     * 
     * @return
     */
    public static String getYesterdayYYYYMMDD()
    {
        Calendar calendar = Calendar.getInstance();
        // Adding -1 to DAY_OF_MONTH rolls the month and year as needed, so on the first of a month
        // the result is the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * 어제 날짜를 문자열로 얻는다.
     * 
     * @return
     */
    public static String getYesterdayYYYY_MM_DD()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 현재 시간을 문자열로 얻는다.
     * @return
     */
    public static String getCurTimeStamp() 
    {
        Calendar calendar = Calendar.getInstance();
        
        // The hour uses the same HOUR-plus-12-if-PM rule as getCurTimeF to reach 0-23. The result
        // has the 19-character layout that string2time and toCalendar parse.
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 
                    calendar.get(Calendar.DAY_OF_MONTH), (calendar.get(Calendar.AM_PM) == Calendar.PM) ? calendar.get(Calendar.HOUR) + 12 : calendar.get(Calendar.HOUR),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public static String get30SecondAgoTimeStamp() 
    {
        Calendar calendar = Calendar.getInstance();
        
        // Calendar.add carries across minute, hour and day boundaries, so a clock at 00:00:10
        // gives 23:59:40 of the previous day.
        calendar.add(Calendar.SECOND, -30);

        return String.format("%04d-%02d-%02d %02d:%02d:%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 
                    calendar.get(Calendar.DAY_OF_MONTH), (calendar.get(Calendar.AM_PM) == Calendar.PM) ? calendar.get(Calendar.HOUR) + 12 : calendar.get(Calendar.HOUR),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
    
    public static String getSecondAgoTimeStamp(int second) 
    {
        Calendar calendar = Calendar.getInstance();
        
        // A negative argument moves the time forward instead of back. The output layout matches
        // getCurTimeStamp.
        calendar.add(Calendar.SECOND, -second);

        return String.format("%04d-%02d-%02d %02d:%02d:%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 
                                                              calendar.get(Calendar.DAY_OF_MONTH), (calendar.get(Calendar.AM_PM) == Calendar.PM) ? calendar.get(Calendar.HOUR) + 12 : calendar.get(Calendar.HOUR),
                                                              calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * 현재 시간을 문자열로 얻는다.
     * @return
     */
    public static String getCurTimeStamp_time() 
    {
        Calendar calendar = Calendar.getInstance();
        
        // Gives the 8-character time tail of getCurTimeStamp, built with the same hour rule.
        return String.format("%02d:%02d:%02d", (calendar.get(Calendar.AM_PM) == Calendar.PM) ? calendar.get(Calendar.HOUR) + 12 : calendar.get(Calendar.HOUR),
                                               calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
    
    public static String getNullTimeStamp()
    {
        // A fixed string with the same 19-character layout, so the extract methods cut '0000' and
        // '00' fields from it without throwing.
        return "0000-00-00 00:00:00";
    }
    
    public static String getCurYYYY_MM_DD() 
    {
        String strrYYYY_MM_DD="";
        Calendar calendar = Calendar.getInstance();

        String strYear  = calendar.get(Calendar.YEAR) + "";
        String strMonth = (calendar.get(Calendar.MONTH) + 1 ) + "";
        if (strMonth.length() < 2) {
            strMonth = "0" + strMonth;
        }
        String strDate  = calendar.get(Calendar.DAY_OF_MONTH) + "";
        if (strDate.length() < 2) {
            strDate = "0" + strDate;
        }

        // Gives 10 characters, the same as extractDate applied to getCurTimeStamp.
        strrYYYY_MM_DD = strYear + "-" + strMonth + "-" + strDate;
        
        return strrYYYY_MM_DD;
    }
    
    public static String getCurHH() 
    {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY already runs 0-23, so no AM/PM adjustment is needed here, unlike the
        // timestamp methods.
        int nHH = calendar.get(Calendar.HOUR_OF_DAY);
        String strHH = "";

        if( nHH < 10 ) { 
            strHH = "0" + nHH;
        } 
        else {
            strHH = nHH + ""; 
        }
        return strHH;
    }
    
    public static String toYearMonthDay(String strDate)
    {
        StringBuffer sb = new StringBuffer("");
        // The input must start with at least 8 digits of year, month and day, as getCurYYYYMMDD
        // produces. Shorter input throws StringIndexOutOfBoundsException.
        sb.append(strDate.substring(0, 4));
        sb.append("\uB144");  // 년
        sb.append(strDate.substring(4, 6));
        sb.append("\uC6D4");  // 월
        sb.append(strDate.substring(6, 8));
        sb.append("\uC77C");  // 일

        String strNewDate = sb.toString();
        return strNewDate;
    }
    
    public static String yyyyddmm2yyyy_mm_dd(String strTime)
    {
        // Reads the default getCurTimeF layout: 0-3 year, 4-5 month, 6-7 day, index 8 skipped,
        // 9-10 hour, 11-12 minute, 13-14 second. Input under 15 characters throws.
        String strYYYY = strTime.substring(0, 4);
        String strMM   = strTime.substring(4, 6);
        String strDD   = strTime.substring(6, 8);
        String strHH = strTime.substring(9, 11);
        String strMI = strTime.substring(11, 13);
        String strSS = strTime.substring(13, 15);
        
        return strYYYY + "-" + strMM + "-" + strDD + " " + strHH + ":" + strMI + ":" + strSS;
    }
    
    public static Calendar toCalendar(String strDateTime)
    {
        // The default delimiters are whitespace, so the date and time must be separated by a space
        // or a tab. A trailing fraction such as '.0' on the seconds makes parseInt throw.
        StringTokenizer st = new StringTokenizer(strDateTime);

        String strDate = st.nextToken();
        String strTime = st.nextToken();

        StringTokenizer st1 = new StringTokenizer(strDate, "-");
        String strYear = st1.nextToken();
        String strMonth = st1.nextToken();
        String strDay = st1.nextToken();

        int nYear = Integer.parseInt(strYear);
        int nMonth = Integer.parseInt(strMonth);
        int nDay = Integer.parseInt(strDay);

        StringTokenizer st2 = new StringTokenizer(strTime, ":");
        String strHour = st2.nextToken();
        String strMinute = st2.nextToken();
        String strSecond = st2.nextToken();

        int nHour = Integer.parseInt(strHour);
        int nMinute = Integer.parseInt(strMinute);
        int nSecond = Integer.parseInt(strSecond);

        // The calendar starts at the current instant in the default time zone. The set call below
        // replaces the year through the second.
        Calendar cal = new GregorianCalendar();
        // Milliseconds are cleared, so two parses of the same string give the same instant.
        cal.set(nYear, nMonth - 1, nDay, nHour, nMinute, nSecond);
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }
    
    public static String toWeek(int nWeek)
    {
        // 1:일요일, 2:월요일, 3:화요일, 4:수요일, 5:목요일, 6:금요일, 7:토요일
        switch (nWeek) {
            case 1: return "일";
            case 2: return "월";
            case 3: return "화";
            case 4: return "수";
            case 5: return "목";
            case 6: return "금";
            case 7: return "토";
            // extractWeek returns Calendar.DAY_OF_WEEK values 1 to 7, which map directly here. Any
            // other number gives '?'.
            default: return "?";
        }
    }
    
    public static long string2time(String strTime)
    {
        if (UtilString.isNull(strTime)) {
            // Both null input and any parse failure give -1 instead of an exception.
            return -1;
        }
        
        try {
            // SimpleDateFormat is not thread-safe, so a new instance per call keeps concurrent
            // callers apart. It parses in the default time zone, and text after the pattern is
            // ignored.
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date convertedDate = currentFormat.parse(strTime);
            return convertedDate.getTime();
        }
        catch (Exception ex) {
            return -1;
        }
    }
    
    public static String time2string(long lTime)
    {
        // Reverses string2time for the same pattern and time zone, so a round trip drops only the
        // milliseconds.
        return time2string(lTime, "yyyy-MM-dd HH:mm:ss");
    }
    
    public static String time2string(long lTime, String strFormat)
    {
        Date date = new Date(lTime);
        // strFormat is a SimpleDateFormat pattern, and an invalid pattern throws
        // IllegalArgumentException.
        Format format = new SimpleDateFormat(strFormat);
        String strTime = format.format(date);

        return strTime;
    }
    
}
