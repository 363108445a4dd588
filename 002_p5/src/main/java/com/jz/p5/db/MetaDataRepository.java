package com.jz.p5.db;

import com.jz.avu.model.TMDBCredit;
import com.jz.p5.Base;
import com.jz.p5.DateCalc;
import com.jz.p5.model.AudioStream;
import com.jz.p5.model.Config;
import com.jz.p5.model.Library;
import com.jz.p5.model.Movie;
import com.jz.p5.model.MovieAudioStream;
import com.jz.p5.model.MovieCurrentPlay;
import com.jz.p5.model.TV;
import com.jz.p5.model.TVCurrentPlay;
import com.jz.p5.model.TVEpisode;
import com.jz.p5.model.TVResult;
import com.jz.p5.model.TVSeason;
import com.jz.p5.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * This repository covers every table: schema creation and reset, users, config, libraries, movies,
 * TV shows, credits and play positions. The SQL uses identity columns, FETCH FIRST and
 * IDENTITY_VAL_LOCAL, so the database must support them.
 */
@Repository
public class MetaDataRepository extends Base {
	
	/**
	 * This is used for every statement with named parameters.
	 */
	@Autowired
	private NamedParameterJdbcTemplate namedJdbc;
	
	/**
	 * This is used for DDL and for the parameterless identity query.
	 */
	@Autowired
	private JdbcTemplate jdbc;

    /**
     * This drives the explicit transactions in addMovie, deleteMovieById and deleteTVById. Those
     * methods write nothing when it is null.
     */
    @Autowired
    private DataSourceTransactionManager tm;
	
	/**
	 * Creates the required schema.
	 * 
	 * @return  true is schema creation succeeded.
	 */
	public boolean createSchema() throws DataAccessException {
		
		// Statements run one at a time, outside any transaction. The first failure throws and
		// leaves the tables already created in place, so true is returned only once every table
		// and index exists.
		boolean ret = false;

		// User table
		final String userSql = "CREATE TABLE app_user (\r\n" + 
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"user_name VARCHAR(20) NOT NULL,\r\n" +
		"pass VARCHAR(256) NOT NULL,\r\n" +
		"first_name VARCHAR(256),\r\n" +
		"last_name VARCHAR(256),\r\n" +
		"email VARCHAR(256),\r\n" +
		"role VARCHAR(64) NOT NULL,\r\n" + 
		"status VARCHAR(64) NOT NULL,\r\n" +       // OK - active
		"unique(user_name),\r\n" +
		"unique(email)\r\n" +
		")";
		
		// app_user is created first because both current play tables reference app_user(id).
		jdbc.execute(userSql);
		console("Table user created.");
		
		// Config.
		final String configSql = "CREATE TABLE config (\r\n" + 
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"name VARCHAR(256) NOT NULL,\r\n" +     
		"value VARCHAR(256) NOT NULL\r\n" +      
		")";
		
		jdbc.execute(configSql);
		console("Table config created.");
		
		// Library.
		final String librarySql = "CREATE TABLE library (\r\n" + 
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"name VARCHAR(256) NOT NULL,\r\n" +    
		"path VARCHAR(256) NOT NULL,\r\n" +
		"type VARCHAR(32) NOT NULL,\r\n" +
		"metadata_path VARCHAR(256) NOT NULL,\r\n" +
		"unique(name)\r\n" +
		")";
		
		// This must run before the movie and tv tables, which reference library(name). A foreign
		// key needs its target column to be unique, which unique(name) provides.
		jdbc.execute(librarySql);
		console("Table library created.");
		
		// Movie.
		final String movieSql = "CREATE TABLE movie (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"source_id INTEGER NOT NULL,\r\n" +
		"file_name VARCHAR(256),\r\n" +
		"file_path VARCHAR(256),\r\n" +
		"title VARCHAR(256),\r\n" +
		"description VARCHAR(1024),\r\n" +
		"release_date DATE,\r\n" +       // YYYY-MM-DD
		"language VARCHAR(32),\r\n" +
		"rating VARCHAR(5),\r\n" + 
		"mpaa VARCHAR(16),\r\n" +
		"genre VARCHAR(256),\r\n" +
		"duration VARCHAR(128),\r\n" +
		"duration_seconds INTEGER,\r\n" +
		"poster VARCHAR(256),\r\n" +
		"banner VARCHAR(256),\r\n" +
		"background VARCHAR(256),\r\n" +
		"library VARCHAR(256) NOT NULL REFERENCES library(name),\r\n" +
		"codec VARCHAR(64),\r\n" +
		"codec_long VARCHAR(256),\r\n" +
		"format VARCHAR(64),\r\n" +
		"format_long VARCHAR(256),\r\n" +
		"audio_layout VARCHAR(32),\r\n" +
		"width INTEGER,\r\n" +
		"height INTEGER,\r\n" +
		"aspect_ratio VARCHAR(32),\r\n" +
		"pixel_format VARCHAR(16),\r\n" +
		"file_time TIMESTAMP,\r\n" +   
		"file_modified_time TIMESTAMP,\r\n" +
		"added_date TIMESTAMP,\r\n" +
		"bit_rate BIGINT\r\n" +
		")";
		
		jdbc.execute(movieSql);
		console("Table movie created.");
		
		// TV.
		final String tvSql = "CREATE TABLE tv (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"source_id INTEGER NOT NULL,\r\n" +
		"name VARCHAR(256),\r\n" +
		"folder_name VARCHAR(256),\r\n" +
		"description VARCHAR(1024),\r\n" +
		"language VARCHAR(32),\r\n" +
		"air_date DATE,\r\n" +
		"last_air_date DATE,\r\n" +
		"origin_country VARCHAR(64),\r\n" +
		"seasons INTEGER,\r\n" +
		"episodes INTEGER,\r\n" +
		"rating VARCHAR(5),\r\n" +
		"mpaa VARCHAR(16),\r\n" +
		"genre VARCHAR(256),\r\n" +   // comma separated
		"poster VARCHAR(256),\r\n" +
		"banner VARCHAR(256),\r\n" +
		"background VARCHAR(256),\r\n" +
		"library VARCHAR(256) NOT NULL REFERENCES library(name),\r\n" +
		"added_date TIMESTAMP\r\n" +
		")";
		
		// tv must exist before tv_season and tv_episode, which reference tv(id).
		jdbc.execute(tvSql);
		console("Table tv created.");
		
		// TV Season.
		final String seasonSql = "CREATE TABLE tv_season (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"name VARCHAR(256),\r\n" +
		"description VARCHAR(1024),\r\n" +
		"air_date DATE,\r\n" +
		"season_number INTEGER,\r\n" +
		"episode_count INTEGER,\r\n" +
		"poster VARCHAR(256),\r\n" +
		"banner VARCHAR(256),\r\n" +
		"background VARCHAR(256),\r\n" +
		"tv_id INTEGER NOT NULL REFERENCES tv(id)\r\n" +
		")";
		
		jdbc.execute(seasonSql);
		console("Table tv_season created.");
		
		// TV Episode.
		final String episodeSql = "CREATE TABLE tv_episode (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"file_name VARCHAR(256),\r\n" +
		"file_path VARCHAR(256),\r\n" +
		"name VARCHAR(256),\r\n" +
		"description VARCHAR(1024),\r\n" +
		"season_number INTEGER,\r\n" +
		"episode_number INTEGER,\r\n" +
		"air_date DATE,\r\n" +
		"duration VARCHAR(128),\r\n" +
		"duration_seconds INTEGER,\r\n" +
		"still_path VARCHAR(256),\r\n" +
		"rating VARCHAR(5),\r\n" + 
		"tv_id INTEGER NOT NULL REFERENCES tv(id),\r\n" +
		"codec VARCHAR(64),\r\n" +
		"codec_long VARCHAR(256),\r\n" +
		"format VARCHAR(64),\r\n" +
		"format_long VARCHAR(256),\r\n" +
		"audio_layout VARCHAR(32),\r\n" +
		"audio_codec VARCHAR(64),\r\n" +
		"audio_codec_long VARCHAR(256),\r\n" +
		"channels INTEGER,\r\n" +
		"width INTEGER,\r\n" +
		"height INTEGER,\r\n" +
		"aspect_ratio VARCHAR(32),\r\n" +
		"file_time TIMESTAMP,\r\n" +   
		"added_date TIMESTAMP,\r\n" +
		"bit_rate BIGINT,\r\n" +
		"unique(tv_id, season_number, episode_number)\r\n" +
		")";
		
		// tv_episode must exist before tv_audio_stream and tv_current_play, which reference it.
		jdbc.execute(episodeSql);
		console("Table tv_episode created.");

		// Movie audio stream.
		final String movieAudioSql = "CREATE TABLE movie_audio_stream (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"movie_id INTEGER NOT NULL references movie(id),\r\n" +
		"codec VARCHAR(64),\r\n" +
		"codec_long VARCHAR(256),\r\n" +
		"sample_rate VARCHAR(16),\r\n" +
		"channels INTEGER,\r\n" +
		"Channel_layout VARCHAR(32),\r\n" +
		"language VARCHAR(32)\r\n" +
		")";
		
		// Unquoted column names are not case-sensitive, so Channel_layout here is the
		// channel_layout used in the queries.
		jdbc.execute(movieAudioSql);
		console("Table movie_audio_stream created.");
		
		// TV audio stream.
		final String tvAudioSql = "CREATE TABLE tv_audio_stream (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"tv_episode_id INTEGER NOT NULL references tv_episode(id),\r\n" +
		"codec VARCHAR(64),\r\n" +
		"codec_long VARCHAR(256),\r\n" +
		"sample_rate VARCHAR(16),\r\n" +
		"channels INTEGER,\r\n" +
		"Channel_layout VARCHAR(32),\r\n" +
		"language VARCHAR(32)\r\n" +
		")";
		
		jdbc.execute(tvAudioSql);
		console("Table tv_audio_stream created.");

		// Scan table.
		final String scanSql = "CREATE TABLE scan (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"name VARCHAR(128) NOT NULL,\r\n" +
		"start_time TIMESTAMP NOT NULL,\r\n" +
		"end_time TIMESTAMP,\r\n" +
		"status VARCHAR(64)\r\n" +
		")";
		
		jdbc.execute(scanSql);
		console("Table scan created.");

		// Current play table for TV.
		final String currentPlaySql = "CREATE TABLE tv_current_play (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"user_id INTEGER NOT NULL references app_user(id),\r\n" +
		"tv_episode_id INTEGER NOT NULL references tv_episode(id),\r\n" +
		"time_index BIGINT NOT NULL,\r\n" +
		"added_date TIMESTAMP NOT NULL\r\n" +
		")";
		
		jdbc.execute(currentPlaySql);
		console("Table tv_current_play created.");
		
		// Current play table for movies.
		final String moviePlaySql = "CREATE TABLE movie_current_play (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"user_id INTEGER NOT NULL references app_user(id),\r\n" +
		"movie_id INTEGER NOT NULL references movie(id),\r\n" +
		"time_index BIGINT NOT NULL,\r\n" +
		"added_date TIMESTAMP NOT NULL\r\n" +
		")";
		
		jdbc.execute(moviePlaySql);
		console("Table movie_current_play created.");

		// Movie credit table.
		final String movieCreditSql = "CREATE TABLE movie_credit (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"movie_id INTEGER NOT NULL,\r\n" +
		"source_id INTEGER NOT NULL,\r\n" +
		"adult INTEGER,\r\n" +
		"gender INTEGER,\r\n" +
		"name VARCHAR(256) NOT NULL,\r\n" +
		"name_original VARCHAR(256) NOT NULL,\r\n" +
		"name_character VARCHAR(256) NOT NULL,\r\n" +
		"known_for VARCHAR(64),\r\n" +
		"poster VARCHAR(256) NOT NULL,\r\n" +
		"cast_id INTEGER,\r\n" +
		"credit_id VARCHAR(128),\r\n" +
		"popularity DECIMAL(5,2),\r\n" +
		"credit_order INTEGER\r\n" +
		")";
		
		// movie_id and tv_id in the credit tables carry no REFERENCES clause, so the database does
		// not tie credits to existing rows. popularity DECIMAL(5,2) holds up to three digits
		// before the point and two after, for example 123.45.
		jdbc.execute(movieCreditSql);
		console("Table movie_credit created.");
		
		// TV credit table.
		final String tvCreditSql = "CREATE TABLE tv_credit (\r\n" +
		"id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" + 
		"tv_id INTEGER NOT NULL,\r\n" +
		"source_id INTEGER NOT NULL,\r\n" +
		"adult INTEGER,\r\n" +
		"gender INTEGER,\r\n" +
		"name VARCHAR(256) NOT NULL,\r\n" +
		"name_original VARCHAR(256) NOT NULL,\r\n" +
		"name_character VARCHAR(256) NOT NULL,\r\n" +
		"known_for VARCHAR(64),\r\n" +
		"poster VARCHAR(256) NOT NULL,\r\n" +
		"cast_id INTEGER,\r\n" +
		"credit_id VARCHAR(128),\r\n" +
		"popularity DECIMAL(5,2),\r\n" +
		"credit_order INTEGER\r\n" +
		")";
		
		jdbc.execute(tvCreditSql);
		console("Table tv_credit created.");

		// Config table indexes.
		jdbc.execute("CREATE INDEX cfgidx ON config ( name )");
		console("Index cfgidx created.");
		
		// Movie table indexes.
		jdbc.execute("CREATE INDEX movietitleidx ON movie ( title )");
		console("Index movietitleidx created.");
		jdbc.execute("CREATE INDEX moviedateidx ON movie ( release_date )");
		console("Index moviedateidx created.");
		jdbc.execute("CREATE INDEX moviefileidx ON movie ( file_name )");
		console("Index moviefileidx created.");
		jdbc.execute("CREATE INDEX movielibidx ON movie ( library )");
		console("Index movielibidx created.");

		// TV table indexes.
		jdbc.execute("CREATE INDEX tvnameidx ON tv ( name )");
		console("Index tvnameidx created.");
		jdbc.execute("CREATE INDEX tvlibidx ON tv ( library )");
		console("Index tvlibidx created.");

		// TV season table indexes.
		jdbc.execute("CREATE INDEX tvseasonidx ON tv_season ( season_number )");
		console("Index tvseasonidx created.");

		// TV episode table indexes.
		jdbc.execute("CREATE INDEX tvepisodeidx ON tv_episode ( name )");
		console("Index tvepisodeidx created.");
		jdbc.execute("CREATE INDEX tvepisodefileidx ON tv_episode ( file_name )");
		console("Index tvepisodefileidx created.");
				
		// TV current play indexes.
		jdbc.execute("CREATE INDEX tvcurplayidx ON tv_current_play ( tv_episode_id )");
		console("Index tvcurplayidx created.");
		
		// Movie current play indexes.
		jdbc.execute("CREATE INDEX moviecurplayidx ON movie_current_play ( movie_id )");
		console("Index moviecurplayidx created.");

		// Movie credits indexes.
		jdbc.execute("CREATE INDEX creditmovieididx ON movie_credit ( movie_id )");
		console("Index creditmovieididx created.");
		jdbc.execute("CREATE INDEX creditmovienameidx ON movie_credit ( name )");
		console("Index creditmovienameidx created.");

		// TV credits indexes.
		jdbc.execute("CREATE INDEX credittvididx ON tv_credit ( tv_id )");
		console("Index credittvididx created.");
		jdbc.execute("CREATE INDEX credittvnameidx ON tv_credit ( name )");
		console("Index credittvnameidx created.");
				
		console("Database initialization completed.");
		ret = true;
		
		return ret;
	}
	
	/**
	 * Drops all tables.
	 * 
	 * @return  True indicates that reset happened successfully.
	 */
	public boolean dropTables() {
		
		boolean ret = false;

		// Tables are dropped children first, so no table is dropped while another still references
		// it. Each drop ignores its own error, so a missing table does not stop the rest of the
		// reset.
		try {
			jdbc.execute("DROP TABLE credit");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE movie_credit");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE tv_credit");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE tv_current_play");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE movie_current_play");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE scan");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE tv_audio_stream");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE movie_audio_stream");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE tv_episode");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE tv_season");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE tv");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE movie");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE library");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE config");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		try {
			jdbc.execute("DROP TABLE app_user");
		} catch (DataAccessException e) {
			// Ignore any errors
		}
		
		console("Tables dropped as part of the database reset process.");
		// The result is always true, since every drop error is swallowed above.
		ret = true;
		
		return ret;
	}

	/**
	 * Adds a user record to the database.
	 * 
	 * @param user  User record.
	 * @return      Number of rows added to app_user table.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int addUser(User user) throws DataAccessException {
		
		int rows = 0;
		
		// user_name and email are unique, so adding an existing name or email throws a
		// DataAccessException. The bean must expose userName and password properties for user_name
		// and pass.
		final String sql = "INSERT INTO app_user(user_name, pass, first_name, last_name, email, role, status)\r\n" +
		"VALUES(:userName, :password, :firstName, :lastName, :email, :role, :status)";
		
		BeanPropertySqlParameterSource beanSqlParam = new BeanPropertySqlParameterSource(user);	
		
		rows = namedJdbc.update(sql, beanSqlParam);		
		
		return rows;
	}
	
	/**
	 * Updates the user profile.
	 * 
	 * @param user      User param
	 * @return  Number of rows modified.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int updateUser(User user) throws DataAccessException {
		
		int rows = 0;
		
		// Every column is overwritten from the bean, keyed on its userId property. A result of 0
		// rows means no user has that ID.
		final String sql = "UPDATE app_user\r\n" + 
		"SET \r\n" +
		"user_name = :userName,\r\n" +
		"pass = :password,\r\n" +
		"first_name = :firstName,\r\n" +
		"last_name = :lastName,\r\n" +
		"email = :email,\r\n" +
		"role = :role,\r\n" +
		"status = :status\r\n" +
		"WHERE\r\n" +
		"id = :userId";
		
		BeanPropertySqlParameterSource beanSqlParam = new BeanPropertySqlParameterSource(user);	
		
		rows = namedJdbc.update(sql, beanSqlParam);		
		
		return rows;
	}

	/**
	 * Updates the password of the given user name and sets the status to OK.
	 * 
	 * @param userName         User name.
	 * @param password    New password.
	 * @return            Number of rows affected.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int updatePass(String userName, String password) throws DataAccessException {

		int rows = 0;
		
		// This also sets status to 'OK', the active status named in the schema. A result of 0 rows
		// means no such user name exists.
		final String sql = "UPDATE app_user\r\n" + 
		"SET \r\n" +
		"pass = :password,\r\n" +
		"status = 'OK'\r\n" +
		"WHERE\r\n" +
		"user_name = :userName";
		
		SqlParameterSource param = new MapSqlParameterSource("userName", userName).
				addValue("password", password);
		
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}
	
	/**
	 * Retrieves a user record by user name and password.
	 * 
	 * @param userName  User name.
	 * @param password  User password.
	 * @return          User record.
	 * @throws DataAccessException  Any database related issue.
	 */
	public User findUserByUserNamePass(String userName, String password) throws DataAccessException {
		
		User user = null;
		
		final String sql = "SELECT id, user_name, pass, first_name, last_name, email, role, status\r\n" + 
		"FROM app_user\r\n" +
		"WHERE\r\n" +
		"user_name = :userName\r\n" +
		"AND pass = :password";
		
		SqlParameterSource param = new MapSqlParameterSource("userName", userName).addValue("password", password);
		
		// queryForObject throws when no user matches both the name and the password.
		user = namedJdbc.queryForObject(sql, param, new UserMapper());		
		
		return user;
	}
	
	/**
	 * Retrieves a user record by the user name.
	 * 
	 * @param userName  User name.
	 * @return  User record.
	 * @throws DataAccessException  Any database related issue.
	 */
	public User findUserByUserName(String userName) throws DataAccessException {
		
		User user = null;
		
		final String sql = "SELECT id, user_name, pass, first_name, last_name, email, role, status\r\n" + 
		"FROM app_user\r\n" +
		"WHERE\r\n" +
		"user_name = :userName";
		
		SqlParameterSource param = new MapSqlParameterSource("userName", userName);
		
		// queryForObject throws when the name is not found. Since user_name is unique, at most one
		// row can match.
		user = namedJdbc.queryForObject(sql, param, new UserMapper());		
		
		return user;
	}

	/**
	 * Adds a config name-value pair.
	 * 
	 * @param name   Config name.
	 * @param value  Config value.
	 * @return       Number of rows added to config table.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int addConfig(String name, String value) throws DataAccessException {
		
		int rows = 0;
		
		final String sql = "INSERT INTO config \r\n" + 
		"(name, value)\r\n" +
		"VALUES(:name, :value)";
		
		// config.name has an index but no unique key, so adding a name twice stores two rows.
		SqlParameterSource param = new MapSqlParameterSource("name", name).
				addValue("value", value);
		
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}
	
	/**
	 * Adds a library item.
	 * 
	 * @param libraryName   Library name.
	 * @param libraryPath   Library file path.
	 * @param libraryType   Library type.
	 * @param metadataPath  Metadata path of the library.
	 * @return              Number of rows added to the library table.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int addLibrary(String libraryName, String libraryPath, 
			String libraryType, String metadataPath) throws DataAccessException {
		
		int rows = 0;
		
		final String sql = "INSERT INTO library \r\n" + 
		"(name, path, type, metadata_path)\r\n" +
		"VALUES(:libraryName, :libraryPath, :libraryType, :metadataPath)";
		
		SqlParameterSource param = new MapSqlParameterSource("libraryName", libraryName).
				addValue("libraryPath", libraryPath).
				addValue("libraryType", libraryType).
				addValue("metadataPath", metadataPath);
		
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}

	/**
	 * Adds a movie record to the database.
	 * 
	 * This is a transactional operation.
	 * 
	 * @param movie           Movie object.
	 * @param audioStreams    Audio streams.
	 * @return                Number of rows affected.
	 */
	public int addMovie(Movie movie, List<AudioStream> audioStreams) throws DataAccessException {
		
		int rows = 0;
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();  
        // REQUIRES_NEW suspends any transaction already running, so the movie and its streams
        // commit on their own and a caller's later rollback does not undo them.
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);  
        
        // Without a transaction manager nothing is written and 0 is returned, so movie rows are
        // never added outside a transaction.
        if (this.tm == null) {
        		Base.console("TX Manager is null.");
        		return 0;
        }
        		
        // From here until commit, the movie insert and its audio stream inserts succeed or fail
        // together.
        TransactionStatus status = this.tm.getTransaction(def);  
		
        try {

			// Parameter names are Movie bean properties, and some differ from the column names.
			// overview goes to description, and commaSeparatedGenre to genre. posterPath,
			// bannerPath and backdropPath go to poster, banner and background, and dateAdded goes
			// to added_date.
			final String sqlMovie = "INSERT INTO movie\r\n" + 
			"(source_id, file_name, file_path, title, description, release_date, language, " +
			"rating, mpaa, genre, duration, duration_seconds, poster, banner, background, library, " +
			"codec, codec_long, format, format_long, audio_layout, " +
			"width, height, aspect_ratio, pixel_format, file_time, file_modified_time, added_date, bit_rate)\r\n" +
			"VALUES(:sourceId, :fileName, :filePath, :title, :overview, :releaseDate, :language, :rating, " +
			":mpaa, :commaSeparatedGenre, :duration, :durationSeconds, :posterPath, :bannerPath, " +
			":backdropPath, :library, :codec, :codecLong, " +
			":format, :formatLong, :audioLayout, :width, :height, " +
			":aspectRatio, :pixelFormat, :fileTime, :fileModifiedTime, :dateAdded, :bitRate)";
			
			final String sqlAudio = "INSERT INTO movie_audio_stream\r\n" +
			"(movie_id, codec, codec_long, sample_rate, channels, channel_layout, language)\r\n" +
			"VALUES( :mediaId, :codec, :codecLong, :sampleRate, :channels, :channelLayout, :language)";
				
			int rows1 = 0, rows2 = 0;
			
			// Insert movie table.
			BeanPropertySqlParameterSource beanSqlParam1 = new BeanPropertySqlParameterSource(movie);	
			rows1 = namedJdbc.update(sqlMovie, beanSqlParam1);
			// IDENTITY_VAL_LOCAL reports the identity from the most recent single-row insert on
			// the current connection. This call must therefore come right after the movie insert
			// and before the audio stream inserts.
			int lastInsertId = getLastInsertId();
	
			// Insert audio stream table.
			if (audioStreams != null && !audioStreams.isEmpty()) {
				
				for (AudioStream as : audioStreams) {
					// Every stream is pointed at the new movie row, overwriting any media ID the
					// caller had set on the objects in the list.
					as.setMediaId(lastInsertId);
					BeanPropertySqlParameterSource beanSqlParam2 = new BeanPropertySqlParameterSource(as);	
					rows2 += namedJdbc.update(sqlAudio, beanSqlParam2);
				}
			}
			
			this.tm.commit(status);
			
			// rows is set only after a successful commit, so every failure path leaves it at 0.
			rows = rows1 + rows2;
   
        } catch (DataAccessException e) {
            // Database errors roll back both inserts and are rethrown. The other exceptions below
            // are rolled back and only logged, so the caller then gets 0.
            this.tm.rollback(status);
            console("Data access exception while adding movie records for movie [ " + movie.getTitle() + "] - " + e.toString());
            throw e;
        } catch (RuntimeException e) {
            this.tm.rollback(status);
            console("Runtime exception while adding movie records - " + e.toString());
        } catch (Exception e) {
            this.tm.rollback(status);
            console("Exception occured while adding movie item records - " + e.toString());
        }
        
		return rows;
	}

	/**
	 * Updates a movie record in the movie table.
	 * 
	 * @param movie  Movie record with update details.
	 * @return       Number of rows affected.
	 */
	public int updateMovie(Movie movie) throws DataAccessException {
		
		int rows = 0;
		
		// Only these metadata columns are rewritten. File, stream, banner and timestamp columns
		// keep their stored values.
		final String sql = "UPDATE movie\r\n" + 
		"SET source_id=:sourceId,\r\n" +
		"title=:title,\r\n" +
		"description=:overview,\r\n" +
		"release_date=:releaseDate,\r\n" +
		"language=:language,\r\n" +
		"rating=:rating,\r\n" +
		"mpaa=:mpaa,\r\n" +
		"genre=:commaSeparatedGenre,\r\n" +
		"poster=:posterPath,\r\n" +
		"background=:backdropPath\r\n" +
		"WHERE\r\n" +
		"id=:id";
		
		BeanPropertySqlParameterSource beanSqlParam = new BeanPropertySqlParameterSource(movie);		
		rows = namedJdbc.update(sql, beanSqlParam);		
		
		return rows;
	}
	
	/**
	 * Get Last Inserted ID.
	 * 
	 * @return  Last inserted ID.
	 * 
	 */
	public int getLastInsertId() throws DataAccessException {
		
		int id = -1;
		
		final String sql = "VALUES IDENTITY_VAL_LOCAL()";
		
		// If no identity value has been generated on this connection, the function yields NULL,
		// and unboxing that into int throws NullPointerException.
		id = jdbc.queryForObject(sql, Integer.class);
		
		return id;
	}
	
	/**
	 * Gets all the movies in the movie table.
	 * 
	 * The list will be sorted by movie title.
	 * 
	 * @return List of movies.
	 * @throws DataAccessException  Any database related issue.
	 */
	public List<Movie> getMovies() throws DataAccessException {
		
		List<Movie> list = null;
		
		final String sql = "SELECT * FROM movie\r\n" + 
		"ORDER BY title, file_name";
		
		list = namedJdbc.query(sql, new MovieMapper());
		
		return list;
	}
	
	/**
	 * Gets movies sorted by the field name.
	 * 
	 * @param order  Sort Order such as RELEASE_DATE etc.
	 * @return       List of movies.
	 * @throws DataAccessException  Any database related issue.
	 */
	public List<Movie> getMoviesSorted( String order ) throws DataAccessException {
		
		List<Movie> list = null;
		
		// The order text is pasted straight into the ORDER BY clause, so it must pass the term
		// pattern first. Null or any other text is rejected with
		// InvalidDataAccessApiUsageException before the query runs.
		if (!isOrderByClause(order)) {
			throw new InvalidDataAccessApiUsageException("Invalid sort order: " + order);
		}
		
		final String sql = "SELECT * FROM movie\r\n" +
		"ORDER BY " + order;
		
		list = namedJdbc.query(sql, new MovieMapper());
		
		return list;
	}
	
	/**
	 * Checks that the given text is a list of column names, each optionally
	 * followed by a sort direction.
	 * 
	 * @param order  Sort order text.
	 * @return       True if the text only consists of sort terms.
	 */
	private static boolean isOrderByClause(String order) {
		
		if (order == null) {
			return false;
		}
		
		// Each sort term is a column name, optionally dotted like t.name, then an optional ASC or
		// DESC and an optional NULLS FIRST or NULLS LAST. The (?i) flag below makes these keywords
		// case-insensitive.
		final String term = "[A-Za-z_][A-Za-z0-9_.]*(\\s+(ASC|DESC))?(\\s+NULLS\\s+(FIRST|LAST))?";
		
		// The whole string must match, so "release_date DESC, title" and "t.name asc nulls last"
		// pass, while "title; DELETE" or an empty string fail. At least one term is required.
		return order.matches("(?i)\\s*" + term + "\\s*(,\\s*" + term + "\\s*)*");
	}
	
	
	/**
	 * This returns up to count movies with the newest file_modified_time. count is an int, so only
	 * a number is placed into the FETCH FIRST clause.
	 */
	public List<Movie> getMoviesLatestCount(int count) throws DataAccessException {
		
		List<Movie> list = null;
		
		final String sql = "SELECT * FROM movie\r\n" + 
		"ORDER BY file_modified_time DESC\r\n" +
		"FETCH FIRST " + count + " ROWS ONLY";
		
		list = namedJdbc.query(sql, new MovieMapper());
		
		return list;
	}
	
	/**
	 * Gets the movie record for the given file name.
	 * 
	 * @param fileName  File name.
	 * @return          Movie record.
	 * @throws DataAccessException  Any database related issue.
	 */
	public Movie getMovieByFileName(String fileName) throws DataAccessException {

		Movie movie = null;
		
		final String sql = "SELECT * FROM movie\r\n" +
		"WHERE\r\n" +
		"file_name = :fileName";
		
		SqlParameterSource param = new MapSqlParameterSource("fileName", fileName);
		// Unlike the ID lookups, a missing file name gives null here. When several movies share
		// the file name, the first row returned is used.
		List<Movie> list = namedJdbc.query(sql, param, new MovieMapper());
		
		if (list != null && !list.isEmpty() ) {
			movie = list.get(0);
		}
		
		return movie;
	}
	
	/**
	 * Gets a movie record for the given movie ID.
	 * 
	 * @param  id       Movie ID.
	 * @return          Movie record.
	 * @throws DataAccessException  Any database related issue.
	 */
	public Movie getMovieById(int id) throws DataAccessException {

		Movie movie = null;
		
		final String sql = "SELECT * FROM movie\r\n" +
		"WHERE\r\n" +
		"id = :id";
		
		SqlParameterSource param = new MapSqlParameterSource("id", id);
		// queryForObject throws EmptyResultDataAccessException when no movie has this ID.
		movie = namedJdbc.queryForObject(sql, param, new MovieMapper());
		
		return movie;
	}
	
	/**
	 * Retrieves all audio streams for the given movie ID.
	 * 
	 * @param id    Movie ID.
	 * @return      List of audio streams.
	 * @throws DataAccessException  Any database related issue.
	 */
	public List<MovieAudioStream> getMovieAudioStreamsById(int id) throws DataAccessException {

		List<MovieAudioStream> streams = null;
		
		final String sql = "SELECT id, movie_id,\r\n" +
		"	codec,\r\n" +
		"	codec_long,\r\n" +
		"	sample_rate,\r\n" +
		"	channels,\r\n" +
		"	channel_layout,\r\n" +
		"	language\r\n" +
		"FROM\r\n" +
		"	movie_audio_stream\r\n" +
		"WHERE\r\n" +
		"	movie_id = :id";
		
		SqlParameterSource param = new MapSqlParameterSource("id", id);
		streams = namedJdbc.query(sql, param, new MovieAudioStreamMapper());
		
		return streams;
	}

	/**
	 * Gets the movie record for the given source ID.
	 * 
	 * @param  sourceId  ID of the movie item in the external data source.
	 * @return          Movie record.
	 * @throws DataAccessException  Any database related issue.
	 */
	public Movie getMovieBySourceId(int sourceId) throws DataAccessException {
		
		Movie movie = null;
		
		final String sql = "SELECT * FROM movie\r\n" +
		"WHERE\r\n" +
		"source_id = :sourceId";
		
		SqlParameterSource param = new MapSqlParameterSource("sourceId", sourceId);
		// source_id has no unique key, so no match or more than one match throws.
		movie = namedJdbc.queryForObject(sql, param, new MovieMapper());
		
		return movie;	
	}

	/**
	 * Deletes a movie record along with its current play records and audio streams from the database. 
	 *
	 * @param id						ID of the movie item.
	 * @return							Number of rows affected.
	 * @throws DataAccessException		Thrown by other database-access methods using the same dataSource.
	 */
	public int deleteMovieById(int id) throws DataAccessException {

		int rows = 0;
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();  
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);  
        
        if (this.tm == null) {
        		Base.console("TX Manager is null.");
        		return 0;
        }
        		
        TransactionStatus status = this.tm.getTransaction(def);  
 		
 		try {
 			final String sql = "DELETE FROM movie\r\n" +
 			"WHERE\r\n" +
 			"id = :id";

 			final String sql2 = "DELETE FROM movie_audio_stream\r\n" +
 			"WHERE\r\n" +
 			"movie_id = :id";

 			final String sql3 = "DELETE FROM movie_current_play WHERE movie_id = :id";

 			// Play records and audio streams reference movie(id), so they are deleted before the
 			// movie row. Reversing the order makes the movie delete fail on those foreign keys.
 			SqlParameterSource param = new MapSqlParameterSource("id", id);
 			
 			// Delete current play.
            int rows1 = namedJdbc.update(sql3, param);
            
            // Delete audio streams.
			int rows2 = namedJdbc.update(sql2, param);

			// Delete movie.
 			int rows3 = namedJdbc.update(sql, param);
 			
 			// The total counts rows from all three tables. For example, 1 play record, 2 streams
 			// and the movie give 4.
 			rows = rows1 + rows2 + rows3;
 			
			this.tm.commit(status);   
			
        } catch (DataAccessException e) {
            this.tm.rollback(status);
            // Database errors undo all three deletes and are rethrown. The other exceptions below
            // are only logged, and the method returns 0.
            console("Movie deletion failed due to data exception: " + e.toString());
            throw e;
        } catch (RuntimeException e) {
            this.tm.rollback(status);
            console("Movie deletion runtime exception: " + e.toString());
        } catch (Exception e) {
            this.tm.rollback(status);
            console("Movie deletion exception: " + e.toString());
        }

		return rows;
	}	

	/**
	 * Deletes a TV show along with all its seasons and episodes.
	 * 
	 * 
	 * @param id                       TV show ID.
	 * @return                         Number of rows affected.
	 * @throws DataAccessException     Thrown by other database-access methods using the same dataSource.
	 */
	public int deleteTVById(int id) throws DataAccessException {
		
		int rows = 0;
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();  
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);  
        
        if (this.tm == null) {
        		Base.console("TX Manager is null.");
        		return 0;
        }
        		
        TransactionStatus status = this.tm.getTransaction(def);  
        
		try {
			
			final String sql1 = "DELETE FROM tv_episode\r\n" +
			"WHERE\r\n" +
			"tv_id  = :id";
			
			final String sql2 = "DELETE FROM tv_season\r\n" +
			"WHERE\r\n" +
			"tv_id  = :id";
			
			final String sql3 = "DELETE FROM tv\r\n" +
			"WHERE\r\n" +
			"id  = :id";
			
			// This must run while the episodes still exist, because it finds the play records
			// through tv_episode. tv_current_play also references tv_episode(id), so those rows
			// must go first.
			final String sql0 = "DELETE FROM tv_current_play WHERE tv_episode_id IN (SELECT id FROM tv_episode WHERE tv_id = :id)";
			
			SqlParameterSource param = new MapSqlParameterSource("id", id);

			// Delete current play.
			namedJdbc.update(sql0, param);
			// Episodes and seasons reference tv(id), so both are removed before the show row.
			int rows1 = namedJdbc.update(sql1, param);
			int rows2 = namedJdbc.update(sql2, param);
			int rows3 = namedJdbc.update(sql3, param);
			// Play records removed above are not counted in this total.
			rows = rows1 + rows2 + rows3;
			
			this.tm.commit(status); 
			
        } catch (DataAccessException e) {
            this.tm.rollback(status);
            console("TV deletion failed due to data exception: " + e.toString());
            throw e;
        } catch (RuntimeException e) {
            this.tm.rollback(status);
            console("TV deletion runtime exception: " + e.toString());
        } catch (Exception e) {
            this.tm.rollback(status);
            console("TV deletion exception: " + e.toString());
        }
		
		return rows;
	}	

	/**
	 * Adds a TV show record.
	 * 
	 * @param tv   TV show details.
	 * @return     TV show Id.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int addTV(TV tv) throws DataAccessException {
		
		int insertedId = 0;
		
		// This returns the new row's generated ID rather than a row count. The ID is read with
		// IDENTITY_VAL_LOCAL right after the insert.
		final String sql = 
		"INSERT INTO tv\r\n" + 
		"(source_id, name, folder_name, description, language, air_date, last_air_date, origin_country, seasons, episodes, " +
		"rating, mpaa, genre, poster, banner, background, library, added_date)\r\n" +
		"VALUES(:sourceId, :name, :folderName, :description, :language, :airDate, :lastAirDate, :originCountry, :seasons, :episodes, " +
		":rating, :mpaa, :commaSeparatedGenre, :poster, :banner, :background, :library, :addedDate)";
		
		BeanPropertySqlParameterSource beanSqlParam1 = new BeanPropertySqlParameterSource(tv);	
		
		namedJdbc.update(sql, beanSqlParam1);
		
		insertedId = getLastInsertId();
		
		return insertedId;
	}

	/**
	 * Adds a TV season record.
	 * 
	 * @param season  Season record object.
	 * @return        Number of rows affected.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int addSeason(TVSeason season) throws DataAccessException {
		
		int rows = 0;
		
		// tv_id must name an existing tv row because of the foreign key.
		final String sql = 
		"INSERT INTO tv_season\r\n" + 
		"(name, description, air_date, season_number, episode_count, poster, banner, background, tv_id)\r\n" +
		"VALUES(:name, :description, :airDate, :seasonNumber, :episodeCount, :poster, :banner, :background, :tvId)";
		
		BeanPropertySqlParameterSource beanSqlParam1 = new BeanPropertySqlParameterSource(season);	
		
		rows = namedJdbc.update(sql, beanSqlParam1);
		
		return rows;
	}
	
	/**
	 * Adds an episode record.
	 * 
	 * @param episode  Episode record object.
	 * @return         Number of rows affected.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int addEpisode(TVEpisode episode) throws DataAccessException {
		
		int rows = 0;
		
		// tv_id, season_number and episode_number are unique together, so adding the same episode
		// number twice for a show throws. tv_id must name an existing tv row.
		final String sql = 
		"INSERT INTO tv_episode\r\n" + 
		"(file_name, file_path, name, description, season_number, episode_number, air_date, duration, " +
		"duration_seconds, still_path, rating, tv_id, codec, codec_long, format, format_long, audio_layout, " +
		"audio_codec, audio_codec_long, channels, width, height, aspect_ratio, file_time, added_date, bit_rate" + 
		")\r\n" +
		"VALUES(:fileName, :filePath, :name, :description, :seasonNumber, :episodeNumber, :airDate, :duration, " +
		":durationSeconds, :stillPath, :rating, :tvId, :codec, :codecLong, :format, :formatLong, :audioLayout, " +
		":audioCodec, :audioCodecLong, :channels, :width, :height, :aspectRatio, :fileTime, :dateAdded, :bitRate " +
		")";
		
		BeanPropertySqlParameterSource beanSqlParam1 = new BeanPropertySqlParameterSource(episode);	
		rows = namedJdbc.update(sql, beanSqlParam1);
		
		return rows;
	}
	
	/**
	 * Gets all top level TV records.
	 *  
	 * The list will be sorted by name.
	 * 
	 * @return List of TV records.
	 */
	public List<TV> getTV() {
		
		List<TV> list = null;
		
		final String sql = "SELECT * FROM tv\r\n" +
		"ORDER BY name";
		
		list = namedJdbc.query(sql, new TVMapper());
		
		return list;
	}
	
	/**
	 * Retrieves a TV show record by the given folder name.
	 * 
	 * Also retrieves the episodes and seasons of this TV show.
	 * 
	 * @param name    TV show folder name.
	 * @return        TV result object.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public TVResult getTVByName(String name) throws DataAccessException {
		
		TVResult result = new TVResult();
		
		final String sql = "SELECT * FROM tv\r\n" +
		"WHERE\r\n" +
		"folder_name = :name\r\n" +
		"ORDER BY name";
		
		SqlParameterSource param = new MapSqlParameterSource("name", name);
		// queryForObject needs exactly one row. No matching folder, or two shows sharing it,
		// throws instead of returning an empty result.
		TV tv = namedJdbc.queryForObject(sql, param, new TVMapper());
		
		if (tv != null ) {
			
			result.setTv(tv);
			int tvId = tv.getId();
			
            // Find the seasons.
			List<TVSeason> seasons = getSeasonsByTVId(tvId);
			result.setSeasons(seasons);
			
            // Get the episodes.
			List<TVEpisode> episodes = getEpisodesByTVId(tvId);
			result.setEpisodes(episodes);
		}
		
		return result;
	}
	
	/**
	 * Retrieves a TV show record by the given ID.
	 * 
	 * Also retrieves all seasons and episodes of this TV show.
	 * 
	 * @param id                    ID of the TV show.
	 * @return                      Result object with all info about the TV show.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public TVResult getTVById(int id) throws DataAccessException {
		
		TVResult result = new TVResult();
		
		final String sql = "SELECT * FROM tv\r\n" +
		"WHERE\r\n" +
		"id = :id\r\n" +
		"ORDER BY name";
		
		SqlParameterSource param = new MapSqlParameterSource("id", id);
		// A missing ID throws from queryForObject rather than returning an empty result.
		TV tv = namedJdbc.queryForObject(sql, param, new TVMapper());
		
		if (tv != null ) {
			
			result.setTv(tv);
			int tvId = tv.getId();
			
            // Find the seasons.
			List<TVSeason> seasons = getSeasonsByTVId(tvId);
			result.setSeasons(seasons);
			
            // Get the episodes.
			List<TVEpisode> episodes = getEpisodesByTVId(tvId);
			result.setEpisodes(episodes);
		}
		
		return result;
	}
	
	/**
	 * Retrieves a TV show record by the given source ID.
	 * 
	 * Also retrieves the episodes and seasons of this TV show.
	 * 
	 * @param sourceId  Internal ID in the source collection such as TMDB.
	 * @return          TVResult record.
	 * @throws DataAccessException  Any database related issue.
	 */
	public TVResult getTVBySourceId(int sourceId) throws DataAccessException {
		
		TVResult result = new TVResult();
		
		final String sql = "SELECT * FROM tv\r\n" +
		"WHERE\r\n" +
		"source_id = :sourceId\r\n" +
		"ORDER BY name";
		
		SqlParameterSource param = new MapSqlParameterSource("sourceId", sourceId);
		// source_id has no unique key. No match or several matches throw from queryForObject.
		TV tv = namedJdbc.queryForObject(sql, param, new TVMapper());
		
		if (tv != null ) {
			
			result.setTv(tv);
			int tvId = tv.getId();
			
            // Get the seasons.
			List<TVSeason> seasons = getSeasonsByTVId(tvId);
			result.setSeasons(seasons);
			
            // Get the episodes.
			List<TVEpisode> episodes = getEpisodesByTVId(tvId);
			result.setEpisodes(episodes);
		}
		
		return result;		
	}
	
	/**
	 * Retrieves all seasons for a given TV ID.
	 * 
	 * @param tvId  TV ID.
	 * @return      List of TV seasons.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<TVSeason> getSeasonsByTVId(int tvId) throws DataAccessException {
		
		List<TVSeason> list = null;
		
		final String seasonSql = "SELECT * FROM tv_season\r\n" +
		"WHERE\r\n" +
		"tv_id = :tvId\r\n" +
		"ORDER BY season_number";
		
		SqlParameterSource param = new MapSqlParameterSource("tvId", tvId);
		list = namedJdbc.query(seasonSql, param, new TVSeasonMapper());
		
		return list;
	}
	
	/**
	 * Retrieves all episodes for a TV ID.
	 * 
	 * @param tvId  TV ID.
	 * @return      List of episodes.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<TVEpisode> getEpisodesByTVId(int tvId) throws DataAccessException {
		
		List<TVEpisode> list = null;
		
		final String sql = "SELECT * FROM tv_episode\r\n" +
		"WHERE\r\n" +
		"tv_id = :tvId\r\n" +
		"ORDER BY season_number, episode_number";
		
		SqlParameterSource param = new MapSqlParameterSource("tvId", tvId);
		list = namedJdbc.query(sql, param, new TVEpisodeMapper());
		
		return list;		
	}
	
	/**
	 * Gets all the episodes of a TV show for the given season.
	 * 
	 * 
	 * @param tvId          TV ID.
	 * @param seasonNumber  Season number.
	 * @return              List of episodes.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<TVEpisode> getEpisodesByTVIdAndSeason(int tvId, int seasonNumber) throws DataAccessException {
		
		List<TVEpisode> list = null;
		
		final String sql = "SELECT * FROM tv_episode\r\n" +
		"WHERE\r\n" +
		"tv_id = :tvId\r\n" +
		"AND season_number = :seasonNumber\r\n" +
		"ORDER BY episode_number";
		
		SqlParameterSource param = new MapSqlParameterSource("tvId", tvId).
				addValue("seasonNumber", seasonNumber);
		list = namedJdbc.query(sql, param, new TVEpisodeMapper());
		
		return list;		
	}

	/**
	 * Gets the TV episode record for the given ID.
	 * 
	 * @param id   ID of the TV episode.
	 * @return     TV episode record.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public TVEpisode getEpisodeById(int id) throws DataAccessException {
		
		TVEpisode e = null;
		
		final String sql = "SELECT * FROM tv_episode\r\n" +
		"WHERE\r\n" +
		"id = :id";
		
		SqlParameterSource param = new MapSqlParameterSource("id", id);
		e = namedJdbc.queryForObject(sql, param, new TVEpisodeMapper());
		
		return e;
	}

	/**
	 * Adds a credit record for movies.
	 * 
	 * @param credit   Credit object.
	 * @return         Number of inserted rows.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public int addMovieCredit(TMDBCredit credit) throws DataAccessException {
		
		int rows = 0;
		
		// The parameters are TMDBCredit bean properties. originalName feeds name_original,
		// character feeds name_character, and order feeds credit_order. name, name_original,
		// name_character and poster are NOT NULL, so a credit missing any of them fails the
		// insert.
		final String sql = 
		"INSERT INTO movie_credit\r\n" + 
		"(movie_id, source_id, adult, gender, name, name_original, name_character, " +
		"known_for, poster, cast_id, credit_id, popularity, credit_order)\r\n" +
		"VALUES( :movieId, :sourceId, :adult, :gender, :name, :originalName, :character, " +
		":knownFor, :poster, :castId, :creditId, :popularity, :order)";
		
		BeanPropertySqlParameterSource beanParam = new BeanPropertySqlParameterSource(credit);	
		rows = namedJdbc.update(sql, beanParam);
		
		return rows;
	}
	
	/**
	 * Deletes the credits for a movie.
	 * 
	 * @param movieId    Movie ID.
	 * @return           Number of rows deleted.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public int deleteMovieCredit(int movieId) throws DataAccessException {
		
		int rows = 0;
		
		final String sql = "DELETE FROM movie_credit WHERE movie_id = :movieId";
		
		SqlParameterSource param = new MapSqlParameterSource( "movieId", movieId );
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}
	
	/**
	 * Gets the credits for the given movie.
	 * 
	 * @param movieId  Movie ID.
	 * @return         List of credits.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<TMDBCredit> getCreditsByMovieId(int movieId) throws DataAccessException {
		
		List<TMDBCredit> credits = null;
		
		final String sql = "SELECT * FROM movie_credit WHERE movie_id = :movieId ORDER BY credit_order";
		
		SqlParameterSource param = new MapSqlParameterSource( "movieId", movieId );
		credits = namedJdbc.query(sql, param, new MovieCreditMapper());
		
		return credits;
	}

	/**
	 * Adds a credit record for TV.
	 * 
	 * @param credit   Credit object.
	 * @return         Number of inserted rows.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public int addTVCredit(TMDBCredit credit) throws DataAccessException {
		
		int rows = 0;
		
		// The tv_id column takes the credit's movieId property, so callers put the show's ID there
		// before calling.
		final String sql = 
		"INSERT INTO tv_credit\r\n" + 
		"(tv_id, source_id, adult, gender, name, name_original, name_character, " +
		"known_for, poster, cast_id, credit_id, popularity, credit_order)\r\n" +
		"VALUES( :movieId, :sourceId, :adult, :gender, :name, :originalName, :character, " +
		":knownFor, :poster, :castId, :creditId, :popularity, :order)";
		
		BeanPropertySqlParameterSource beanParam = new BeanPropertySqlParameterSource(credit);	
		rows = namedJdbc.update(sql, beanParam);
		
		return rows;
	}
	
	/**
	 * Deletes a TV credit.
	 * 
	 * @param tvId       TV ID.
	 * @return           Number of rows affected.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public int deleteTVCredit(int tvId) throws DataAccessException {
		
		int rows = 0;
		
		final String sql = "DELETE FROM tv_credit WHERE tv_id = :tvId";
		
		SqlParameterSource param = new MapSqlParameterSource( "tvId", tvId );
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}
	
	/**
	 * Gets all TV credits for the given TV ID.
	 * 
	 * @param tvId       TV ID.
	 * @return   List of credits.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<TMDBCredit> getCreditsByTVId(int tvId) throws DataAccessException {
		
		List<TMDBCredit> credits = null;
		
		final String sql = "SELECT * FROM tv_credit WHERE tv_id = :tvId ORDER BY credit_order";
		
		SqlParameterSource param = new MapSqlParameterSource( "tvId", tvId );
		credits = namedJdbc.query(sql, param, new TVCreditMapper());
		
		return credits;
	}

	/**
	 * Gets latest number of TV shows added to the library.
	 * 
	 * @param count Number of latest items to be fetched.
	 * @return      List of TV shows.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<TV> getTVLatestCount(int count) throws DataAccessException {
		
		// count is an int, so only a number is placed into the FETCH FIRST clause. A show with no
		// episodes gets a null max_date.
		List<TV> list = null;
		
		// This sort is based on the latest file time of the show's episodes.
		final String sql = "SELECT t.id, t.source_id, t.name, t.folder_name, t.description, t.language, t.air_date, t.last_air_date, " +
		"t.origin_country, t.seasons, t.episodes, t.rating, t.mpaa, t.genre, t.poster, t.banner, t.background, t.library, " +
		"t.added_date, ( SELECT MAX(file_time) FROM tv_episode WHERE tv_id = t.id) as max_date\r\n" +
		"FROM tv t\r\n" +
		"ORDER BY max_date DESC\r\n" +
		"FETCH FIRST " + count + " ROWS ONLY";
		
		list = namedJdbc.query(sql, new TVMapper());
		
		return list;
	}

	/**
	 * Gets the library records.
	 * 
	 * @return List of library records.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<Library> getLibraries() throws DataAccessException {
		
		List<Library> list = null;
		
		final String sql = "SELECT * FROM library";
		
		list = namedJdbc.query(sql, new LibraryMapper());
		
		return list;
	}
	
	/**
	 * Gets all libraries other than the TV and Movies libraries.
	 * 
	 * @return List of libraries.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<Library> getPathLibraries() throws DataAccessException {
		
		List<Library> list = null;
		
		// This excludes exactly the names 'TV' and 'Movies'.
		final String sql = "SELECT * FROM library WHERE name != 'TV' AND name != 'Movies'";
		
		list = namedJdbc.query(sql, new LibraryMapper());
		
		return list;
	}	
	
	/**
	 * Gets library record by name.
	 * 
	 * @param name    Name of the library.
	 * @return        Library object.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public Library getLibrary(String name) throws DataAccessException {
		
		final String sql = "SELECT * FROM library WHERE name = :name";
		
		SqlParameterSource param = new MapSqlParameterSource( "name", name );
		// library.name is unique, so at most one row matches, and no match throws.
		Library lib = namedJdbc.queryForObject(sql, param, new LibraryMapper());
		
		return lib;
	}	
	
	/**
	 * Retrieves the application specific configuration values.
	 * 
	 * @return       Config data as a name-value pair.
	 */
	public Map<String, String> getConfig() throws DataAccessException {
		
		List<Config> list = null;
		Map<String, String> map = null;
		
		final String sql = "SELECT * FROM config";
		
		list = namedJdbc.query(sql, new ConfigMapper() );
		
		// An empty config table gives null rather than an empty map, so callers must check for
		// null. Names are not unique in the table. If one repeats, the row read last wins, and no
		// ORDER BY fixes which row that is.
		if (list != null && !list.isEmpty()) {
			
			map = new HashMap<>();
			
			for (Config c : list) {
			
				map.put( c.getName(), c.getValue() );
			}
		}
		
		return map;
	}
	
	/**
	 * Retrieves a config record for the given name.
	 * 
	 * @param name  Name of the config.
	 * @return      Config record.
	 * 
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public Config getConfigByName(String name) throws DataAccessException {
		
		final String sql = "SELECT * FROM config WHERE name = :name";
		
		SqlParameterSource param = new MapSqlParameterSource( "name", name );
		// Unlike getConfigValue, a missing or repeated name throws here.
		Config config = namedJdbc.queryForObject(sql, param, new ConfigMapper());
		
		return config;
	}
	
	/**
	 * Retrieves a config value for the given name.
	 * 
	 * @param name  Name of the config.
	 * @return      Config value, or null if it could not be read.
	 */
	public String getConfigValue(String name) {
		
		String value = null;
		final String sql = "SELECT * FROM config WHERE name = :name";
		
		SqlParameterSource param = new MapSqlParameterSource( "name", name );
		
		Config config = null;
		
		try {
		    // queryForObject throws when the name is missing or appears more than once. Both cases
		    // end as null here.
		    config = namedJdbc.queryForObject(sql, param, new ConfigMapper());
		} catch (DataAccessException e) {
			// If there is an error, then return null.	
		}
		
		if (config != null) {
			value = config.getValue();
		}
		
		return value;
	}

	/**
	 * Updates a specific config value.
	 * 
	 * @param name   Name of the config.
	 * @param value  New value of the given config.
	 * @return       Number of rows updated.
	 */
	public int updateConfigValue(String name, String value) throws DataAccessException {
		
		int rows = 0;
		
		// This only changes rows that already exist. A name not in the table returns 0 and nothing
		// is inserted. A repeated name has all its rows changed.
		final String sql = "UPDATE config\r\n" +
		"SET value = :value\r\n" +
		"WHERE name = :name";
		
		SqlParameterSource param = new MapSqlParameterSource("name", name).
				addValue("value", value);
		
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}

	/**
	 * Updates the TV current play record.
	 * 
	 * @param userId     User ID.
	 * @param episodeId  TV episode ID.
	 * @param timeIndex  Time position of the video.
	 * @return           Number of rows affected.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public int updateTVCurrentPlay(int userId, int episodeId, long timeIndex) throws DataAccessException {
		
		int rows = 0;
		
		// Nothing in the schema makes user and episode unique together. The play position is
		// therefore kept by updating the existing row first and inserting only when no row was
		// updated.
		final String sql = "UPDATE tv_current_play\r\n" +
		"SET time_index = :timeIndex,\r\n" +
		"added_date = :dateAdded\r\n" +
		"WHERE tv_episode_id = :episodeId AND user_id = :userId";
		
		final String sql2 = "INSERT INTO tv_current_play ( user_id, tv_episode_id, time_index, added_date )\r\n" +
		"VALUES( :userId, :episodeId, :timeIndex, :dateAdded )";
		
		// One timestamp is taken up front so the update and any fallback insert store the same
		// added_date.
		String dateAdded = DateCalc.getCurrentDateTimeMySQL();
		
		try { 
		
			SqlParameterSource param = new MapSqlParameterSource("episodeId", episodeId).
					addValue("timeIndex", timeIndex).addValue("dateAdded", dateAdded).addValue("userId", userId);
			
			rows = namedJdbc.update(sql, param);
			
			// Zero rows means this user has no record for this episode yet.
			if (rows <= 0) {
				
				console("No rows found while TV current play update, trying insert now");
				
				// A failed insert here is caught and only logged, and it does not reach the outer
				// handler. The method then returns 0.
				try {
					
					SqlParameterSource param2 = new MapSqlParameterSource("userId", userId).
							addValue("episodeId", episodeId).addValue("timeIndex", timeIndex).
							addValue("dateAdded", dateAdded);
					
					rows = namedJdbc.update(sql2, param2);
					
				} catch (DataAccessException e) {
					// An error here is only logged.
					console("TV current play insert failed - " + e.toString());
				}
			}
			
		} catch (Exception e) {

			// If updated failed, try insert
			console("Exception while TV current play update, trying insert - " + e.toString());
			
			// This is reached when the update itself threw. The insert is tried once more, and a
			// database error from it is passed to the caller.
			try {
	            SqlParameterSource param2 = new MapSqlParameterSource("userId", userId).
	            		addValue("episodeId", episodeId).addValue("timeIndex", timeIndex).
	    				addValue("dateAdded", dateAdded);
				
				rows = namedJdbc.update(sql2, param2);
				
			} catch (DataAccessException e1) {
	            // An error on the second try is rethrown.
				console("TV current play insert failed on 2nd try - " + e1.toString());
				throw e1;
			}
		}
		
		return rows;
	}
	
	/**
	 * Updates the current play record of the movies.
	 * 
	 * @param userId     User ID.
	 * @param movieId    Movie ID.
	 * @param timeIndex  Time position.
	 * @return           Number of rows affected.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int updateMovieCurrentPlay(int userId, int movieId, long timeIndex) throws DataAccessException {
		
		int rows = 0;
		
		// This follows the same update-then-insert rule as the TV play record, keyed on movie and
		// user.
		final String sql = "UPDATE movie_current_play\r\n" +
		"SET time_index = :timeIndex,\r\n" +
		"added_date = :dateAdded\r\n" +
		"WHERE movie_id = :movieId AND user_id = :userId";
		
		final String sql2 = "INSERT INTO movie_current_play ( user_id, movie_id, time_index, added_date )\r\n" +
		"VALUES( :userId, :movieId, :timeIndex, :dateAdded )";
		
		String dateAdded = DateCalc.getCurrentDateTimeMySQL();
		
		try { 
		
			SqlParameterSource param = new MapSqlParameterSource("movieId", movieId).
					addValue("timeIndex", timeIndex).addValue("dateAdded", dateAdded).addValue("userId", userId);
			
			rows = namedJdbc.update(sql, param);
			
			if (rows <= 0) {
				
				console("No rows found while movie current play update, trying insert now");
				
				// A failed insert here is only logged, and the method returns 0.
				try {
					
					SqlParameterSource param2 = new MapSqlParameterSource("userId", userId).
							addValue("movieId", movieId).addValue("timeIndex", timeIndex).
							addValue("dateAdded", dateAdded);
					
					rows = namedJdbc.update(sql2, param2);
					
				} catch (DataAccessException e) {
					// An error here is only logged.
					console("Movie current play insert failed - " + e.toString());
				}
			}
			
		} catch (Exception e) {

			// If updated failed, try insert
			console("Exception while movie current play update, trying insert - " + e.toString());
			
			// This is reached when the update threw. A database error from this second insert is
			// rethrown.
			try {
	            SqlParameterSource param2 = new MapSqlParameterSource("userId", userId).
	            		addValue("movieId", movieId).addValue("timeIndex", timeIndex).
	    				addValue("dateAdded", dateAdded);
				
				rows = namedJdbc.update(sql2, param2);
				
			} catch (DataAccessException e1) {
	            // An error on the second try is rethrown.
				console("Movie current play insert failed on 2nd try - " + e1.toString());
				throw e1;
			}
		}
		
		return rows;
	}

	/**
	 * Deletes all TV current play records of the given user.
	 * 
	 * @param userId   User ID.
	 * @return         Number of rows deleted.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int deleteTVCurrentPlay(int userId) throws DataAccessException {
		
		int rows = 0;
		
		final String sql = "DELETE FROM tv_current_play WHERE user_id = :userId";
		
		SqlParameterSource param = new MapSqlParameterSource("userId", userId);
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}

	/**
	 * Deletes all movie current play records of the given user. 
	 * 
	 * @param userId  User ID.
	 * @return        Number of rows deleted.
	 * @throws DataAccessException  Any database related issue.
	 */
	public int deleteMovieCurrentPlay(int userId) throws DataAccessException {
		
		int rows = 0;
		
		final String sql = "DELETE FROM movie_current_play WHERE user_id = :userId";
		
		SqlParameterSource param = new MapSqlParameterSource("userId", userId);
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}
	
	/**
	 * Delete the current play record of the given TV ID.
	 * 
	 * @param userId    User ID.
	 * @param tvId      TV ID.
	 * @return          Number of rows deleted.
	 */
	public int deleteTVCurrentPlayById(int userId, int tvId) throws DataAccessException {
		
		int rows = 0;

		// The subquery picks play records whose episode belongs to the show. The outer user_id
		// filter then limits the delete to this user's records.
		final String sql = "DELETE FROM tv_current_play\r\n" + 
		"WHERE tv_episode_id IN (\r\n" +
		"	select tcp.tv_episode_id\r\n" +
		"	FROM tv_current_play tcp LEFT OUTER JOIN tv_episode te ON tcp.tv_episode_id = te.id\r\n" +
		"	LEFT OUTER JOIN tv t ON te.tv_id = t.id\r\n" +
		"	WHERE te.tv_id = :tvId\r\n" + 
		") AND user_id = :userId";
		
		SqlParameterSource param = new MapSqlParameterSource("userId", userId).
				addValue("tvId", tvId);
		
		rows = namedJdbc.update(sql, param);
		
		return rows;
	}
	
	/**
	 * Delete the current play record of the given movie ID.
	 * 
	 * @param userId     User ID.
	 * @param movieId    Movie ID.
	 * @return           Number of rows deleted.
	 */
	public int deleteMovieCurrentPlayById(int userId, int movieId) throws DataAccessException {
		
		int rows = 0;
		
		final String sql = "DELETE FROM movie_current_play WHERE user_id = :userId AND movie_id = :movieId";
		
		SqlParameterSource param = new MapSqlParameterSource("userId", userId).
				addValue("movieId", movieId);
		rows = namedJdbc.update(sql, param);
		
		return rows;		
	}
	
	/**
	 * Gets the TV current play record for a TV episode ID.
	 * 
	 * @param episodeId  TV episode ID.
	 * @return           Record of the TV current play.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public TVCurrentPlay getTVCurrentPlayById(int episodeId) throws DataAccessException {
		
		TVCurrentPlay tcp = null;
		// Only the episode is filtered, not the user. queryForObject throws when no record exists,
		// and also when several users have a record for the same episode.
		final String sql = "SELECT tcp.id, tcp.user_id, tcp.tv_episode_id, tcp.time_index, tcp.added_date,\r\n" + 
		"te.tv_id, te.file_name, te.file_path, te.name, te.description, te.season_number, te.episode_number, te.duration, te.duration_seconds, te.still_path,\r\n" +
		"t.name as tv_name, t.folder_name\r\n" +
		"FROM tv_current_play tcp LEFT OUTER JOIN tv_episode te ON tcp.tv_episode_id = te.id\r\n" + 
		"LEFT OUTER JOIN tv t ON te.tv_id = t.id\r\n" + 
		"WHERE tcp.tv_episode_id = :episodeId";
		
		SqlParameterSource param = new MapSqlParameterSource("episodeId", episodeId);
		tcp = namedJdbc.queryForObject(sql, param, new TVCurrentPlayMapper());
		
		return tcp;
	}

	/**
	 * Gets the TV current play records with at least 2 mins left.
	 * 
	 * @return List of TV current play.
	 * @throws DataAccessException  Thrown by other database-access methods using the same dataSource.
	 */
	public List<TVCurrentPlay> getTVCurrentPlay() throws DataAccessException {
		
		List<TVCurrentPlay> list = null;
		// The 120-second check keeps items with at least two minutes left. With duration_seconds
		// 2700, a time_index of 2500 leaves 200 and is listed, while 2600 leaves 100 and is not. A
		// null duration or a missing episode makes the difference null, so those rows are dropped
		// as well.
		final String sql = "SELECT tcp.id, tcp.user_id, tcp.tv_episode_id, tcp.time_index, tcp.added_date,\r\n" + 
		"te.tv_id, te.file_name, te.file_path, te.name, te.description, te.season_number, te.episode_number, te.duration, te.duration_seconds, te.still_path,\r\n" +
		"t.name as tv_name, t.folder_name\r\n" +
		"FROM tv_current_play tcp LEFT OUTER JOIN tv_episode te ON tcp.tv_episode_id = te.id\r\n" + 
		"LEFT OUTER JOIN tv t ON te.tv_id = t.id\r\n" +
		"WHERE (te.duration_seconds-tcp.time_index) >= 120";  // Make sure at least 2 mins is left.
		
		list = namedJdbc.query(sql, new TVCurrentPlayMapper());
		
		return list;
	}
	
	/**
	 * Gets the current play details for a given TV ID.
	 * 
	 * @param tvId       TV ID.
	 * @return           List of current play records.
	 * @throws DataAccessException  Any database related issue.
	 */
	public List<TVCurrentPlay> getTVCurrentPlayByTVId(int tvId) throws DataAccessException {
		
		List<TVCurrentPlay> list = null;
		// Filtering on te.tv_id leaves out play records whose episode row is gone, because the
		// outer join gives them a null tv_id.
		final String sql = "SELECT tcp.id, tcp.user_id, tcp.tv_episode_id, tcp.time_index, tcp.added_date,\r\n" + 
		"te.tv_id, te.file_name, te.file_path, te.name, te.description, te.season_number, te.episode_number, te.duration, te.duration_seconds, te.still_path,\r\n" +
		"t.name as tv_name, t.folder_name\r\n" +
		"FROM tv_current_play tcp LEFT OUTER JOIN tv_episode te ON tcp.tv_episode_id = te.id\r\n" + 
		"LEFT OUTER JOIN tv t ON te.tv_id = t.id\r\n" + 
		"WHERE te.tv_id = :tvId";
		
		SqlParameterSource param = new MapSqlParameterSource("tvId", tvId);
		list = namedJdbc.query(sql, param, new TVCurrentPlayMapper());
		
		return list;
	}

	/**
	 * Gets current play record for the given TV ID and season.
	 * 
	 * @param tvId      TV ID.
	 * @param season    Season number.
	 * @return          List of current play records.
	 * @throws DataAccessException  Any database related issue.
	 */
	public List<TVCurrentPlay> getTVCurrentPlayByTVId(int tvId, int season) throws DataAccessException {
		
		List<TVCurrentPlay> list = null;
		final String sql = "SELECT tcp.id, tcp.user_id, tcp.tv_episode_id, tcp.time_index, tcp.added_date,\r\n" + 
		"te.tv_id, te.file_name, te.file_path, te.name, te.description, te.season_number, te.episode_number, te.duration, te.duration_seconds, te.still_path,\r\n" +
		"t.name as tv_name, t.folder_name\r\n" +
		"FROM tv_current_play tcp LEFT OUTER JOIN tv_episode te ON tcp.tv_episode_id = te.id\r\n" + 
		"LEFT OUTER JOIN tv t ON te.tv_id = t.id\r\n" + 
		"WHERE te.tv_id = :tvId AND te.season_number = :season";
		
		SqlParameterSource param = new MapSqlParameterSource("tvId", tvId).
				addValue("season", season);
		
		list = namedJdbc.query(sql, param, new TVCurrentPlayMapper());
		
		return list;
	}

	/**
	 * Gets the movie current play record for the given movie ID.
	 * 
	 * @param movieId  Movie ID.
	 * @return         Movie current play record.
	 * @throws DataAccessException  Any database related issue.
	 */
	public MovieCurrentPlay getMovieCurrentPlayById(int movieId) throws DataAccessException {
		
		MovieCurrentPlay mcp = null;
		
		// Only the movie is filtered, not the user. queryForObject throws when there is no record
		// or when several users have one for this movie. The unqualified movie_id resolves to mcp,
		// since the movie table has no such column.
		final String sql = "SELECT mcp.id, mcp.user_id, mcp.movie_id, mcp.time_index, mcp.added_date,\r\n" + 
		"m.file_name, m.file_path, m.title, m.description, m.library, m.duration, m.duration_seconds, m.poster, m.background\r\n" +
		"FROM movie_current_play mcp LEFT OUTER JOIN movie m ON mcp.movie_id = m.id\r\n" + 
		"WHERE movie_id = :movieId";
		
		SqlParameterSource param = new MapSqlParameterSource("movieId", movieId);
		mcp = namedJdbc.queryForObject(sql, param, new MovieCurrentPlayMapper());
		
		return mcp;
	}
	
	/**
	 * Gets the movie current play records with at least 2 mins left.
	 * 
	 * @return List of movie current play records.
	 */
	public List<MovieCurrentPlay> getMovieCurrentPlay() throws DataAccessException {
		
		List<MovieCurrentPlay> list = null;
		// The same two-minute rule applies to movies. A movie with a null duration_seconds, or one
		// no longer in the table, is left out.
		final String sql = "SELECT mcp.id, mcp.user_id, mcp.movie_id, mcp.time_index, mcp.added_date,\r\n" + 
		"m.file_name, m.file_path, m.title, m.description, m.library, m.duration, m.duration_seconds, m.poster, m.background\r\n" +
		"FROM movie_current_play mcp LEFT OUTER JOIN movie m ON mcp.movie_id = m.id\r\n" + 
		"WHERE (m.duration_seconds-mcp.time_index) >= 120";
		
		list = namedJdbc.query(sql, new MovieCurrentPlayMapper());
		
		return list;
		
	}

}
