/*
 * One pack of the all-packs response, nesting groups, then assets, then data. Tags, hero images,
 * background images and font names sit at pack level. Only pack_type has a setter, so it is the
 * one value callers can change after parsing.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

import java.util.List;

/**
 * A pack of the all-packs response. created_date reads as "yyyy-dd-MM'T'HH:mm:ss'Z'".
 */
public class Packs {

    private String id;
    private String name;
    private String created_date;
    private String modified_date;
    private String pack_type;
    private Tag[] tags;
    private HeroAssets[] hero_assets;
    private BackgroundImage[] background_image;
    private Groups[] groups;
    /**
     * A List rather than an array, unlike every other collection in this class.
     */
    private List<String> fonts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public String getPack_type() {
        return pack_type;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public Tag[] getTags() {
        return tags;
    }

    public HeroAssets[] getHero_assets() {
        return hero_assets;
    }

    public BackgroundImage[] getBackground_image() {
        return background_image;
    }

    public Groups[] getGroups() {
        return groups;
    }

    public List<String> getFonts() {
        return fonts;
    }
}
