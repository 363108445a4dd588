/*
 * Builds a User from one result row for Spring JDBC, reading eight columns into its setters.
 */
package com.jz.p5.db;

import com.jz.p5.model.User;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class UserMapper implements RowMapper<User> {

	@Override
	public User mapRow(ResultSet rs, int rowNum) throws SQLException {
		User user = new User();
		
		// Column id goes to setUserId and column pass goes to setPassword, so some column and
		// property names differ, and renaming a column means editing these strings.
		user.setUserId(rs.getInt("id"));
		user.setUserName(rs.getString("user_name"));
		user.setPassword(rs.getString("pass"));
		user.setFirstName(rs.getString("first_name"));
		user.setLastName(rs.getString("last_name"));
		user.setEmail(rs.getString("email"));
		user.setRole(rs.getString("role"));
		user.setStatus(rs.getString("status"));
		
		return user;
	}

}
