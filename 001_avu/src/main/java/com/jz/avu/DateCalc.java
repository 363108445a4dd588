package com.jz.avu;

import java.nio.file.attribute.FileTime;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

/**
 * This class contains methods to perform
 * date computations such as adding days,
 * months, and years; subtracting days,
 * months, and years; comparing dates,
 * etc.
 *
 */
public class DateCalc extends Base {
	
	public static final String ISO_DATE_PATTERN = "yyyy-MM-dd";
	
	public static final String ISO_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	public static final String ISO_TIME_PATTERN = "HH:mm:ss";
	
	public static final String BASIC_DATE_PATTERN = "MM/dd/yyyy";
	
    /**
     * Computes dates by adding days to the given date. For example, you can add 34 to "2008-03-19" to
     * return "2008-04-22".
     * @param date
     * @param days
     * @return
     */
    public static String addDaysAsString(String date, int days) {
        String result = null;
        // SimpleDateFormat is lenient by default, so "2008-02-30" parses as 2008-03-01, and text
        // after the date is ignored. A null date throws rather than returning null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date initialDate = null;
        try {
            initialDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(initialDate);
            // Days carry across month ends: 2008-03-19 plus 34 gives 12 days to March 31, then 22
            // into April, which is 2008-04-22.
            cal.add(Calendar.DATE, days);
            Date dt = cal.getTime();
            result = sdf.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing date: " + date + " - " +  e.toString());
        }
        return result;
    }
    
    /**
     * Computes dates by adding months to the given date. For example, you can add 6 to "2008-08-21" to
     * return "2009-02-21".
     * @param date
     * @param months
     * @return
     */
    public static String addMonthsAsString(String date, int months) {
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date initialDate = null;
        try {
            initialDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(initialDate);
            // If the day does not exist in the target month it is clamped. For example, 2008-01-31
            // plus 1 month gives 2008-02-29.
            cal.add(Calendar.MONTH, months);
            Date dt = cal.getTime();
            result = sdf.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing date: " + date + " - " +  e.toString());
        }
        return result;
    }
    
    /**
     * Computes dates by adding years to the given date. For example, you can add 7 to "2008-01-31" to
     * return "2015-01-31".
     * @param date
     * @param years
     * @return
     */
    public static String addYearsAsString(String date, int years) {
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date initialDate = null;
        try {
            initialDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(initialDate);
            // A leap day is clamped in a non-leap year, so 2008-02-29 plus 1 year gives
            // 2009-02-28.
            cal.add(Calendar.YEAR, years);
            Date dt = cal.getTime();
            result = sdf.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing date: " + date + " - " +  e.toString());
        }
        return result;
    }
    
    /**
     * Computes dates by subtracting days from the given date. For example, you can subtract 21 from "2008-01-29" to
     * return "2008-01-08". 
     * @param date
     * @param days
     * @return
     */
    public static String subtractDaysAsString(String date, int days) {
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date initialDate = null;
        try {
            initialDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(initialDate);
            cal.add(Calendar.DATE, -days);
            Date dt = cal.getTime();
            result = sdf.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing date: " + date + " - " +  e.toString());
        }
        return result;
    }
    
    /**
     * Computes dates by subtracting months from the given date. For example, you can subtract 4 from "2009-02-05" to
     * return "2008-10-05"
     * @param date
     * @param months
     * @return
     */
    public static String subtractMonthsAsString(String date, int months) {
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date initialDate = null;
        try {
            initialDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(initialDate);
            // The same clamping applies here, so 2008-03-31 minus 1 month gives 2008-02-29.
            cal.add(Calendar.MONTH, -months);
            Date dt = cal.getTime();
            result = sdf.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing date: " + date + " - " +  e.toString());
        }
        return result;
    }
    
    /**
     * Computes dates by subtracting years from the given date. For example, you can subtract 5 from "2020-01-31" to
     * return "2015-01-31"
     * @param date
     * @param years
     * @return
     */
    public static String subtractYearsAsString(String date, int years) {
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date initialDate = null;
        try {
            initialDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(initialDate);
            cal.add(Calendar.YEAR, -years);
            Date dt = cal.getTime();
            result = sdf.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing date: " + date + " - " +  e.toString());
        }
        return result;
    }
        
    /**
     * Returns true if <code>date</code> is between <code>startDate</code> and 
     * <code>endDate</code>, else false.
     * 
     * @param date
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean ifDateBetween(String date, String startDate, String endDate) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null, sDate = null, eDate = null;
        try {
            dt = sdf.parse(date);
            sDate = sdf.parse(startDate);
            eDate = sdf.parse(endDate);
            // Both ends are excluded, so a date equal to startDate or endDate is false. A start
            // later than the end is always false. A parse failure also returns false, just like an
            // out-of-range date.
            if(dt.after(sDate) && dt.before(eDate)) {
                result = true;
            }
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + ", " + startDate +
                    ", " + endDate + " - " + e.toString());
        }
        return result;        
    }   
    
    /**
     * Returns true if <code>date</code> is between <code>startDate</code> and 
     * <code>endDate</code>, else false. <code>startDate</code> and <code>endDate</code>
     * are included in the comparison.
     * 
     * @param date
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean ifDateBetweenInclusive(String date, String startDate, String endDate) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null, sDate = null, eDate = null;
        try {
            dt = sdf.parse(date);
            sDate = sdf.parse(startDate);
            eDate = sdf.parse(endDate);
            // All three values parse to local midnight, so the comparison works on whole days with
            // both ends included.
            if(dt.compareTo(sDate) >= 0 && dt.compareTo(eDate) <= 0) {
                result = true;
            }
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + ", " + startDate +
                    ", " + endDate + " - " + e.toString());
        }
        return result;        
    }   
    
    /**
     * Returns true if <code>date</code> is on the same day, or after the day 
     * <code>startDate</code>, else returns false.
     * 
     * @param date
     * @param startDate
     * @return
     */
    public static boolean ifDateOnOrAfter(String date, String startDate) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null, sDate = null;
        try {
            dt = sdf.parse(date);
            sDate = sdf.parse(startDate);
            // An equal day counts as true.
            if(dt.compareTo(sDate) >= 0) {
                result = true;
            }
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + ", " + startDate +
                    " - " + e.toString());
        }
        return result;        
    }

    /**
     * Returns true if <code>date</code> is after the date <code>startDate</code>,
     * else returns false.
     * 
     * @param date
     * @param startDate
     * @return
     */
    public static boolean ifDateAfter(String date, String startDate) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null, sDate = null;
        try {
            dt = sdf.parse(date);
            sDate = sdf.parse(startDate);
            // An equal day counts as false.
            if(dt.compareTo(sDate) > 0) {
                result = true;
            }
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + ", " + startDate +
                    " - " + e.toString());
        }
        return result;        
    }  
    
    /**
     * Returns true if <code>date</code> is before date <code>endDate</code>, else returns false.
     * 
     * @param date
     * @param endDate
     * @return
     */
    public static boolean ifDateBefore(String date, String endDate) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null, eDate = null;
        try {
            dt = sdf.parse(date);
            eDate = sdf.parse(endDate);
            // An equal day counts as false.
            if(dt.compareTo(eDate) < 0) {
                result = true;
            }
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + ", " + endDate +
                    " - " + e.toString());
        }
        return result;        
    } 
    
    /**
     * Returns true if <code>date</code> is on the same day, or before the day 
     * <code>endDate</code>, else returns false.
     * 
     * @param date
     * @param endDate
     * @return
     */
    public static boolean ifDateOnOrBefore(String date, String endDate) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null, eDate = null;
        try {
            dt = sdf.parse(date);
            eDate = sdf.parse(endDate);
            // An equal day counts as true.
            if(dt.compareTo(eDate) <= 0) {
                result = true;
            }
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + ", " + endDate +
                    " - " + e.toString());
        }
        return result;        
    }
    
    /**
     * Parses given string date "yyyy-MM-dd HH:mm:ss" and returns the date part "yyyy-MM-dd."
     * For example, given date "2012-03-14 04:25:58" will return "2012-03-14".
     * @param date
     * @return
     */
    public static String getDatePart(String date) {
        String result = null;
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        try {
            // The time part is required, so "2012-03-14" on its own fails to parse and null is
            // returned.
            dt = from.parse(date);
            result = to.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + e.toString());
        }
        return result;        
    }
    
    /**
     * Parses given string date "yyyy-MM-dd HH:mm:ss" and returns the time part "HH:mm:ss."
     * For example, given date "2012-02-11 04:25:58" will return "04:25:58".
     * @param date
     * @return
     */
    public static String getTimePart(String date) {
        String result = null;
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat to = new SimpleDateFormat("HH:mm:ss");
        Date dt = null;
        try {
            // Only the time of day is kept. For example, "2012-02-11 04:25:58" gives "04:25:58".
            dt = from.parse(date);
            result = to.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + e.toString());
        }
        return result;        
    }
    
    /**
     * Converts the given date from one pattern to another and returns the converted date as string.
     * For example, you can convert date "2009-09-28" in "yyyy-MM-dd" format to "09/28/2009" in "MM/dd/yyyy" format.
     * In this example,
     * <code>convert("yyyy-MM-dd", "MM/dd/yyyy", "2009-09-28");</code> would return the converted date.
     * @param fromPattern
     * @param toPattern
     * @param date
     * @return
     */
    public static String convert(String fromPattern, String toPattern, String date) {
        String result = null;
        // An invalid pattern throws IllegalArgumentException here, outside the try, so it reaches
        // the caller.
        SimpleDateFormat from = new SimpleDateFormat(fromPattern);
        SimpleDateFormat to = new SimpleDateFormat(toPattern);
        Date dt = null;
        try {
            dt = from.parse(date);
            result = to.format(dt);
        }
        catch(ParseException e) {
            console("ERROR Parsing one of the dates: " + date + e.toString());
        }
        return result;        
    }
    
    /**
     * Gets t + 3 days for the given date, where "t" is the given date in string format in "yyyy-MM-dd"
     * pattern.
     * @param date
     * @return
     */
    public static String getDatePlus3(String date) {
    	String t3 = null;
    	if(date != null) {
    		// A null date returns null without logging. Other bad input follows addDaysAsString.
    		t3 = addDaysAsString(date, 3);	
    	}
    	return t3;
    }
    
    /**
     * Returns the current date in so-called  yyyy-MM-dd format. For example, Jan 11, 2011 would be 2011-01-11.
     * @return string presentation of current date, e.g. "2012-01-19"
     */
    public static String getCurrentDateMySQL() {
        String sDate = null;
        // The date is taken in the JVM default time zone, so it can differ from UTC near midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date(System.currentTimeMillis());
        sDate = format.format(now);
        return sDate;
    } 
    
    /**
     * Returns the current date in specified format. 
     * @param pattern pattern to use for returned date format
     * @return 
     */
    public static String getCurrentDate(String pattern) {
        String sDate = null;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date now = new Date(System.currentTimeMillis());
        sDate = format.format(now);
        return sDate;
    } 
    
    /**
     * Use pattern "yyyy-MM-dd" for date.
     * @param date
     * @return
     */
    public static int getDateYear(String date) {
    	int year = 0;
    	// ISO_DATE also accepts an offset such as "2011-12-11+01:00". Malformed input throws
    	// DateTimeParseException, which is not caught here.
    	LocalDate ld = LocalDate.parse(date, DateTimeFormatter.ISO_DATE);
        if(ld != null) {
            year = ld.getYear();
        }
    	return year;
    }
    
    /**
     * Use pattern "yyyy-MM-dd" for date.
     * @param date
     * @return
     */
    public static int getDateMonth(String date) {
    	int month = 0;
    	LocalDate ld = LocalDate.parse(date, DateTimeFormatter.ISO_DATE);
        if(ld != null) {
            month = ld.getMonthValue();
        }
    	return month;
    }
    
    /**
     * The method returns the "quarter of year" value, e.g. 1,2,3 or 4.
     * <br>
     * NOTE: <br> 
     * JANUARY, FEBRUARY and MARCH belong to quarter 1<br> 
     * APRIL, MAY, and JUNE belong to quarter 2<br> 
     * JULY, AUGUST, and SEPTEMBER belong to quarter 3<br> 
     * OCTOBER, NOVEMBER, and DECEMBER belong to quarter 4 
     * @param date Date in the following format: 'yyyy-MM-dd', e.g. 2011-12-11
     * @return Calendar quarter of year
     */
    public static int getDateQuarter(String date) {
        int qtr = 0;
        LocalDate ld = LocalDate.parse(date, DateTimeFormatter.ISO_DATE);
        if(ld != null) {
        	int month = ld.getMonthValue();
        	
        	// Parsing guarantees a month of 1 to 12, so one branch always matches. For example,
        	// 2011-12-11 is in quarter 4.
        	if (month <= 3) {
                qtr = 1;
            } 
            else if (month > 3 && month <= 6) {
                qtr = 2;
            } 
            else if (month > 6 && month <= 9) {
                qtr = 3;
            } 
            else if (month > 9 && month <= 12) {
                qtr = 4;
            }
        	
        }
        return qtr;
    }

	/**
     * Converts given FileTime object into a string with given pattern.
     * @param fileTime
     * @param pattern
     * @return
     */
    public static String convertFileTimeToString(FileTime fileTime, String pattern) {
    	String s = null;
    	if(fileTime != null) {
    		try {
    			Instant ins = fileTime.toInstant();
    			// An Instant has no calendar fields, so the zone must be attached before
    			// formatting. A bad pattern is caught and gives null.
    			DateTimeFormatter dtf = DateTimeFormatter.ofPattern(pattern)
    				.withZone(ZoneId.systemDefault());
        		s = dtf.format(ins);
    		}
		catch(Exception e) {
			return null;
    		}
    	}
    	return s;
    }
    
    /**
     * Converts given date string back into a FileTime object.
     * @param fileTime
     * @param pattern
     * @return
     */
    public static FileTime convertStringToFileTime(String fileTime, String pattern) {
    	FileTime ft = null;
    	if(fileTime != null) {
    		try {
    			DateTimeFormatter dtf = DateTimeFormatter.ofPattern(pattern);
        		LocalDateTime ldt = LocalDateTime.parse(fileTime, dtf);
        		// The text is read as local time in the system default zone. A time inside a
        		// daylight-saving gap is moved forward. A pattern without time fields fails to
        		// parse and gives null.
        		ft = FileTime.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
    		}
		catch(Exception e) {
			return null;
    		}
    	}
    	return ft;
    }
}
