/*
 * Maps any JDBC row, whatever its shape, into a list of DBColumn entries holding each column's
 * name, string value and precision, for queries whose columns are not known in advance.
 */
package com.jz.p5.db;

import com.jz.p5.model.DBColumn;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class AnyMapper implements RowMapper<List<DBColumn>> {

	@Override
	public List<DBColumn> mapRow(ResultSet rs, int rowNum) throws SQLException {
		List<DBColumn> list = new ArrayList<DBColumn>();
		ResultSetMetaData rmd = rs.getMetaData();

		int columnCount = rmd.getColumnCount();

		// JDBC column indexes start at 1, so the loop runs from 1 to columnCount inclusive and
		// keeps the select order.
		for (int i = 1; i <= columnCount; i++) {
			String column = rmd.getColumnName(i);
			String value = rs.getString(i);
			int length = rmd.getPrecision(i);
			DBColumn c = new DBColumn();
			c.setName(column);
			c.setValue(value);
			c.setLength(length);

			list.add(c);
		}

		return list;
	}

}
