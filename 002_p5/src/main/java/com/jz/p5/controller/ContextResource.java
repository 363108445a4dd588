/*
 * Configures Spring MVC static resource serving. Any path is looked up under the classpath
 * resources and static folders. Paths under /transcode are served from the transcode directory on
 * disk that IOUtils reports.
 */
package com.jz.p5.controller;

import com.jz.avu.Base;
import com.jz.p5.io.IOUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableWebMvc
public class ContextResource implements WebMvcConfigurer  {

    @Autowired
    private IOUtils io;

	private static final String[] CLASSPATH_RESOURCE_LOCATIONS = { "classpath:/resources/", "classpath:/static/" };

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		registry.addResourceHandler("/**").addResourceLocations(CLASSPATH_RESOURCE_LOCATIONS);
        String transcodePath = io.getTranscodeDirectory();
        Base.console(transcodePath);
        // The trailing slash makes the location a directory, so /transcode/a/b.ts resolves to that
        // directory's a/b.ts file.
        registry.addResourceHandler("/transcode/**").addResourceLocations("file:" + transcodePath + "/");
	}
}
