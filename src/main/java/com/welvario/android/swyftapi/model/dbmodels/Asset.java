/*
 * Plain bean for one sticker record, with a getter and setter for each field. The
 * TableAnnotationPK string "assetId" matches the field of that name, so the two must be renamed
 * together. Snake-case fields such as asset_path keep their underscores in the accessor names
 * (getAsset_path), so field and accessor names stay aligned.
 */
package com.welvario.android.swyftapi.model.dbmodels;

import com.welvario.android.swyftapi.db.TableAnnotationPK;
import java.io.Serializable;

/**
 * One row of asset_table. No serialVersionUID is declared: every declared field becomes a column.
 */
@TableAnnotationPK(primaryKey = "assetId")
public class Asset implements Serializable {

    /**
     * The primary key named by the class annotation.
     */
    private String assetId;
    private String assetName;
    /**
     * A plain String with no check on its value; any text is accepted.
     */
    private String assetType;
    private String packId;
    private String packName;
    private String groupId;
    private String groupName;
    private String assetUrl;
    /**
     * Unlike its neighbours, uses snake case; the accessors follow the same spelling.
     */
    private String asset_path;
    /**
     * Held next to misSpecsJson, which stores the spec content as text, while this field holds the
     * spec URL.
     */
    private String misSpecsUrl;
    private String misSpecsJson;
    /**
     * Paired with misFontPath in the same URL-plus-path way as assetUrl and asset_path.
     */
    private String misFontUrl;
    private String misFontPath;
    /**
     * One String; any list of fonts must be encoded into it by the caller.
     */
    private String fonts;
    private String jsonTags;
    /**
     * Stored as a String rather than a boolean, so callers compare text values.
     */
    private String clickable_stickers;
    private String redirection_url;
    /**
     * Primitive int, so an unset value reads as 0, not null.
     */
    private int display_order;
    /**
     * width and height are ints that default to 0 until set; a 0 means no size was stored.
     */
    private int width;
    private int height;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public String getAsset_path() {
        return asset_path;
    }

    public void setAsset_path(String asset_path) {
        this.asset_path = asset_path;
    }

    public String getMisSpecsUrl() {
        return misSpecsUrl;
    }

    public void setMisSpecsUrl(String misSpecsUrl) {
        this.misSpecsUrl = misSpecsUrl;
    }

    public String getMisSpecsJson() {
        return misSpecsJson;
    }

    public void setMisSpecsJson(String misSpecsJson) {
        this.misSpecsJson = misSpecsJson;
    }

    public String getMisFontUrl() {
        return misFontUrl;
    }

    public void setMisFontUrl(String misFontUrl) {
        this.misFontUrl = misFontUrl;
    }

    public String getMisFontPath() {
        return misFontPath;
    }

    public void setMisFontPath(String misFontPath) {
        this.misFontPath = misFontPath;
    }

    public String getFonts() {
        return fonts;
    }

    public void setFonts(String fonts) {
        this.fonts = fonts;
    }

    public String getJsonTags() {
        return jsonTags;
    }

    public void setJsonTags(String jsonTags) {
        this.jsonTags = jsonTags;
    }

    public String getClickable_stickers() {
        return clickable_stickers;
    }

    public void setClickable_stickers(String clickable_stickers) {
        this.clickable_stickers = clickable_stickers;
    }

    public String getRedirection_url() {
        return redirection_url;
    }

    public void setRedirection_url(String redirection_url) {
        this.redirection_url = redirection_url;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
