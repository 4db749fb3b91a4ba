/*
 * Parses one store item's JSON, which must contain productId as the SKU and may contain a currency
 * code.
 */
package com.welvario.android.swyftapi.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store item as the billing service describes it in JSON.
 */
public class SkuDetails {

    private final String sku;
    private final String currencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        // A missing currency code does not throw, whereas a missing productId does.
        currencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
