/*
 * One group inside a pack's groups array. It nests hero images and an Assets wrapper whose data
 * holds the stickers. Every field has only a getter.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

public class Groups {

    private String group_id;
    private String group_name;
    private int display_order;
    private String type;
    private String price;
    private String sku;
    /**
     * An array, so a group can carry several hero images.
     */
    private HeroAssets[] hero_assets;
    private Assets assets;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public HeroAssets[] getHero_assets() {
        return hero_assets;
    }

    public Assets getAssets() {
        return assets;
    }
}
