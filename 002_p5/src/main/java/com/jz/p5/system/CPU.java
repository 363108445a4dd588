/*
 * Holds processor details as a plain bean with a getter and setter per field. It has text identity
 * fields, a 64-bit flag, counts of sockets, cores and threads, and a clock speed kept in three
 * forms. No method computes or checks any value, and every field is 0, false or null until set.
 */
package com.jz.p5.system;

public class CPU {
	private String id;
	private String name;
	private String identifier;
	private String vendor;
	private String model;
	private String stepping;
	private String architecture;
	/**
	 * The boolean field is64 gets the getter isIs64 by bean naming, so bean tools see the property
	 * as is64.
	 */
	private boolean is64;
	/**
	 * sockets, cores and threads are independent ints that default to 0. Nothing checks that
	 * threads is at least cores or that cores is at least sockets.
	 */
	private int sockets;
	private int cores;
	private int threads;
	/**
	 * frequency, frequencyMhz and frequencyGhz are set separately and never converted into each
	 * other. A caller must keep the three consistent, since changing one leaves the others
	 * unchanged.
	 */
	private long frequency;
	private double frequencyMhz;
	private double frequencyGhz;
	/**
	 * info is stored as given text and is not built from the other fields.
	 */
	private String info;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getStepping() {
		return stepping;
	}
	public void setStepping(String stepping) {
		this.stepping = stepping;
	}
	public String getArchitecture() {
		return architecture;
	}
	public void setArchitecture(String architecture) {
		this.architecture = architecture;
	}
	public boolean isIs64() {
		return is64;
	}
	public void setIs64(boolean is64) {
		this.is64 = is64;
	}
	public int getSockets() {
		return sockets;
	}
	public void setSockets(int sockets) {
		this.sockets = sockets;
	}
	public int getCores() {
		return cores;
	}
	public void setCores(int cores) {
		this.cores = cores;
	}
	public int getThreads() {
		return threads;
	}
	public void setThreads(int threads) {
		this.threads = threads;
	}
	public long getFrequency() {
		return frequency;
	}
	public void setFrequency(long frequency) {
		this.frequency = frequency;
	}
	public double getFrequencyMhz() {
		return frequencyMhz;
	}
	public void setFrequencyMhz(double frequencyMhz) {
		this.frequencyMhz = frequencyMhz;
	}
	public double getFrequencyGhz() {
		return frequencyGhz;
	}
	public void setFrequencyGhz(double frequencyGhz) {
		this.frequencyGhz = frequencyGhz;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
}
