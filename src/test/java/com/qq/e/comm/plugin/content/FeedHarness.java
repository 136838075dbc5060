/*
 * Wires a ContentAdLoader to StandInAdServer and collects everything it reports. Building a
 * harness first initialises GDTADManager and clears contentADDeprecated. serve then starts a
 * server with the given body, points adServerUrl and reportUrl at it, and returns a new loader.
 * awaitEvent and requests then wait for results. The listener fills events in delivery order, and
 * the tests read from it.
 */
package com.qq.e.comm.plugin.content;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import adserver.StandInAdServer;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.SM;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The host's part for the feed tests: the settings, the stand-in ad server and a listener. */
class FeedHarness {
    static final String POS_ID = "7000000000001";
    final Context context = RuntimeEnvironment.getApplication();
    final SM settings = GDTADManager.getInstance().getSM();
    final List<ADEvent> events = new ArrayList<>();
    final ADListener listener = events::add;
    StandInAdServer server;
    String address;

    FeedHarness() {
        GDTADManager.getInstance().initWith(context);
        // This is reset on every harness because a test may have set it to 1.
        settings.set("contentADDeprecated", 0);
    }

    static String sampleFeed() throws IOException {
        // The relative path is resolved against the working directory of the test run.
        return new String(Files.readAllBytes(Paths.get("stubs/server/adserver/sample-feed.json")),
                StandardCharsets.UTF_8);
    }

    ContentAdLoader serve(String feed) throws IOException {
        server = new StandInAdServer(feed);
        address = server.start();
        settings.set("adServerUrl", address + "/feed");
        settings.set("reportUrl", address + "/report");
        return new ContentAdLoader(context, "app", POS_ID, listener);
    }

    /** Runs the main looper until the listener has n events. */
    ADEvent awaitEvent(int n) throws InterruptedException {
        // Polls every 10 ms for at most 5 s, idling the main looper each time so that posted
        // events reach the listener. If fewer than n arrive, get(n - 1) throws.
        for (long end = System.currentTimeMillis() + 5000; events.size() < n && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.get(n - 1);
    }

    /**
     * The requests that the server got whose line starts with the prefix, once there are as many as
     * expected (for 5 s at most) and a little later, so that one too many shows.
     */
    List<String> requests(String prefix, int expected) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000;
                matching(prefix).size() < expected && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The extra 200 ms lets a surplus request arrive before the list is read.
        Thread.sleep(200);
        return matching(prefix);
    }

    private List<String> matching(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : server.getRequests()) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    static List<Object> items(ADEvent event) {
        // The first parameter of a load event is the item list.
        return (List<Object>) event.getParas()[0];
    }
}
