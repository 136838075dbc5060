/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.ads.contentad;

import android.view.View;

import com.qq.e.ads.ContentAdType;

import java.util.List;

/** One entry of a content feed, as the app reads it. */
public interface ContentData {
    ContentAdType getType();

    ContentType getContentType();

    String getElapseTime();

    String getFrom();

    List<String> getImages();

    String getLabel();

    int getPlayCount();

    long getPostTime();

    long getPv();

    int getRuntime();

    String getTitle();

    int getcommentNum();

    boolean isBigPic();

    void onClick(View view);

    void onExpouse(View view);
}
