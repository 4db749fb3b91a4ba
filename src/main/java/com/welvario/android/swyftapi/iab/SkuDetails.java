package com.welvario.android.swyftapi.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store item as the billing service describes it in JSON.
 */
public class SkuDetails {

    private final String sku;
    private final String price;
    private final String currencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        price = o.optString("price");
        currencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
