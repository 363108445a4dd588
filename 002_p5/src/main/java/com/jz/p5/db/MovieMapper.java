/*
 * Maps one movie row into a Movie by column name for Spring JDBC queries, renaming description to
 * overview and poster, banner and background to their path setters. The genre text is stored
 * first, and only then is setGenreListFromString called with no argument. Numeric columns read 0
 * on SQL NULL.
 */
package com.jz.p5.db;

import com.jz.p5.model.Movie;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class MovieMapper implements RowMapper<Movie> {

	@Override
	public Movie mapRow(ResultSet rs, int rowNum) throws SQLException {
		Movie m = new Movie();

		m.setId(rs.getInt("id"));
		m.setSourceId(rs.getInt("source_id"));
		m.setFileName(rs.getString("file_name"));
		m.setFilePath(rs.getString("file_path"));
		m.setTitle(rs.getString("title"));
		m.setOverview(rs.getString("description"));
		m.setReleaseDate(rs.getString("release_date"));
		m.setLanguage(rs.getString("language"));
		m.setRating(rs.getString("rating"));
		m.setMpaa(rs.getString("mpaa"));
		String genre = rs.getString("genre");
		m.setGenre(genre);
		m.setGenreListFromString();
		m.setDuration(rs.getString("duration"));
		m.setDurationSeconds(rs.getLong("duration_seconds"));
		m.setPosterPath(rs.getString("poster"));
		m.setBannerPath(rs.getString("banner"));
		m.setBackdropPath(rs.getString("background"));
		m.setLibrary(rs.getString("library"));
		m.setCodec(rs.getString("codec"));
		m.setCodecLong(rs.getString("codec_long"));
		m.setFormat(rs.getString("format"));
		m.setFormatLong(rs.getString("format_long"));
		m.setAudioLayout(rs.getString("audio_layout"));
		m.setWidth(rs.getInt("width"));
		m.setHeight(rs.getInt("height"));
		m.setAspectRatio(rs.getString("aspect_ratio"));
		m.setPixelFormat(rs.getString("pixel_format"));
		m.setFileTime(rs.getString("file_time"));
		m.setFileModifiedTime(rs.getString("file_modified_time"));
		m.setDateAdded(rs.getString("added_date"));
		m.setBitRate(rs.getLong("bit_rate"));

		return m;
	}

	/**
	 * Splits a comma-separated genre string without trimming, so "Action, Drama" gives "Action"
	 * and " Drama"; null input gives null. The list from Arrays.asList is fixed-size, so add and
	 * remove throw UnsupportedOperationException.
	 */
	private List<String> getGenreList(String genre) {
		List<String> list = null;
		if (genre != null) {
			String[] tokens = genre.split(",");
			list = Arrays.asList(tokens);	
		}
		
		return list;
	}

}
