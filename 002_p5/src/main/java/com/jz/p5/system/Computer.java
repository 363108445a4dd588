/*
 * Plain holder of text descriptions of a machine: the system's maker, model, serial and hardware
 * UUID, the same kind of fields for the board and for the firmware, and an info string. Every
 * field is a String whose getter and setter pass values through unchanged.
 */
package com.jz.p5.system;

public class Computer {
	/**
	 * All fields start as null, so a field that is never set reads null rather than empty.
	 */
	private String manufacturer;
	private String model;
	private String serial;
	/**
	 * Kept as text, with no check on the UUID's format.
	 */
	private String hardwareUUID;
	/**
	 * The board fields mirror the system ones and add a version.
	 */
	private String boardManufacturer;
	private String boardModel;
	private String boardSerial;
	private String boardVersion;
	private String firmwareManufacturer;
	private String firmwareName;
	private String firmwareDescription;
	private String firmwareVersion;
	/**
	 * The release date stays text; nothing here parses it, so it compares as a string, not as a
	 * date.
	 */
	private String firmwareReleaseDate;
	private String info;
	
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getHardwareUUID() {
		return hardwareUUID;
	}
	public void setHardwareUUID(String hardwareUUID) {
		this.hardwareUUID = hardwareUUID;
	}
	public String getBoardManufacturer() {
		return boardManufacturer;
	}
	public void setBoardManufacturer(String boardManufacturer) {
		this.boardManufacturer = boardManufacturer;
	}
	public String getBoardModel() {
		return boardModel;
	}
	public void setBoardModel(String boardModel) {
		this.boardModel = boardModel;
	}
	public String getBoardSerial() {
		return boardSerial;
	}
	public void setBoardSerial(String boardSerial) {
		this.boardSerial = boardSerial;
	}
	public String getBoardVersion() {
		return boardVersion;
	}
	public void setBoardVersion(String boardVersion) {
		this.boardVersion = boardVersion;
	}
	public String getFirmwareManufacturer() {
		return firmwareManufacturer;
	}
	public void setFirmwareManufacturer(String firmwareManufacturer) {
		this.firmwareManufacturer = firmwareManufacturer;
	}
	public String getFirmwareName() {
		return firmwareName;
	}
	public void setFirmwareName(String firmwareName) {
		this.firmwareName = firmwareName;
	}
	public String getFirmwareDescription() {
		return firmwareDescription;
	}
	public void setFirmwareDescription(String firmwareDescription) {
		this.firmwareDescription = firmwareDescription;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public String getFirmwareReleaseDate() {
		return firmwareReleaseDate;
	}
	public void setFirmwareReleaseDate(String firmwareReleaseDate) {
		this.firmwareReleaseDate = firmwareReleaseDate;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
}
