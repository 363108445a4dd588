/*
 * Spring callback for exceptions escaping void @Async methods: it logs the method name and the
 * exception text through Base.console and rethrows nothing.
 */
package com.jz.p5.task;

import com.jz.p5.Base;

import java.lang.reflect.Method;

import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;

public class AsyncTaskExceptionHandler implements AsyncUncaughtExceptionHandler {
	
	@Override
    public void handleUncaughtException(Throwable ex, Method method, Object... params) {
        Base.console("Async Task Exception in method: " + method.getName() + " - " + ex.toString());
        
    }

}
