package com.parse;

/**
 * Robolectric keeps statics between tests: lets each test's Application initialise Parse again.
 */
public class ParseReset {

    public static void reset() {
        // The queue is taken off Parse and paused before destroy, so the previous test's queued
        // requests stop.
        ParseEventuallyQueue queue = Parse.eventuallyQueue;
        Parse.eventuallyQueue = null;
        if (queue != null) {
            queue.pause();
        }
        Parse.destroy();
        // Failed requests are retried at once, so that a test's failing download ends quickly.
        ParseRequest.setDefaultInitialRetryDelay(1);
    }
}
