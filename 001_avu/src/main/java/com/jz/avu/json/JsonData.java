package com.jz.avu.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jz.avu.Base;

import java.util.List;

/**
 * Builds one JSON object through chained addAsXyz calls, then build() renders it as pretty-printed
 * text. Rendering failures are recorded in error and isError rather than thrown.
 */
public class JsonData extends Base
{    
    private ObjectMapper mapper = new ObjectMapper();
    private ObjectNode node;
    /**
     * The false flag only affects BigDecimal values, and none of the add methods here produce
     * them.
     */
    private JsonNodeFactory factory = new JsonNodeFactory(false); 
    
    private String json;
    private String error;
    private boolean isError;
    
    public JsonData()
    {
        // node is only assigned here, so the null checks in the add methods always pass.
        this.node = factory.objectNode();
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param value the integer field value
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsInt(String key, int value)
    {
        if(this.node != null)
        {
            // Putting a key that is already present replaces the earlier value, so the last add
            // for a key wins.
            this.node.put(key, value);
        }
        return this;
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param value the long field value
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsLong(String key, long value)
    {
        if(this.node != null)
        {
            this.node.put(key, value);
        }
        return this;
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param value the double field value
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsDouble(String key, double value)
    {
        if(this.node != null)
        {
            this.node.put(key, value);
        }
        return this;
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param value the string field value
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsString(String key, String value)
    {
        if(this.node != null)
        {
            // A null value is stored as a JSON null, not skipped.
            this.node.put(key, value);
        }
        return this;
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param value the boolean field value
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsBoolean(String key, boolean value)
    {
        if(this.node != null)
        {
            this.node.put(key, value);
        }
        return this;
    }
        
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param values the list of string values
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsStringArray(String key, List<String> values)
    {
        if(this.node != null)
        {
            ArrayNode array = this.factory.arrayNode();
            
            // A null list throws NullPointerException here. Null elements become JSON nulls.
            for(String value : values)
            {
                array.add(value);
            }
            
            this.node.set(key, array);
        }
        return this;
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param values the array of string values
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsStringArray(String key, String[] values)
    {
        if(this.node != null)
        {
            ArrayNode array = this.factory.arrayNode();
            
            for(String value : values)
            {
                array.add(value);
            }
            
            this.node.set(key, array);
        }
        return this;
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param values the list of integer values
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsIntArray(String key, List<Integer> values)
    {
        if(this.node != null)
        {
            ArrayNode array = this.factory.arrayNode();
            
            for(Integer value : values)
            {
                // A null Integer is added as a JSON null instead of being unboxed, so it does not
                // throw.
                array.add(value);
            }
            
            this.node.set(key, array);
        }
        return this;
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param values the list of long values
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsLongArray(String key, List<Long> values)
    {
        if(this.node != null)
        {
            ArrayNode array = this.factory.arrayNode();
            for(Long value : values)
            {
                array.add(value);
            }       
            this.node.set(key, array);
        }
        return this;
    }
    
    /**
     * Pass a key and value, these will be added to the json
     * @param key field name
     * @param values the list of double values
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsDoubleArray(String key, List<Double> values)
    {
        if(this.node != null)
        {
            ArrayNode array = this.factory.arrayNode();
            for(Double value : values)
            {
                array.add(value);
            }       
            this.node.set(key, array);
        }
        return this;
    }
    
    /**
     * Add an instance of an ObjectNode that is to perhaps be a nested node with the json document with the passed key
     * @param key field name
     * @param objectNode JsonNode for the object
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsObjectNode(String key, ObjectNode objectNode)
    {
        if(this.node != null)
        {
            // The passed node is stored by reference, so later changes to objectNode also show up
            // in this document.
            this.node.set(key, objectNode);
        }
        return this;
    }
    
    /**
     * Add an instance of an ArrayNode that is to perhaps be a nested node with the json document with the passed key
     * @param key field name
     * @param arrayNode JsonNode for the array of nodes
     * @return the instance so we can chain ou the addXyz calls
     */
    public JsonData addAsArrayNode(String key, ArrayNode arrayNode)
    {
        if(this.node != null)
        {
            this.node.set(key, arrayNode);
        }
        return this;
    }
    
    /**
     * Build the json document
     * @return the instance so we can chain ou the get calls
     */
    public JsonData build()
    {
        try
        {
            // This renders the node as it is now. Adds made after build() appear in get() only
            // after another build().
            this.json = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(node);
        }
        catch(JsonProcessingException jpe)
        {
            this.error = jpe.toString();
            // Once set, isError and error stay set, even if a later build() succeeds.
            this.isError = true;
        }
        return this;
    }
    
    /**
     * Return a string representation of the json we have built
     * @return json document
     */
    public String get()
    {
        // Null until a build() has succeeded.
        return this.json;
    }
    
    /**
     * Get as an instance of ObjectNode
     * @return ObjectNode
     */
    public JsonNode getAsNode()
    {
        // Returns the live node, not a copy, so changes made through it alter what later builds
        // render.
        return this.node;
    }
    
    /**
     * Flag to indicate if there was an error building json
     * @return boolean indicating the status
     */
    public boolean isError()
    {
        return this.isError;
    }
    
    /**
     * Return the error string if the isError is true
     * @return String representing the error, null otherwise
     */
    public String getError()
    {
        return this.error;
    }
}
