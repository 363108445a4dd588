/*
 * Turns one result row into a Library through Spring JDBC's RowMapper, copying five columns into
 * the matching setters.
 */
package com.jz.p5.db;

import com.jz.p5.model.Library;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class LibraryMapper implements RowMapper<Library> {

	@Override
	public Library mapRow(ResultSet rs, int rowNum) throws SQLException {
		Library lib = new Library();
		
		lib.setId(rs.getInt("id"));
		lib.setName(rs.getString("name"));
		lib.setPath(rs.getString("path"));
		lib.setType(rs.getString("type"));
		// The column is named metadata_path while the setter is setMetaDataPath, and a missing
		// column makes getString throw SQLException.
		lib.setMetaDataPath(rs.getString("metadata_path"));
		
		return lib;
	}

}
