package com.zalnonix.huiyuanlawyer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Runs a job's test in Robolectric against the stand-in servers, which start once per run. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

    @BeforeClass
    public static void standIns() {
        // Robolectric may load this class more than once; the property is seen by every loader.
        synchronized (System.class) {
            if (System.getProperty("standins.started") == null) {
                stubs.backend.Backend.start();
                System.setProperty("standins.started", "true");
            }
        }
    }

    /** Runs the main looper until done holds (answers from the stand-ins arrive on other threads). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idleFor(50);
        }
    }

    /** Lets the main looper run, with the clock moving, for the given wall-clock time. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
