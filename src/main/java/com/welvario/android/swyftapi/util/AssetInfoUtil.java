/*
 * Turns a ResponseAllPacks API response into the database models Pack, Group and Asset, one flat
 * list per table. Each builder walks packs, then groups, then asset data, copying ids and names
 * down so child rows carry their pack and group. The same three pack-type strings from resources
 * (mis, mis_sit, mis_gst) decide how image URLs are made device-specific, either by substituting
 * the density string from Util.getDensity or by choosing a matching alt size. getAssetTableList
 * can also reuse downloaded files and specs from earlier Asset rows when their remote URLs have
 * not changed.
 */
package com.welvario.android.swyftapi.util;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.model.dbmodels.Group;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.Assets;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.BackgroundImage;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.Data;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.Groups;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.Packs;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.ResponseAllPacks;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.ResponseAltSizes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AssetInfoUtil {

    /**
     * Returns an empty list for a null response; otherwise one active Pack row per response pack,
     * with tags as JSON or "" when there are none.
     */
    public static ArrayList<Pack> getPackTableList(ResponseAllPacks responseAllPacks) {
        ArrayList<Pack> packTablelist = new ArrayList<Pack>();
        if (responseAllPacks != null) {
            Packs[] packs = responseAllPacks.getPacks();
            for (Packs pack :
                    packs) {
                Pack packTable = new Pack();
                packTable.setId(pack.getId());
                packTable.setName(pack.getName());
                packTable.setActive(1);
                if (pack.getTags() != null && pack.getTags().length != 0) {
                    packTable.setJsonTags(new Gson().toJson(pack.getTags()));
                } else {
                    packTable.setJsonTags("");
                }
                // A date that cannot be parsed is logged and the created date is left unset; the
                // pack is still added.
                try {
                    packTable.setCreated_date(parseDate(pack.getCreated_date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                packTable.setModified_date(pack.getModified_date());
                if (pack.getHero_assets() != null && pack.getHero_assets().length > 0 && pack.getHero_assets()[0] != null) {
                    // For the three mis types, "Original" in the first hero asset's URL becomes
                    // the device density string; other types keep the URL unchanged, and packs
                    // without a hero asset get a null icon URL.
                    if (pack.getPack_type().equalsIgnoreCase(FacebookSdk.getApplicationContext().getString(R.string.mis))
                            || pack.getPack_type().equalsIgnoreCase(FacebookSdk.getApplicationContext().getString(R.string.mis_sit))
                            || pack.getPack_type().equalsIgnoreCase(FacebookSdk.getApplicationContext().getString(R.string.mis_gst))) {
                        String url = pack.getHero_assets()[0].getUrl().replaceAll("Original", Util.getDensity(FacebookSdk.getApplicationContext()));
                        packTable.setIconUrl(url);
                    } else {
                        packTable.setIconUrl(pack.getHero_assets()[0].getUrl());
                    }
                } else {
                    packTable.setIconUrl(null);
                }
                packTable.setPackType(pack.getPack_type());
                BackgroundImage[] background_image = pack.getBackground_image();
                if (background_image != null && background_image.length != 0) {
                    packTable.setBackgroundUrl(background_image[0].getUrl());
                } else {
                    packTable.setBackgroundUrl("");
                }
                packTablelist.add(packTable);
            }
        }
        return packTablelist;
    }

    /**
     * Parses s with the pattern below in the English locale and returns the epoch milliseconds as
     * a decimal string; input that does not match throws ParseException to the caller.
     */
    public static String parseDate(String s) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-dd-MM'T'HH:mm:ss'Z'", Locale.ENGLISH);
        Date d = f.parse(s);
        return d.getTime() + "";
    }

    /**
     * One Group row per group of every pack, in response order, carrying the parent pack's id and
     * name.
     */
    public static ArrayList<Group> getGroupTableList(ResponseAllPacks responseAllPacks) {
        ArrayList<Group> groupTablelist = new ArrayList<Group>();
        if (responseAllPacks != null) {
            Packs[] packs = responseAllPacks.getPacks();
            for (Packs pack : packs) {
                Groups[] groups = pack.getGroups();
                for (Groups group : groups) {
                    Group groupTable = new Group();
                    groupTable.setPackId(pack.getId());
                    groupTable.setPackName(pack.getName());
                    groupTable.setGroupId(group.getGroup_id());
                    groupTable.setGroupName(group.getGroup_name());
                    groupTable.setDisplay_order(group.getDisplay_order());
                    groupTable.setType(group.getType());
                    groupTable.setPrice(group.getPrice());
                    groupTable.setSKU(group.getSku());
                    // The first hero asset's URL is used when present; without one, mis-type packs
                    // get an explicit null and other types leave the field as constructed.
                    if (group.getHero_assets() != null && group.getHero_assets().length > 0 && group.getHero_assets()[0] != null) {
                        groupTable.setGroupHeroAssetUrl(group.getHero_assets()[0].getUrl());
                    } else if (pack.getPack_type().equalsIgnoreCase(FacebookSdk.getApplicationContext().getString(R.string.mis)) ||
                            pack.getPack_type().equalsIgnoreCase(FacebookSdk.getApplicationContext().getString(R.string.mis_sit)) ||
                            pack.getPack_type().equalsIgnoreCase(FacebookSdk.getApplicationContext().getString(R.string.mis_gst))) {
                        groupTable.setGroupHeroAssetUrl(null);
                    }
                    groupTablelist.add(groupTable);
                }
            }
        }
        return groupTablelist;
    }

    /**
     * One Asset row per data item in every group. allAssets holds previously stored rows; their
     * local data is copied only where the matching remote URL is unchanged, so files are reused
     * rather than fetched again.
     */
    public static ArrayList<Asset> getAssetTableList(ResponseAllPacks responseAllPacks, ArrayList<Asset> allAssets, Context context) {
        ArrayList<Asset> assetTablelist = new ArrayList<Asset>();
        if (responseAllPacks != null) {
            Packs[] packs = responseAllPacks.getPacks();
            for (Packs pack : packs) {
                Groups[] groups = pack.getGroups();
                for (Groups group : groups) {
                    Assets assets = group.getAssets();
                    Data[] data = assets.getData();
                    for (Data mData : data) {
                        Asset assetTable = new Asset();
                        if (allAssets != null) {
                            for (Asset asset : allAssets) {
                                // Only the first stored asset with the same id is considered; the
                                // break below stops the search there.
                                if (asset != null && asset.getAssetId().equals(mData.getId())) {
                                    // Cached specs JSON is kept only if the stored specs URL
                                    // equals the new one.
                                    if (asset.getMisSpecsUrl() != null && asset.getMisSpecsUrl().equals(mData.getSpecs()))
                                        assetTable.setMisSpecsJson(asset.getMisSpecsJson());

                                    // The font path is kept only when the stored font URL equals
                                    // the pack's first font.
                                    if (asset.getMisFontUrl() != null && pack.getFonts() != null && pack.getFonts().size()>0 && asset.getMisFontUrl().equals(pack.getFonts().get(0)))
                                        assetTable.setMisFontPath(asset.getMisFontPath());

                                    if (asset.getAssetUrl() != null && asset.getAssetUrl().equals(getAssetUrlByScreenDensity(pack, mData, context)))
                                        assetTable.setAsset_path(asset.getAsset_path());

                                    break;
                                }
                            }
                        }
                        // Width and height come from the alt size matching the device density.
                        // getAltSizeByScreenDensity returns null when none matches; they stay unset.
                        if (pack.getPack_type().equalsIgnoreCase(FacebookSdk.getApplicationContext().getString(R.string.mis_sit)) ||
                                pack.getPack_type().equalsIgnoreCase(FacebookSdk.getApplicationContext().getString(R.string.mis_gst))) {
                            ResponseAltSizes altSize = getAltSizeByScreenDensity(mData, context);
                            if (altSize != null) {
                                assetTable.setWidth(altSize.getW());
                                assetTable.setHeight(altSize.getH());
                            }
                        }
                        assetTable.setAssetType(pack.getPack_type());
                        assetTable.setPackId(pack.getId());
                        assetTable.setPackName(pack.getName());
                        assetTable.setGroupId(group.getGroup_id());
                        assetTable.setGroupName(group.getGroup_name());
                        assetTable.setAssetId(mData.getId());
                        assetTable.setAssetName(mData.getName());
                        if (mData.getTags() != null && mData.getTags().length != 0) {
                            assetTable.setJsonTags(new Gson().toJson(mData.getTags()));
                        } else {
                            assetTable.setJsonTags("");
                        }
                        assetTable.setAssetUrl(getAssetUrlByScreenDensity(pack, mData, context));
                        assetTable.setMisSpecsUrl(mData.getSpecs());
                        assetTable.setClickable_stickers(mData.getClickable_stickers());
                        assetTable.setRedirection_url(mData.getRedirection_url());
                        // The whole font list is stored as JSON, while only the first font is
                        // stored as the font URL used for matching above.
                        assetTable.setFonts(new Gson().toJson(pack.getFonts()));
                        if (pack.getFonts() != null && pack.getFonts().size() > 0) {

                            assetTable.setMisFontUrl(pack.getFonts().get(0));
                        }
                        assetTable.setDisplay_order(mData.getDisplay_order());
                        assetTablelist.add(assetTable);
                    }
                }
            }
        }
        return assetTablelist;
    }

    /**
     * Picks the URL for this device: mis types swap "Original" for the density string, other URLs
     * containing lowercase "original" swap it for the image_alt_size resource, and anything else
     * may use an alt size. Returns null when data or its URL is null.
     */
    public static String getAssetUrlByScreenDensity(Packs pack, Data data, Context context) {
        String url = null;
        if (data != null && (url = data.getUrl()) != null) {
            if (pack.getPack_type().equalsIgnoreCase(context.getString(R.string.mis)) ||
                    pack.getPack_type().equalsIgnoreCase(context.getString(R.string.mis_sit)) ||
                    pack.getPack_type().equalsIgnoreCase(context.getString(R.string.mis_gst))) {
                url = url.replaceAll("Original", Util.getDensity(context));
            } else if (url.contains("original")) {
                // Example: with image_alt_size set to X, "a/original/b.png" becomes "a/X/b.png";
                // the match is case-sensitive, so "Original" does not trigger this branch.
                url = url.replaceAll("original", context.getString(R.string.image_alt_size));
            } else {
                ResponseAltSizes[] altSizes = data.getAlt_sizes();
                String resolution = context.getString(R.string.image_alt_size);
                // Later matches overwrite earlier ones, so the last alt size containing the
                // resolution wins. With no match, or no alt sizes, the plain data URL is kept.
                if (altSizes != null) {
                    for (ResponseAltSizes size : altSizes) {
                        String tempUrl = size.getUrl();
                        if (tempUrl.contains(resolution)) {
                            url = tempUrl;
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * Returns the first alt size whose URL contains the device density string, or null when data,
     * context or the alt sizes are missing or none matches. This is a first-match rule, unlike the
     * last-match loop in getAssetUrlByScreenDensity.
     */
    public static ResponseAltSizes getAltSizeByScreenDensity(Data data, Context context) {
        if (data != null && context != null) {
            ResponseAltSizes[] altSizes = data.getAlt_sizes();
            if (altSizes != null && altSizes.length > 0) {
                String density = Util.getDensity(context);
                for (ResponseAltSizes alts : altSizes) {
                    if (alts.getUrl().contains(density)) {
                        return alts;
                    }
                }
            }
        }
        return null;
    }
}
