/*
 * Maps one video_stream row to a VideoStream.
 */
package com.jz.p5.db;

import com.jz.p5.model.VideoStream;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class VideoStreamMapper implements RowMapper<VideoStream> {

    @Override
    public VideoStream mapRow(ResultSet rs, int rowNum) throws SQLException {
        VideoStream vs = new VideoStream();
        vs.setId(rs.getInt("id"));
        vs.setMediaId(rs.getInt("media_id"));
        vs.setCodec(rs.getString("codec"));
        vs.setCodecLong(rs.getString("codec_long"));
        // width and height are INTEGER columns read with getString, so a width of 1920 arrives as
        // the text "1920" and a null stays null instead of becoming 0.
        vs.setWidth(rs.getString("width"));
        vs.setHeight(rs.getString("height"));
        vs.setAspectRatio(rs.getString("aspect_ratio"));
        vs.setPixelFormat(rs.getString("pixel_format"));
        return vs;
    }
}
