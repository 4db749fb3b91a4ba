/*
 * Read-only record of one sticker inside Assets.data. It has getters but no setters, so its values
 * come from deserialization. display_order is a primitive int and reads as 0 when missing.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

/**
 * One sticker of a group. clickable_stickers is "1" for a clickable sticker; specs is the MIS spec URL.
 */
public class Data {

    private String id;
    private String name;
    private String url;
    private String specs;
    /**
     * Null when the response has no tags; callers must check before iterating.
     */
    private Tag[] tags;
    private String clickable_stickers;
    private String redirection_url;
    private int display_order;
    /**
     * Other renditions of the same sticker, each with its own URL and size.
     */
    private ResponseAltSizes[] alt_sizes;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSpecs() {
        return specs;
    }

    public Tag[] getTags() {
        return tags;
    }

    public String getClickable_stickers() {
        return clickable_stickers;
    }

    public String getRedirection_url() {
        return redirection_url;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public ResponseAltSizes[] getAlt_sizes() {
        return alt_sizes;
    }
}
