package cast.executor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CastExecutor implements k.b.a.a.k.b {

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


    public final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(20);

    public final ThreadFactory threadFactory = new NamedThreadFactory();

    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
                    taskQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());

    @Override
    public void a(k.b.a.a.a code) {
        Intrinsics.checkNotNullParameter(code, "code");
        executor.execute(code);
    }

    @Override
    public void b(k.b.a.a.a clientHandler) {
        Intrinsics.checkNotNullParameter(clientHandler, "clientHandler");
        executor.remove(clientHandler);
    }

}
