/*
 * Swaps the thread pools of the two shared AsyncHttpClient instances when the app starts, and lets
 * tests point those clients at the server or at a closed port. Both actions reach each owner
 * class's private static field client by reflection.
 */
package me.dorvodex.app;

import com.dorvodex.http.BeautyShowAPI;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.params.ConnRoutePNames;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.dorvodex.http.NetworkUtils;

/**
 * The app as the tests start it (robolectric.properties). android-async-http 1.4.4 keeps a response
 * handler only weakly once its request has run, and the app's handlers are anonymous: a garbage
 * collection before the test idles the paused main looper would drop the answer. So the shared
 * clients run their requests on a pool that keeps each request, and with it its handler. Each test
 * starts with the server reachable.
 */
public class RetainingApp extends App {

    /**
     * Each class listed here must have a static AsyncHttpClient field named client; otherwise
     * client throws IllegalStateException.
     */
    private static final Class<?>[] OWNERS = {BeautyShowAPI.class, NetworkUtils.class};
    /**
     * The list is synchronized because requests can be submitted from any thread. Entries are
     * never removed, so every request stays reachable for the whole run.
     */
    private static final List<Runnable> KEPT = Collections.synchronizedList(new ArrayList<Runnable>());

    @Override
    public void onCreate() {
        super.onCreate();
        reachable(true);
        for (Class<?> owner : OWNERS) {
            // A core size of 0, no upper bound and a SynchronousQueue give each request its own
            // thread at once, and idle threads end after 30 s.
            client(owner).setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
                @Override
                protected <T> RunnableFuture<T> newTaskFor(Runnable request, T value) {
                    // Only submit goes through newTaskFor; a request passed to execute would not
                    // be kept here.
                    KEPT.add(request); // the FutureTask lets go of it once it has run
                    return super.newTaskFor(request, value);
                }
            });
        }
    }

    /** With false, the shared clients' requests go to a closed port, as when the server cannot be reached. */
    public static void reachable(boolean yes) {
        for (Class<?> owner : OWNERS) {
            if (yes) {
                // Removing DEFAULT_PROXY undoes setProxy below, because setProxy stores the proxy
                // in that parameter.
                client(owner).getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            } else {
                client(owner).setProxy("127.0.0.1", 1);
            }
        }
    }

    private static AsyncHttpClient client(Class<?> owner) {
        try {
            Field field = owner.getDeclaredField("client");
            field.setAccessible(true);
            return (AsyncHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
