/*
 * Gives every caller the same cached thread pool, made when the class loads; it starts threads as
 * needed and reuses idle ones.
 */
package fenvaro.music.player.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared worker threads.
 */
public class ThreadPools {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }
}
