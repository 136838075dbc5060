/*
 * Represents one non-ad entry of the content feed and enforces the rule that an item must be
 * exposed before it can be clicked. onExpouse reports the impression URL at most once and marks
 * the item exposed. onClick refuses to act until that has happened; after that it measures the
 * clicked view's visibility and passes the stored JSON and URL to ClickHandler.
 */
package com.qq.e.comm.plugin.content;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.contentad.ContentData;
import com.qq.e.ads.contentad.ContentType;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.ad.ViewMeasure;
import com.qq.e.comm.plugin.util.LogUtil;
import com.qq.e.comm.plugin.util.ScreenUtil;
import com.qq.e.comm.plugin.net.AdRequest;
import com.qq.e.comm.plugin.net.ExposureReporter;
import com.qq.e.comm.plugin.net.click.ClickHandler;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One non-ad content entry from the feed, and the base of its ad entry (ContentAdItem). Values are
 * parsed once in the constructor, and the getters only log and return them.
 */
public class ContentItem implements ContentData {
    /**
     * The browser type passed with each click; 0, the default, opens the in-app browser.
     */
    protected int browserType = 0;
    private ADListener listener;
    private Context context;
    private String posId;
    private String signature;
    private String title;
    private ContentType contentType;
    private String elapseTime;
    private String from;
    private String url;
    private String label;
    private String impUrl;
    /**
     * Set by onExpouse and never cleared, so each instance reports its impression once; onClick
     * checks it through ensureExposed.
     */
    private boolean exposed = false;
    private List<String> images;
    private long postTime;
    private long pv;
    /**
     * bigPicFlag keeps the raw is_big_pic value; isBigPic is true only when it is exactly 1.
     */
    private int bigPicFlag, playCount, runTime, commentCount;
    /**
     * The raw entry, kept so that the click handler receives the full original data.
     */
    private JSONObject json;

    public ContentItem(Context context, ContentType type, JSONObject data, String posId, String signature, ADListener listener) {
        this.contentType = type;
        this.posId = posId;
        this.signature = signature;
        this.listener = listener;
        this.json = data;
        this.context = context;

        // Must run after context is assigned, because parseJson uses it to compute the screen
        // width it adds to url.
        parseJson(data);
    }

    /**
     * Returns null for a null view or when no part of the view is on screen; otherwise it records
     * the full and visible sizes. For example, a 1080x400 view with its bottom half scrolled off
     * gives visible 1080x200.
     */
    private ViewMeasure measureVisibility(final View view) {
        if (view == null) {
            return null;
        }
        Rect visibleRect = new Rect();
        if (view.getGlobalVisibleRect(visibleRect)) {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            int visibleWidth = visibleRect.width();
            int visibleHeight = visibleRect.height();
            GDTLogger.d("ViewWidth=" + viewWidth + ", ViewHeight=" + viewHeight);

            GDTLogger.d("VisibleWidth=" + visibleWidth + ", VisibleHeight=" + visibleHeight);
            return new ViewMeasure(true, viewWidth, viewHeight, visibleWidth, visibleHeight, view.toString());
        } else {
            GDTLogger.d("Ad is not visible.");
            return null;
        }
    }

    /**
     * Missing string keys become empty strings and missing numeric keys become 0. images is never
     * null: it is empty when the key is absent, and entries that getString rejects are logged and
     * skipped.
     */
    private void parseJson(JSONObject rawData) {
        elapseTime = rawData.optString("elapse_time", "");
        from = rawData.optString("from", "");
        images = new ArrayList<String>();
        JSONArray arr = rawData.optJSONArray("images");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    images.add(arr.getString(i));
                } catch (JSONException e) {
                    GDTLogger.e("JSON exception");
                }
            }
        }
        postTime = rawData.optLong("post_time");
        pv = rawData.optLong("pv");
        bigPicFlag = rawData.optInt("is_big_pic");
        title = rawData.optString("title", "");
        url = rawData.optString("url", "");
        // Appends &clientWidth= followed by the screen width converted by ScreenUtil.px2dip, so
        // the click URL carries the device width.
        url = url.concat("&clientWidth=" + ScreenUtil.px2dip(context, ScreenUtil.getScreenWidth(context)));
        label = rawData.optString("label", "");
        playCount = rawData.optInt("play_count");
        runTime = rawData.optInt("run_time");
        commentCount = rawData.optInt("comment_count");
        impUrl = rawData.optString("imp_url", "");

    }

    /**
     * Returns whether the item has been exposed. When it has not, and a listener is set, it also
     * posts an event of type 4 carrying this item and code 800 on the main thread, which is how
     * onClick's refusal reaches the app.
     */
    private boolean ensureExposed() {
        if (!exposed) {
            if (listener != null) {
				Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADEvent(new ADEvent(4,
                                new Object[]{ContentItem.this, 800}));

                    }
                });

            }
            return false;
        } else {
            return true;
        }

    }

    @Override
    public ContentAdType getType() {
        return ContentAdType.INFORMATION;
    }

    @Override
    public ContentType getContentType() {
        LogUtil.log("gdt_tag_callback", "getContentType()");
        return contentType;
    }

    @Override
    public String getElapseTime() {
        LogUtil.log("gdt_tag_callback", "getElapseTime()");
        return elapseTime;
    }

    @Override
    public String getFrom() {
        LogUtil.log("gdt_tag_callback", "getFrom()");
        return from;
    }

    @Override
    public List<String> getImages() {
        LogUtil.log("gdt_tag_callback", "getImages()");
        return images;
    }

    @Override
    public String getLabel() {
        LogUtil.log("gdt_tag_callback", "getLabel()");
        return label;
    }

    @Override
    public int getPlayCount() {
        LogUtil.log("gdt_tag_callback", "getPlayCount()");
        return playCount;
    }

    @Override
    public long getPostTime() {
        LogUtil.log("gdt_tag_callback", "getPostTime()");
        return postTime;
    }

    @Override
    public long getPv() {
        LogUtil.log("gdt_tag_callback", "getPv()");
        return pv;
    }

    @Override
    public int getRuntime() {
        LogUtil.log("gdt_tag_callback", "getRuntime()");
        return runTime;
    }

    @Override
    public String getTitle() {
        LogUtil.log("gdt_tag_callback", "getTitle()");
        return title;
    }

    @Override
    public int getcommentNum() {
        LogUtil.log("gdt_tag_callback", "getcommentNum()");
        return commentCount;
    }

    @Override
    public boolean isBigPic() {
        LogUtil.log("gdt_tag_callback", "isBigPic()");
        if (bigPicFlag == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored for a null view or an unexposed item; the second case also notifies
        // the listener through ensureExposed.
        if (view == null) {
            GDTLogger.e("在调用onClicked方法时不可以传入空View");
            return;
        }
        if (!ensureExposed()) {
            GDTLogger.e("请先调用onExposured接口曝光过该条广告后，再调用onClicked接口");
            return;
        }
        // May be null when the view is off screen; it is passed to ClickHandler as it is.
        final ViewMeasure viewMeasure = measureVisibility(view);
        final ClickHandler.ClickTarget target = new ClickHandler.ClickTarget(this.signature, AdType.CONTENTAD, this.posId);
        final ClickHandler.ClickOption option = new ClickHandler.ClickOption(browserType, ClickHandler.Browser.InnerBrowser).setMeasure(viewMeasure);
        final ClickHandler.ClickData data = new ClickHandler.ClickData(this.json, this.url);
        ClickHandler.handle(view, data, target, option);
    }

    @Override
    public void onExpouse(View view) {
        LogUtil.log("gdt_tag_callback", "onExpouse(view)");
        // An empty impUrl counts as exposed at once, with no network report, so such items can be
        // clicked straight away.
        if (StringUtil.isEmpty(impUrl)) {
            exposed = true;
        }
        if (!exposed) {
            AdRequest cgiAdRequest = new AdRequest(signature, AdType.CONTENTAD, posId);
            ExposureReporter.report(impUrl, cgiAdRequest, new ExposureReporter.ExposureListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int errorCode, Exception e) {
                    GDTLogger.e("ContentAD exposured err");
                }
            });
            // Set before the report completes and whatever its outcome; a failed report is only
            // logged and never retried.
            exposed = true;
        }
    }

}
