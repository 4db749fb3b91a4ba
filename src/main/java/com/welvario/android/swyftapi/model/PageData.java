/*
 * Immutable holder for the nine strings that describe one page; every field is final and set only
 * by the constructor.
 */
package com.welvario.android.swyftapi.model;

/**
 * What the home screen shows for one page: a group of an active pack. assetType holds the group
 * name; it is the tab title and the analytics asset type.
 */
public class PageData {

    private final String packId;
    private final String packName;
    private final String assetType;
    private final String iconUrl;
    private final String backgroundUrl;
    private final String groupId;
    /**
     * Kept apart from iconUrl and backgroundUrl, which describe the pack; this one belongs to the
     * group.
     */
    private final String groupHeroAssetUrl;
    private final String sku;
    private final String type;

    /**
     * All nine parameters are Strings, so a caller that swaps two arguments still compiles.
     * Arguments must follow this order exactly, with groupName third.
     */
    public PageData(String packId, String packName, String groupName, String iconUrl, String backgroundUrl,
                    String groupId, String groupHeroAssetUrl, String sku, String type) {
        this.packId = packId;
        this.packName = packName;
        this.assetType = groupName;
        this.iconUrl = iconUrl;
        this.backgroundUrl = backgroundUrl;
        this.groupId = groupId;
        this.groupHeroAssetUrl = groupHeroAssetUrl;
        this.sku = sku;
        this.type = type;
    }

    public String getPackId() {
        return packId;
    }

    public String getPackName() {
        return packName;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupHeroAssetUrl() {
        return groupHeroAssetUrl;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
