/*
 * Turns on Spring @Async execution, runs async methods on one named thread pool bean, and sends
 * exceptions thrown from void async methods to a dedicated handler.
 */
package com.jz.p5.task;

import java.util.concurrent.Executor;

import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Runs the library scans and transcodes in the background and logs their failures.
 */
@Configuration
@EnableAsync
public class AsyncConfiguration implements AsyncConfigurer {

	@Bean(name = "threadPoolTaskExecutor")
	public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// Only the core size is set; with the executor's default unbounded queue the pool stays at
		// four threads and extra tasks wait in the queue.
		executor.setCorePoolSize(4);
		executor.setThreadNamePrefix("p5-task-");
		return executor;
	}

	@Override
	public Executor getAsyncExecutor() {
		// Calling the @Bean method inside a @Configuration class goes through Spring's proxy, so
		// this returns the container's single executor instead of building a second pool.
		return threadPoolTaskExecutor();
	}

	@Override
	public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
		return new AsyncTaskExceptionHandler();
	}
}
