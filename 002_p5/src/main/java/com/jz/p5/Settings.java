/*
 * Caches configuration name/value pairs read through the repository, and writes single entries
 * back to it. load must run before getValue or getSettings return anything. Until then, or if the
 * first load fails, the map is null and getValue yields null. Updates and additions go straight to
 * the repository and do not change the cached map, so call load again to see them. Database errors
 * are logged and not thrown.
 */
package com.jz.p5;

import com.jz.p5.db.MetaDataRepository;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component
public class Settings extends Base {

    @Autowired
    MetaDataRepository mr;

    /**
     * Keys of rows in the config store. FirstRun writes all five of them while setting up.
     */
    public static String INIT="init";
    public static String PLAY_DIRECT="play.direct";
    public static String AUTH_LOCAL="auth.local";
    public static String CONVERT_DIR="convert.dir";
    public static String TRANSCODE_DIR="transcode.dir";

    private Map<String,String> settings;


    /**
     * Returns this so calls can be chained, as in load().getValue(name). If the read throws, any
     * map loaded earlier is kept.
     */
    public Settings load(){
        try {
            this.settings = mr.getConfig();
        } catch (DataAccessException e) {
            console("Exception while loading settings from the database - " + e.toString());
        }
        return this;
    }

    public String getValue(String name) {
        if(settings != null){
            return settings.get(name);
        }
        return null;
    }

    public Map<String,String> getSettings(){
        return settings;
    }

    /**
     * Returns the row count reported by the repository, or 0 when the call throws
     * DataAccessException.
     */
    public int updateConfigValue(String name, String value){
        int rows = 0;
        try{
            rows = mr.updateConfigValue(name,value);
        }catch(DataAccessException e){
            console("Exception while updating the config " + name + " to value " + value + " - " + e.toString());
        }
        return rows;
    }

    public int addConfig(String name, String value){
        int rows = 0;
        try{
            rows = mr.addConfig(name,value);
        }catch(DataAccessException e){
            console("Exception while adding the config " + name + " with value " + value + " - " + e.toString());
        }
        return rows;
    }

}
