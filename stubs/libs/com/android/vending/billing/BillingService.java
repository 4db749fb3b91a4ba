/*
 * Stand-in for the store's in-app billing service: a fixed catalogue of SKUs with their currency, answering as
 * for an unpaid user. Nothing is owned and a purchase attempt ends user-cancelled, unless a test has
 * recorded the purchase with recordPurchaseForTest (nothing in the app calls it). Items and purchases
 * are reported as JSON strings, as the store reports them.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BillingService {

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_UNAVAILABLE = 4;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String EXTRA_SKU = "sku";

    /** sku, currency. */
    private static final String[][] CATALOGUE = {
            {"ic3_pack_unlock_1", "USD"},
            {"ic3_pack_unlock_2", "USD"},
    };

    private static final Map<String, String> purchases = new LinkedHashMap<>();

    private BillingService() {
    }

    /** The catalogue, one JSON object per SKU (productId, price_currency_code). */
    public static ArrayList<String> getSkuDetails() throws JSONException {
        ArrayList<String> details = new ArrayList<>();
        for (String[] item : CATALOGUE) {
            details.add(new JSONObject().put("productId", item[0]).put("price_currency_code", item[1]).toString());
        }
        return details;
    }

    /** The owned purchases, one JSON object each (productId, purchaseState). */
    public static synchronized ArrayList<String> getPurchases() {
        return new ArrayList<>(purchases.values());
    }

    /** The intent of the store's purchase screen; it answers the caller's startActivityForResult. */
    public static Intent getBuyIntent(Context context, String sku) {
        return new Intent(context, BuyActivity.class).putExtra(EXTRA_SKU, sku);
    }

    /** Test hook: records that the user owns this SKU. */
    public static synchronized void recordPurchaseForTest(String sku) {
        try {
            purchases.put(sku, new JSONObject().put("productId", sku).put("purchaseState", 0).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase screen's answer: the recorded purchase of the SKU, or user-cancelled. */
    static synchronized Intent buyResult(String sku) {
        Intent data = new Intent();
        String purchase = purchases.get(sku);
        if (purchase == null) {
            return data.putExtra(RESPONSE_CODE, isInCatalogue(sku) ? RESPONSE_USER_CANCELED : RESPONSE_ITEM_UNAVAILABLE);
        }
        return data.putExtra(RESPONSE_CODE, RESPONSE_OK).putExtra(INAPP_PURCHASE_DATA, purchase);
    }

    private static boolean isInCatalogue(String sku) {
        for (String[] item : CATALOGUE) {
            if (item[0].equals(sku)) {
                return true;
            }
        }
        return false;
    }
}
