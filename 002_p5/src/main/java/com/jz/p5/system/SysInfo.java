/*
 * Takes a one-time snapshot of the host's hardware and operating system through the OSHI library.
 * The constructor asks SystemInfo for the OS and the hardware layer, and each probe copies OSHI
 * values into this package's CPU, Computer, Memory, GPU and OS holders, converting frequencies and
 * byte sizes on the way. A SHA-256 hex digest of the CPU id, board serial and hardware UUID then
 * becomes the system id. Nothing refreshes the figures later, so available memory reflects
 * construction time only.
 */
package com.jz.p5.system;

import com.jz.p5.Base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.Baseboard;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.Firmware;
import oshi.hardware.GlobalMemory;
import oshi.hardware.GraphicsCard;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.software.os.OperatingSystem;

public class SysInfo {
	
	private CPU cpu;
	private Computer computer;
	private Memory memory;
	private List<GPU> gpuList;
	private OS operatingSystem;
	private String systemIdentifier;
		
	/**
	 * Only the last step depends on order: generateSystemId reads cpu and computer, so both probes
	 * must run before it.
	 */
	public SysInfo() {
		SystemInfo si = new SystemInfo();
		HardwareAbstractionLayer hal = si.getHardware();
		probeOperatingSystem(si.getOperatingSystem());
		probeCPU(hal.getProcessor());
		probeComputer(hal.getComputerSystem());
		probeGPU(hal.getGraphicsCards());
		probeMemory(hal.getMemory());
		generateSystemId();
	}
	
	private void probeOperatingSystem(OperatingSystem os) {
		operatingSystem = new OS();
		operatingSystem.setBuild(os.getVersionInfo().getBuildNumber());
		operatingSystem.setCode(os.getVersionInfo().getCodeName());
		operatingSystem.setFamily(os.getFamily());
		operatingSystem.setVersion(os.getVersionInfo().getVersion());
		operatingSystem.setInfo(os.toString());
	}
	
	/**
	 * Copies baseboard, firmware and system identity strings unchanged; the board serial and
	 * hardware UUID stored here later feed generateSystemId.
	 */
	private void probeComputer(ComputerSystem system) {
		computer = new Computer();
		Baseboard board = system.getBaseboard();
		Firmware fw = system.getFirmware();
		computer.setBoardManufacturer(board.getManufacturer());
		computer.setBoardModel(board.getModel());
		computer.setBoardSerial(board.getSerialNumber());
		computer.setBoardVersion(board.getVersion());
		computer.setFirmwareDescription(fw.getDescription());
		computer.setFirmwareManufacturer(fw.getManufacturer());
		computer.setFirmwareName(fw.getName());		
		computer.setFirmwareReleaseDate(fw.getReleaseDate());
		computer.setFirmwareVersion(fw.getVersion());
		computer.setHardwareUUID(system.getHardwareUUID());
		computer.setManufacturer(system.getManufacturer());
		computer.setModel(system.getModel());
		computer.setSerial(system.getSerialNumber());
		computer.setInfo(system.toString());
	}
	
	private void probeCPU(CentralProcessor processor) {
		cpu = new CPU();
		CentralProcessor.ProcessorIdentifier ci = processor.getProcessorIdentifier();
		cpu.setId(ci.getProcessorID());
		cpu.setName(ci.getName());
		cpu.setIdentifier(ci.getIdentifier());
		cpu.setStepping(ci.getStepping());
		cpu.setArchitecture(ci.getMicroarchitecture());
		cpu.setModel(ci.getModel());
		cpu.setIs64(ci.isCpu64bit());
		cpu.setVendor(ci.getVendor());		
		cpu.setSockets(processor.getPhysicalPackageCount());
		cpu.setCores(processor.getPhysicalProcessorCount());
		cpu.setThreads(processor.getLogicalProcessorCount());
		
		// getVendorFreq is in hertz, so 3600000000 becomes 3600.0 MHz and 3.6 GHz before
		// Base.roundedValue with 2; the casts to double keep the fractions that long division
		// would drop.
		long freq = ci.getVendorFreq();
		double mhz = Base.roundedValue(((double)freq/1000000), 2);
		double ghz = Base.roundedValue(((double)freq/1000000000), 2);
		cpu.setFrequency(freq);
		cpu.setFrequencyMhz(mhz);
		cpu.setFrequencyGhz(ghz);
		cpu.setInfo(processor.toString());				
	}
	
	private void probeGPU(List<GraphicsCard> graphicsCards ) {
		// The list is created even when OSHI reports no cards, so getGraphicsCards returns an
		// empty list rather than null.
		gpuList = new ArrayList<GPU>();
		if ((graphicsCards != null) && (!graphicsCards.isEmpty())) {
			for (GraphicsCard g: graphicsCards) {
				GPU gpu = new GPU();
				gpu.setDeviceId(g.getDeviceId());
				gpu.setName(g.getName());
				gpu.setVendor(g.getVendor());
				gpu.setDriverVersion(g.getVersionInfo());
				gpu.setVideoMemory(g.getVRam());
								
				// 1073741824 is 2^30 bytes per gigabyte; a card reporting 4294967296 bytes of VRAM
				// gives 4.0.
				double vramGig = Base.roundedValue((double)g.getVRam() / 1073741824d, 2);
				gpu.setVideoMemoryGigabytes(vramGig);
				
				gpuList.add(gpu);
			}
		}
	}
	
	private void probeMemory(GlobalMemory mem) {
		memory = new Memory();		
		memory.setTotal(mem.getTotal());
		memory.setAvailable(mem.getAvailable());
		// Each byte count is divided by 2^30 for gigabytes and 2^20 for megabytes; a
		// 17179869184-byte total gives 16.0 GB and 16384.0 MB.
		memory.setTotalGigabytes(Base.roundedValue((double)mem.getTotal() / 1073741824d, 2));
		memory.setTotalMegabytes(Base.roundedValue((double)mem.getTotal() / 1048576d, 2));
		memory.setAvailableGigabytes(Base.roundedValue((double)mem.getAvailable() / 1073741824d, 2));
		memory.setAvailableMegabytes(Base.roundedValue((double)mem.getAvailable() / 1048576d, 2));
	}
	
	private void generateSystemId() {
		// The constructor sets both holders before this runs. A null id, serial or UUID string
		// still concatenates as the text null, so a hash is produced either way.
		if ((cpu != null) && (computer != null)) {
			String cpuId = cpu.getId();
			String mbSerial = computer.getBoardSerial();
			computer.getSerial();
			String mbUUID = computer.getHardwareUUID();
			systemIdentifier = createHexHash(cpuId + mbSerial + mbUUID);			
		}
	}
	
	/**
	 * Hashes the UTF-8 bytes of text with SHA-256 and returns the 32-byte digest as 64 uppercase
	 * hex characters. It returns null only if the JVM lacks SHA-256, and a null text throws from
	 * getBytes.
	 */
	public String createHexHash(String text) {	
	    StringBuilder sb = new StringBuilder();
	    MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
			byte[] hashBytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
		    for (byte b : hashBytes) {
		        String hex = null;		        
		        // %02X prints a byte as two uppercase digits and treats negative values as
		        // unsigned: (byte)-1 gives FF and (byte)10 gives 0A.
		        hex = String.format("%02X", b);		        
		        sb.append(hex);
		    }
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return sb.toString();
	}
	
	/**
	 * Same SHA-256 digest as createHexHash, returned as the raw 32 bytes;
	 * bytesToHex(createHash(t)) equals createHexHash(t).
	 */
	public byte[] createHash(String text) {		
		MessageDigest md = null;
		byte[] hashBytes = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
			hashBytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
			return hashBytes;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	/**
	 * Null input gives null and an empty array gives an empty string; each byte becomes two
	 * uppercase hex digits.
	 */
	public String bytesToHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();		
		if (bytes != null) {
		   for (byte b : bytes) {
		      sb.append(String.format("%02X", b));
		   }
		   return sb.toString();
		}
		return null;
	}
	
	public CPU getCPU() {
		return cpu;
	}
	
	public Computer getComputer() {
		return computer;
	}
	
	public Memory getMemory() {
		return memory;
	}
	
	public List<GPU> getGraphicsCards() {
		return gpuList;
	}
	
	public OS getOS() {
		return operatingSystem;
	}
	
	public String getSystemId() {
		return systemIdentifier;
	}
	
}
