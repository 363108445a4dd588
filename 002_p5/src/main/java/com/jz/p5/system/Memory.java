/*
 * Plain holder for memory figures: raw byte counts plus megabyte and gigabyte doubles. The setters
 * store each value independently and nothing here derives one from another, so the caller must set
 * all six to keep them in step, as SysInfo.probeMemory does.
 */
package com.jz.p5.system;

public class Memory {
	private long total;
	private long available;
	/**
	 * Derived by the caller using 1048576 and 1073741824 as divisors; 8589934592 bytes gives
	 * 8192.0 MB and 8.0 GB.
	 */
	private double totalMegabytes;
	private double totalGigabytes;
	private double availableMegabytes;
	private double availableGigabytes;
	
	public long getTotal() {
		return total;
	}
	public void setTotal(long total) {
		this.total = total;
	}
	public long getAvailable() {
		return available;
	}
	public void setAvailable(long available) {
		this.available = available;
	}
	public double getTotalMegabytes() {
		return totalMegabytes;
	}
	public void setTotalMegabytes(double totalMegabytes) {
		this.totalMegabytes = totalMegabytes;
	}
	public double getTotalGigabytes() {
		return totalGigabytes;
	}
	public void setTotalGigabytes(double totalGigabytes) {
		this.totalGigabytes = totalGigabytes;
	}
	public double getAvailableMegabytes() {
		return availableMegabytes;
	}
	public void setAvailableMegabytes(double availableMegabytes) {
		this.availableMegabytes = availableMegabytes;
	}
	public double getAvailableGigabytes() {
		return availableGigabytes;
	}
	public void setAvailableGigabytes(double availableGigabytes) {
		this.availableGigabytes = availableGigabytes;
	}
	
}
