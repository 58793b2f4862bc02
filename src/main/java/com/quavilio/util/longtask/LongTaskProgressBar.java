package com.quavilio.util.longtask;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * JProgressBar to provide a visual indication of LongTask progression.
 * <p>
 * Each progress update is posted from a background thread. Callbacks are performed using
 * <tt>invokeLater</tt> methods that insure that updates of GUI properties are thread safe.
 * </p>
 *
 * @see com.quavilio.util.longtask.LongTask
 * @see javax.swing.SwingUtilities
 */
public class LongTaskProgressBar extends JProgressBar 
{

	private static final long serialVersionUID = 1985500914982831329L;

    /**
     * The value last asked for, clamped into the range as the bar clamps it. Posted updates may
     * not have reached the bar yet, so deltas are added to this value, and each update shows it.
     */
    private volatile int m_percentage = 0;

	public LongTaskProgressBar()
    {
        // The range is fixed at 0 to 100, and the percent or message text is painted.
        super( 0, 100 );
        setStringPainted( true );
    }

    /**
     * Sets a message and percentage for the LongTaskProgressBar.
     *
     * @param message message to display, or null to keep the current one
     * @param percentage integer value indicating progression. Valid range is 0-100.
     */
    public void setProgress( final String message, final int percentage )
    {
         m_percentage = Math.max( getMinimum(), Math.min( getMaximum(), percentage ) );
         // The helper thread only posts the update. setString and setValue run on the event
         // dispatch thread through invokeLater.
         Thread t = new Thread(new Runnable()
                               {
                                 public void run()
                                 {
                                   SwingUtilities.invokeLater(new Runnable()
                                                                          {
                                                                             public void run()
                                                                             {
                                                                                // A null message keeps the current text.
                                                                                if(message != null)
                                                                                     setString( message );
                                                                                // The value last asked for, even if helper threads post out of order.
                                                                                setValue( m_percentage );
                                                                             }
                                                                          } );
                                 }
                               } );
         // Priority and yield are scheduling hints only; they do not make the update synchronous.
         t.setPriority( Thread.MAX_PRIORITY );
         t.start();
         Thread.yield();
    }

    /**
     * Start a Long Task.
     * Use updateProgress after calling this method to change message and percentage values
     * as the task progresses.
     *
     * @see #beginProgress
     * @see #updateProgress
     * @see #endProgress
     *
     * @param message message to display
     * @param percentage to move the progress bar.
     */
    public void beginProgress(final String message, final int percentage)
    {
        setProgress(message, percentage);
    }

    /**
     * Update Long Task Progress.
     * Adds the delta to the current value and changes the message.
     *
     * @see #beginProgress
     * @see #updateProgress
     * @see #endProgress
     *
     * @param message message to display
     * @param deltaPercentage to move the progress bar.
     */
    public void updateProgress(final String message, final int deltaPercentage)
    {
        // The delta is added to the value last asked for, even if it is not shown yet. The result
        // is clamped into the range, so 95 plus 10 shows 100.
        setProgress(message, m_percentage + deltaPercentage);
    }

    /**
     * Update Long Task Progress.
     *
     * @param deltaPercentage used to move the progress bar.
     */
    public void updateProgress( final int deltaPercentage )
    {
         setProgress( null, m_percentage + deltaPercentage );
    }

    /**
     * End a Long Task. Sets the progress bar to 100 percent.
     *
     * @see #beginProgress
     * @see #updateProgress
     * @see #endProgress
     *
     * @see #finalStatus
     *
     * @param message message to display
     */
    public void endProgress(final String message)
    {
        setProgress(message, 100);
    }

    /**
     * Resets the progress to zero while keeping the current message.
     */
    public void finalStatus()
    {
        // If no message was ever set, getString returns the percent text, and that text is then
        // fixed as the string.
        setProgress( getString(), 0 );
    }


    /**
     * Clear a long task progress.
     * Resets the message to empty and the progress to zero.
     *
     */
    public void clearProgress()
    {
         // An empty string is used rather than null, because null would keep the old message.
         setProgress( "", 0 );
    }


}
