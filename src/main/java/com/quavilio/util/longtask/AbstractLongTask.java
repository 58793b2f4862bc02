package com.quavilio.util.longtask;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An AbstractLongTask is a generic working thread.  The thread is run when start() is called,
 * and a stop() method is provided to stop the thread.
 * As the thread is progressing, the inProgress and done methods will provide progress.
 * <p>
 * Implement the entry() method with desired logic.
 * The onSuccess and onFailure must also be implemented and will be called on thread
 * completion.
 * <p>
 * An AbstractLongTask is only responsible for starting, running to completion, aborting, or indicating
 * progress.  The caller is responsible for blocking on any needed resources
 *
 * @deprecated
 */
@Deprecated
public abstract class AbstractLongTask implements LongTask
{
    /**
     * Returns the name of the thread being managed by the longtask.
     */
     public String getName()
     {
       return taskName;
     }

     /**
     * Constructor sets the taskname for the thread being managed by the longtask
     * @param taskname name of the thread being managed by the longtask
     */
    public AbstractLongTask( String taskname )
    {
        taskName = taskname;
    }

    /**
     * Shared by all instances. It holds each task from start until its finished() runs, and is
     * synchronized because tasks are added and removed from different threads.
     */
    private static Set <AbstractLongTask> m_globalTaskSet = Collections.synchronizedSet( new HashSet <AbstractLongTask> ());
    private volatile boolean m_taskComplete;
    private String taskName;
    private SwingWorker worker;
    private String statMessage;




    /**
     * Returns the current number of started and unfinished AbstractLongTask instances.
     */
    public static int countLongTasks()
    {
        return m_globalTaskSet.size();
    }

    /**
     * Stops all tasks that are currently active.
     */
    public synchronized static void stopAllTasks ()
    {
        // Interrupts every task still in the global set. A task stays in the set until its
        // finished() removes it, which waits for the set's lock while this loop holds it.
        synchronized( m_globalTaskSet )
        {
            Iterator <? extends AbstractLongTask> i = m_globalTaskSet.iterator();
            while (i.hasNext())
            {   AbstractLongTask task = i.next();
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
        m_globalTaskSet.add( (AbstractLongTask) task);
    }

    private static void removeLongTask( LongTask task )
    {
        m_globalTaskSet.remove( (AbstractLongTask) task);
    }




    /**
     * Overload this method when writing a long task.
     * It performs the main grunt work that will be performed by the longtask.
     * @return Object constructed by the rest of the longtask.  If object is null
     * the failure callback will be called.
    */
    protected abstract Object entry() throws Exception;

    /**
     * Overload this method when writing a long task.
     * This will be the callback called by a successful execution on entry()
     * @param result is the object returned by the thread entry()
    */
    protected abstract void onSuccess( Object result );

    /**
     * Overload this method when writing a long task.
     * This will be the callback called if entry() returns null when the thread
     * finishes.
     * @param errorMsg error msg indicating why entry() failed
     */
    protected abstract void onFailure( String errorMsg );



    /**
     * Call this method to create a long task list used to keep track of tasks to execute.
     */
    public static Set <AbstractLongTask> createLongTaskSet()
    {
        return Collections.synchronizedSet( new HashSet <AbstractLongTask> () );
    }

    /**
     * call this method instead of the start() method to provide a Set that can be used to
     * hold "sibling" tasks. The task is added to the set when started and removed from it
     * when it finishes.
     */
    public void start( Set <AbstractLongTask> LongTaskGroup )
    {
        internalStart( LongTaskGroup);
    }



    /**
     * Starts the thread execution without a task group.
     */
    public void start()
    {
        internalStart( null);
    }

    /**
     * Called to indicate if the thread entry() has finished.
     * @param val If true, entry() has finished, if false, in is in progress.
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
    protected void addTaskToSets( Set <AbstractLongTask> LongTaskGroup )
    {
      if( LongTaskGroup!=null )
      {
        LongTaskGroup.add( this );
        Logger.getLogger( AbstractLongTask.class.getName() ).log( Level.INFO,"Added "+this+" to "+LongTaskGroup+"("+LongTaskGroup.size()+")");
      }
      addLongTask( this );
      Logger.getLogger( AbstractLongTask.class.getName() ).log( Level.INFO,"Added "+this+" to global set "+this.m_globalTaskSet.size() +")");

    }


    /**
     * Call to remove a task from its list.
     * If a LongTaskGroup is indicated, then the thread is removed from it.
     * Always removed from the global set.
     */
    protected void removeTaskFromSets( Set <AbstractLongTask> LongTaskGroup )
    {
      if( LongTaskGroup!=null )
      {
        LongTaskGroup.remove( this );
        Logger.getLogger( AbstractLongTask.class.getName() ).log( Level.INFO,"Removed "+this+" from "+LongTaskGroup+"("+LongTaskGroup.size()+")");
      }
      removeLongTask( this );
      Logger.getLogger( AbstractLongTask.class.getName() ).log( Level.INFO,"Removed "+this+" from global set "+this.m_globalTaskSet.size() +")");
    }

    private void internalStart( final Set <AbstractLongTask> LongTaskGroup )
    {
        // Registered before the worker starts, so countLongTasks includes the task at once.
        addTaskToSets( LongTaskGroup);
        // Marks the task as in progress and clears any message from an earlier run before the
        // thread begins.
        setTaskComplete( false );
        setMessage( null );

        SwingWorker worker = new SwingWorker( taskName )
        {
            public Object construct()
            {
                //begins execution
                Logger.getLogger( AbstractLongTask.class.getName() ).log( Level.INFO,"Running "+AbstractLongTask.this);
                Object o = null;
                // Any exception or error from entry is logged and leaves o null, which routes to
                // onFailure.
                try
                {
                    o = AbstractLongTask.this.entry();
                }
                catch(Exception e)
                {
                 Logger.getLogger( AbstractLongTask.class.getName() ).log( Level.WARNING, "", e );
                }
                catch(Throwable e)
                {
                 Logger.getLogger( AbstractLongTask.class.getName() ).log( Level.WARNING, "", e );
                }
                return o;
            }

            public void finished()
            {
                // Interrupts the worker even when entry returned normally.
                AbstractLongTask.this.stop();
                Logger.getLogger( AbstractLongTask.class.getName() ).log( Level.INFO,"Finished "+AbstractLongTask.this);
                // Returns the value that construct produced.
                Object result = get();
                super.finished();
                // Removed from the sets before the callbacks run, so callbacks see a count without
                // this task.
                AbstractLongTask.this.removeTaskFromSets( LongTaskGroup );
                // A null result counts as failure, and onFailure gets the message last set with
                // setMessage.
                if( result != null )
                {
                    AbstractLongTask.this.onSuccess( result );
                }
                else
                {
                    AbstractLongTask.this.onFailure( AbstractLongTask.this.getMessage() );
                }
                // Marked complete only after the callback returns, so inProgress stays true while
                // onSuccess or onFailure runs.
                AbstractLongTask.this.setTaskComplete( true );
            }
        };
        // Recorded before the thread starts, so stop and stopAllTasks reach it at once.
        setWorker( worker );
        worker.start();
    } // internalStart



    /**
     * Aborts the thread from executing.
     */
    public void stop()
    {
        try
        {
            worker.interrupt();
        }
        catch( Exception e )
        {
            // Logged only while the task has not completed.
            if( !done() )
                Logger.getLogger( ResourceSafeLongTask.class.getName() ).log( Level.INFO,"ERROR: The blocking thread: " + taskName +"could not be killed" );
        }
    } // stop()

    /**
     * Called to indicate that the task has completed
     * @return boolean value indicating if task has completed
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

    public void setMessage( String msg )
    {
        statMessage = msg;
    }


    public String toString()
    {
      return "taskname="+taskName+" statMessage="+statMessage;
    }
} // AbstractLongTask
