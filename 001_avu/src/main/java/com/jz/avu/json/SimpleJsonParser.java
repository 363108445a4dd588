package com.jz.avu.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jz.avu.Base;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This parser can be used with any valid json, it will parse the json and make it into a hierarchical list of Objects
 * The Objects in the list may be an instance of String, int, double, boolean, List<Object> or a Map<Object>
 * this is recursive so any level json will be parse into objects in this structure
 */
public class SimpleJsonParser extends Base 
{
    /**
     * Number of spaces of indent per nesting level in the printMap and printList output.
     */
    public static final int TAB = 2;
    private JsonNode node;
    private Map<String, Object> map;
    private StringBuilder sb;
    
    /**
     * If the text cannot be parsed, the error is printed and both node and map stay null.
     */
    public SimpleJsonParser(String json)
    {
        ObjectMapper mapper = new ObjectMapper();
            
        try 
        {
            JsonNode root = mapper.readTree(json);
            if(root != null)
            {
                this.node = root;
                this.map = parseToMap(node);
            }
        } 
        catch (JsonProcessingException e) 
        {
            console(e.toString());
        }
        catch (Exception e) 
        {
            console(e.toString());
        }
    }
    
    public SimpleJsonParser(JsonNode node)
    {
        if(node != null)
        {
            this.node = node;
            this.map = parseToMap(node);
        }
    }
    
    /**
     * An object root converts to a Map. An array or scalar root is wrapped under the key "root" in
     * an immutable single-entry map. If conversion fails, the result is null.
     */
    private Map<String, Object> parseToMap(JsonNode node)
    {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> result = null;
     
        try 
        {
            // a root array or value is kept under the key "root"
            result = node.isObject() ? mapper.convertValue(node, new TypeReference<Map<String, Object>>(){})
                    : Collections.singletonMap("root", mapper.convertValue(node, Object.class));
        }
        catch (Exception e) 
        {
            console(e.toString());
        }
        return result;
    }
    
    public Map<String, Object> getMap()
    {
        return this.map;
    }
    
    /**
     * Prints the map as an indented tree, level*TAB spaces deep. For example, level 1 formats with
     * "%2s", which pads the empty string to two spaces. Nested maps and lists go one level deeper.
     * A null or empty map prints nothing.
     */
    public void printMap(Map<String, Object> map, int level)
    {
        String key = null;
        
        if(map != null && !map.isEmpty())
        {
            for(Map.Entry<String, Object> e : map.entrySet())
            {
                key = e.getKey();
                Object o = e.getValue();
                
                if(o instanceof List<?> list)
                {
                    printList((List<Object>)list, key, level);
                }
                else if(o instanceof Map<?,?>)
                {
                    console(String.format("%" + (level*TAB) + "s|-- %s=%n", "", key));
                    printMap((Map<String,Object>)o, level+1);
                }
                else
                {
                    console(String.format("%" + (level*TAB) + "s|-- %s=%s%n", "", key, o));
                }
            }                
        }
    }
    
    private void printList(List<Object> list, String key, int level)
    {
        console(String.format("%" + (level*TAB) + "s|-- %s=%n", "", key));
        
        for(Object lo : list)
        {
            if(lo instanceof Map<?, ?>)
            {
                printMap((Map<String,Object>)lo, level+1);
            }
            else if(lo instanceof List<?>)
            {
                // Nested lists have no key of their own, so they are labelled with the parent
                // list's key.
                printList((List<Object>)lo, key, level+1);
            }
            else
            {
                // Scalar elements are indented two more spaces than their key line. At level 1 the
                // key line has 2 spaces and the elements have 4.
                console(String.format("%" + (level*TAB+2) + "s|-- %s%n", "", lo));
            }
        }
    }
}
