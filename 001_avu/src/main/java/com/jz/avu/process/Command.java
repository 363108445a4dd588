package com.jz.avu.process;

import com.jz.avu.Base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Generic class to execute operating system commands.
 */
public class Command extends Base {
	/** Flag to run process inside a new Java Thread. */
	public static final int EXE_MODE_THREAD = 0;

	/** Flag to write process output to file. */
	public static final int EXE_MODE_FILE_IO = 1;

	/** Flag to use inherit process output to parent Java process. It may be used for BatchFile Mode. **/
	public static final int EXE_MODE_INHERIT_IO = 2;

	/** Log File name, if process name not available. */
	private static final String OUT_FILE = "avu-out.txt";

	/** Command Character Set Encoding. **/
	private static String CHAR_SET = "UTF-16";
	
	/**
	 * Generic method to execute any command. This method does not perform command option validation.
	 * @param command String[] command
	 * @param mode EXE_MODE_THREAD, EXE_MODE_FILE_IO or EXE_MODE_INHERIT_IO
	 * @param printInline Print next line as text comes in.
	 * @param processName Process name, will be used as log file name.
	 * @param cb Call back API receiving the output collected in EXE_MODE_THREAD.
	 * @return String with result of command execution.
	 */
	public String execute(String[] command, int mode, boolean printInline, String processName, CommandCallBack cb) {
		String ret = null;
		ProcessBuilder builder = null;
		Process process = null;
		StringWriter sw = null;
		InputStream is = null;

		// A null or empty command starts no process and returns "INVALID COMMAND".
		if (command != null && command.length > 0) {
			if (mode == EXE_MODE_THREAD) {
				/** Read process output to a String returned by the method */
				sw = new StringWriter();
				try {
					builder = new ProcessBuilder(command);
					// Merging stderr into stdout lets one reader drain everything, so the child
					// cannot stall on a full, unread error pipe.
					builder.redirectErrorStream(true);
					process = builder.start();
					is = process.getInputStream();

					StreamProcessor inThread = new StreamProcessor(is, new PrintWriter(sw, true), printInline, cb);
					inThread.start();

					// Joining after waitFor makes sure the reader thread has copied all output
					// into sw before it is read.
					process.waitFor();
					inThread.join();
					ret = sw.toString();

					if (cb != null) {
						// The callback gets the whole collected output once, after the process
						// exits, not line by line.
						cb.processLine(ret);
					}
				} catch (IOException ioe) {
					ret = ioe.toString();
				} catch (InterruptedException inte) {
					ret = inte.toString();
				}
			} else if (mode == EXE_MODE_FILE_IO) {
				File outFile = null;

				try {
					if (isValid(processName)) {
						// The log file is created relative to the working directory, and a file of
						// the same name is overwritten.
						outFile = new File(processName + ".txt");
					} else {
						outFile = new File(OUT_FILE);
					}

					builder = new ProcessBuilder(command);
					builder.redirectErrorStream(true);
					builder.redirectOutput(outFile);
					process = builder.start();
					process.waitFor();

					// This message is the same whatever exit code the process returned.
					ret = "Data written to " + outFile;
				} catch (IOException ioe) {
					ret = ioe.toString();
				} catch (InterruptedException inte) {
					ret = inte.toString();
				}
			} else if (mode == EXE_MODE_INHERIT_IO) {
				/** Redirect IO to parent Process */
				builder = new ProcessBuilder(command);
				builder.redirectErrorStream(true);
				// inheritIO sends all three streams to the parent's console, so nothing is
				// captured and ret stays null on success.
				builder.inheritIO();
				
				try {
					process = builder.start();
					Scanner sc = new Scanner(System.in);
					process.waitFor();
					sc.close();
				}
				catch (IOException e) {
					ret = e.toString();
				}
				catch (InterruptedException e) {
					ret = e.toString();
				}
			} else {
				// Any mode value other than 0, 1 or 2 ends up here.
				ret = "Invalid process execution mode specified.";
			}
		} else {
			ret = "INVALID COMMAND";
		}

		return ret;
	}

	/** Thread copying the output of a running process to a PrintWriter. */
	class StreamProcessor extends Thread {
		private InputStream in;
		private PrintWriter pw;
		private boolean printInline = false;
		private CommandCallBack callBack = null;
		
		/**
		 * Constructor
		 * @param in InputStream.
		 * @param pw PrintWriter
		 */
		StreamProcessor(InputStream in, PrintWriter pw, boolean printInline, CommandCallBack cb) {
			this.in = in;
			this.pw = pw;
			this.printInline = printInline;
			this.callBack = cb;
		}

		@Override
		public void run() {
			try {
				int bRead = 0;
				// Reads one char at a time so that printInline can echo output as soon as it
				// arrives.
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
				while ((bRead = reader.read()) != -1) {
					char c = (char) bRead;

					if (this.printInline) {
						System.out.print(c);
					}
					pw.write(c);
				}
			}
			catch (Exception e) {
				// Read errors are added to the captured output instead of being thrown.
				pw.write(e.toString());
			}
			finally {
				try {
					in.close();
				}
				catch (IOException ioe) {
					pw.write(ioe.toString());
				}
			}
		}
	}
}
