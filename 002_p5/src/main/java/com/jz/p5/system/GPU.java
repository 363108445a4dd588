/*
 * Holds one graphics adapter's identity, driver version and video memory as plain mutable
 * properties with no checks; each getter returns what its setter last stored, or null or zero
 * before that.
 */
package com.jz.p5.system;

public class GPU {
	private String deviceId;
	private String name;
	private String vendor;
	private String driverVersion;
	/**
	 * videoMemory and videoMemoryGigabytes are stored independently: setting one never updates the
	 * other, so whoever fills them in must keep them in step.
	 */
	private long videoMemory;
	private double videoMemoryGigabytes;
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getDriverVersion() {
		return driverVersion;
	}
	public void setDriverVersion(String driverVersion) {
		this.driverVersion = driverVersion;
	}
	public long getVideoMemory() {
		return videoMemory;
	}
	public void setVideoMemory(long videoMemory) {
		this.videoMemory = videoMemory;
	}
	public double getVideoMemoryGigabytes() {
		return videoMemoryGigabytes;
	}
	public void setVideoMemoryGigabytes(double videoMemoryGigabytes) {
		this.videoMemoryGigabytes = videoMemoryGigabytes;
	}
	
}
