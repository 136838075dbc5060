/*
 * Drives ContentAdLoader against a local server set up by FeedHarness. A load posts to /feed,
 * filters the list and tells the listener with an event of type 2 holding the items, or of type 1
 * holding an error code. The tests cover the request fields, the ad ids sent back on the next
 * page, reltarget filtering, each failure kind, rejected arguments, contentADDeprecated and the
 * stored download policy.
 */
package com.qq.e.comm.plugin.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.contentad.ContentData;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.plugin.contentad.ContentAdItem;
import com.qq.e.comm.plugin.error.AdError;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentAdLoaderTest {
    private final FeedHarness feed = new FeedHarness();

    @After
    public void stopServer() {
        // server is only assigned inside serve, so this check keeps teardown from failing when no
        // server was started.
        if (feed.server != null) {
            feed.server.stop();
        }
    }

    @Test
    public void loadsItemsAndAdsAndSendsBackTheAdIds() throws Exception {
        ContentAdLoader loader = feed.serve(FeedHarness.sampleFeed());
        // The arguments go into the request as page 1, channel 3 and manual 1, with the boolean
        // sent as 1.
        loader.loadAd(1, 3, true);
        ADEvent event = feed.awaitEvent(1);

        assertEquals(2, event.getType());
        List<String> got = new ArrayList<>();
        for (Object item : FeedHarness.items(event)) {
            got.add(((ContentData) item).getType() + " " + ((ContentData) item).getTitle());
        }
        // The download-app ad at reltarget 1 and the unknown information_type are dropped.
        assertEquals(List.of("INFORMATION City library opens a reading garden",
                "AD Spring sale on running shoes", "INFORMATION How to fold a paper crane",
                "AD Weather app with radar maps"), got);
        // Ad entries are delivered as ContentAdItem instances.
        assertTrue(FeedHarness.items(event).get(1) instanceof ContentAdItem);
        assertTrue(feed.requests("POST /feed", 1).get(0).contains(
                "\"posid\":\"7000000000001\",\"mode\":1,\"category\":2,\"adtype\":9,\"channel\":3,\"page\":1,"
                        + "\"manual\":1,"));

        // The next load sends back, under lstadids, the ad ids from the previous response in feed
        // order.
        loader.loadAd(2, 3, false);
        feed.awaitEvent(2);
        assertTrue(feed.requests("POST /feed", 2).get(1).contains("\"lstadids\":[\"ad-web-1\",\"ad-app-2\"]"));
    }

    @Test
    public void reltargetTwoDropsAdsThatAreNoDownloadsAndUnreadableAdsStay() throws Exception {
        // All three ads carry reltarget 2. The web url is dropped and the url ending in .APK is
        // kept, so the check ignores case. The ad with neither id nor url is kept as well. Page 0
        // and channel 0 are accepted.
        feed.serve("{\"data\":{\"7000000000001\":{\"list\":["
                + "{\"type\":\"ad\",\"reltarget\":2,\"ad\":{\"id\":\"1\",\"title\":\"web\",\"url\":\"http://x/a\"}},"
                + "{\"type\":\"ad\",\"reltarget\":2,\"ad\":{\"id\":\"2\",\"title\":\"app\",\"url\":\"http://x/a.APK\"}},"
                + "{\"type\":\"ad\",\"reltarget\":2,\"ad\":{\"title\":\"no id\"}}]}}}").loadAd(0, 0, false);

        List<String> titles = new ArrayList<>();
        for (Object item : FeedHarness.items(feed.awaitEvent(1))) {
            titles.add(((ContentData) item).getTitle());
        }
        assertEquals(List.of("app", "no id"), titles);
    }

    @Test
    public void loadErrorsReachTheListenerAsEvent1WithTheirCode() throws Exception {
        ContentAdLoader loader = feed.serve("{\"ret\":112,\"data\":{}}");
        loader.loadAd(1, 0, false);
        // The ret value from the body reaches the listener unchanged as the only parameter.
        assertEquals(List.of(112), List.of(feed.awaitEvent(1).getParas()));

        // The same loader is reused, which shows that adServerUrl is read at each load rather than
        // when the loader is built.
        feed.settings.set("adServerUrl", feed.address + "/missing");
        loader.loadAd(1, 0, false);
        assertEquals(AdError.HTTP_ERROR, feed.awaitEvent(2).getParas()[0]);

        feed.settings.set("adServerUrl", feed.address + "/imp");
        loader.loadAd(1, 0, false);
        assertEquals(AdError.BAD_RESPONSE, feed.awaitEvent(3).getParas()[0]);

        // Nothing listens on port 1 of the loopback address, so the connection fails.
        feed.settings.set("adServerUrl", "http://127.0.0.1:1/feed");
        loader.loadAd(1, 0, false);
        assertEquals(AdError.NETWORK_ERROR, feed.awaitEvent(4).getParas()[0]);

        // serve replaces the server field, so the old server is stopped here; @After only stops
        // the latest one.
        feed.server.stop();
        feed.serve("{\"data\":{\"7000000000001\":{\"list\":[]}}}").loadAd(1, 0, false);
        assertEquals(1, feed.awaitEvent(5).getType());
        // An empty list is reported as error 501, not as an empty success.
        assertEquals(501, feed.events.get(4).getParas()[0]);
    }

    @Test
    public void deprecatedLoadingAndNegativeArgumentsLoadNothing() throws Exception {
        ContentAdLoader loader = feed.serve(FeedHarness.sampleFeed());
        // A negative page or channel is rejected without a request or an event.
        loader.loadAd(-1, 0, false);
        loader.loadAd(0, -1, false);
        // Asking for zero requests still waits the 200 ms grace period, so a late request would
        // show.
        assertEquals(0, feed.requests("POST", 0).size());
        assertTrue(feed.events.isEmpty());

        feed.settings.set("contentADDeprecated", 1);
        loader.loadAd(1, 0, false);
        // Delivered on the calling thread, with no request for the feed.
        assertEquals(1, feed.events.get(0).getType());
        assertEquals(5021, feed.events.get(0).getParas()[0]);
        // The single POST is the report, so no /feed request was made.
        List<String> posts = feed.requests("POST", 1);
        assertEquals(1, posts.size());
        assertTrue(posts.get(0).startsWith("POST /report {\"posid\":\"7000000000001\",\"event\":100312,\"adtype\":9}"));
    }

    @Test
    public void downloadConfirmPolicyIsKeptPerPosition() throws Exception {
        feed.serve("{}").setDownAPPConfirmPolicy(DownAPPConfirmPolicy.ALWAYS);
        // The policy is stored per position id under download_confirm, with ALWAYS stored as 2.
        // serve("{}") is only there to get a loader.
        assertEquals(2, feed.settings.getDEVCodeSetting("download_confirm", FeedHarness.POS_ID));
    }
}
