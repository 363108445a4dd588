/*
 * Decides whether initial setup is still pending and performs it. isFirstRun treats setup as
 * pending unless the init config entry reads "false" in any case, including when the read fails.
 * initialize runs these steps in order: optional online activation, creating the data directories,
 * dropping and recreating the schema, the admin user, media library registration, and finally the
 * init, playback and auth config entries. It returns 0 on success or a code for the stage that
 * failed. Earlier stages are not undone when a later one fails.
 */
package com.jz.p5.controller;

import com.jz.avu.json.JsonData;
import com.jz.avu.json.SimpleJsonParser;
import com.jz.avu.service.APIClient;
import com.jz.p5.Base;
import com.jz.p5.PropManager;
import com.jz.p5.Settings;
import com.jz.p5.auth.PassCrypt;
import com.jz.p5.db.MetaDataRepository;
import com.jz.p5.io.IOUtils;
import com.jz.p5.io.Xplorer;
import com.jz.p5.model.User;
import com.jz.p5.system.SysInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component
public class FirstRun extends Base {

    /**
     * Relative directory names, appended to the application directory in initialize.
     */
    @Value("${metadata.dir}")
    String metaDataDir;
    
    @Value("${config.dir}")
    String configDir;

    @Value("${transcode.dir}")
    String transcodeDir;

    @Value("${convert.dir}")
    String convertDir;

    @Value("${config.file}")
    String configFile;

    @Value("${db.name}")
    String dbName;

    @Autowired
    IOUtils ioUtils;

    @Autowired
    MetaDataRepository mr;

    public boolean isFirstRun(){
        try {
            String init = mr.getConfigValue(Settings.INIT);
            if(init == null){
                return true;
            }else if(!"false".equalsIgnoreCase(init)){
                return true;
            }else{
                return false;
            }
        } catch (DataAccessException e) {
            // A database error counts as first run, so DefaultInterceptor then redirects every
            // intercepted request to /login.
            return true;
        }
    }

    /**
     * Returns 0 when done, 1 for a directory or schema failure, 2 for a library failure, 4 for a
     * hashing or user/config insert failure, and 5 for an activation failure. Arguments rejected
     * by isValid skip their stage.
     */
    public int initialize(String movieLibPath, String tvLibPath, String pass, String serialKey) {

        SysInfo si=null;
        String sid = null;
        boolean activate=true;

        try{
            PropManager pm = new PropManager(ioUtils.getApplicationDirectory() + "/.props");
            // Activation is skipped only when the .props file exists in the application directory
            // and its activation.skip entry is "true", ignoring case.
            if(pm.exists() && "true".equalsIgnoreCase(pm.get("activation.skip"))){
                activate=false;
                console("Skipping activation.");
            }
            if(activate){
                si = new SysInfo();
                sid = si.getSystemId();
                APIClient api = new APIClient();

                JsonData jd = new JsonData();
                jd.addAsString("product",Governor.PRODUCT_CODE);
                jd.addAsString("key",serialKey);
                jd.addAsString("sid",sid);
    
                String json = jd.build().get();
    
                console("Activating product " + Governor.PRODUCT_CODE + " for system " + sid);
    
                // Posts the product, key and sid as JSON. Setup continues only when the reply's
                // status field equals "success", ignoring case. Any exception in this block
                // returns 5, including an unparsable reply or a status that is not a String.
                String ret = api.post(ioUtils.getActivationUrl(),json,null);
    
                console("Activation response: " + ret);
    
                SimpleJsonParser parser = new SimpleJsonParser(ret); 
                Map<String,Object> retMap = parser.getMap();
    
                String status = (String)retMap.get("status");
    
                if(status != null && status.equalsIgnoreCase("success")){
                    //continue
                }else{
                    return 5;
                }
            }
        }catch(Exception e){
            console("Exception occured while activating the software - " + e.toString());
            return 5;
        }


        try{
            Xplorer.createIfNotExist(Xplorer.getApplicationDirectory() + metaDataDir);
            Xplorer.createIfNotExist(Xplorer.getApplicationDirectory() + transcodeDir);
            Xplorer.createIfNotExist(Xplorer.getApplicationDirectory() + metaDataDir + "/movies");
            Xplorer.createIfNotExist(Xplorer.getApplicationDirectory() + metaDataDir + "/movies/credits");
            Xplorer.createIfNotExist(Xplorer.getApplicationDirectory() + metaDataDir + "/tv");
            Xplorer.createIfNotExist(Xplorer.getApplicationDirectory() + metaDataDir + "/tv/credits");
            Xplorer.createIfNotExist(Xplorer.getApplicationDirectory() + convertDir);

            // The tables are dropped and recreated before any user, library or config rows are
            // written below, so those inserts go into the new schema.
            mr.dropTables();
            mr.createSchema();

        }catch(IOException e){
            console("Error creating the metadata directory: " + Xplorer.getApplicationDirectory() + metaDataDir);
            return 1;
        }catch(DataAccessException e){
            console("Schema initialization failed - " + e.toString());
            return 1;
        }


        // If pass is rejected, no admin user and no transcode or convert settings are written, yet
        // setup can still return 0.
        if(isValid(pass)){
            User user = new User();
            String passwordHash=null;
            try {
                // Either hashing exception returns 4 before anything is written for the user.
                passwordHash  = PassCrypt.createHash(pass,PassCrypt.getSalt("Y2022"));
            }catch (NoSuchAlgorithmException e) {
                console("Algorithm exception generating password hash - " + e.toString());
                return 4;
            } catch (InvalidKeySpecException e) {
                console("Invalid key exception generating password hash - " + e.toString());
                return 4;
            }
            user.setUserName("admin");
            user.setEmail("admin@localhost");
            user.setPassword(passwordHash);
            user.setRole("admin");
            user.setStatus("STATUS_OK");
            try{
                mr.addUser(user);
                // The stored paths are absolute: the application directory plus the configured
                // names, the same directories created above.
                mr.addConfig(Settings.TRANSCODE_DIR,Xplorer.getApplicationDirectory() + transcodeDir);
                mr.addConfig(Settings.CONVERT_DIR,Xplorer.getApplicationDirectory() + convertDir);
            }catch(DataAccessException e){
                console("Exception while adding user and configuration - " + e.toString());
                return 4;
            }            
        }

        // Each library gets a display name, a source path, a type and its own metadata folder. For
        // example, Movies uses the movies folder under the metadata directory.
        if(isValid(movieLibPath)){
            try{
                mr.addLibrary("Movies",movieLibPath,"movies",ioUtils.getMetaDataDirectory() + "/movies");
            }catch(DataAccessException e){
                console("Error adding Movies library path to the database - " + e.toString());
                return 2;
            }
        }
        if(isValid(tvLibPath)){
            try{
                mr.addLibrary("TV",tvLibPath,"tv",ioUtils.getMetaDataDirectory() + "/tv");
            }catch(DataAccessException e){
                console("Error adding TV library path to the database - " + e.toString());
                return 2;
            }
        }
        // init=false is written last, so a failure in an earlier stage leaves isFirstRun true.
        // Errors here are only logged and 0 is still returned, even if init was not stored.
        try{
            mr.addConfig(Settings.INIT,"false");
            mr.addConfig(Settings.PLAY_DIRECT,"false");
            mr.addConfig(Settings.AUTH_LOCAL,"true");
        }catch(DataAccessException e){
            console("Error occured while finishing the first run wizard configuration - " + e.toString());
        }

        return 0;
    }
}
