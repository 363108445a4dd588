/*
 * Describes one video stream as a mutable bean holding codec names and tags, sizes, colour
 * details, frame rates, timing values and counts. Every setter stores its argument unchanged and
 * every getter returns it, so no field is validated, converted or linked to another. Unset ints
 * and longs read as 0, the single boolean as false and Strings as null.
 */
package com.jz.avu.model;

public class VideoInfo {
	private int index;
	private String codecName;
	private String codecLongName;
	private String profile;
	private String codecType;
	private String codecTagString;
	private String codecTag;
	/**
	 * width and height are stored independently of codedWidth and codedHeight, and nothing here
	 * compares or derives one pair from the other.
	 */
	private int width;
	private int height;
	private int codedWidth;
	private int codedHeight;
	/**
	 * closedCaptions, filmGrain and hasBFrames are ints rather than booleans, so any integer is
	 * kept as given and 0 is also the unset value.
	 */
	private int closedCaptions;
	private int filmGrain;
	private int hasBFrames;
	/**
	 * Both aspect ratios are Strings, so a value such as 16:9 stays as text and must be parsed
	 * before it can be used in arithmetic.
	 */
	private String sampleAspectRatio;
	private String displayAspectRatio;
	private String pixelFormat;
	private int level;
	private String colorRange;
	private String colorSpace;
	private String colorTransfer;
	private String colorPrimaries;
	private String chromaLocation;
	private String fieldOrder;
	/**
	 * A String, unlike the int fields around it, so any numeric use needs parsing by the caller.
	 */
	private String refs;
	/**
	 * The only boolean field, and its getter uses the is-prefix form, isAvc.
	 */
	private boolean avc;
	/**
	 * An int stored as given, and nothing ties its value to avc.
	 */
	private int nalLengthSize;
	private int id;
	/**
	 * The field name is a lowercase r followed by an uppercase letter, so its accessors are
	 * spelled getrFrameRate and setrFrameRate and every call must use that exact spelling.
	 */
	private String rFrameRate;
	/**
	 * Both frame rates are Strings, so the caller must split and divide a rate written as a
	 * fraction; for example, 30000/1001 gives about 29.97.
	 */
	private String avgFrameRate;
	/**
	 * Also a String; startTime and duration are stored separately as doubles and are not computed
	 * from timeBase, startPts or durationTs here.
	 */
	private String timeBase;
	/**
	 * An int, while durationTs is a long, so a start value outside the int range cannot be held.
	 */
	private int startPts;
	private double startTime;
	private double duration;
	private long durationTs;
	/**
	 * A long, so it can hold bit rates above 2147483647, the largest value an int can store.
	 */
	private long bitRate;
	private int bitsPerRawSample;
	/**
	 * An int count, and as elsewhere in this class 0 covers both an unset value and a stored zero.
	 */
	private int nbFrames;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getCodecName() {
		return codecName;
	}
	public void setCodecName(String codecName) {
		this.codecName = codecName;
	}
	public String getCodecLongName() {
		return codecLongName;
	}
	public void setCodecLongName(String codecLongName) {
		this.codecLongName = codecLongName;
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getCodecType() {
		return codecType;
	}
	public void setCodecType(String codecType) {
		this.codecType = codecType;
	}
	public String getCodecTagString() {
		return codecTagString;
	}
	public void setCodecTagString(String codecTagString) {
		this.codecTagString = codecTagString;
	}
	public String getCodecTag() {
		return codecTag;
	}
	public void setCodecTag(String codecTag) {
		this.codecTag = codecTag;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getCodedWidth() {
		return codedWidth;
	}
	public void setCodedWidth(int codedWidth) {
		this.codedWidth = codedWidth;
	}
	public int getCodedHeight() {
		return codedHeight;
	}
	public void setCodedHeight(int codedHeight) {
		this.codedHeight = codedHeight;
	}
	public int getClosedCaptions() {
		return closedCaptions;
	}
	public void setClosedCaptions(int closedCaptions) {
		this.closedCaptions = closedCaptions;
	}
	public int getFilmGrain() {
		return filmGrain;
	}
	public void setFilmGrain(int filmGrain) {
		this.filmGrain = filmGrain;
	}
	public int getHasBFrames() {
		return hasBFrames;
	}
	public void setHasBFrames(int hasBFrames) {
		this.hasBFrames = hasBFrames;
	}
	public String getSampleAspectRatio() {
		return sampleAspectRatio;
	}
	public void setSampleAspectRatio(String sampleAspectRatio) {
		this.sampleAspectRatio = sampleAspectRatio;
	}
	public String getDisplayAspectRatio() {
		return displayAspectRatio;
	}
	public void setDisplayAspectRatio(String displayAspectRatio) {
		this.displayAspectRatio = displayAspectRatio;
	}
	public String getPixelFormat() {
		return pixelFormat;
	}
	public void setPixelFormat(String pixelFormat) {
		this.pixelFormat = pixelFormat;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getColorRange() {
		return colorRange;
	}
	public void setColorRange(String colorRange) {
		this.colorRange = colorRange;
	}
	public String getColorSpace() {
		return colorSpace;
	}
	public void setColorSpace(String colorSpace) {
		this.colorSpace = colorSpace;
	}
	public String getColorTransfer() {
		return colorTransfer;
	}
	public void setColorTransfer(String colorTransfer) {
		this.colorTransfer = colorTransfer;
	}
	public String getColorPrimaries() {
		return colorPrimaries;
	}
	public void setColorPrimaries(String colorPrimaries) {
		this.colorPrimaries = colorPrimaries;
	}
	public String getChromaLocation() {
		return chromaLocation;
	}
	public void setChromaLocation(String chromaLocation) {
		this.chromaLocation = chromaLocation;
	}
	public String getFieldOrder() {
		return fieldOrder;
	}
	public void setFieldOrder(String fieldOrder) {
		this.fieldOrder = fieldOrder;
	}
	public String getRefs() {
		return refs;
	}
	public void setRefs(String refs) {
		this.refs = refs;
	}
	public boolean isAvc() {
		return avc;
	}
	public void setAvc(boolean avc) {
		this.avc = avc;
	}
	public int getNalLengthSize() {
		return nalLengthSize;
	}
	public void setNalLengthSize(int nalLengthSize) {
		this.nalLengthSize = nalLengthSize;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getrFrameRate() {
		return rFrameRate;
	}
	public void setrFrameRate(String rFrameRate) {
		this.rFrameRate = rFrameRate;
	}
	public String getAvgFrameRate() {
		return avgFrameRate;
	}
	public void setAvgFrameRate(String avgFrameRate) {
		this.avgFrameRate = avgFrameRate;
	}
	public String getTimeBase() {
		return timeBase;
	}
	public void setTimeBase(String timeBase) {
		this.timeBase = timeBase;
	}
	public int getStartPts() {
		return startPts;
	}
	public void setStartPts(int startPts) {
		this.startPts = startPts;
	}
	public double getStartTime() {
		return startTime;
	}
	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}
	public double getDuration() {
		return duration;
	}
	public void setDuration(double duration) {
		this.duration = duration;
	}
	public long getDurationTs() {
		return durationTs;
	}
	public void setDurationTs(long durationTs) {
		this.durationTs = durationTs;
	}
	public long getBitRate() {
		return bitRate;
	}
	public void setBitRate(long bitRate) {
		this.bitRate = bitRate;
	}
	public int getBitsPerRawSample() {
		return bitsPerRawSample;
	}
	public void setBitsPerRawSample(int bitsPerRawSample) {
		this.bitsPerRawSample = bitsPerRawSample;
	}
	public int getNbFrames() {
		return nbFrames;
	}
	public void setNbFrames(int nbFrames) {
		this.nbFrames = nbFrames;
	}
	
}
