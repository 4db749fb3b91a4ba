/*
 * Bean for one pack row, with a getter and setter for each field; the annotation names id as the
 * primary key. HomeScreenforKB matches packs by getId, uses getName for its upper-cased title, and
 * uses getIconUrl as the fallback team icon.
 */
package com.welvario.android.swyftapi.model.dbmodels;

import com.welvario.android.swyftapi.db.TableAnnotationPK;

/**
 * One row of pack_table. Every field is a column; created_date holds epoch milliseconds as text.
 */
@TableAnnotationPK(primaryKey = "id")
public class Pack {

    private String id;
    private String name;
    /**
     * An int flag, not a boolean. HomeScreenforKB does not check it, because the manager's
     * getActivePacks query already does the filtering.
     */
    private int active;
    private String jsonTags;
    /**
     * Both date fields are plain Strings; nothing in this class parses them.
     */
    private String created_date;
    private String modified_date;
    private String iconUrl;
    private String packType;
    private String backgroundUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getJsonTags() {
        return jsonTags;
    }

    public void setJsonTags(String jsonTags) {
        this.jsonTags = jsonTags;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }
}
