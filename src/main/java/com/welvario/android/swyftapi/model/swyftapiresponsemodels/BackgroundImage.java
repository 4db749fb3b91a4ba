/*
 * One entry of a pack's background_image array, holding only a URL.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

public class BackgroundImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
