/*
 * Robolectric test checking that QueryCountryListener hands a success result and then an error to
 * its native methods, in call order, on the GL thread rather than the caller's. A shadow replaces
 * the native methods and logs each call with its thread. waitForGLThread then queues a marker
 * behind the listener's work so the log is complete before it is read.
 */
package net.talveren.gamelib.payment.shop.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.talveren.gamelib.payment.shop.Country;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueryCountryListenerTest.ShadowNativeSide.class)
public class QueryCountryListenerTest {

    /** Stands in for the game's native library: records each call and the thread it came on. */
    @Implements(QueryCountryListener.class)
    public static class ShadowNativeSide {
        /**
         * Static so that every shadow instance writes to one log. Synchronized because the GL
         * thread appends while the test thread clears and reads.
         */
        static final List<List<Object>> sCalls = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void nativeOnSuccess(String countryCode) {
            sCalls.add(Arrays.asList(Thread.currentThread(), countryCode));
        }

        @Implementation
        protected void nativeOnFailure(int code, String response) {
            sCalls.add(Arrays.asList(Thread.currentThread(), code, response));
        }
    }

    // Queues a latch behind the listener's work and returns the GL thread it ran on.
    private static Thread waitForGLThread() throws InterruptedException {
        // A one-element array lets the lambda hand back the thread, since a captured local must be
        // effectively final.
        final Thread[] glThread = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(() -> {
            glThread[0] = Thread.currentThread();
            done.countDown();
        });
        // A bounded wait makes a stalled GL queue fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return glThread[0];
    }

    @Test
    public void resultsReachTheNativeSideOnTheGLThread() throws InterruptedException {
        QueryCountryListener listener = new QueryCountryListener();
        // The static log can hold calls from earlier tests, so clear it first to keep the expected
        // list exact.
        ShadowNativeSide.sCalls.clear();

        listener.onSuccess(new Country("JP"));
        listener.onError(3, "denied");
        // The GL executor runs one task at a time in order, so the marker runs only after both
        // calls the listener queued.
        Thread glThread = waitForGLThread();

        // Shows that the results changed threads instead of running on the caller.
        assertNotSame(Thread.currentThread(), glThread);
        assertEquals(Arrays.asList(Arrays.asList(glThread, "JP"), Arrays.asList(glThread, 3, "denied")),
                ShadowNativeSide.sCalls);
    }
}
