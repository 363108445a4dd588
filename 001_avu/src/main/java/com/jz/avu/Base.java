package com.jz.avu;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains utility methods.
 *
 */
public class Base {
	
	public static final String IS_DIAG = "IS_DIAG";
	public static final float DEFAULT_COMMISSION = 4.95F;
	/**
	 * One shared Scanner keeps buffered console input across calls.
	 */
	private static final Scanner stdin = new Scanner(System.in);
	
	/**
	 * The map is created on the first setValue, so before that getValue returns null for every
	 * key.
	 */
	private static Map<String,String> session = null; 
	
	/**
	 * Write given data to console
	 * @param message
	 */
	public static void console(String message) {
		System.out.println(message);
	}

	/**
	 * Prints a new line on the console.
	 */
	public static void newLine() {
		System.out.print(System.lineSeparator());
	}

	/**
	 * Writes given data to console as highest header
	 * @param message
	 */
	public static void head1(String message) {
		if(message != null) {
			int msgLength = message.length();
			StringBuffer sb = new StringBuffer();
			// The two extra dashes cover the '|' on each side, so "Hi" gets "----".
			for(int i = 0; i < (msgLength + 2); i++) {
				sb.append("-");
			}
			console(sb.toString());
			console("|" + message + "|");
			console(sb.toString() + "\n");
		}
	}
	
	/**
	 * Writes given data to console as second header.
	 * @param message
	 */
	public static void head2(String message) {
		if(message != null) {
			int msgLength = message.length();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < (msgLength + 2); i++) {
				sb.append("-");
			}
			console(message);
			console(sb.toString());
		}
	}
	
	/**
	 * Based on if {@link #IS_DIAG} flag is set, prints the message to console.
	 * @param message
	 */
	public static void debug(String message) {
		if(Base.isDiagnostic()) {
			System.out.println(message);
		}
	}
	
	/**
	 * Returns a rounded value for the given parameter "value".
	 * Rounds the decimal value using the "places" parameter.
	 * Returns 0.0 if "places" or "value" is not positive.
	 * For example:<br>
	 * <pre>
	 *   roundedValue(4.679, 2); <- will round the value to 4.68
	 *   roundedValue(4.672, 2); <- will round the value to 4.67
	 * </pre>
	 * @param value
	 * @param places
	 * @return
	 */
	public static double roundedValue(double value, int places) {
		BigDecimal bd = null;
		double rounded = 0.0;
		if (places >= 0) {
			// BigDecimal.valueOf goes through Double.toString, so 4.675 rounds half-up to 4.68
			// instead of following the binary value just below it. Only negative places returns
			// 0.0; negative values still round normally.
			bd = BigDecimal.valueOf(value);
			bd = bd.setScale(places, RoundingMode.HALF_UP);
			if(bd != null) {
				rounded = bd.doubleValue();
			}
		}
		return rounded;
	}
	
	/**
	 * Converts bytes to megabytes in a human-readable way.
	 * For example, converts 12345678 bytes to 11.8 MB
	 * @param bytes
	 * @return
	 */
	public static double getInMegaBytes(long bytes) {
		 double ret = 0.0;
		 // 1024 * 1024 = 1048576
		 if(bytes > 0) {
			 // For example, 12345678 / 1048576 gives 11.77..., which is not rounded here. Zero or
			 // negative bytes give 0.0.
			 ret = (bytes / 1048576.0);
		 }
		 return ret;
	}
	
	/**
	 * Converts bytes to gigabytes in a human-readable way.<br>
	 * For example, converts 9876543210 bytes to 9.2 GB
	 * @param bytes
	 * @return
	 */
	public static double getInGigaBytes(long bytes) {
		 double ret = 0.0;
		 // 1024 * 1024 * 1024 = 1073741824
		 if(bytes > 0) {
			 // For example, 9876543210 / 1073741824 gives 9.198... and is not rounded.
			 ret = (bytes / 1073741824.0);
		 }
		 return ret;
	}

	/**
	 * Gets user input from the console.
	 * @param message
	 * @return
	 */
	public static String getUserInput(String message) {
		String input = null;
		Scanner scanner = null;
		try {
			scanner = stdin;
			System.out.print(message);
			// next() returns one whitespace-delimited token. Anything after a space stays buffered
			// and is returned by the next call. Null is returned when input fails.
			input = scanner.next();
		}
		catch(RuntimeException re) {
			console("Error getting user input - " + re.toString());
		}
		return input;
	}
	
	/**
	 * Sets a value in session.
	 * @param name
	 * @param value
	 */
	public static void setValue(String name, String value) {
		if(session == null) {
			session = new HashMap<String,String>();
		}
		session.put(name,value);
	}
	
	/**
	 * Gets the value from session.
	 * @param name
	 * @return
	 */
	public static String getValue(String name) {
		String value = null;
		if(session != null) {
			value = session.get(name);
		}
		return value;
	}
	
	/**
	 * Returns the current time in milliseconds.
	 * @return
	 */
	public static long getStartTime() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Returns the time elapsed since "start".
	 * @param start
	 * @return
	 */
	public static long getTimeElapsed(long start) {
		long elapsed = System.currentTimeMillis() - start;
		return elapsed;
	}
	
	/**
	 * Returns <b>true</b> if flag is set to true for the key "IS_DIAG" in session.
	 * @return
	 */
	public static boolean isDiagnostic() {
		// Only the exact lowercase "true" turns diagnostics on; "TRUE" does not.
		if("true".equals(getValue(IS_DIAG))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Format a given date string from one date pattern to another.
	 * For example, date string "2009-09-28 11:46:02" in "yyyy-MM-dd HH:mm:ss"
	 * can be formatted to "09/28/2009". In this case,
	 * <code>formatDate("2009-09-28 11:46:02", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");</code>
	 * would return format date in string format.
	 * @param value
	 * @param fromPattern
	 * @param toPattern
	 * @return
	 */
	public static String formatDate(String value, String fromPattern, String toPattern) {
		String formatedDate = null;
		try {
			Date d = (new SimpleDateFormat(fromPattern)).parse(value);
			formatedDate = (new SimpleDateFormat(toPattern)).format(d);
		}
		catch(ParseException pe) {
			pe.printStackTrace();
		}
		catch(RuntimeException re) {
			re.printStackTrace();
		}
		return formatedDate;
	}

	/**
	 * Returns <b>true</b> if the given string value represents a number;
	 * <b>false</b> otherwise.
	 * @param string
	 * @return
	 */
	public static boolean isNumber(String string) {
		// The decimal form is tried first and accepts "5." and ".5". Exponents such as "1e5" and
		// the empty string are rejected, and string must not be null.
		String regexInt = "[+-]?[0-9][0-9]*"; // integer
		String regexDecimal = "[+-]?(\\d*\\.\\d+|\\d+\\.\\d*)";
		if (string.matches(regexDecimal)) {
			return true;
		} 
		else if (string.matches(regexInt)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Loads a property file.
	 * @param fileName
	 * @return
	 */
	public static Properties loadProperties(String fileName) {
		Properties props = null;
		// A missing file is an IOException, so null is returned after the messages are printed.
		try (InputStream is = new FileInputStream(fileName)) {
			if(is != null) {
				props = new Properties();
				props.load(is);
			}
		}
		catch(IOException ioe) {
			console("Exception occured while loading properties file: " + fileName);
			console("Exception: " + ioe.toString());
		}
		return props;
		
	}
	
	/**
	 * Returns <b>true</b> is given string is not null and its length is > 0, <b>false</b> otherwise.
	 * @param str
	 * @return
	 */
	public static boolean isValid(String str) {
		if(str != null && str.length() > 0) {
			return true;
		}
		return false;
	}

	public static String encode64(byte[] bytes) {
		String encText = null;
		if(bytes != null) {
			encText = Base64.getEncoder().encodeToString(bytes);
		}
		return encText;
	}
	
	/**
	 * Null or empty text returns null. Malformed Base64 throws IllegalArgumentException to the
	 * caller.
	 */
	public static byte[] decode64(String text) {
		byte[] bytes = null;
		if(isValid(text)) {
			bytes = Base64.getDecoder().decode(text);
		}
		return bytes;
	}
	
	/**
	 * Returns <b>true</b> if the given password is valid, <b>false</b> otherwise.
	 * @param pass
	 * @param length
	 * @param hasUpper
	 * @param hasNumber
	 * @param hasSpecial
	 * @return
	 */
	public static boolean isValidPassword(String pass, int length, boolean hasUpper, boolean hasNumber,
			boolean hasSpecial) {
		// The length is spliced into the quantifier, so it must be non-negative for the pattern to
		// compile. A lowercase letter is always required, whatever the flags say.
		String regexLength = "^.{" + length + ",}$";
		String regexLower = "^.*[a-z].*$";
		String regexUpper = "^.*[A-Z].*$";
		String regexNum = "^.*[0-9].*$";
		// The trailing '-' and the '^' and '$' inside the class are literal characters.
		String regexSpecial = "^.*[~!@#$%^&*()_-].*$";

		boolean validLengthAndLower = match(pass, regexLength) && match(pass, regexLower);
		boolean validUpper = false, validSpecial = false, validNum = false;

		if (hasUpper) {
			validUpper = match(pass, regexUpper);
		} else {
			validUpper = true;
		}

		if (hasNumber) {
			validNum = match(pass, regexNum);
		} else {
			validNum = true;
		}
		if (hasSpecial) {
			validSpecial = match(pass, regexSpecial);
		} else {
			validSpecial = true;
		}

		return (validLengthAndLower && validUpper && validNum && validSpecial);
	}

	/**
	 * Returns <b>true</b> if email matches mailbox name, domain name, and domain
	 * extension, else <b>false</b> is returned.
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isValidEmail(String email) {
		// The lookahead limits the part before '@' to 1 to 64 characters. The last label must be
		// two or more letters.
		String regex = "^(?=.{1,64}@)[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*@"
				+ "[^-][A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		if (email != null) {
			return match(email, regex);
		}
		return false;
	}

	/**
	 * Converts given seconds into hours, minutes, and seconds.
	 * Example: 12345 seconds will be returned as 03:25:45; and 630 seconds  will be returned as 00:10:30
	 * @param totalSeconds
	 * @return
	 */
	public static String secondsToHMS(int totalSeconds) {
		 // Hours are not wrapped at 24 and may exceed two digits. For example, 12345 gives 3, 25
		 // and 45.
		 int hours = totalSeconds / 3600;
		 int minutes = (totalSeconds % 3600) / 60;
		 int seconds = totalSeconds % 60;
		 return String.format("%02d:%02d:%02d", hours, minutes,seconds);
	}

	private static boolean match(String s, String regex) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(s);
		return m.matches();
	}
	
	/**
	 * Encodes exactly two times, so "hi" becomes "aGk=" and then "YUdrPQ==". The result can only
	 * be read back with dec64 or two decode passes. A null text returns null because the exception
	 * is caught.
	 */
	public static String enc64(String text) {
		String enc = null;
		try {
			enc = text;
			for(int i = 0; i < 2; i++) {
				enc = encode64(enc.getBytes(StandardCharsets.UTF_8));
			}
		}
		catch(Exception e) {
			return null;
		}
		return enc;
	}
	
	/**
	 * A string that is empty or not Base64 at any pass returns null. The decoder's
	 * IllegalArgumentException, and the failure on the null bytes from decode64, are both caught.
	 */
	public static String dec64(String text) {
		String dec = null;
		try {
			dec = text;
			for(int i = 0; i < 2; i++) {
				byte[] bytes = decode64(dec);
				dec = new String(bytes, StandardCharsets.UTF_8);
			}
		}
		catch(Exception e) {
			return null;
		}
		return dec;
	}
	
	/**
	 * A cycles value of zero or less returns text unchanged. The same count must be passed to
	 * dec64 to recover the input.
	 */
	public static String enc64(String text, int cycles) {
		String enc = null;
		try {
			enc = text;
			for(int i = 0; i < cycles; i++) {
				enc = encode64(enc.getBytes(StandardCharsets.UTF_8));
			}
		}
		catch(Exception e) {
			return null;
		}
		return enc;
	}
	
	public static String dec64(String text, int cycles) {
		String dec = null;
		try {
			dec = text;
			for(int i = 0; i < cycles; i++) {
				byte[] bytes = decode64(dec);
				dec = new String(bytes, StandardCharsets.UTF_8);
			}
		}
		catch(Exception e) {
			return null;
		}
		return dec;
	}
	
	/**
	 * Generates hex code of given size.
	 * @param size
	 * @return
	 */
	public static String getHexCode(int size) {
		String hex = null;
		StringBuffer sb = new StringBuffer();
		// Each character is one of 0-9 or a-f in lowercase; a size of zero or less gives "".
		for(int i = 0; i < size; i++) {
			Random r = new Random();
			int x = r.nextInt(16);
			sb.append(Integer.toHexString(x));
		}
		hex = sb.toString();
		return hex;
	}
}
