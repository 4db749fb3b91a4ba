/*
 * One alternate rendition of a sticker: its URL together with width w and height h.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

public class ResponseAltSizes {

    private String url;
    private int w;
    private int h;

    public String getUrl() {
        return url;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
