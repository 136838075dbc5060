/*
 * Loads a page of the content feed for one placement and hands the result to the ADListener.
 * loadAd checks its arguments and a server setting that can switch the feature off, then sends the
 * request that buildRequest builds. The callback routes failures to notifyErrorCode and successful
 * replies to handleResponse. handleResponse turns each entry into a ContentAdItem or a
 * ContentItem, applying the current browser type to ads, and posts either the list or an error
 * event on the main thread.
 */
package com.qq.e.comm.plugin.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.contentad.ContentType;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.CAI;
import com.qq.e.comm.plugin.ad.AdRequestParams;
import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.contentad.ContentAdItem;
import com.qq.e.comm.plugin.contentad.ContentAdItemBuilder;
import com.qq.e.comm.plugin.download.check.AppChecker;
import com.qq.e.comm.plugin.error.AdError;
import com.qq.e.comm.plugin.util.DeviceUtil;
import com.qq.e.comm.plugin.util.ItemUtil;
import com.qq.e.comm.plugin.util.ListUtil;
import com.qq.e.comm.plugin.util.LogUtil;
import com.qq.e.comm.plugin.util.SignatureUtil;
import com.qq.e.comm.plugin.net.AdRequest;
import com.qq.e.comm.plugin.net.RequestSender;
import com.qq.e.comm.plugin.report.PlayerOverlay;
import com.qq.e.comm.plugin.report.Reporter;
import com.qq.e.comm.util.GDTLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentAdLoader implements CAI {
    private final Context context;
    private final ADListener listener;
    private final String appId;
    private final String posId;
    /**
     * Computed once from the app id, the placement id and device info; it is reused for every
     * request and passed to each ContentItem.
     */
    private final String signature;
    private int browserType = 0;

    public ContentAdLoader(Context context, String appId, String posId, ADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        this.signature = SignatureUtil.sign(appId, posId, DeviceUtil.getDeviceInfo());
    }

    /**
     * Posts an event of type 1 carrying the code to the main looper, so the listener runs on the
     * main thread.
     */
    private void notifyErrorCode(final int errorCode) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.onADEvent(new ADEvent(1, new Object[]{errorCode}));
            }
        });
    }

    /**
     * Entries are read from data, then the object keyed by this placement id, then its list array;
     * a missing level at any depth leaves adList empty.
     */
    private void handleResponse(final JSONObject response) {
        GDTLogger.d("LoadGDTContentADResponse:" + response.toString());
        final List<Object> adList = new ArrayList<Object>();
        JSONObject data = response.optJSONObject("data");

        if (data != null) {
            JSONObject obj = data.optJSONObject(this.posId);
            if (obj != null) {
                JSONArray list = obj.optJSONArray("list");
                if (list != null) {
                    ContentAdItemBuilder builder = new ContentAdItemBuilder(this.context, this.appId,
                            this.posId, this.listener);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        String type = item.optString("type");
                        // reltarget 1 drops ads whose target is an app download, and reltarget 2
                        // drops ads whose target is not. For example, a download ad with reltarget
                        // 1 is skipped, while the same ad with reltarget 0 or 2 is kept. Entries
                        // that fail ItemUtil.isAd skip this check and are still added.
                        if (type.equals("ad")) {
                            builder.setBrowserType(browserType);
                            if (ItemUtil.isAd(item)) {
                                final boolean downloadApp = AppChecker.isDownloadApp(ItemUtil.getAdItem(item).getTarget());
                                final int relTarget = item.optInt("reltarget");
                                if (downloadApp && relTarget == 1) {
                                    continue;
                                } else if (!downloadApp && relTarget == 2) {
                                    continue;
                                }
                            }
                            adList.add(new ContentAdItem(builder, item));
                        } else if (type.equals("information")) {
                            // An information entry whose information_type maps to no ContentType
                            // is dropped without notice.
                            ContentType contentType = ContentType.fromString(item.optString("information_type"));
                            if (contentType != null) {
                                adList.add(new ContentItem(context, contentType, item, this.posId, this.signature, this.listener));
                            }
                        }
                    }

                }
            }
        }
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // An empty result, including a reply that parsed but held nothing usable, becomes
                // error 501 instead of an empty list.
                if (adList.size() > 0) {
                    listener.onADEvent(new ADEvent(2, new Object[]{adList}));
                } else {
                    listener.onADEvent(new ADEvent(1, new Object[]{501}));
                }
            }
        });
    }

    /**
     * The ids from ListUtil.getAdIds go into extra under lstadids; if adding them fails, extra is
     * sent without that key.
     */
    private AdRequestParams buildRequest(int pageNumber, int channel, boolean isManualOperation) {
        AdRequestParams httpRequest = new AdRequestParams();
        httpRequest.setPosId(posId);
        httpRequest.setMode(1);
        httpRequest.setCategory(2);
        httpRequest.setAdType(AdType.CONTENTAD.getValue());
        httpRequest.setChannel(channel);
        httpRequest.setPageNumber(pageNumber);
        httpRequest.setManualFlag(isManualOperation ? 1 : 0);
        JSONObject extra = new JSONObject();
        try {
            extra.put("lstadids", ListUtil.getAdIds());
        } catch (JSONException e) {
        }
        httpRequest.setExtra(extra);
        return httpRequest;
    }

    @Override
    public void loadAd(int pageNumber, int channelId, boolean isManualOperation) {
        LogUtil.log("gdt_tag_callback", "loadAd(pageNumber, channel, isManualOperation)");
        // Negative arguments return without any listener event, so the caller hears nothing back.
        if (pageNumber < 0 || channelId < 0) {
            GDTLogger.w("参数错误", null);
            return;
        }
        // The setting defaults to 1, so the feature stays off unless the config sets it to another
        // value. Error 5021 is then delivered at once on the calling thread, unlike the posted
        // errors below, and a report is sent.
        final int deprecated = GDTADManager.getInstance().getSM().getInteger("contentADDeprecated", 1);
        if (deprecated == 1) {
            if (this.listener != null) {
                this.listener.onADEvent(new ADEvent(1, new Object[]{5021}));
            }
            Reporter.report(100312, AdType.CONTENTAD.getValue(), new PlayerOverlay().withPosId(this.posId));
            return;
        }
        AdRequest cgiRequest = new AdRequest(this.signature, AdType.CONTENTAD, this.posId);
        RequestSender.send(this.buildRequest(pageNumber, channelId, isManualOperation), cgiRequest, new RequestSender.Callback() {

            @Override
            public void onSuccess(JSONObject response) {
                // A reply with a non-zero ret counts as failure, and that ret value becomes the
                // error code.
                if (response.optInt("ret") != 0) {
                    notifyErrorCode(response.optInt("ret"));
                } else {
                    handleResponse(response);
                }
            }

            @Override
            public void onError(AdError error) {
                GDTLogger.w("LoadGDTContentADFail", error);
                notifyErrorCode(error.getErrorCode());
            }
        });
    }

    @Override
    public void setBrowserType(int browserType) {
        LogUtil.log("gdt_tag_callback", "setBrowserType(value)");
        this.browserType = browserType;
    }

    @Override
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        LogUtil.log("gdt_tag_callback", "setDownAPPConfirmPolicy(policy)");
        // Stored per placement under download_confirm, so the setting affects only this posId.
        GDTADManager.getInstance().getSM().setDEVCodeSetting("download_confirm", policy.value(), this.posId);
    }
}
