/*
 * Spring row mapper that copies one audio stream row, tied to a media item by media_id, into an
 * AudioStream by column name; getInt returns 0 for SQL NULL in id, media_id and channels.
 */
package com.jz.p5.db;

import com.jz.p5.model.AudioStream;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class AudioStreamMapper implements RowMapper<AudioStream>{

	@Override
	public AudioStream mapRow(ResultSet rs, int rowNum) throws SQLException {
		AudioStream as = new AudioStream();
		
		as.setId(rs.getInt("id"));
		as.setMediaId(rs.getInt("media_id"));
		as.setCodec(rs.getString("codec"));
		as.setCodecLong(rs.getString("codec_long"));
		as.setSampleRate(rs.getString("sample_rate"));
		as.setChannels(rs.getInt("channels"));
		as.setChannelLayout(rs.getString("channel_layout"));
		as.setLanguage(rs.getString("language"));
		
		return as;
	}

}
