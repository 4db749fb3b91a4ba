/*
 * Bean for one analytics event, with all ten fields stored as Strings. Unlike the other row
 * classes, it carries no TableAnnotationPK.
 */
package com.welvario.android.swyftapi.model.dbmodels;

import com.google.gson.annotations.SerializedName;

/**
 * One analytics event, a row of analytics_table. timestamp is epoch milliseconds as text.
 * The "from" value lives in the field origin: FROM is an SQL keyword and cannot name a column.
 */
public class RegAnalytics {

    private String event;
    private String stickerID;
    private String assetType;
    /**
     * Gson reads and writes this field under the JSON key "from", while the accessors keep the
     * getFrom and setFrom names.
     */
    @SerializedName("from")
    private String origin;
    private String teamName;
    private String teamId;
    private String groupID;
    private String feedback;
    private String interactionType;
    /**
     * A String, so callers format the time themselves before setting it.
     */
    private String timestamp;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getStickerID() {
        return stickerID;
    }

    public void setStickerID(String stickerID) {
        this.stickerID = stickerID;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getFrom() {
        return origin;
    }

    public void setFrom(String from) {
        this.origin = from;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
