/*
 * Names pool threads "CastThreadPool #1", "#2" and so on, from one counter shared by every thread
 * this factory creates.
 */
package cast.executor;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Intrinsics.checkNotNullParameter(r, "r");
        return new Thread(r, "CastThreadPool #" + (threadCounter.getAndIncrement()));
    }
}
