/*
 * Maps one credit row into a TMDBCredit by column name, with several renamings: name_original goes
 * to originalName, name_character to character and credit_order to order. Integer columns read 0
 * on SQL NULL, while popularity keeps its decimal precision through getBigDecimal.
 */
package com.jz.p5.db;

import com.jz.avu.model.TMDBCredit;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class MovieCreditMapper implements RowMapper<TMDBCredit>{

	@Override
	public TMDBCredit mapRow(ResultSet rs, int rowNum) throws SQLException {
		TMDBCredit c = new TMDBCredit();
		
		c.setId(rs.getInt("id"));
		c.setMovieId(rs.getInt("movie_id"));
		c.setSourceId(rs.getInt("source_id"));
		c.setAdult(rs.getInt("adult"));
		c.setGender(rs.getInt("gender"));
		c.setName(rs.getString("name"));
		c.setOriginalName(rs.getString("name_original"));
		c.setCharacter(rs.getString("name_character"));
		c.setKnownFor(rs.getString("known_for"));
		c.setPoster(rs.getString("poster"));
		c.setCastId(rs.getInt("cast_id"));
		c.setCreditId(rs.getString("credit_id"));
		c.setPopularity(rs.getBigDecimal("popularity"));
		c.setOrder(rs.getInt("credit_order"));
		
		
		return c;
	}

}
