package com.quavilio.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers for the Swing tests: running code on the event thread, finding components, and waiting
 * for a dialog that another action opened.
 */
public final class SwingTestSupport
{
    private static final long TIMEOUT_MILLIS = 10000;

    private SwingTestSupport()
    {
    }

    /** Runs the code on the event thread, waits for it and gives back its value. */
    public static <T> T onEdt( final Callable<T> code ) throws Exception
    {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait( new Runnable()
        {
            public void run()
            {
                try
                {
                    result.set( code.call() );
                }
                catch( Exception e )
                {
                    failure.set( e );
                }
            }
        } );
        if( failure.get() != null )
        {
            throw failure.get();
        }
        return result.get();
    }

    /** Every component of the type under the root, depth first. */
    public static <T extends Component> List<T> findAll( Container root, Class<T> type )
    {
        List<T> found = new ArrayList<T>();
        for( Component child : root.getComponents() )
        {
            if( type.isInstance( child ) )
            {
                found.add( type.cast( child ) );
            }
            if( child instanceof Container )
            {
                found.addAll( findAll( (Container) child, type ) );
            }
        }
        return found;
    }

    /** Waits until the condition holds, failing after ten seconds. */
    public static void waitFor( Callable<Boolean> condition ) throws Exception
    {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while( !onEdt( condition ) )
        {
            if( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "condition not met in time" );
            }
            Thread.sleep( 20 );
        }
    }

    /** Waits for a showing dialog that holds a component of the type, and gives back that component. */
    public static <T extends Component> T waitForDialogWith( final Class<T> type ) throws Exception
    {
        final AtomicReference<T> found = new AtomicReference<T>();
        waitFor( new Callable<Boolean>()
        {
            public Boolean call()
            {
                for( Window window : Window.getWindows() )
                {
                    List<T> inWindow = ( window instanceof JDialog && window.isShowing() )
                            ? findAll( (JDialog) window, type ) : new ArrayList<T>();
                    if( !inWindow.isEmpty() )
                    {
                        found.set( inWindow.get( 0 ) );
                        return true;
                    }
                }
                return false;
            }
        } );
        return found.get();
    }

    /** Waits for a message dialog, closes it and gives back its message. */
    public static String closeMessageDialog() throws Exception
    {
        final JOptionPane pane = waitForDialogWith( JOptionPane.class );
        return onEdt( new Callable<String>()
        {
            public String call()
            {
                SwingUtilities.getWindowAncestor( pane ).dispose();
                return String.valueOf( pane.getMessage() );
            }
        } );
    }
}
