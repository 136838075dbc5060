/*
 * Loads feeds through FeedHarness and checks the ContentData items they yield: the fields read
 * from the JSON, the impression requests sent on exposure, and what a click does. A click only
 * opens a page after the item has been exposed, and the page url gets clientWidth appended with
 * "&". Ad items open either InnerBrowserActivity or a plain ACTION_VIEW intent, depending on the
 * browser type the loader had when that feed loaded.
 */
package com.qq.e.comm.plugin.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.contentad.ContentData;
import com.qq.e.ads.contentad.ContentType;
import com.qq.e.comm.plugin.net.click.InnerBrowserActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentItemTest {
    private final FeedHarness feed = new FeedHarness();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        feed.server.stop();
    }

    /**
     * Each call waits for one event more than have already been collected, so repeated loads in
     * one test each get their own result.
     */
    private List<Object> load(ContentAdLoader loader) throws Exception {
        loader.loadAd(1, 0, false);
        return FeedHarness.items(feed.awaitEvent(feed.events.size() + 1));
    }

    @Test
    public void informationItemReadsItsJsonAndOpensAfterOneImpression() throws Exception {
        ContentData item = (ContentData) load(feed.serve(FeedHarness.sampleFeed())).get(0);
        assertEquals(ContentAdType.INFORMATION, item.getType());
        assertEquals(ContentType.ARTICLE, item.getContentType());
        assertEquals("Daily Local", item.getFrom());
        assertEquals("2 hours ago", item.getElapseTime());
        assertEquals(List.of(feed.address + "/img/article-1.png"), item.getImages());
        assertEquals(1765800000L, item.getPostTime());
        assertEquals(1520L, item.getPv());
        assertEquals(12, item.getcommentNum());
        assertEquals("local", item.getLabel());
        assertTrue(item.isBigPic());

        View view = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        // Two exposures send a single impression request, so the impression is counted once per
        // item.
        item.onExpouse(view);
        item.onExpouse(view);
        assertEquals(List.of("GET /imp?id=article-1 "), feed.requests("GET", 1));

        item.onClick(view);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(InnerBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The default screen is 320 dp wide.
        assertEquals(feed.address + "/page/article-1?src=feed&clientWidth=320",
                opened.getStringExtra(InnerBrowserActivity.EXTRA_URL));
    }

    @Test
    public void clickBeforeExposureIsReportedAndOpensNothing() throws Exception {
        ContentData item = (ContentData) load(feed.serve(FeedHarness.sampleFeed())).get(2);
        // Before exposure, neither a null view nor a real one opens a page; together they give one
        // type-4 event carrying the item and code 800.
        item.onClick(null);
        item.onClick(new View(app));
        feed.awaitEvent(2);
        assertEquals(4, feed.events.get(1).getType());
        assertArrayEquals(new Object[] {item, 800}, feed.events.get(1).getParas());
        assertEquals(2, feed.events.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void itemWithoutImpUrlCountsAsExposedWithoutRequest() throws Exception {
        // The single entry has no impression url, and its url has no "?", yet clientWidth is still
        // joined with "&".
        ContentData item = (ContentData) load(feed.serve("{\"data\":{\"7000000000001\":{\"list\":["
                + "{\"type\":\"information\",\"information_type\":\"video\",\"url\":\"u\"}]}}}")).get(0);
        item.onExpouse(new View(app));
        item.onClick(new View(app));
        // No GET reaches the server, yet the click still opens the page, so exposure counted
        // without a request.
        assertEquals(List.of(), feed.requests("GET", 0));
        assertEquals("u&clientWidth=320",
                shadowOf(app).getNextStartedActivity().getStringExtra(InnerBrowserActivity.EXTRA_URL));
    }

    @Test
    public void adItemClickOpensInTheBrowserTypeSetBeforeItsFeedLoaded() throws Exception {
        ContentAdLoader loader = feed.serve(FeedHarness.sampleFeed());
        ContentData ad = (ContentData) load(loader).get(1);
        // This is set after the first load, so only items from later loads use it.
        loader.setBrowserType(1);
        ad.onExpouse(new View(app));
        ad.onClick(new View(app));
        assertEquals(List.of("GET /imp?id=ad-web-1 "), feed.requests("GET", 1));
        assertEquals(InnerBrowserActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The item from the next load opens with ACTION_VIEW carrying the landing url instead of
        // InnerBrowserActivity.
        ContentData later = (ContentData) load(loader).get(1);
        later.onExpouse(new View(app));
        later.onClick(new View(app));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(feed.address + "/landing/shoes&clientWidth=320", opened.getDataString());
    }
}
