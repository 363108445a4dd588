package com.jz.p5;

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
 * A class with date arithmetic and other date related methods.
 * 
 *
 */
public class DateCalc extends Base
{
	public static final String ISO_DATE_PATTERN			= "yyyy-MM-dd";
	public static final String ISO_DATETIME_PATTERN		= "yyyy-MM-dd HH:mm:ss";
	public static final String ISO_TIME_PATTERN			= "HH:mm:ss";
	public static final String BASIC_DATE_PATTERN		= "MM/dd/yyyy";
	
	/**
	 * Adds a specified number of days to a given date and returns the resulting date as a String
	 * 
	 * @param date		format yyyy-MM-dd
	 * @param days		number of days
	 * @return			date String in same format as input format yyyy-MM-dd , null if error encountered
	 */
	public static String addDaysAsString(String date, int days)
	{
		String result						= null;
		// A new SimpleDateFormat is made per call because instances are not thread-safe. It parses
		// leniently, so "2023-02-30" becomes March 2 and trailing text after the date is ignored.
		SimpleDateFormat sdf 				= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date initialDate					= null;
		
		try
		{
			initialDate						= sdf.parse(date);
			Calendar cal					= Calendar.getInstance();
			cal.setTime(initialDate);
			// Only ParseException is caught; other runtime exceptions, such as from a null date,
			// propagate. Negative days move backwards.
			cal.add(Calendar.DATE, days);
			Date dt							= cal.getTime();
			result							= sdf.format(dt);
		}
		catch (ParseException e)
		{	
			console("ERROR Parsing date: " + date + " - " + e.toString());
		}
				
		return result;
	}
	
	/**
	 * Adds a specified number of months to a given date and returns the resulting date as a String
	 * 
	 * @param date		format yyyy-MM-dd
	 * @param months	number of months
	 * @return			date String in same format as input format yyyy-MM-dd , null if error encountered
	 */
	public static String addMonthsAsString(String date, int months)
	{
		String result						= null;
		SimpleDateFormat sdf 				= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date initialDate					= null;
		
		try
		{
			initialDate						= sdf.parse(date);
			Calendar cal					= Calendar.getInstance();
			cal.setTime(initialDate);
			// Calendar clamps to the last valid day, so 2024-01-31 plus 1 month gives 2024-02-29.
			cal.add(Calendar.MONTH, months);
			Date dt							= cal.getTime();
			result							= sdf.format(dt);
		}
		catch (ParseException e)
		{	
			console("ERROR Parsing date: " + date + " - " + e.toString());
		}
				
		return result;
	}
	
	/**
	 * Adds a specified number of years to a given date and returns the resulting date as a String
	 * 
	 * @param date		format yyyy-MM-dd
	 * @param years		number of years
	 * @return			date String in same format as input format yyyy-MM-dd , null if error encountered
	 */
	public static String addYearsAsString(String date, int years)
	{
		String result						= null;
		SimpleDateFormat sdf 				= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date initialDate					= null;
		
		try
		{
			initialDate						= sdf.parse(date);
			Calendar cal					= Calendar.getInstance();
			cal.setTime(initialDate);
			// 2024-02-29 plus 1 year gives 2025-02-28.
			cal.add(Calendar.YEAR, years);
			Date dt							= cal.getTime();
			result							= sdf.format(dt);
		}
		catch (ParseException e)
		{	
			console("ERROR Parsing date: " + date + " - " + e.toString());
		}
				
		return result;
	}
	
	/**
	 * Subtracts a specified number of days to a given date and returns the resulting date as a String
	 * 
	 * @param date		format yyyy-MM-dd
	 * @param days		number of days
	 * @return			date String in same format as input format yyyy-MM-dd , null if error encountered
	 */
	public static String subtractDaysAsString(String date, int days)
	{
		String result						= null;
		SimpleDateFormat sdf 				= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date initialDate					= null;
		
		try
		{
			initialDate						= sdf.parse(date);
			Calendar cal					= Calendar.getInstance();
			cal.setTime(initialDate);
			// A negative count moves forward.
			cal.add(Calendar.DATE, -days);
			Date dt							= cal.getTime();
			result							= sdf.format(dt);
		}
		catch (ParseException e)
		{	
			console("ERROR Parsing date: " + date + " - " + e.toString());
		}
				
		return result;
	}
	
	/**
	 * Subtracts a specified number of months to a given date and returns the resulting date as a String
	 * 
	 * @param date		format yyyy-MM-dd
	 * @param months	number of months
	 * @return			date String in same format as input format yyyy-MM-dd , null if error encountered
	 */
	public static String subtractMonthsAsString(String date, int months)
	{
		String result						= null;
		SimpleDateFormat sdf 				= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date initialDate					= null;
		
		try
		{
			initialDate						= sdf.parse(date);
			Calendar cal					= Calendar.getInstance();
			cal.setTime(initialDate);
			cal.add(Calendar.MONTH, -months);
			Date dt							= cal.getTime();
			result							= sdf.format(dt);
		}
		catch (ParseException e)
		{	
			console("ERROR Parsing date: " + date + " - " + e.toString());
		}
				
		return result;
	}
	
	/**
	 * Subtracts a specified number of years to a given date and returns the resulting date as a String
	 * 
	 * @param date		format yyyy-MM-dd
	 * @param years		number of years
	 * @return			date String in same format as input format yyyy-MM-dd , null if error encountered
	 */
	public static String subtractYearsAsString(String date, int years)
	{
		String result						= null;
		SimpleDateFormat sdf 				= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date initialDate					= null;
		
		try
		{
			initialDate						= sdf.parse(date);
			Calendar cal					= Calendar.getInstance();
			cal.setTime(initialDate);
			cal.add(Calendar.YEAR, -years);
			Date dt							= cal.getTime();
			result							= sdf.format(dt);
		}
		catch (ParseException e)
		{	
			console("ERROR Parsing date: " + date + " - " + e.toString());
		}
				
		return result;
	}
	
	/**
	 * Determine if the date falls between a specified date range.
	 * Date ranges exclude the dates specified in the range.
	 * 
	 * @param date		the date within the range - format yyyy-MM-dd
	 * @param startDate	range start date - format yyyy-MM-dd
	 * @param endDate	range end date - format yyyy-MM-dd
	 * @return			boolean value true if date falls within range, else false
	 */
	public static boolean ifDateBetween(String date, String startDate, String endDate)
	{
		boolean result					= false;
		
		SimpleDateFormat sdf 			= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date dt							= null;
		Date sDate						= null;
		Date eDate						= null;
		
		try
		{
			dt 							= sdf.parse(date);
			sDate						= sdf.parse(startDate);
			eDate						= sdf.parse(endDate);
			
			// Both comparisons are strict and all values parse to midnight, so a date equal to
			// either end is excluded. A parse error also returns false.
			if (dt.after(sDate) && dt.before(eDate))
				result 					= true;
			
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + ", " + startDate + ", " + endDate + " - " + e.toString());
		}

		return result;
	}
		
	/**
	 * Determine if the date falls between a specified date range.
	 * Date ranges include the dates specified in the range (endpoints)
	 * 
	 * @param date		the date within the range - format yyyy-MM-dd
	 * @param startDate	range start date - format yyyy-MM-dd
	 * @param endDate	range end date - format yyyy-MM-dd
	 * @return			boolean value true if date falls within range, else false
	 */
	public static boolean ifDateBetweenInclusive(String date, String startDate, String endDate)
	{
		boolean result					= false;
		
		SimpleDateFormat sdf 			= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date dt							= null;
		Date sDate						= null;
		Date eDate						= null;
		
		try
		{
			dt 							= sdf.parse(date);
			sDate						= sdf.parse(startDate);
			eDate						= sdf.parse(endDate);
			
			// If startDate is after endDate, no date can match and the result is always false.
			if (dt.compareTo(sDate) >= 0 && dt.compareTo(eDate) <= 0)
				result 					= true;
			
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + ", " + startDate + ", " + endDate + " - " + e.toString());
		}

		return result;
	}
	
	/**
	 * Determine if the date falls onOrAfter the specified date.
	 * Aka if the date is the same or a future date compared to the specified date.
	 * 
	 * @param date		the date to be compared - format yyyy-MM-dd
	 * @param startDate	the date specified - format yyyy-MM-dd
	 * @return			boolean value true if date falls on or after the specified date, else false
	 */
	public static boolean ifDateOnOrAfter(String date, String startDate)
	{
		boolean result					= false;
		
		SimpleDateFormat sdf 			= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date dt							= null;
		Date sDate						= null;
		
		try
		{
			dt 							= sdf.parse(date);
			sDate						= sdf.parse(startDate);
			
			if (dt.compareTo(sDate) >= 0)
				result 					= true;
			
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + ", " + startDate + " - " + e.toString());
		}

		return result;
	}
	
	/**
	 * Determine if the date falls after the specified date.
	 * Aka if the date is a future date compared to the specified date.
	 * 
	 * @param date		the date to be compared - format yyyy-MM-dd
	 * @param startDate	the date specified - format yyyy-MM-dd
	 * @return			boolean value true if date falls after the specified date, else false
	 */
	public static boolean ifDateAfter(String date, String startDate)
	{
		boolean result					= false;
		
		SimpleDateFormat sdf 			= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date dt							= null;
		Date sDate						= null;
		
		try
		{
			dt 							= sdf.parse(date);
			sDate						= sdf.parse(startDate);
			
			if (dt.compareTo(sDate) > 0)
				result 					= true;
			
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + ", " + startDate + " - " + e.toString());
		}

		return result;
	}
	
	/**
	 * Determine if the date falls before the specified date.
	 * Aka if the date is a past date compared to the specified date.
	 * 
	 * @param date		the date to be compared - format yyyy-MM-dd
	 * @param endDate	the date specified - format yyyy-MM-dd
	 * @return			boolean value true if date falls before the specified date, else false
	 */
	public static boolean ifDateBefore(String date, String endDate)
	{
		boolean result					= false;
		
		SimpleDateFormat sdf 			= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date dt							= null;
		Date eDate						= null;
		
		try
		{
			dt 							= sdf.parse(date);
			eDate						= sdf.parse(endDate);
			
			if (dt.compareTo(eDate) < 0)
				result 					= true;
			
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + ", " + endDate + " - " + e.toString());
		}

		return result;
	}
	
	/**
	 * Determine if the date falls onOrBefore the specified date.
	 * Aka if the date is the same or a past date compared to the specified date.
	 * 
	 * @param date		the date to be compared - format yyyy-MM-dd
	 * @param endDate	the date specified - format yyyy-MM-dd
	 * @return			boolean value true if date falls on or before the specified date, else false
	 */
	public static boolean ifDateOnOrBefore(String date, String endDate)
	{
		boolean result					= false;
		
		SimpleDateFormat sdf 			= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date dt							= null;
		Date eDate						= null;
		
		try
		{
			dt 							= sdf.parse(date);
			eDate						= sdf.parse(endDate);
			
			if (dt.compareTo(eDate) <= 0)
				result 					= true;
			
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + ", " + endDate + " - " + e.toString());
		}

		return result;
	}
	
	/**
	 * Extracts the date part from the Datetime String.
	 * 
	 * @param date 	The datetime String
	 * @return 		The date part extracted from the date/time string
	 */
	public static String getDatePart(String date)
	{
		String result					= null;
		
		// The input must include the time, so "2024-05-01" alone fails to parse and returns null.
		SimpleDateFormat from 			= new SimpleDateFormat(ISO_DATETIME_PATTERN);
		SimpleDateFormat to 			= new SimpleDateFormat(ISO_DATE_PATTERN);
		Date dt							= null;
		
		try
		{
			dt 							= from.parse(date);
			result						= to.format(dt);
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + e.toString());
		}

		return result;
	}
	
	/**
	 * Extracts the time part from the Datetime String.
	 * 
	 * @param date 	The datetime String
	 * @return 		The time part extracted from the date/time string
	 */
	public static String getTimePart(String date)
	{
		String result					= null;
		
		SimpleDateFormat from 			= new SimpleDateFormat(ISO_DATETIME_PATTERN);
		SimpleDateFormat to 			= new SimpleDateFormat(ISO_TIME_PATTERN);
		Date dt							= null;
		
		try
		{
			dt 							= from.parse(date);
			result						= to.format(dt);
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + e.toString());
		}

		return result;
	}
	
	/**
	 * Converts the given date from one pattern to another.
	 * 
	 * @param fromPattern Original pattern of the date
	 * @param toPattern Pattern to which the given date is to be converted
	 * @param date The actual date String
	 * @return The date string converted to the given pattern
	 */
	public static String convert(String fromPattern, String toPattern, String date)
	{
		String result					= null;
		
		// An invalid pattern throws IllegalArgumentException here, outside the try.
		SimpleDateFormat from 			= new SimpleDateFormat(fromPattern);
		SimpleDateFormat to 			= new SimpleDateFormat(toPattern);
		Date dt							= null;
		
		try
		{
			dt 							= from.parse(date);
			result						= to.format(dt);
		}
		catch (ParseException e)
		{
			console("ERROR Parsing one of the dates: " + date + e.toString());
		}

		return result;
	}
	
	/**
	 * Gets the given date plus 3 days.
	 * 
	 * @param date	The date to be plus 3 days
	 * @return	String	The date plus 3 days in String
	 */
	public static String getDatePlus3(String date)
	{
		String t3						= null;
		
		if (date != null)
		{
			// Adds calendar days, not business days.
			t3							= addDaysAsString(date, 3);
		}
		
		return t3;
	}
	
	/**
	 * Formatted in the JVM default time zone.
	 */
	public static String getCurrentDateMySQL()
	{
		String sDate					= null;
		
		SimpleDateFormat format 		= new SimpleDateFormat("yyyy-MM-dd");
		Date now 						= new Date(System.currentTimeMillis());
		
		sDate							= format.format(now);
		
		return sDate;
	}
	
	public static String getCurrentDateTimeMySQL()
	{
		String sDate					= null;
		
		SimpleDateFormat format 		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now 						= new Date(System.currentTimeMillis());
		
		sDate							= format.format(now);
		
		return sDate;
	}
	
	public static String getCurrentDate(String pattern)
	{
		String sDate					= null;
		
		SimpleDateFormat format 		= new SimpleDateFormat(pattern);
		Date now 						= new Date(System.currentTimeMillis());
		
		sDate							= format.format(now);
		
		return sDate;
	}
	
	/**
	 * Gets the year of the given date.
	 * 
	 * @param date Date whose year to be retrieved
	 * @return The year of the given date
	 */
	public static int getDateYear(String date)
	{
		int year					= 0;
		
		// Unlike the SimpleDateFormat methods, this parse is strict. "2023-02-30" throws
		// DateTimeParseException instead of rolling over, and an offset suffix such as "+01:00" is
		// accepted.
		LocalDate ld				= LocalDate.parse(date, DateTimeFormatter.ISO_DATE);
		
		if (ld!= null)
			year					= ld.getYear();
		
		return year;
	}
	
	/**
	 * Gets the month of the given date.
	 * 
	 * @param date Date whose month is to be retrieved
	 * @return The month of the given date
	 */
	public static int getDateMonth(String date)
	{
		int month					= 0;
		
		LocalDate ld				= LocalDate.parse(date, DateTimeFormatter.ISO_DATE);
		
		if (ld!= null)
			month					= ld.getMonthValue();
		
		return month;
	}
	
	/**
	 * Gets the quarter of the given date.
	 * 
	 * @param date Date whose quarter is to be retrieved
	 * @return The quarter of the given date
	 */
	public static int getDateQuarter(String date)
	{
		int qtr						= 0;
		
		LocalDate ld				= LocalDate.parse(date, DateTimeFormatter.ISO_DATE);
		
		if (ld!= null)
		{
			int month				= ld.getMonthValue();
			
			// Month 8 gives quarter 3.
			if (month <= 3)
				qtr					= 1;
			else if (month > 3 && month <= 6)
				qtr					= 2;
			else if (month > 6 && month <= 9)
				qtr					= 3;
			else if (month > 9 && month <= 12)
				qtr					= 4;
		}
		
		return qtr;
	}

	/**
	 * Converts the file Timestamp into date/time String
	 * 
	 * @param fileTime The file timestamp
	 * @param pattern The pattern in which the converted date/time String is to be returned
	 * @return The date/time in the given pattern
	 */
	public static String convertFileTimeToString(FileTime fileTime, String pattern)
	{
		String s					= null;
		
		if (fileTime != null)
		{
			Instant ins				= fileTime.toInstant();
			// The instant is rendered in the system default zone, so the same FileTime formats
			// differently on machines in different zones.
			DateTimeFormatter dtf	= DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault());
			s						= dtf.format(ins);
		}
		
		return s;
	}

	/**
	 * Converts a given date/time String in a given pattern to a File Timestamp
	 * 
	 * @param fileTime The given date/time String
	 * @param pattern The pattern of the given date/time String
	 * @return The resulting file Timestamp
	 */
	public static FileTime convertStringToFileTime(String fileTime, String pattern)
	{
		FileTime ft					= null;
		
		if (fileTime != null)
		{
			DateTimeFormatter dtf 	= DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault());
			// The pattern must contain both date and time fields or parsing throws. The time is
			// read as system-default local time, so times inside a daylight-saving gap are
			// shifted.
			LocalDateTime ldt 		= LocalDateTime.parse(fileTime, dtf);
			ft						= FileTime.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
		}
		
		return ft;
	}
}
