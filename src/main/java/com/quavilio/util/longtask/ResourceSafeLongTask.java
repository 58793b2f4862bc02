package com.quavilio.util.longtask;

import com.quavilio.util.i18n.ResourceLoader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * The ResourceSafeLongTask is a generic working thread for management of long
 * and possibly memory intensive tasks. The thread is run when its start method
 * is called. The <tt>inProgress</tt>
 * and <tt>done()</tt> methods provide status of the task, and a
 * <tt>stop()</tt> method stops the thread.
 * <p>
 * Implement the <tt>entry()</tt> method with desired logic. The <tt>onSuccess</tt>
 * and <tt>onFailure</tt> must also be implemented, and will be called
 * when the thread exits.
 * </p>
 * <p>
 * A ResourceSafeLongTask is responsible for starting, running to completion,
 * aborting, or indicating progress. The caller is responsible for blocking on
 * any needed resources
 * </p>
 *
 * @deprecated
 */
@Deprecated
public abstract class ResourceSafeLongTask implements LongTask
{
	/**
	 * Returns the name of the thread being managed by the LongTask.
	 */
    public String getName()
    {
        return taskName;
    }

    /**
     * Constructor sets the task name for the thread being managed by the
     * LongTask.
     *
     * @param taskNameRef
     *            name of the thread being managed by the LongTask
     */
    public ResourceSafeLongTask( String taskNameRef )
    {
        taskName = taskNameRef;
    }

    public ResourceSafeLongTask()
    {
        // Tasks built without a name share this default name.
        this( "ResourceSafeLongTask" );
    }

    /**
     * Overload this method only. It performs the main work that will be performed
     * by the long task. A good practice is to catch the Exception, converting
     * to some existing RuntimeException if you can. Whatever is thrown is logged.
     *
     * @return Object constructed by the rest of the long task. If object is null
     *         the failure callback will be called.
     *
     * @exception java.lang.OutOfMemoryError If the task exhausts memory, this error is caught seperately.
     * @exception java.lang.Throwable Any other much more fatal throwable occurs and is logged as a warning.
     * @exception java.lang.Exception If this Exception occurs, it is logged as a warning.
     *
     */
    protected abstract Object entry() throws Exception;

    /**
     * Called only for an OutOfMemoryError.
     * Shows a message dialog telling the user that there is not enough memory.
     */
    protected void onOutOfMemory( String errorMsg )
    {
        // The dialog has no parent component, and errorMsg is not shown.
        JOptionPane.showMessageDialog( null,
                    ResourceLoader.getString("@160.DIALOG.YOU_DO_NOT_HAVE_ENOUGH...") );
    }


    private void internalStart( final Set <ResourceSafeLongTask> LongTaskGroup )
    {
        Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"RSLT internal Start" );

        // Same start order as AbstractLongTask: register, mark in progress, clear the message,
        // then run.
        addTaskToSets( LongTaskGroup );
        setTaskComplete( false );
        setMessage( null );

        SwingWorker worker = new SwingWorker( taskName )
        {
            public Object construct()
            {
                Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"Running "+ ResourceSafeLongTask.this );
                Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"RSLT construct" );

                Object o = null;
                try
                {
                    o = ResourceSafeLongTask.this.entry();
                }
                catch( OutOfMemoryError e )
                {
                 // OutOfMemoryError has to be caught before Throwable. The flag sends finished()
                 // to onOutOfMemory instead of onFailure.
                 ResourceSafeLongTask.this.m_OutOfMemory = true; // handle this seperately, per method documentation
                }
                catch ( Exception e )
                {
                    Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.WARNING, "", e );
                    // Clears a flag left by an earlier run, so this failure goes to onFailure.
                    ResourceSafeLongTask.this.m_OutOfMemory = false;
                }
                catch ( Throwable e )
                {
                    Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.WARNING, "", e );
                    ResourceSafeLongTask.this.m_OutOfMemory = false;
                }
                return o;
            }

            public void finished()
            {
                // Interrupts the worker even when entry returned normally.
                ResourceSafeLongTask.this.stop();
                Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"Finished "+ ResourceSafeLongTask.this);
                Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"RSLT finished" );

                Object result = get();
                super.finished();
                // Removed from the sets before any callback runs.
                ResourceSafeLongTask.this.removeTaskFromSets( LongTaskGroup );
                // A non-null result always wins. A null result goes to onOutOfMemory if the flag
                // is set, and to onFailure otherwise.
                if( result != null )
                {
                    ResourceSafeLongTask.this.onSuccess( result );
                }
                else
                if( ResourceSafeLongTask.this.m_OutOfMemory )
                {
                   // notify the caller if this was an OOM.
                   ResourceSafeLongTask.this.onOutOfMemory( ResourceSafeLongTask.this.getMessage() );
                }
                else
                {
                    ResourceSafeLongTask.this.onFailure( ResourceSafeLongTask.this.getMessage() );
                }
                // Marked complete only after the callback returns, so inProgress stays true during
                // it.
                ResourceSafeLongTask.this.setTaskComplete( true );
            }
        };
        // Recorded before the thread starts, so stop and stopAllTasks reach it at once.
        setWorker( worker );
        worker.start();

    } // internalStart

    /**
     * Separate from AbstractLongTask's set, so each class's countLongTasks and stopAllTasks cover
     * only its own tasks.
     */
    private static Set <ResourceSafeLongTask> m_globalTaskSet = Collections.synchronizedSet( new HashSet <ResourceSafeLongTask> ());

    private volatile boolean m_taskComplete;

    private boolean m_OutOfMemory = false;

    private String taskName;

    private SwingWorker worker;

    private String statMessage;

    /**
     * Returns the current number of started and unfinished ResourceSafeLongTask
     * instances.
     */
    public static int countLongTasks()
    {
        return m_globalTaskSet.size();
    }

    /**
     * Stops all tasks that are currently active.
     */
    public synchronized static void stopAllTasks()
    {
        // Interrupts every task still registered. A task stays registered until its finished()
        // removes it, which waits for the set's lock while this loop holds it.
        synchronized( m_globalTaskSet )
        {
            Iterator<ResourceSafeLongTask> i = m_globalTaskSet.iterator();
            while ( i.hasNext() )
            {
                ResourceSafeLongTask task = i.next();
                task.getSwingWorker().interrupt();
            }
        }

    }

    private SwingWorker getSwingWorker()
    {
        return worker;
    }

    private static void addLongTask( LongTask task )
    {
        // Only ever called with this, so the cast holds.
        m_globalTaskSet.add( (ResourceSafeLongTask) task );
    }

    private static void removeLongTask( LongTask task )
    {
        m_globalTaskSet.remove( (ResourceSafeLongTask) task );
    }

    /**
     * Call this method to create a long task list used to keep track of tasks in a group.
     */
    public static Set<ResourceSafeLongTask> createLongTaskSet()
    {
        return Collections.synchronizedSet( new HashSet<ResourceSafeLongTask>() );
    }

    /**
     * Callback method invoked when the long task completes, and is normal. See
     * also, onOutOfMemory and onFailure.
     * @param result is the object returned by the thread entry()
     */
    protected abstract void onSuccess( Object result );

    /**
     * Overload this method when writing a long task. This will be the callback
     * called if entry() returns null when the thread finishes.
     *
     * @param errorMsg
     *            error msg indicating why entry() failed
     */
    protected abstract void onFailure( String errorMsg );

    /**
     * Call this method instead of the start() method to provide a Set that can
     * be used to hold "sibling" tasks. The task is added to the set when
     * started and removed from it when it finishes.
     */
    public void start( Set<ResourceSafeLongTask> LongTaskGroup )
    {
        internalStart( LongTaskGroup );
    }

    /**
     * Starts the thread execution without a task group.
     */
    public void start()
    {
        internalStart( null );
    }

    /**
     * Sets whether the task has completed.
     */
    protected void setTaskComplete( boolean val )
    {
        m_taskComplete = val;
    }

    /**
     * Call to set worker thread.
     */
    protected void setWorker( SwingWorker workerRef )
    {
        worker = workerRef;
    }

    /**
     * Call to add a task to the task list indicated by LongTaskGroup and the global set.
     */
    protected void addTaskToSets( Set <ResourceSafeLongTask> LongTaskGroup )
    {
      if( LongTaskGroup!=null )
      {
        LongTaskGroup.add( this );
        Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"Added "+this+" to "+LongTaskGroup+"("+LongTaskGroup.size()+")");
      }
      addLongTask( this );
      Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"Added "+this+" to global set "+this.m_globalTaskSet.size() +")");

    }


    /**
     * Call to remove a task from its task list.
     * If a LongTaskGroup is indicated, then the thread is removed from it.
     * Always removed from the global set.
     */
    protected void removeTaskFromSets( Set <ResourceSafeLongTask> LongTaskGroup )
    {
      if( LongTaskGroup!=null )
      {
        LongTaskGroup.remove( this );
        Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"Removed "+this+" from "+LongTaskGroup+"("+LongTaskGroup.size()+")");
      }
      removeLongTask( this );
      Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"Removed "+this+" from global set "+this.m_globalTaskSet.size() +")");
    }

    /**
     * Aborts the thread from executing. This is called by the framework.
     */
    public void stop()
    {
        try
        {
            worker.interrupt();
        }
        catch ( Exception e )
        {
            // well, we did our best...
            if ( !done() )
                Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"ERROR: The blocking thread: " + taskName + "could not be killed");
        }

    } // stop()

    /**
     * Called to indicate that the task has completed
     */
    public boolean done()
    {
        return m_taskComplete;
    }

    /**
     * Returns true if entry() is still executing.
     */
    public boolean inProgress()
    {
        // Before the first start m_taskComplete is false, so inProgress also returns true then.
        return !done();
    }

    /**
     * Used to retrieve a status message.
     */
    protected String getMessage()
    {
        return statMessage;
    }

    /**
     * Sets the status message.
     */
    public void setMessage( String msg )
    {
        statMessage = msg;
    }

    public String toString()
    {
        return "taskname=" + taskName + " statMessage=" + statMessage;
    }
} // ResourceSafeLongTask
