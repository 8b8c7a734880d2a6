/*
 * Runs short tasks on one process-wide fixed pool created when the class loads.
 */
package com.zenvetia.framework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool of background (daemon) threads for short tasks.
 */
public class ThreadPoolUtils {

    /**
     * At least two threads; more on devices with more cores. Extra tasks wait in the pool's queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    // Threads are numbered from 1 in creation order.
                    Thread t = new Thread(r, "pool-worker-" + count.incrementAndGet());
                    // Daemon threads do not keep the process alive on their own.
                    t.setDaemon(true);
                    return t;
                }
            });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

}
