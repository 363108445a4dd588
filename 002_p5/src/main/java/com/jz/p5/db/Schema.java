/*
 * Holds the SQL for building and tearing down the p5 database as string constants: one schema
 * statement, a CREATE TABLE per table, secondary indexes and a DROP TABLE per table. Nothing here
 * runs them. A caller must create each referenced table before any table whose foreign key points
 * at it. For example, library comes before movie and tv, tv before tv_season and tv_episode, and
 * app_user before the current-play tables.
 */
package com.jz.p5.db;

import com.jz.p5.Base;

public class Schema extends Base {

    /**
     * Creates a schema owned by the authorization id p5; running it again once that schema exists
     * makes the database report an error.
     */
    public static final String CREATE_SCHEMA = "CREATE SCHEMA AUTHORIZATION p5";

    /**
     * Every id column here is GENERATED ALWAYS AS IDENTITY, starting at 1 and stepping by 1, so
     * inserts must leave id out and read the generated key back; passing an explicit id is
     * rejected. user_name is capped at 20 characters and must be unique, and email must be unique
     * too.
     */
    public static final String CREATE_TABLE_APP_USER =
            "CREATE TABLE app_user (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "user_name VARCHAR(20) NOT NULL,\r\n" +
                    "pass VARCHAR(256) NOT NULL,\r\n" +
                    "first_name VARCHAR(256),\r\n" +
                    "last_name VARCHAR(256),\r\n" +
                    "email VARCHAR(256),\r\n" +
                    "role VARCHAR(64) NOT NULL,\r\n" +
                    "status VARCHAR(64) NOT NULL,\r\n" +
                    "unique(user_name),\r\n" +
                    "unique(email)\r\n" +
                    ")";

    /**
     * Stores settings as name/value text of up to 256 characters each; name carries no unique
     * constraint, so the same name can be inserted twice and both rows remain.
     */
    public static final String CREATE_TABLE_CONFIG =
            "CREATE TABLE config (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "name VARCHAR(256) NOT NULL,\r\n" +
                    "value VARCHAR(256) NOT NULL\r\n" +
                    ")";

    /**
     * name is unique because movie.library and tv.library reference library(name) rather than id.
     * A library row therefore can't be deleted, or have its name changed, while any movie or tv
     * row still points at it.
     */
    public static final String CREATE_TABLE_LIBRARY = "CREATE TABLE library (\r\n" +
            "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
            "name VARCHAR(256) NOT NULL,\r\n" +
            "path VARCHAR(256) NOT NULL,\r\n" +
            "type VARCHAR(32) NOT NULL,\r\n" +
            "metadata_path VARCHAR(256) NOT NULL,\r\n" +
            "unique(name)\r\n" +
            ")";

    /**
     * source_id is required, while the descriptive and technical columns are nullable. duration
     * keeps a text form and duration_seconds a count of seconds, and no constraint keeps them in
     * step. rating is text of up to 5 characters, so 7.25 fits but 10.125 does not.
     */
    public static final String CREATE_TABLE_MOVIE =
            "CREATE TABLE movie (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "source_id INTEGER NOT NULL,\r\n" +
                    "file_name VARCHAR(256),\r\n" +
                    "file_path VARCHAR(256),\r\n" +
                    "title VARCHAR(256),\r\n" +
                    "description VARCHAR(1024),\r\n" +
                    "release_date DATE,\r\n" +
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

    /**
     * seasons and episodes are stored counts, not derived from tv_season or tv_episode, so nothing
     * in the schema keeps them equal to the child rows.
     */
    public static final String CREATE_TABLE_TV =
            "CREATE TABLE tv (\r\n" +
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
                    "genre VARCHAR(256),\r\n" +
                    "poster VARCHAR(256),\r\n" +
                    "banner VARCHAR(256),\r\n" +
                    "background VARCHAR(256),\r\n" +
                    "library VARCHAR(256) NOT NULL REFERENCES library(name),\r\n" +
                    "added_date TIMESTAMP\r\n" +
                    ")";

    /**
     * Seasons link to their show through the tv_id foreign key; no constraint stops two rows with
     * the same tv_id and season_number.
     */
    public static final String CREATE_TABLE_TV_SEASON =
            "CREATE TABLE tv_season (\r\n" +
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

    /**
     * Episodes reference tv(id) directly and carry their own season_number instead of pointing at
     * tv_season. The unique(tv_id, season_number, episode_number) key accepts show 3, season 1,
     * episode 2 once and rejects a second such row.
     */
    public static final String CREATE_TABLE_TV_EPISODE =
            "CREATE TABLE tv_episode (\r\n" +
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

    /**
     * video_stream and audio_stream both reference media(id), so a media table with an id key must
     * exist before either is created.
     */
    public static final String CREATE_TABLE_VIDEO_STREAM =
            "CREATE TABLE video_stream (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "media_id INTEGER NOT NULL references media(id),\r\n" +
                    "codec VARCHAR(64),\r\n" +
                    "codec_long VARCHAR(256),\r\n" +
                    "width INTEGER,\r\n" +
                    "height INTEGER,\r\n" +
                    "aspect_ratio VARCHAR(32),\r\n" +
                    "pixel_format VARCHAR(16)\r\n" +
                    ")";

    /**
     * sample_rate is text of up to 16 characters, not a number, and Channel_layout is an unquoted
     * identifier, so its capital C doesn't change the name SQL sees.
     */
    public static final String CREATE_TABLE_AUDIO_STREAM =
            "CREATE TABLE audio_stream (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "media_id INTEGER NOT NULL references media(id),\r\n" +
                    "codec VARCHAR(64),\r\n" +
                    "codec_long VARCHAR(256),\r\n" +
                    "sample_rate VARCHAR(16),\r\n" +
                    "channels INTEGER,\r\n" +
                    "Channel_layout VARCHAR(32),\r\n" +
                    "language VARCHAR(32)\r\n" +
                    ")";

    /**
     * Same audio columns keyed to movie(id), so a movie can't be deleted while any of its audio
     * stream rows remain.
     */
    public static final String CREATE_TABLE_MOVIE_AUDIO_STREAM =
            "CREATE TABLE movie_audio_stream (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "movie_id INTEGER NOT NULL references movie(id),\r\n" +
                    "codec VARCHAR(64),\r\n" +
                    "codec_long VARCHAR(256),\r\n" +
                    "sample_rate VARCHAR(16),\r\n" +
                    "channels INTEGER,\r\n" +
                    "Channel_layout VARCHAR(32),\r\n" +
                    "language VARCHAR(32)\r\n" +
                    ")";

    public static final String CREATE_TABLE_TV_AUDIO_STREAM =
            "CREATE TABLE tv_audio_stream (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "tv_episode_id INTEGER NOT NULL references tv_episode(id),\r\n" +
                    "codec VARCHAR(64),\r\n" +
                    "codec_long VARCHAR(256),\r\n" +
                    "sample_rate VARCHAR(16),\r\n" +
                    "channels INTEGER,\r\n" +
                    "Channel_layout VARCHAR(32),\r\n" +
                    "language VARCHAR(32)\r\n" +
                    ")";

    /**
     * Only name and start_time are required at insert. end_time and status are nullable, so a row
     * can be written when a scan starts and completed afterwards.
     */
    public static final String CREATE_TABLE_SCAN =
            "CREATE TABLE scan (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "name VARCHAR(128) NOT NULL,\r\n" +
                    "start_time TIMESTAMP NOT NULL,\r\n" +
                    "end_time TIMESTAMP,\r\n" +
                    "status VARCHAR(64)\r\n" +
                    ")";

    /**
     * Holds a user's playback position in an episode as a BIGINT time_index. Both ids are foreign
     * keys, so a user or episode with rows here can't be deleted. Nothing makes (user_id,
     * tv_episode_id) unique, so several positions for the same pair can coexist.
     */
    public static final String CREATE_TABLE_TV_CURRENT_PLAY =
            "CREATE TABLE tv_current_play (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "user_id INTEGER NOT NULL references app_user(id),\r\n" +
                    "tv_episode_id INTEGER NOT NULL references tv_episode(id),\r\n" +
                    "time_index BIGINT NOT NULL,\r\n" +
                    "added_date TIMESTAMP NOT NULL\r\n" +
                    ")";

    public static final String CREATE_TABLE_MOVIE_CURRENT_PLAY =
            "CREATE TABLE movie_current_play (\r\n" +
                    "id INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),\r\n" +
                    "user_id INTEGER NOT NULL references app_user(id),\r\n" +
                    "movie_id INTEGER NOT NULL references movie(id),\r\n" +
                    "time_index BIGINT NOT NULL,\r\n" +
                    "added_date TIMESTAMP NOT NULL\r\n" +
                    ")";

    /**
     * movie_id has no REFERENCES clause, so the database neither checks it against movie nor
     * blocks deleting a movie that has credits. name, name_original, name_character and poster are
     * NOT NULL and must be supplied on insert. popularity is DECIMAL(5,2), which holds at most
     * 999.99, so 1234.5 is rejected.
     */
    public static final String CREATE_TABLE_MOVIE_CREDIT =
            "CREATE TABLE movie_credit (\r\n" +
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

    /**
     * Same layout as movie_credit with tv_id in place of movie_id, and likewise unchecked against
     * tv.
     */
    public static final String CREATE_TABLE_TV_CREDIT =
            "CREATE TABLE tv_credit (\r\n" +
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

    /**
     * None of these indexes is unique, so they add lookup paths without adding constraints.
     */
    public static final String CREATE_INDEX_CONFIG = "CREATE INDEX cfgidx ON config ( name )";
    public static final String CREATE_INDEX_MOVIE_TITLE = "CREATE INDEX movietitleidx ON movie ( title )";
    public static final String CREATE_INDEX_MOVIE_DATE = "CREATE INDEX moviedateidx ON movie ( release_date )";
    public static final String CREATE_INDEX_MOVIE_FILE = "CREATE INDEX moviefileidx ON movie ( file_name )";
    public static final String CREATE_INDEX_MOVIE_LIB = "CREATE INDEX movielibidx ON movie ( library )";
    public static final String CREATE_INDEX_TV_NAME = "CREATE INDEX tvnameidx ON tv ( name )";
    public static final String CREATE_INDEX_TV_LIB = "CREATE INDEX tvlibidx ON tv ( library )";
    /**
     * tvseasonidx covers season_number alone, without tv_id. tvepisodeidx covers the episode name,
     * while the season and episode numbers are already covered by the unique key on tv_episode.
     */
    public static final String CREATE_INDEX_TV_SEASON = "CREATE INDEX tvseasonidx ON tv_season ( season_number )";
    public static final String CREATE_INDEX_TV_EPISODE = "CREATE INDEX tvepisodeidx ON tv_episode ( name )";
    public static final String CREATE_INDEX_TV_EPISODE_FILE = "CREATE INDEX tvepisodefileidx ON tv_episode ( file_name )";
    public static final String CREATE_INDEX_TV_CURRENT_PLAY = "CREATE INDEX tvcurplayidx ON tv_current_play ( tv_episode_id )";
    public static final String CREATE_INDEX_MOVIE_CURRENT_PLAY =
            "CREATE INDEX moviecurplayidx ON movie_current_play ( movie_id )";
    public static final String CREATE_INDEX_CREDIT_MOVIE_ID = "CREATE INDEX creditmovieididx ON movie_credit ( movie_id )";
    public static final String CREATE_INDEX_CREDIT_MOVIE_NAME = "CREATE INDEX creditmovienameidx ON movie_credit ( name )";
    public static final String CREATE_INDEX_CREDIT_TV_ID = "CREATE INDEX credittvididx ON tv_credit ( tv_id )";
    public static final String CREATE_INDEX_CREDIT_TV_NAME = "CREATE INDEX credittvnameidx ON tv_credit ( name )";

    /**
     * Run top to bottom, these drops remove each referencing table before the table it references.
     * The current-play and stream tables go first, then tv_episode, tv_season, tv, movie and
     * library, and app_user last. The credit tables have no foreign keys, so they can be dropped
     * at any point.
     */
    public static final String DROP_TABLE_TV_CUR_PLAY = "DROP TABLE tv_current_play";
    public static final String DROP_TABLE_MOVIE_CUR_PLAY = "DROP TABLE movie_current_play";
    public static final String DROP_TABLE_SCAN = "DROP TABLE scan";
    public static final String DROP_TABLE_TV_AUDIO_STREAM = "DROP TABLE tv_audio_stream";
    public static final String DROP_TABLE_MOVIE_AUDIO_STREAM = "DROP TABLE movie_audio_stream";
    public static final String DROP_TABLE_AUDIO_STREAM = "DROP TABLE audio_stream";
    public static final String DROP_TABLE_VIDEO_STREAM = "DROP TABLE video_stream";
    public static final String DROP_TABLE_TV_EPISODE = "DROP TABLE tv_episode";
    public static final String DROP_TABLE_TV_SEASON = "DROP TABLE tv_season";
    public static final String DROP_TABLE_TV = "DROP TABLE tv";
    public static final String DROP_TABLE_MOVIE = "DROP TABLE movie";
    public static final String DROP_TABLE_LIBRARY = "DROP TABLE library";
    public static final String DROP_TABLE_CONFIG = "DROP TABLE config";
    public static final String DROP_TABLE_APP_USER = "DROP TABLE app_user";
    public static final String DROP_TABLE_MOVIE_CREDIT = "DROP TABLE movie_credit";
    public static final String DROP_TABLE_TV_CREDIT = "DROP TABLE tv_credit";

}
