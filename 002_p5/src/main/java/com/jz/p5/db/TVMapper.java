/*
 * Maps one row of the tv table onto a TV model, copying each column through its setter.
 */
package com.jz.p5.db;

import com.jz.p5.model.TV;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class TVMapper implements RowMapper<TV> {

    @Override
    public TV mapRow(ResultSet rs, int rowNum) throws SQLException {
        TV tv = new TV();
        tv.setId(rs.getInt("id"));
        tv.setSourceId(rs.getInt("source_id"));
        tv.setName(rs.getString("name"));
        tv.setFolderName(rs.getString("folder_name"));
        tv.setDescription(rs.getString("description"));
        tv.setLanguage(rs.getString("language"));
        // Air dates and added_date come back as the driver's text form of DATE and TIMESTAMP.
        tv.setAirDate(rs.getString("air_date"));
        tv.setLastAirDate(rs.getString("last_air_date"));
        tv.setOriginCountry(rs.getString("origin_country"));
        // A null seasons or episodes count reads as 0 through getInt and can't be told apart from
        // a real zero.
        tv.setSeasons(rs.getInt("seasons"));
        tv.setEpisodes(rs.getInt("episodes"));
        tv.setRating(rs.getString("rating"));
        tv.setMpaa(rs.getString("mpaa"));
        tv.setGenre(rs.getString("genre"));
        tv.setPoster(rs.getString("poster"));
        tv.setBanner(rs.getString("banner"));
        tv.setBackground(rs.getString("background"));
        // library holds the library's name, the value the foreign key to library(name) matches.
        tv.setLibrary(rs.getString("library"));
        tv.setAddedDate(rs.getString("added_date"));
        return tv;
    }
}
