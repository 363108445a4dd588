/*
 * Holds one media item's descriptive and technical details as a mutable bean. Each private field
 * has one getter and one setter, and no method checks, converts or links values. Every field
 * starts at 0 or null until its setter runs, so an unset int such as width or titleYear cannot be
 * told apart from a real zero. The class reads and writes only its own fields and calls no other
 * code.
 */
package com.jz.p5.model;

public class Media {
	private int id;
	private String type;
	private String fileName;
	private String filePath;
	private String title;
	private String description;
	private int titleYear;
	private String rating;
	private String mpaa;
	private String genre;
	/**
	 * duration and durationSeconds are separate fields. Setting one leaves the other unchanged, so
	 * a caller that changes the length must set both.
	 */
	private String duration;
	private long durationSeconds;
	/**
	 * poster, banner and background are stored exactly as given. Nothing here checks that they
	 * name an existing file or address.
	 */
	private String poster;
	private String banner;
	private String background;
	private String library;
	/**
	 * codec and codecLong, and format and formatLong below, are each set on their own. Neither
	 * value in a pair is derived from the other.
	 */
	private String codec;
	private String codecLong;
	private String format;
	private String formatLong;
	private String audioLayout;
	/**
	 * width and height are ints while aspectRatio is a string that is not computed from them. For
	 * example, width 1920 and height 1080 leave aspectRatio null unless a caller sets it too.
	 */
	private int width;
	private int height;
	private String aspectRatio;
	private String pixelFormat;
	/**
	 * fileTime and dateAdded are kept as plain text with no parsing or format check, so their
	 * format is whatever the caller supplies.
	 */
	private String fileTime;
	private String dateAdded;
	/**
	 * bitRate is a long, so values above the int range still fit.
	 */
	private long bitRate;
	/**
	 * json holds raw text that this class never parses. It is not kept in step with the other
	 * fields, so changing a field does not change this text.
	 */
	private String json;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getTitleYear() {
		return titleYear;
	}
	public void setTitleYear(int titleYear) {
		this.titleYear = titleYear;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getMpaa() {
		return mpaa;
	}
	public void setMpaa(String mpaa) {
		this.mpaa = mpaa;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public long getDurationSeconds() {
		return durationSeconds;
	}
	public void setDurationSeconds(long durationSeconds) {
		this.durationSeconds = durationSeconds;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getLibrary() {
		return library;
	}
	public void setLibrary(String library) {
		this.library = library;
	}
	public String getCodec() {
		return codec;
	}
	public void setCodec(String codec) {
		this.codec = codec;
	}
	public String getCodecLong() {
		return codecLong;
	}
	public void setCodecLong(String codecLong) {
		this.codecLong = codecLong;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getFormatLong() {
		return formatLong;
	}
	public void setFormatLong(String formatLong) {
		this.formatLong = formatLong;
	}
	public String getAudioLayout() {
		return audioLayout;
	}
	public void setAudioLayout(String audioLayout) {
		this.audioLayout = audioLayout;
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
	public String getAspectRatio() {
		return aspectRatio;
	}
	public void setAspectRatio(String aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
	public String getPixelFormat() {
		return pixelFormat;
	}
	public void setPixelFormat(String pixelFormat) {
		this.pixelFormat = pixelFormat;
	}
	public String getFileTime() {
		return fileTime;
	}
	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}
	public String getDateAdded() {
		return dateAdded;
	}
	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}
	public long getBitRate() {
		return bitRate;
	}
	public void setBitRate(long bitRate) {
		this.bitRate = bitRate;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	
}
