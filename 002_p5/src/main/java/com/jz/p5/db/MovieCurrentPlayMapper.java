/*
 * Maps a row that carries a user id, a movie id, a time index and movie details into a
 * MovieCurrentPlay. The column names differ from the setters in places: description feeds the
 * overview, poster feeds the poster path and background feeds the backdrop path. time_index and
 * duration_seconds are read as long values and are 0 when the column is SQL NULL.
 */
package com.jz.p5.db;

import com.jz.p5.model.MovieCurrentPlay;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class MovieCurrentPlayMapper implements RowMapper<MovieCurrentPlay>{

	@Override
	public MovieCurrentPlay mapRow(ResultSet rs, int rowNum) throws SQLException {
		MovieCurrentPlay mcp = new MovieCurrentPlay();
		
		mcp.setId(rs.getInt("id"));
		mcp.setUserId(rs.getInt("user_id"));
		mcp.setMovieId(rs.getInt("movie_id"));
		mcp.setDateAdded(rs.getString("added_date"));
		mcp.setTimeIndex(rs.getLong("time_index"));
		mcp.setFileName(rs.getString("file_name"));
		mcp.setFilePath(rs.getString("file_path"));
		mcp.setTitle(rs.getString("title"));
		mcp.setOverview(rs.getString("description"));
		mcp.setLibrary(rs.getString("library"));
		mcp.setDuration(rs.getString("duration"));
		mcp.setDurationSeconds(rs.getLong("duration_seconds"));
		mcp.setPosterPath(rs.getString("poster"));
		mcp.setBackdropPath(rs.getString("background"));
		
		return mcp;
	}

}
