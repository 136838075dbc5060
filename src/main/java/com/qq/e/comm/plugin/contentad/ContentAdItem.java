/*
 * Builds a feed's ad entry as a ContentItem from the entry's "ad" object, using the context,
 * position, signature and listener of a ContentAdItemBuilder. Building an item also adds its ad id
 * to ListUtil.
 */
package com.qq.e.comm.plugin.contentad;

import com.qq.e.ads.ContentAdType;
import com.qq.e.comm.plugin.content.ContentItem;
import com.qq.e.comm.plugin.util.ItemUtil;
import com.qq.e.comm.plugin.util.ListUtil;

import org.json.JSONObject;

/**
 * The ad entry of a feed. Its ad is read, exposed and clicked as an information item is, and the
 * click opens in the builder's browser type. Its id is recorded for the next request.
 */
public class ContentAdItem extends ContentItem {

    public ContentAdItem(ContentAdItemBuilder builder, JSONObject item) {
        // An entry without an "ad" object still builds, from an empty object, and records no id.
        this(builder, ItemUtil.getAdItem(item));
    }

    private ContentAdItem(ContentAdItemBuilder builder, ItemUtil.AdItem ad) {
        // An ad has no content type.
        super(builder.context, null, ad.getJson(), builder.posId, builder.signature, builder.listener);
        this.browserType = builder.browserType;
        ListUtil.addAdId(ad.getId());
    }

    @Override
    public ContentAdType getType() {
        return ContentAdType.AD;
    }
}
