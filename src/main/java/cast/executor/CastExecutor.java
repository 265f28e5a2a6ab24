/*
 * Serves NanoHTTPD client handlers on a pool of named threads and keeps track of the live ones so
 * that closeAll can close them.
 */
package cast.executor;

import fi.iki.elonen.NanoHTTPD;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the local server's (LocalPlayServer) client connections on a small thread pool.
 */
public final class CastExecutor implements NanoHTTPD.AsyncRunner {

    static {
        new Marker(null);
    }

    public static final class Marker {
        public Marker() {

        }

        public Marker(DefaultConstructorMarker marker) {
            this();
        }
    }


    /**
     * Holds 20 waiting handlers. There are 3 core threads, and extra threads, up to 5, start only
     * once the queue is full. Example: 3 running and 20 queued; handlers 24 and 25 get new
     * threads; handler 26 is dropped silently by DiscardPolicy.
     */
    public final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(20);

    public final ThreadFactory threadFactory = new NamedThreadFactory();

    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
                    taskQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());

    public final List<NanoHTTPD.ClientHandler> running = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void exec(NanoHTTPD.ClientHandler code) {
        Intrinsics.checkNotNullParameter(code, "code");
        // Added before execute, so closeAll reaches handlers that are still queued.
        running.add(code);
        executor.execute(code);
    }

    @Override
    public void closed(NanoHTTPD.ClientHandler clientHandler) {
        Intrinsics.checkNotNullParameter(clientHandler, "clientHandler");
        running.remove(clientHandler);
        // Removes the handler from the queue if it has not started yet.
        executor.remove(clientHandler);
    }

    @Override
    public void closeAll() {
        // Iterates over a copy, so running can change during the loop without a
        // ConcurrentModificationException.
        for (NanoHTTPD.ClientHandler handler : new ArrayList<>(running)) {
            handler.close();
        }
    }

}
