/*
 * Copies each tv_episode column into a TVEpisode, one setter per column.
 */
package com.jz.p5.db;

import com.jz.p5.model.TVEpisode;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class TVEpisodeMapper implements RowMapper<TVEpisode> {

    @Override
    public TVEpisode mapRow(ResultSet rs, int rowNum) throws SQLException {
        TVEpisode e = new TVEpisode();
        e.setId(rs.getInt("id"));
        e.setFileName(rs.getString("file_name"));
        e.setFilePath(rs.getString("file_path"));
        e.setName(rs.getString("name"));
        e.setDescription(rs.getString("description"));
        // season_number and episode_number are nullable, and getInt returns 0 for null, so an
        // episode with no stored season reads as season 0.
        e.setSeasonNumber(rs.getInt("season_number"));
        e.setEpisodeNumber(rs.getInt("episode_number"));
        // air_date, and later file_time and added_date, are read as strings, so the model holds
        // the driver's text form of DATE and TIMESTAMP values rather than date objects.
        e.setAirDate(rs.getString("air_date"));
        e.setDuration(rs.getString("duration"));
        // duration_seconds is INTEGER in the table but is widened by getLong. A null becomes 0, as
        // it does for width, height, bit_rate and channels.
        e.setDurationSeconds(rs.getLong("duration_seconds"));
        e.setStillPath(rs.getString("still_path"));
        e.setRating(rs.getString("rating"));
        e.setTvId(rs.getInt("tv_id"));
        e.setCodec(rs.getString("codec"));
        e.setCodecLong(rs.getString("codec_long"));
        e.setFormat(rs.getString("format"));
        e.setFormatLong(rs.getString("format_long"));
        e.setAudioLayout(rs.getString("audio_layout"));
        e.setAudioCodec(rs.getString("audio_codec"));
        e.setAudioCodecLong(rs.getString("audio_codec_long"));
        e.setWidth(rs.getInt("width"));
        e.setHeight(rs.getInt("height"));
        e.setAspectRatio(rs.getString("aspect_ratio"));
        e.setFileTime(rs.getString("file_time"));
        e.setDateAdded(rs.getString("added_date"));
        e.setBitRate(rs.getLong("bit_rate"));
        e.setChannels(rs.getInt("channels"));
        return e;
    }
}
