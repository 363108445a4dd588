/*
 * Boots the program as a Spring Boot application, passing command-line arguments through to
 * Spring.
 */
package com.jz.p5;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Component scanning starts from this class's package.
 */
@SpringBootApplication
public class Play5Application 
{

	public static void main(String[] args) 
	{
		SpringApplication.run(Play5Application.class, args);
	}

	
}
