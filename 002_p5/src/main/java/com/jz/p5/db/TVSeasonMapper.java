/*
 * Maps one tv_season row to a TVSeason, keeping tv_id so the season can be tied back to its show.
 */
package com.jz.p5.db;

import com.jz.p5.model.TVSeason;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class TVSeasonMapper implements RowMapper<TVSeason> {

    @Override
    public TVSeason mapRow(ResultSet rs, int rowNum) throws SQLException {
        TVSeason season = new TVSeason();
        season.setId(rs.getInt("id"));
        season.setTvId(rs.getInt("tv_id"));
        season.setName(rs.getString("name"));
        season.setDescription(rs.getString("description"));
        // air_date is read as text and a null stays null, while a null season_number or
        // episode_count reads as 0.
        season.setAirDate(rs.getString("air_date"));
        season.setSeasonNumber(rs.getInt("season_number"));
        season.setEpisodeCount(rs.getInt("episode_count"));
        season.setPoster(rs.getString("poster"));
        season.setBanner(rs.getString("banner"));
        season.setBackground(rs.getString("background"));
        return season;
    }
}
