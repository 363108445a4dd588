/*
 * Copies one audio stream row, tied to a movie through movie_id, into a MovieAudioStream.
 * sample_rate is read as text, while channels uses getInt, so a SQL NULL there becomes 0.
 */
package com.jz.p5.db;

import com.jz.p5.model.MovieAudioStream;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class MovieAudioStreamMapper implements RowMapper<MovieAudioStream>{

	@Override
	public MovieAudioStream mapRow(ResultSet rs, int rowNum) throws SQLException {
		MovieAudioStream as = new MovieAudioStream();
		
		as.setId(rs.getInt("id"));
		as.setMovieId(rs.getInt("movie_id"));
		as.setCodec(rs.getString("codec"));
		as.setCodecLong(rs.getString("codec_long"));
		as.setSampleRate(rs.getString("sample_rate"));
		as.setChannels(rs.getInt("channels"));
		as.setChannelLayout(rs.getString("channel_layout"));
		as.setLanguage(rs.getString("language"));
		
		return as;
	}

}
