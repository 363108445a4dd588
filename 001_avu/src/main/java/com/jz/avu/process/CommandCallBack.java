package com.jz.avu.process;

/** Callback API to receive output returned by running process. */
public interface CommandCallBack {
	/**
	 * Process data received from process.
	 * @param line Data received.
	 */
	public void processLine(String line);
}
