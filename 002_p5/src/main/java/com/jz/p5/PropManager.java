package com.jz.p5;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A simple class to manage Properties file for a given file (primarily config files).
 * 
 *
 */
public class PropManager extends Base
{
	private Properties properties;
	private String propFile;
	private boolean exists;
	
	/**
	 * Constructor - reads property files if the file exists.
	 * 
	 * @param configFile Full path with filename to be read or written.
	 */
	public PropManager(String configFile)
	{
		// A missing file leaves properties null and exists false. A read error leaves exists false
		// with a possibly partial set of properties.
		propFile				= configFile;
		InputStream is			= null;
		
		try
		{
			is					= new FileInputStream(configFile);
			
			if (is != null)
			{
				properties		= new Properties();
				
				try
				{
					properties.load(is);
					exists		= true;
				}
				catch (IOException e)
				{			
				}
			}
		}
		catch (FileNotFoundException e)
		{
			exists				= false;
		}
		finally
		{
			try
			{
				if (is != null)
					is.close();
			}
			catch (IOException e)
			{
			}
		}
	}
	
	/**
	 * Gets the property value, given the key.
	 * 
	 * @param key	The property key to lookup.
	 * @return		The string value from the property.
	 */
	public String get(String key)
	{
		if (properties != null)
			return properties.getProperty(key);
		
		return null;
	}
	
	/**
	 * Add (key, value) pair to the properties.
	 * 
	 * @param key		Key string of the property to add.
	 * @param value		Value string of the property to add.
	 */
	public void put(String key, String value)
	{
		// Created on demand so values can be added when no file was loaded.
		if (properties == null)
			properties = new Properties();
		
		properties.put(key, value);
	}
	
	/**
	 * Writes the updated properties file to the given full-path file.
	 */
	public void write()
	{
		if (properties == null)
			properties = new Properties();
		
		// Creates or overwrites propFile. Comments and key order from the original file are not
		// kept, and store writes an empty comment line followed by a timestamp line.
		try (FileOutputStream fos = new FileOutputStream(propFile))
		{
			properties.store(fos, "");
		}
		catch(IOException e)
		{
			console("Exception while writing properties: " + e.toString());
		}
	}
	
	public boolean exists()
	{
		return exists;
	}
}
