package com.jz.p5;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * A class that provides useful methods to be used by various other applications.
 * 
 *
 */
public class Base 
{
	public static final String IS_DIAG						= "IS_DIAG";
	
	
	private static Map<String, String> session				= null;
	/**
	 * One Scanner on System.in is shared by every call, because a Scanner buffers ahead and a new
	 * one per call could swallow input that an earlier one already read.
	 */
	private static final Scanner stdin						= new Scanner(System.in);
	
	public static final float DEFAULT_COMMISSION			= 4.95f;
	

	public static void console(String message)
	{
		System.out.println(message);
	}
	
	/**
	 * Method to print the argument surrounded with '-' line.
	 * 
	 * @param	message		Message String to be printed with '-' line around.
	 */
	public static void head1(String message)
	{
		if (message != null)
		{
			int msgLength = message.length();
			StringBuffer sb = new StringBuffer();
			
			// The dash line is two longer than the message so it spans the two '|' borders; for
			// "Hi" this prints "----", "|Hi|" and "----".
			for (int i = 0; i < msgLength+2; i++)
			{
				sb.append("-");
			}
			
			console(sb.toString());
			console("|" + message + "|");
			console(sb.toString() + "\n");
		}
	}
	
	/**
	 * Method to print the argument surrounded with '-' line at the bottom.
	 * 
	 * @param	message		Message String to be printed with '-' line at the bottom.
	 */
	public static void head2(String message)
	{
		if (message != null)
		{
			int msgLength = message.length();
			StringBuffer sb = new StringBuffer();
			
			// The underline is two characters longer than the message, matching the width used by
			// head1.
			for (int i = 0; i < msgLength+2; i++)
			{
				sb.append("-");
			}
			
			console(message);
			console(sb.toString());
		}
	}
	
	/**
	 * Rounds half up on the decimal form of the value, so 2.345 with 2 places gives 2.35. A
	 * negative places value returns 0.
	 */
	public static double roundedValue(double value, int places) 
	{	
		BigDecimal bd = null;
		
		double rounded = 0;
		
		if (places >= 0)
		{
			bd = BigDecimal.valueOf(value);
			bd = bd.setScale(places, RoundingMode.HALF_UP);
			
			if (bd != null)
				rounded = bd.doubleValue();
		}
		
	    return rounded;
	}
	
	/**
	 * Method to convert the value passed to it in kilo bytes.
	 * 
	 * @param 	bytes	A file size value that is typically returned by File objects.
	 * @return			Value of the double that represents the kilo bytes.
	 */
	public static double getInKiloBytes(long bytes)
	{
		double ret = 0;
				
		// Zero or negative sizes return 0. For example, 1536 bytes gives 1.5.
		if (bytes > 0)
			ret = (double) bytes / 1024;
			
		return ret;
	}
	
	/**
	 * Method to convert the value to mega bytes.
	 * @param 	bytes			the value to be converted to mega bytes
	 * @return	double value	the converted value in mega bytes
	 */
	public static double getInMegaBytes(long bytes)
	{
		double ret = 0;
				
		// 1048576 is 1024 * 1024.
		if (bytes > 0)
			ret = (double) bytes / 1048576;
			
		return ret;
	}
	
	/**
	 * Method to convert the value to giga bytes.
	 * @param 	bytes			the bytes to be converted to giga bytes
	 * @return 	double value	the converted giga byte value
	 */
	public static double getInGigaBytes(long bytes)
	{
		double ret = 0;
				
		// 1073741824 is 1024 * 1024 * 1024.
		if (bytes > 0)
			ret = (double) bytes / 1073741824;
			
		return ret;
	}
	
	public static String getUserInput(String message)
	{
		String input			= null;
		Scanner scanner			= null;
		
		try
		{
			scanner = stdin;
			System.out.print(message);
			// next() reads a single whitespace-delimited token, so "a b" yields "a". Returns null
			// if reading fails, for example when input is closed.
			input = scanner.next();
		}
		catch (RuntimeException re)
		{
			console("Error getting user input - " + re.toString());
		}
		
		return input;
	}
	
	public static long getStartTime()
	{
		return System.currentTimeMillis();
	}
	
	public static long getTimeElapsed(long start)
	{
		long elapsed = System.currentTimeMillis() - start;
		
		return elapsed;
	}
	
	/**
	 * Convert a date (in String) from one format (pattern) to another;
	 * 
	 * @param value				the date to be converted in String
	 * @param fromPattern		the pattern of the given date in String
	 * @param toPattern			the pattern to which the given date will be converted
	 * @return					the converted date in String
	 */
	public static String formatDate(String value, String fromPattern, String toPattern)
	{
		String formatedDate				= null;
		
		try
		{
			// An invalid pattern or unparseable value prints a stack trace and returns null
			// instead of throwing.
			Date d						= new SimpleDateFormat(fromPattern).parse(value);
			formatedDate				= new SimpleDateFormat(toPattern).format(d);		
		}
		catch (ParseException pe)
		{
			pe.printStackTrace();
		}
		catch (RuntimeException re)
		{
			re.printStackTrace();
		}
		
		return formatedDate;
	}
	
	/**
	 * Accepts "5", "-5", "5." and ".5" but not ".", exponents or surrounding spaces. A null
	 * argument throws.
	 */
	public static boolean isNumber(String string)
	{
		String regexInt				= "[+-]?[0-9][0-9]*";
		String regexDecimal			= "[+-]?(\\d*\\.\\d+|\\d+\\.\\d*)";

		if (string.matches(regexDecimal))
			return true;
		if (string.matches(regexInt))
			return true;
		
		return false;
	}
	
	public static boolean isNotNull(String s)
	{
		if (s != null && s.length() > 0)
			return true;
		
		return false;
	}
	
	
	/*
	 * Base 64 encoding
	 */
	public static String encode64(byte[] bytes)
	{
		String encText				= null;
		
		if (bytes != null)
		{
			encText					= Base64.getEncoder().encodeToString(bytes);
		}
		
		return encText;
	}
	
	/*
	 * Base 64 decoding
	 */
	public static byte[] decode64(String text)
	{
		byte[] bytes				= null;
		
		// An empty string returns null rather than an empty array. Malformed Base64 throws
		// IllegalArgumentException.
		if (isValid(text))
		{
			bytes					= Base64.getDecoder().decode(text);
		}
		
		return bytes;
	}
	
	public static boolean isValid(String str)
	{
		if (str != null && str.length() > 0)
			return true;
		
		return false;
	}
	
	/**
	 * Performs minimum validation of the password string supplied.
	 * 
	 * @param pass		The password string to test
	 * @param length	The minimum length expected
	 * @param hasUpper	Indicate if it must have an uppercase char
	 * @param hasNumber	Indicate if it must have a number char
	 * @param hasSpecial Indicate if it must have a special char
	 * @return True if pass, False if fail.
	 */
	public static boolean isValidPassword(String pass, int length, boolean hasUpper, boolean hasNumber, boolean hasSpecial)
	{
		// The minimum length is spliced into the regex, so 8 becomes "^.{8,}$". A lowercase letter
		// is always required, whatever the flags. The '-' at the end of the special-character
		// class is literal.
		String regexLength			= "^.{" + length + ",}$";
		String regexLower			= "^.*[a-z].*$";
		String regexUpper			= "^.*[A-Z].*$";
		String regexNum				= "^.*[0-9].*$";
		String regexSpecial			= "^.*[~!@#$%^&*()_-].*$";
		
		boolean validLengthAndLower	= match(pass, regexLength) && match(pass, regexLower);
		boolean validUpper 			= false;
		boolean validSpecial 		= false;
		boolean validNum 			= false;
		
		if (hasUpper)
			validUpper				= match(pass, regexUpper);
		else
			validUpper				= true;
		
		if (hasNumber)
			validNum				= match(pass, regexNum);
		else
			validNum				= true;
		
		if (hasSpecial)
			validSpecial			= match(pass, regexSpecial);
		else
			validSpecial			= true;
		
		return (validLengthAndLower && validUpper && validNum && validSpecial);
	}
	
	/**
	 * Checks if it is a valid email address.
	 * 
	 * @param email	The email address to check.
	 * @return True if the supplied value is a valid email address, else False.
	 */
	public static boolean isValidEmail(String email)
	{
		// The lookahead limits the part before '@' to 1–64 characters. The last domain label must
		// be at least two letters.
		String regex				= "^(?=.{1,64}@)[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*@[A-Za-z0-9][A-Za-z0-9-]*(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		
		if (email != null)
			return match(email, regex);
	
		return false;
	}
	
	/**
	 * Check if the value supplied matches a regex pattern.
	 * 
	 * @param s		The string to be tested.
	 * @param regex The regex pattern to test
	 * @return True if the string matches, else False.
	 */
	private static boolean match(String s, String regex)
	{
		Pattern p					= Pattern.compile(regex);
		Matcher m					= p.matcher(s);
		
		return m.matches();
	}
	
	/**
	 * 3725 gives "01:02:05". Hours do not wrap at 24, so 90000 gives "25:00:00".
	 */
	public static String secondsToHMS(int totalSeconds)
	{
		int hours 				= totalSeconds / 3600;
		int minutes 			= (totalSeconds % 3600) / 60;
		int seconds 			= totalSeconds % 60;
		
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	
	/*
	 * Encode given text string in Base64, 2 cycles
	 */
	public static String enc64(String text)
	{
		String enc				= null;
		
		try
		{
			enc 				= text;
		
			for (int i = 0; i < 2; i++)
			{
				// Bytes come from the platform default charset, while dec64 decodes as UTF-8.
				// Round trips of non-ASCII text depend on the default being UTF-8.
				enc				= encode64(enc.getBytes());
			}
			
			return enc;
		}
		catch (Exception e)
		{
			// A null text lands here and returns null.
			return null;
		}
	}
	
	/*
	 * Decode given text string in Base64, 2 cycles
	 */
	public static String dec64(String text)
	{
		String dec				= null;
		
		try
		{
			dec 				= text;
		
			for (int i = 0; i < 2; i++)
			{
				// Any failure returns null: an empty or invalid stage, or a stage that is not
				// Base64 after the first decode.
				byte[] bytes = decode64(dec);
				dec				= new String(bytes, StandardCharsets.UTF_8);
			}
			
			return dec;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/*
	 * Encode given text string in Base64, custom cycles
	 */
	public static String enc64(String text, int cycles)
	{
		String enc				= null;
		
		try
		{
			enc 				= text;
		
			// Zero or negative cycles return the text unchanged.
			for (int i = 0; i < cycles; i++)
			{
				enc				= encode64(enc.getBytes());
			}
			
			return enc;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/*
	 * Decode given text string in Base64, custom cycles
	 */
	public static String dec64(String text, int cycles)
	{
		String dec				= null;
		
		try
		{
			dec 				= text;
		
			for (int i = 0; i < cycles; i++)
			{
				byte[] bytes = decode64(dec);
				dec				= new String(bytes, StandardCharsets.UTF_8);
			}
			
			return dec;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/*
	 * Creates a string of random hex chars of the given size
	 */
	public static String getHexCode(int size)
	{
		String hex				= null;
		
		StringBuffer sb			= new StringBuffer();
		
		for (int i = 0; i < size; i++)
		{
			// Each digit is 0–15 and becomes one lowercase hex character. A size of zero or less
			// gives an empty string.
			Random r			= new Random();
		    int x				= r.nextInt(16);
		    sb.append(Integer.toHexString(x));
		}
		
		hex						= sb.toString();
		
		return hex;
	}
}
