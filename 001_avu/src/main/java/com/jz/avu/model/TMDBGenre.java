/*
 * Holds two fixed lookup tables from numeric genre id to display name, one for movies and one for
 * TV. Both are filled once in a static initializer, and each getter returns its map itself, so all
 * callers share one instance and see any change another caller makes.
 */
package com.jz.avu.model;

import java.util.HashMap;
import java.util.Map;

/**
 * IDs and names of movie and TV genre lists from https://www.themoviedb.org API
 * https://api.themoviedb.org/3/genre/movie/list?api_key=<API KEY HERE>&language=en-US 
 * https://api.themoviedb.org/3/genre/tv/list?api_key=<API KEY HERE>&language=en-US
 */
public class TMDBGenre 
{
    private static Map<Integer, String> movieGenreMap;
    private static Map<Integer, String> tvGenreMap;
    
    /**
     * Runs once when the class is initialized, before either getter can run, so neither getter
     * returns null.
     */
    static
    {
        movieGenreMap = new HashMap<>();
        movieGenreMap.put(10752, "War");
        movieGenreMap.put(10402, "Music");
        movieGenreMap.put(35, "Comedy");
        movieGenreMap.put(99, "Documentary");
        movieGenreMap.put(36, "History");
        movieGenreMap.put(37, "Western");
        movieGenreMap.put(12, "Adventure");
        movieGenreMap.put(14, "Fantasy");
        movieGenreMap.put(878, "Science Fiction");
        movieGenreMap.put(16, "Animation");
        movieGenreMap.put(80, "Crime");
        movieGenreMap.put(9648, "Mystery");
        movieGenreMap.put(18, "Drama");
        movieGenreMap.put(10770, "TV Movie");
        movieGenreMap.put(53, "Thriller");
        movieGenreMap.put(27, "Horror");
        movieGenreMap.put(28, "Action");
        movieGenreMap.put(10749, "Romance");
        movieGenreMap.put(10751, "Family");
        
        // The TV map has 16 entries against 19 for movies; eight ids, such as 35 and 18, map to
        // the same name in both, while combined categories like "Action & Adventure" use ids found
        // only here.
        tvGenreMap = new HashMap<>();
        tvGenreMap.put(35, "Comedy");
        tvGenreMap.put(99, "Documentary");
        tvGenreMap.put(37, "Western");
        tvGenreMap.put(10759, "Action & Adventure");
        tvGenreMap.put(10762, "Kids");
        tvGenreMap.put(10763, "News");
        tvGenreMap.put(10764, "Reality");
        tvGenreMap.put(10765, "Sci-Fi & Fantasy");
        tvGenreMap.put(10766, "Soap");
        tvGenreMap.put(10767, "Talk");
        tvGenreMap.put(16, "Animation");
        tvGenreMap.put(80, "Crime");
        tvGenreMap.put(9648, "Mystery");
        tvGenreMap.put(10768, "War & Politics");
        tvGenreMap.put(18, "Drama");
        tvGenreMap.put(10751, "Family");
    }

    /**
     * Looking up an id that is not listed returns null, and iteration follows HashMap order, not
     * the order of insertion.
     */
    public static Map<Integer, String> getMovieGenre()
    {
        return movieGenreMap;
    }

    public static Map<Integer, String> getTVGenre()
    {
        return tvGenreMap;
    }
}
