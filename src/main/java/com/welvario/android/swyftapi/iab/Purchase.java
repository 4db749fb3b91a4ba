package com.welvario.android.swyftapi.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it in JSON. Purchase state 0 is purchased, 1 cancelled,
 * 2 refunded.
 */
public class Purchase {

    private final String sku;
    private final int purchaseState;

    public Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        purchaseState = o.optInt("purchaseState");
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
