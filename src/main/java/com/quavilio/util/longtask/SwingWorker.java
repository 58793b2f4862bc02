package com.quavilio.util.longtask;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread of its own, then finished() on the event dispatch thread.
 * <p>
 * The long tasks of this package subclass it to do their work off the event thread and to deliver
 * their result on it.
 * </p>
 */
public abstract class SwingWorker
{
    private final Thread thread;
    private volatile Object value;

    /**
     * @param name name of the worker thread
     */
    public SwingWorker( String name )
    {
        thread = new Thread( new Runnable()
                             {
                                 public void run()
                                 {
                                     try
                                     {
                                         value = construct();
                                     }
                                     finally
                                     {
                                         // finished() runs on the event thread once construct has returned.
                                         SwingUtilities.invokeLater( new Runnable()
                                                                     {
                                                                         public void run()
                                                                         {
                                                                             finished();
                                                                         }
                                                                     } );
                                     }
                                 }
                             }, name );
    }

    /**
     * The work, run on the worker thread.
     * @return the value that get() gives back
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread after construct() has returned.
     */
    public void finished()
    {
    }

    /**
     * Returns the value that construct() returned, waiting for the worker thread to end.
     * Gives null if the calling thread is interrupted while it waits.
     */
    public Object get()
    {
        try
        {
            thread.join();
        }
        catch( InterruptedException e )
        {
            Thread.currentThread().interrupt();
            return null;
        }
        return value;
    }

    /**
     * Starts the worker thread.
     */
    public void start()
    {
        thread.start();
    }

    /**
     * Interrupts the worker thread.
     */
    public void interrupt()
    {
        thread.interrupt();
    }
} // SwingWorker
