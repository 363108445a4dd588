/*
 * Builds sample JSON documents with JsonData and Jackson and prints them through console from
 * Base. createArrayNode wraps a list of nodes in a single array node. createJson fills one object
 * with scalar fields and a string array, then prints its pretty-printed text. createJsonArray
 * builds two such objects and puts their nodes, in order, into a root array that is printed.
 */
package com.jz.avu.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.jz.avu.Base;

import java.util.List;

/**
 * Class that creates jsons using Jackson Data Api
 */
public class JsonUtil extends Base
{       
    public static JsonNode createArrayNode(List<JsonNode> nodes)
    {
        final ObjectMapper mapper = new ObjectMapper();
        final ArrayNode root = mapper.createArrayNode();
        
        // An empty list gives an empty array, printed as "[]"; a null list throws a
        // NullPointerException here.
        for(JsonNode node  : nodes)
        {
            root.add(node);
        }
        return root;
    }

    public static void createJson()
    {        
        JsonData jd = new JsonData();
        // Keys may contain spaces, as in "first name"; putting the same key again replaces the
        // earlier value.
        jd.addAsInt("id", 1001);
        jd.addAsString("first name", "Alex");
        jd.addAsString("last name", "Smith");
        jd.addAsString("email", "asmith@examplecorp.example");
        jd.addAsString("company", "Example Corp");

        String[] roles = {"director", "admin"};    
        jd.addAsStringArray("roles", roles);
            
        console("JSON: ");        
        // build must run before get, since get only returns the text that build stored; if
        // serialization fails, get returns null and isError is true.
        console(jd.build().get());
    }
    
    public static void createJsonArray()
    {
        JsonData jd1 = new JsonData();
        jd1.addAsInt("id", 1001);
        jd1.addAsString("first name", "Alex");
        jd1.addAsString("last name", "Smith");
        jd1.addAsString("email", "asmith@examplecorp.example");
        jd1.addAsString("company", "Example Corp");

        String[] roles = {"director", "admin"};    
        jd1.addAsStringArray("roles", roles);

        JsonData jd2 = new JsonData();
        jd2.addAsInt("id", 1002);
        jd2.addAsString("first name", "John");
        jd2.addAsString("last name", "Doe");
        jd2.addAsString("email", "jdoe@examplecorp.example");
        jd2.addAsString("company", "Example Corp");

        String[] roles2 = {"account manager", "admin"};    
        jd2.addAsStringArray("roles", roles2);
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode root = mapper.createArrayNode();
        // getAsNode returns the builder's ObjectNode whether or not build ran, so build here only
        // renders text that is not used.
        root.add(jd1.build().getAsNode());
        root.add(jd2.build().getAsNode());
        
        console("JSON: ");        
        console(root.toPrettyString());
    }
}
