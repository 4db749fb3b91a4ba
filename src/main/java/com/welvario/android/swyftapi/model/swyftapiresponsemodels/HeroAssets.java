/*
 * URL of one hero image, used in both pack and group hero_assets arrays.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

public class HeroAssets {

    private String url;

    public String getUrl() {
        return url;
    }
}
