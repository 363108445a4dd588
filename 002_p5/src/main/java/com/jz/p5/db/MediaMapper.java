/*
 * Builds one Media object per result row by reading each column by name into the matching setter,
 * for use with Spring JDBC queries. The query must select every listed column, or the getter
 * throws SQLException. getInt and getLong return 0 for SQL NULL, so a missing title_year,
 * duration_seconds or bit_rate reads as 0, while string columns stay null.
 */
package com.jz.p5.db;

import com.jz.p5.model.Media;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class MediaMapper implements RowMapper<Media> {

	@Override
	public Media mapRow(ResultSet rs, int rowNum) throws SQLException {
		Media media = new Media();
		media.setId(rs.getInt("id"));
		media.setType(rs.getString("type"));
		media.setFileName(rs.getString("file_name"));
		media.setFilePath(rs.getString("file_path"));
		media.setTitle(rs.getString("title"));
		media.setDescription(rs.getString("description"));
		media.setTitleYear(rs.getInt("title_year"));
		media.setRating(rs.getString("rating"));
		media.setMpaa(rs.getString("mpaa"));
		media.setGenre(rs.getString("genre"));
		media.setDuration(rs.getString("duration"));
		media.setDurationSeconds(rs.getLong("duration_seconds"));
		media.setPoster(rs.getString("poster"));
		media.setBanner(rs.getString("banner"));
		media.setBackground(rs.getString("background"));
		media.setLibrary(rs.getString("library"));
		media.setCodec(rs.getString("codec"));
		media.setCodecLong(rs.getString("codec_long"));
		media.setFormat(rs.getString("format"));
		media.setFormatLong(rs.getString("format_long"));	
		media.setAudioLayout(rs.getString("audio_layout"));
		media.setFileTime(rs.getString("file_time"));
		media.setDateAdded(rs.getString("added_date"));
		media.setBitRate(rs.getLong("bit_rate"));

		return media;
	}

}
