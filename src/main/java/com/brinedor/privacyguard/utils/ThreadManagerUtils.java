package com.brinedor.privacyguard.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pool for short background jobs such as the home-screen scan items. Queued
 * jobs can be looked up and taken back before they start.
 */
public class ThreadManagerUtils {

    private static ThreadPoolProxy shortPool;

    public static synchronized ThreadPoolProxy getShortPool() {
        if (shortPool == null) {
            shortPool = new ThreadPoolProxy(3);
        }
        return shortPool;
    }

    /** A fixed-size pool whose waiting jobs can be checked and cancelled. */
    public static class ThreadPoolProxy {

        private final ThreadPoolExecutor executor;

        private ThreadPoolProxy(int size) {
            executor = new ThreadPoolExecutor(size, size, 5, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable runnable) {
            if (runnable != null) {
                executor.execute(runnable);
            }
        }

        /** True while the job is still waiting in the queue. */
        public boolean contains(Runnable runnable) {
            return executor.getQueue().contains(runnable);
        }

        /** Removes the job from the queue; a job already running is not stopped. */
        public void cancel(Runnable runnable) {
            executor.remove(runnable);
        }
    }
}
