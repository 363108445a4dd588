/*
 * Runs arbitrary SQL and reads database metadata through Spring's JDBC templates and the injected
 * DataSource. runQuery returns rows as lists of DBColumn built by AnyMapper, and getColumnNames
 * and printResult read that same shape, taking column names from the first row. Each metadata
 * method borrows its own connection, reads one DatabaseMetaData listing into a list and closes the
 * connection in finally; failures are logged through console, not thrown.
 */
package com.jz.p5.db;

import com.jz.p5.Base;
import com.jz.p5.model.DBColumn;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DataRepository extends Base{

	@Autowired
	private DataSource ds;
	@Autowired
	private NamedParameterJdbcTemplate namedJdbc;
	@Autowired
	private JdbcTemplate jdbc;
	
	/**
	 * The SQL is passed with no named parameters, so it runs as written; a query that matches no
	 * rows gives an empty list.
	 */
	public List<List<DBColumn>> runQuery(String sql) throws DataAccessException {
		List<List<DBColumn>> result = null;
		// One entry per row; each row contains the list of columns mapped by AnyMapper
		
		result = namedJdbc.query(sql, new AnyMapper());
		
		return result;
	}
	
	/**
	 * Names come from the first row only, since AnyMapper gives every row the same columns in the
	 * same order; a null or empty result gives an empty list, never null.
	 */
	public List<String> getColumnNames(List<List<DBColumn>> result) {
		List<String> names = new ArrayList<String>();
		
		if (result != null && !result.isEmpty()) {
			List<DBColumn> r = result.get(0);
			for (DBColumn c : r) {
				names.add(c.getName());
			}
		}
		
		return names;
	}
	
	/**
	 * Returns null if getConnection throws before the list is made, and a partly filled list if
	 * reading fails midway, so callers must handle both.
	 */
	public List<String> getSchemas() {
		DatabaseMetaData dmd = null;
		List<String> schemas = null;
		Connection c = null;
		
		try {
			c = ds.getConnection();
			if (c != null) {
				schemas = new ArrayList<String>();
				dmd = c.getMetaData();
				if (dmd != null) {
					ResultSet rs = dmd.getSchemas();
					
					while (rs.next()) {
						schemas.add(rs.getString("TABLE_SCHEM"));
					}
				}
			}
		} catch (SQLException e) {
			console("SQL Exception occured while getting schema list from the database metadata - " + e.toString());
		} catch (Exception e) {
			console("Exception occured while getting schema list from the database metadata - " + e.toString());
		} finally {
			// Close errors are swallowed so they cannot replace the method's result.
			try { if (c != null) c.close(); } catch (SQLException e) {}
		}
		return schemas;
	}
	
	public List<String> getTables(String schema) {
		DatabaseMetaData dmd = null;
		List<String> schemaTables = null;
		Connection c = null;
		
		try {
			c = ds.getConnection();
			if (c != null) {
				schemaTables = new ArrayList<String>();
				dmd = c.getMetaData();
				if (dmd != null) {
					// A null catalog and a null types array leave catalogs and table types out of
					// the filter, and "%" matches every table name; the schema argument is itself
					// a pattern.
					ResultSet rs = dmd.getTables(null, schema, "%", null);
					while (rs.next()) {
						// Column 3 of the getTables result is TABLE_NAME in the JDBC layout.
						schemaTables.add(rs.getString(3));
					}
				}
			}
		} catch (SQLException e) {
			console("SQL Exception occured while getting schema table list from the database metadata - " + e.toString());
		} catch (Exception e) {
			console("Exception occured while getting schema table list from the database metadata - " + e.toString());
		} finally {
			try { if (c != null) c.close(); } catch (SQLException e) {}
		}
		
		return schemaTables;
	}
	
	public List<DBColumn> getColumns(String schema, String table) {
		DatabaseMetaData dmd = null;
		List<DBColumn> columns = null;
		Connection c = null;
		
		try {
			c = ds.getConnection();
			if (c != null) {
				columns = new ArrayList<DBColumn>();
				dmd = c.getMetaData();
				if (dmd != null) {
					// Lists every column of the matching table; COLUMN_SIZE becomes the length,
					// for example 255 for a VARCHAR(255).
					ResultSet rs = dmd.getColumns(null, schema, table, "%");
					while (rs.next()) {
						DBColumn column = new DBColumn();
						column.setName(rs.getString("COLUMN_NAME"));
						column.setType(rs.getString("TYPE_NAME"));
						column.setLength(rs.getInt("COLUMN_SIZE"));
						columns.add(column);
					}
				}
			}
		} catch (SQLException e) {
			console("SQL Exception occured while getting table columns list from the database metadata - " + e.toString());
		} catch (Exception e) {
			console("Exception occured while getting table columns list from the database metadata - " + e.toString());
		} finally {
			try { if (c != null) c.close(); } catch (SQLException e) {}
		}
		
		return columns;
	}
	
	/**
	 * Prints a header of column names, then one line per row with every value followed by ", ", so
	 * the last value also has a trailing separator.
	 */
	public void printResult(List<List<DBColumn>> result) {
		if (result != null && !result.isEmpty()) {
			List<String> colNames = getColumnNames(result);
			for (String c : colNames) {
				System.out.print("  "+ c + "  ");
			}
			System.out.println("");
			
			for (List<DBColumn> l : result) {
				for (DBColumn c : l) {
					System.out.print(c.getValue() + ", ");
				}
				System.out.println("");
			}
		}
	}
	
}
