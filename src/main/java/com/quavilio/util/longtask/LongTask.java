package com.quavilio.util.longtask;

/**
 * Provides an abstraction for a long task.
 * <p>
 * Using this object simplifies the task of managing working threads.  A long task provides services to
 * start and stop a working thread and to monitor thread progression.
 * </p>
 */
public interface LongTask
{
    /**
     * Indicates that a long task is currently executing.
     */
    public boolean inProgress();

    /**
     * Invoke this to start tasks.
     */
    public void start();

    /**
     * Hard terminate.
     */
    public void stop();

    /**
     * Subclass should return its name so that it can be selected and aborted.
     */
    public String getName();
}
