/*
 * Bean for one group row, with a getter and setter for each field. It is ordered only by
 * display_order, which is how HomeScreenforKB sorts its tabs.
 */
package com.welvario.android.swyftapi.model.dbmodels;

import com.welvario.android.swyftapi.db.TableAnnotationPK;

/**
 * One row of group_table. type is one of Free, Free_With_Ad, Paid, Paid_With_Ad.
 */
@TableAnnotationPK(primaryKey = "groupId")
public class Group implements Comparable<Group> {

    private String packId;
    private String packName;
    private String groupId;
    private String groupName;
    /**
     * An int, so a group without a stored order compares as 0.
     */
    private int display_order;
    private String type;
    private String price;
    private String groupHeroAssetUrl;
    /**
     * Upper-case field name; the accessors are getSKU and setSKU.
     */
    private String SKU;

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

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGroupHeroAssetUrl() {
        return groupHeroAssetUrl;
    }

    public void setGroupHeroAssetUrl(String groupHeroAssetUrl) {
        this.groupHeroAssetUrl = groupHeroAssetUrl;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    /**
     * Groups sort by display_order, lowest first.
     */
    @Override
    public int compareTo(Group other) {
        // Compares explicitly instead of subtracting, which could overflow: Integer.MIN_VALUE
        // minus 1 wraps to a positive number and would sort the wrong way. Groups with equal
        // orders return 0 whatever their other fields.
        return display_order < other.display_order ? -1 : (display_order == other.display_order ? 0 : 1);
    }
}
