/*
 * Turns one row of a Spring JDBC query result into a Config by copying its id, name and value
 * columns.
 */
package com.jz.p5.db;

import com.jz.p5.model.Config;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ConfigMapper implements RowMapper<Config> {

	/**
	 * Spring calls this once per row, and rowNum is not used; an SQL NULL id reads as 0, because
	 * getInt returns 0 for NULL.
	 */
	@Override
	public Config mapRow(ResultSet rs, int rowNum) throws SQLException {
		Config c = new Config();
		
		c.setId(rs.getInt("id"));
		c.setName(rs.getString("name"));
		c.setValue(rs.getString("value"));
		
		return c;
	}

}
