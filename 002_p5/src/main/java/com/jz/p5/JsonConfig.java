package com.jz.p5;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.exc.StreamReadException;
import com.fasterxml.jackson.core.exc.StreamWriteException;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DatabindException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.jz.p5.model.MetaDataConfig;

import java.io.File;
import java.io.IOException;

/**
 * This class provides a way to read and write the MetaDataConfig into a JSON file.
 * 
 *
 */
public class JsonConfig
{
	/**
	 * Shared by all operations on this instance and reset to "OK" at the start of each, so it
	 * reflects only the most recent call.
	 */
	String status				= null;
	
	/**
	 * Loads the given JSON file into MetaDataConfig
	 * 
	 * @param jsonFile	The JSON file name (full path)
	 * @return	MetaDataConfig	The JSON file loaded into the MetaDataConfig instance
	 */
	public MetaDataConfig load(String jsonFile)
	{
		File f						= null;
		MetaDataConfig metaCfg		= null;
		status						= "OK";
		
		f							= new File(jsonFile);
		
		if (f != null && f.exists())
		{
			ObjectMapper om = new ObjectMapper();
		    
		    try
		    {
		    	// The Jackson exceptions extend IOException, so they must be caught before it. Any
		    	// failure returns null with the message in status.
		    	metaCfg 			= om.readValue(f, MetaDataConfig.class);
			}
		    catch (StreamReadException e)
		    {
		    	status				= e.toString();
			}
		    catch (DatabindException e)
		    {
		    	status				= e.toString();
			}
		    catch (IOException e)
		    {
		    	status				= e.toString();
			}
		}
		else
			status					= "File not found: " + jsonFile;

		return metaCfg;
	}


	/**
	 * Persist the data in MetaDataConfig to the given file as pretty-printed JSON.
	 * 
	 * @param metaCfg	The filled in MetaDataConfig instance
	 * @param fileName	The full name of the file (path + file) to persist the JSON in
	 */
	public void persist(MetaDataConfig metaCfg, String fileName)
	{
		status						= "OK";
		
		// A null config writes nothing and leaves status "OK".
		if (metaCfg != null)
		{
			File f					= new File(fileName);
			ObjectMapper om 		= new ObjectMapper();
			ObjectWriter writer 	= om.writer(new DefaultPrettyPrinter());
		    
		    try
		    {
		    	writer.writeValue(f, metaCfg);
			}
		    catch (StreamWriteException e)
		    {
		    	status				= e.toString();
			} 
		    catch (DatabindException e)
		    {
		    	status				= e.toString();
			} 
		    catch (IOException e)
		    {
		    	status				= e.toString();
			}
		}
	}
	
	/**
	 * Persists the given MetaDataConfig to a json String.
	 * 
	 * @param	metaCfg			The config instance to be persisted in json String.
	 * @return	String			The json string persisted from the given MetaDataConfig.
	 */
	public String getJsonString(MetaDataConfig metaCfg)
	{
		String json					= null;
		status						= "OK";
		ObjectMapper om 			= new ObjectMapper();
				
		try
		{
			// A null config serializes to the string "null".
			json 					= om.writeValueAsString(metaCfg);
		}
		catch(JsonProcessingException e)
		{
			status					= e.toString();
		}
		
		return json;
	}
	
	/**
	 * Provides the status after the last operation:
	 * "OK" on success, otherwise the error message.
	 * 
	 * @return	String		The status after the last operation.
	 */
	public String getStatus()
	{
		return status;
	}
	
}
