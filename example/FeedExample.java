/*
 * Runs the ad loading path end to end in a JVM. It starts StandInAdServer with the JSON of a feed
 * file and sets adServerUrl and reportUrl to the server's address. It then asks a ContentAdLoader
 * for page 1, and the listener records every event it gets. For the event that carries items, the
 * listener exposes and clicks each item and prints the url of the browser intent the click
 * started. The test thread pumps the main looper until an event arrives or 10 s pass, then waits
 * for the impressions and stops the server.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import adserver.StandInAdServer;

import com.qq.e.ads.contentad.ContentData;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.SM;
import com.qq.e.comm.plugin.content.ContentAdLoader;
import com.qq.e.comm.plugin.net.click.InnerBrowserActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's example: the host's part, under Robolectric as the Android host. It serves a feed file
 * (-Dfeed=..., by default the sample) from the stand-in ad server, loads page 1 of position
 * 7000000000001 and prints each event that the listener gets.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedExample {
    @Test
    public void loadFeed() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Done first, because the values set below are read through this same manager instance.
        GDTADManager.getInstance().initWith(context);
        // The default path is relative, so the test must run from the directory that holds stubs/.
        String feed = System.getProperty("feed", "stubs/server/adserver/sample-feed.json");
        StandInAdServer server = new StandInAdServer(
                new String(Files.readAllBytes(Paths.get(feed)), StandardCharsets.UTF_8));
        // start() returns the base address, and the /feed and /report paths are appended to it.
        String address = server.start();
        SM settings = GDTADManager.getInstance().getSM();
        settings.set("adServerUrl", address + "/feed");
        settings.set("reportUrl", address + "/report");
        settings.set("contentADDeprecated", 0);

        // Filled by the listener. The wait loop below ends as soon as the list holds one event.
        final List<ADEvent> events = new ArrayList<ADEvent>();
        new ContentAdLoader(context, "example-app", "7000000000001", new ADListener() {
            @Override
            public void onADEvent(ADEvent event) {
                events.add(event);
                System.out.println("event " + event.getType());
                // Type 2 is treated as the event whose first parameter is the list of loaded
                // items. Any other type is printed with its first parameter as a code.
                if (event.getType() == 2) {
                    for (Object item : (List<?>) event.getParas()[0]) {
                        // The url is read where a click opens it, as a user would: after the impression.
                        ContentData data = (ContentData) item;
                        View view = new View(context);
                        // The item is exposed before it is clicked, the order in which a user
                        // would see it and then tap it.
                        data.onExpouse(view);
                        data.onClick(view);
                        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                        System.out.println("  " + data.getType() + " | " + data.getTitle() + " | "
                                + opened.getStringExtra(InnerBrowserActivity.EXTRA_URL));
                    }
                } else {
                    System.out.println("  code " + event.getParas()[0]);
                }
            }
        }).loadAd(1, 0, false);
        // Robolectric runs main looper tasks only when idle() is called. The loop polls every 20
        // ms and gives up after 10 s, leaving events empty.
        for (long end = System.currentTimeMillis() + 10000; events.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives the impressions, sent on worker threads, time to reach the server.
        Thread.sleep(500);
        server.stop();
    }
}
