package com.quavilio.util.longtask;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A LongTaskTimer is a specialized AbstractLongTask that times out if the wrapped LongTask
 * does not finish by a certain time.
 * <p>
 * The longtask is initiated by the timer, and the caller can use the inProgress, done()
 * and stop() to get progress.
 * </p>
 *
 * @see AbstractLongTask
 * @deprecated
 */
@Deprecated
public abstract class LongTaskTimer extends AbstractLongTask
{
    private LongTask m_Longtask = null;
    private long m_Timeout = 0;

    /**
     * Polling interval in milliseconds for the wait loop in entry.
     */
    private int refreshTime = 100;



    /**
     * @param timeout timeout in milliseconds.
     * @param longtask longtask to execute with timeout
     * @param taskname taskname for longtask
     */
    public LongTaskTimer( long timeout, LongTask longtask, String taskname )
    {
        super( taskname );
        m_Timeout = timeout;
        m_Longtask = longtask;
    }


    public LongTaskTimer( long timeout, LongTask longtask, String taskname, int refreshTime )
    {
      this( timeout, longtask, taskname );
      this.refreshTime = refreshTime;
    }




    /**
     * Called if the wrapped task was stopped by a timeout or a cancel.
     * @param errorMsg message indicating why entry failed
     */
    protected void onFailure( String errorMsg )
    {
       Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"LongTaskTimer killed the AbstractLongTask named "+getName());
    }


    /**
     * Callback when thread completes normally
     * @param result returned from entry
     */
    protected void onSuccess( Object result )
    {
        Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"AbstractLongTask named "+getName()+ "completed normally");
    }


    /**
     * Overload this by calling the Dialog cancel in the case of an error.
     * @return true if the associated GUI was canceled
     */
    protected abstract boolean isCanceled();

    /**
     * Do not override this method.  This is the timer entry routine.
     */
    protected Object entry()
    {
        // fire off the subthread.
        m_Longtask.start();

        // wait for thread to finish while timer lasts
        while (m_Longtask.inProgress() && (m_Timeout > 0) && !isCanceled() )
        {
            // Each pass sleeps refreshTime ms and takes it off the remaining timeout. The loop
            // ends when the wrapped task finishes, the timeout is used up, or isCanceled returns
            // true. A 1000 ms timeout with 100 ms refresh allows about 10 passes. A timeout of 0
            // or less skips the wait.
            try
            {
                Thread.sleep(refreshTime);
            }
            catch (InterruptedException e)
            {
                // an interrupted sleep is treated as a timeout
                m_Timeout = 0;
            }
            // After an interrupt this goes negative, which still ends the loop.
            m_Timeout -= refreshTime;
        } // while thread in progress

        // Success only if the wrapped task finished and the GUI was not canceled. Otherwise the
        // wrapped task is stopped and null routes to onFailure.
        if ( !m_Longtask.inProgress()  && !isCanceled() )
            return Boolean.TRUE; // successful end return non null value
        else
            m_Longtask.stop();

        return null;
    } // entry()


} // LongTaskTimer
