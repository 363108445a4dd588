/*
 * Measures wall-clock milliseconds between construction or start and the next stop. getElapsedTime
 * returns 0 until stop runs and after reset.
 */
package com.jz.p5;

public class StopWatch extends Base{

    long startTime=0;
    long endTime=0;
    long elapsedTime=0;

    public StopWatch(){
        startTime = System.currentTimeMillis();
    }
    public void start(){
        startTime = System.currentTimeMillis();
    }

    public void stop(){
        endTime = System.currentTimeMillis();
        // Recomputed on each stop, so a second stop measures again from the same start.
        elapsedTime = endTime - startTime;
    }

    public void reset(){
        startTime=0;
        endTime=0;
        elapsedTime=0;
    }
    public long getElapsedTime(){
        return elapsedTime;
    }

}
