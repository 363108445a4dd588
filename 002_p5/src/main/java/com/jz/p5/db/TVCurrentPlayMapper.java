/*
 * Builds a TVCurrentPlay from a row that pairs a saved playback position with the details of its
 * episode and show.
 */
package com.jz.p5.db;

import com.jz.p5.model.TVCurrentPlay;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class TVCurrentPlayMapper implements RowMapper<TVCurrentPlay> {

    @Override
    public TVCurrentPlay mapRow(ResultSet rs, int rowNum) throws SQLException {
        TVCurrentPlay tcpe = new TVCurrentPlay();
        tcpe.setId(rs.getInt("id"));
        tcpe.setUserId(rs.getInt("user_id"));
        tcpe.setEpisodeId(rs.getInt("tv_episode_id"));
        tcpe.setTimeIndex(rs.getLong("time_index"));
        // added_date arrives as the driver's text form of the timestamp.
        tcpe.setDateAdded(rs.getString("added_date"));
        // tv_id, tv_name, folder_name and the episode columns below aren't in tv_current_play, so
        // the query must join tv_episode and tv and expose the show's name as tv_name. Any label
        // the result set lacks makes its getter throw SQLException.
        tcpe.setTvId(rs.getInt("tv_id"));
        tcpe.setTvName(rs.getString("tv_name"));
        tcpe.setFolder(rs.getString("folder_name"));
        tcpe.setFileName(rs.getString("file_name"));
        tcpe.setFilePath(rs.getString("file_path"));
        tcpe.setName(rs.getString("name"));
        tcpe.setDescription(rs.getString("description"));
        tcpe.setSeasonNumber(rs.getInt("season_number"));
        tcpe.setEpisodeNumber(rs.getInt("episode_number"));
        tcpe.setDuration(rs.getString("duration"));
        tcpe.setDurationSeconds(rs.getLong("duration_seconds"));
        tcpe.setStillPath(rs.getString("still_path"));
        return tcpe;
    }
}
