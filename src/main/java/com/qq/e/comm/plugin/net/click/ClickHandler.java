/*
 * Turns a click into an activity start. ClickTarget names the request the item came with, and
 * ClickData holds the item and its url. ClickOption chooses the browser and may carry a
 * ViewMeasure that is only logged. handle logs the click, builds either an explicit intent for
 * InnerBrowserActivity or an ACTION_VIEW intent for the url, and starts it from the view's
 * context.
 */
package com.qq.e.comm.plugin.net.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.ad.ViewMeasure;
import com.qq.e.comm.plugin.net.AdRequest;
import com.qq.e.comm.util.GDTLogger;

import org.json.JSONObject;

/**
 * Opens the url of a clicked item.
 */
public class ClickHandler {

    public enum Browser {
        InnerBrowser, SystemBrowser
    }

    /** Whose click it is: the request that the clicked item came with. */
    public static class ClickTarget extends AdRequest {
        public ClickTarget(String signature, AdType adType, String posId) {
            super(signature, adType, posId);
        }
    }

    /**
     * browserType is the one the host set, 0 by default. At 0 the click opens in the given
     * browser; at any other value in the device's browser.
     */
    public static class ClickOption {
        private final int browserType;
        private final Browser browser;
        private ViewMeasure measure;

        public ClickOption(int browserType, Browser browser) {
            this.browserType = browserType;
            this.browser = browser;
        }

        /** The measure may be null. */
        public ClickOption setMeasure(ViewMeasure measure) {
            this.measure = measure;
            return this;
        }
    }

    /** The clicked item and the url to open. */
    public static class ClickData {
        private final JSONObject json;
        private final String url;

        public ClickData(JSONObject json, String url) {
            this.json = json;
            this.url = url;
        }
    }

    /**
     * Starts the browser from the view's context.
     */
    public static void handle(View view, ClickData data, ClickTarget target, ClickOption option) {
        // The title comes from the item's JSON and is empty when absent. A null measure logs as
        // "null".
        GDTLogger.d("Click on " + data.json.optString("title") + ", measure: " + option.measure);
        Context context = view.getContext();
        Intent intent;
        // For example, browserType 0 with InnerBrowser opens InnerBrowserActivity. browserType 0
        // with SystemBrowser, or browserType 2 with either browser, sends ACTION_VIEW to whatever
        // app handles the url.
        if (option.browserType == 0 && option.browser == Browser.InnerBrowser) {
            intent = new Intent(context, InnerBrowserActivity.class);
            intent.putExtra(InnerBrowserActivity.EXTRA_URL, data.url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.url));
        }
        // Android throws when an activity is started from a context that is not an Activity, such
        // as the application, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
