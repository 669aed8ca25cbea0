/*
 * Captures everything printed while still echoing it to the console, and lets tests wait on
 * conditions met by other threads while the main looper keeps running. capture() has to run before
 * printed(), since the buffer is null until then; the buffer is static and shared by every test in
 * the JVM. runTasks and opened build on waitFor and on Robolectric's record of started activities.
 */
package com.valrerio.ryzc2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the tests share: the printed output (the stand-ins report by printing) and waiting for other threads. */
final class TestSupport {
    /**
     * The first System.out is kept, so repeated capture() calls echo once to the real console and
     * not through earlier captures.
     */
    private static final PrintStream console = System.out;
    private static ByteArrayOutputStream out;

    /** From now on, everything printed is also kept, for printed() to read. */
    static void capture() {
        out = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                out.write(b, off, len);
            }

            @Override
            public void write(int b) {
                // Single bytes go through the array write, so the console and the buffer both get
                // them.
                write(new byte[]{(byte) b}, 0, 1);
            }
        }, true));
    }

    static synchronized String printed() {
        return new String(out.toByteArray());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms make the ten seconds; each round idles the main looper, so results
        // that threads post there can arrive.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
        // One more idle runs anything posted just as the condition came true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks started by the action have finished and posted their results. */
    static void runTasks(Runnable action) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The count taken before the action makes tasks that finished earlier not count; the wait
        // also needs no task to be active.
        long before = pool.getCompletedTaskCount();
        action.run();
        waitFor(() -> pool.getCompletedTaskCount() > before && pool.getActiveCount() == 0);
    }

    /** The screen the activity opened last, or null: permission requests are no screens. */
    static String opened(Activity activity) {
        String screen = null;
        // The loop drains every started intent, so a later call sees only newer ones; intents with
        // no component are skipped, and the first intent with a component is kept.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen == null) {
                screen = next.getComponent().getClassName();
            }
        }
        return screen;
    }

    private TestSupport() {
    }
}
