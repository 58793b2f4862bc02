/*
 * Exercises the long task classes. AbstractLongTask runs entry on a worker, then calls onSuccess
 * or onFailure on the event thread, and tracks running tasks in a count and in an optional set
 * passed to start. ResourceSafeLongTask shows a memory dialog for OutOfMemoryError, LongTaskTimer
 * stops its task on timeout or cancel, and LongTaskProgressBar applies each step on the event
 * thread. Callbacks hand their outcomes to the test thread through blocking queues polled with a
 * ten second limit, so a missing callback fails as null instead of hanging. Sleeping tasks wait 20
 * seconds, far longer than any test, so they end in time only when something stops them.
 */
package com.quavilio.util.longtask;

import static com.quavilio.util.SwingTestSupport.closeMessageDialog;
import static com.quavilio.util.SwingTestSupport.onEdt;
import static com.quavilio.util.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavilio.util.i18n.ResourceLoader;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class LongTaskTest {

   /** A task running the given work, that records its outcome ("success:", "failure:") and the thread it came on. */
   static class RecordingTask extends AbstractLongTask {
      /**
       * Callback threads fill this queue and outcome drains it on the test thread, which blocks
       * until an entry arrives.
       */
      final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
      final Callable<Object> work;
      /**
       * This field is volatile because a callback writes it on one thread and the test reads it on
       * another.
       */
      volatile boolean onEventThread;

      RecordingTask(Callable<Object> work) {
         super("recording task");
         this.work = work;
      }

      protected Object entry() throws Exception {
         return work.call();
      }

      protected void onSuccess(Object result) {
         onEventThread = SwingUtilities.isEventDispatchThread();
         outcomes.add("success:" + result);
      }

      protected void onFailure(String errorMsg) {
         onEventThread = SwingUtilities.isEventDispatchThread();
         outcomes.add("failure:" + errorMsg);
      }

      /**
       * Returns null when no outcome arrives within ten seconds, which makes the equality
       * assertion fail instead of blocking the test.
       */
      String outcome() throws InterruptedException {
         return outcomes.poll(10, TimeUnit.SECONDS);
      }
   }

   /**
    * The latch counts down as soon as the work begins, so the test knows the worker is inside
    * entry before stopping it.
    */
   private static Callable<Object> sleeping(CountDownLatch started) {
      return () -> {
         started.countDown();
         Thread.sleep(20000);
         return "slept";
      };
   }

   @Test
   public void abstractLongTaskRunsEntryThenOnSuccessOnTheEventThread() throws Exception {
      // The latch holds the work inside entry, so the running state, the count and the set
      // membership can be checked before it finishes.
      CountDownLatch release = new CountDownLatch(1);
      RecordingTask task = new RecordingTask(() -> {
         release.await();
         return 42;
      });
      Set<AbstractLongTask> group = AbstractLongTask.createLongTaskSet();
      int before = AbstractLongTask.countLongTasks();

      task.start(group);
      assertTrue(task.inProgress());
      assertEquals(before + 1, AbstractLongTask.countLongTasks());
      assertTrue(group.contains(task));
      release.countDown();

      assertEquals("success:42", task.outcome());
      assertTrue(task.onEventThread);
      // Waiting for the event thread lets the work queued around onSuccess finish, after which the
      // task reports done and has left both the count and the set.
      onEdt(() -> null);
      assertTrue(task.done());
      assertEquals(before, AbstractLongTask.countLongTasks());
      assertFalse(group.contains(task));
   }

   @Test
   public void aNullResultOrAThrowGivesOnFailureWithTheMessage() throws Exception {
      // An array lets each lambda reach its own task, which does not exist yet when the lambda is
      // written.
      RecordingTask[] tasks = {null, null};
      tasks[0] = new RecordingTask(() -> {
         // A null result counts as failure, and onFailure receives the message set during entry. A
         // throw also ends in onFailure with the set message, not the exception's.
         tasks[0].setMessage("nothing found");
         return null;
      });
      tasks[1] = new RecordingTask(() -> {
         tasks[1].setMessage("bad input");
         throw new IllegalStateException("thrown");
      });

      for (RecordingTask task : tasks) {
         task.start();
      }
      assertEquals("failure:nothing found", tasks[0].outcome());
      assertEquals("failure:bad input", tasks[1].outcome());
      assertTrue(tasks[1].onEventThread);
   }

   @Test
   public void stopAndStopAllTasksEndASleepingTaskInFailure() throws Exception {
      CountDownLatch started = new CountDownLatch(1);
      RecordingTask task = new RecordingTask(sleeping(started));
      task.start();
      assertTrue(started.await(10, TimeUnit.SECONDS));
      // A stopped task ends in onFailure with a null message, both through stop on the task and
      // through stopAllTasks.
      task.stop();
      assertEquals("failure:null", task.outcome());

      CountDownLatch startedToo = new CountDownLatch(1);
      RecordingTask other = new RecordingTask(sleeping(startedToo));
      other.start();
      assertTrue(startedToo.await(10, TimeUnit.SECONDS));
      AbstractLongTask.stopAllTasks();
      assertEquals("failure:null", other.outcome());
   }

   /** Holds each worker thread at its "Running" log line, before construct goes on, until the latch opens. */
   static class HoldRunning extends Handler {
      final CountDownLatch release = new CountDownLatch(1);

      public void publish(LogRecord record) {
         boolean interrupted = false;
         // Only records starting with "Running " are held, and only while the latch is closed; all
         // other log lines pass at once.
         while (record.getMessage().startsWith("Running ") && release.getCount() > 0) {
            try {
               release.await();
            } catch (InterruptedException e) {
               interrupted = true;
            }
         }
         // An interrupt that arrives during the wait is remembered and restored after the loop, so
         // the held thread still sees it once released while the wait itself runs until release.
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }

      public void flush() {
      }

      public void close() {
      }
   }

   @Test
   public void stopAllTasksReachesTasksFromTheirStartToTheirEnd() throws Exception {
      // The handler is added to both loggers so that workers of either class stop at their Running
      // line; the finally block removes it so later tests log normally.
      Logger abstractLog = Logger.getLogger(AbstractLongTask.class.getName());
      Logger safeLog = Logger.getLogger(ResourceSafeLongTask.class.getName());
      HoldRunning hold = new HoldRunning();
      abstractLog.addHandler(hold);
      safeLog.addHandler(hold);
      try {
         RecordingTask task = new RecordingTask(sleeping(new CountDownLatch(1)));
         task.start();
         // Starting 200 quick tasks while they are held makes stopAllTasks run while many tasks
         // sit between start and their work.
         for (int i = 0; i < 200; i++) {
            new RecordingTask(() -> "quick").start();
         }
         AbstractLongTask.stopAllTasks();
         ThrowingTask safeTask = new ThrowingTask(new AssertionError("not memory"));
         safeTask.start();
         ResourceSafeLongTask.stopAllTasks();
         hold.release.countDown();
         // The held tasks now finish and leave the set while stopAllTasks goes through it.
         while (AbstractLongTask.countLongTasks() > 0) {
            AbstractLongTask.stopAllTasks();
         }
         // One of the stop calls above ended the sleeping task with a null message, and the safe
         // task's AssertionError produced a plain failure.
         assertEquals("failure:null", task.outcome());
         assertEquals("failure", safeTask.outcomes.poll(10, TimeUnit.SECONDS));
      } finally {
         hold.release.countDown();
         abstractLog.removeHandler(hold);
         safeLog.removeHandler(hold);
      }
   }

   /** A resource safe task whose entry throws the given error. */
   static class ThrowingTask extends ResourceSafeLongTask {
      final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
      final Error error;

      ThrowingTask(Error error) {
         this.error = error;
      }

      protected Object entry() {
         throw error;
      }

      protected void onSuccess(Object result) {
         outcomes.add("success");
      }

      protected void onFailure(String errorMsg) {
         outcomes.add("failure");
      }
   }

   @Test
   public void resourceSafeTaskShowsTheMemoryMessageForOutOfMemory() throws Exception {
      // An Error that is not OutOfMemoryError simply ends in onFailure.
      ThrowingTask other = new ThrowingTask(new AssertionError("not memory"));
      other.start();
      assertEquals("failure", other.outcomes.poll(10, TimeUnit.SECONDS));

      // OutOfMemoryError shows a message dialog with the localized text and calls neither
      // onSuccess nor onFailure, yet the task still finishes and the count returns to zero.
      ThrowingTask task = new ThrowingTask(new OutOfMemoryError("test"));
      task.start(ResourceSafeLongTask.createLongTaskSet());
      assertEquals(ResourceLoader.getString("@160.DIALOG.YOU_DO_NOT_HAVE_ENOUGH..."), closeMessageDialog());
      waitFor(task::done);
      assertNull(task.outcomes.poll());
      assertEquals(0, ResourceSafeLongTask.countLongTasks());
   }

   /** A timer over the given task, canceled once the flag is set. */
   static class RecordingTimer extends LongTaskTimer {
      final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
      volatile boolean canceled;

      RecordingTimer(long timeout, LongTask task) {
         super(timeout, task, "timer", 20);
      }

      protected boolean isCanceled() {
         return canceled;
      }

      protected void onSuccess(Object result) {
         outcomes.add("success");
      }

      protected void onFailure(String errorMsg) {
         outcomes.add("failure");
      }

      String outcome() throws InterruptedException {
         return outcomes.poll(10, TimeUnit.SECONDS);
      }
   }

   @Test
   public void longTaskTimerStopsTheTaskOnTimeoutOrCancel() throws Exception {
      RecordingTask slow = new RecordingTask(sleeping(new CountDownLatch(1)));
      // The timeout of 300 runs out long before the 20 second sleep, so the timer fails and stops
      // its task, which then fails with a null message.
      RecordingTimer timer = new RecordingTimer(300, slow);
      timer.start();
      assertEquals("failure", timer.outcome());
      assertEquals("failure:null", slow.outcome());

      RecordingTask quick = new RecordingTask(() -> "quick");
      // The quick task finishes within the timeout of 10000, so both the timer and the task
      // succeed.
      RecordingTimer patient = new RecordingTimer(10000, quick);
      patient.start();
      assertEquals("success", patient.outcome());
      assertEquals("success:quick", quick.outcome());

      CountDownLatch started = new CountDownLatch(1);
      RecordingTask canceledTask = new RecordingTask(sleeping(started));
      RecordingTimer canceling = new RecordingTimer(20000, canceledTask);
      canceling.start();
      assertTrue(started.await(10, TimeUnit.SECONDS));
      // Setting the flag that isCanceled returns makes the timer fail and stop its task long
      // before its timeout.
      canceling.canceled = true;
      assertEquals("failure", canceling.outcome());
      assertEquals("failure:null", canceledTask.outcome());
   }

   @Test
   public void progressBarAppliesEachStepOnTheEventThread() throws Exception {
      // Each call takes effect later on the event thread, so the test polls with waitFor.
      // beginProgress sets 10, updateProgress adds 15 to reach 25 and then 5 to reach 30 while
      // keeping the last text, and endProgress sets 100. finalStatus zeroes the value but keeps
      // the text, and clearProgress also empties the text.
      LongTaskProgressBar bar = new LongTaskProgressBar();

      bar.beginProgress("Start", 10);
      waitFor(() -> bar.getValue() == 10 && "Start".equals(bar.getString()));
      bar.updateProgress("More", 15);
      waitFor(() -> bar.getValue() == 25 && "More".equals(bar.getString()));
      bar.updateProgress(5);
      waitFor(() -> bar.getValue() == 30 && "More".equals(bar.getString()));
      bar.endProgress("Done");
      waitFor(() -> bar.getValue() == 100 && "Done".equals(bar.getString()));
      bar.finalStatus();
      waitFor(() -> bar.getValue() == 0 && "Done".equals(bar.getString()));
      bar.clearProgress();
      waitFor(() -> bar.getValue() == 0 && "".equals(bar.getString()));
   }
}
