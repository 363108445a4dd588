/*
 * Registers DefaultInterceptor for all request paths except the public list. The list covers the
 * login and setup pages, front-end libraries, stylesheets, scripts, images, the favicon and the
 * error page, so they load before anyone logs in.
 */
package com.jz.p5.controller;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Component
public class DefaultInterceptorConfigurer implements WebMvcConfigurer {
    @Autowired
    DefaultInterceptor di;

    String[] publicUrl = {  "/login/**", 
                            "/init/**",
                            "/bootstrap/**",                        
                            "/bootstrap-icons/**",
                            "/fontawesome/**",
                            "/images/**",
                            "/videojs/**",     
                            "/text.css",                       
                            "/app.css",
                            "/app.js",
                            "/popper-1.12.9.min.js",
                            "/jquery-3.6.0.min.js",
                            "/palette.css",
                            "/favicon.ico",
                            "/error"};

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(di).excludePathPatterns(Arrays.asList(publicUrl));
    }

}
