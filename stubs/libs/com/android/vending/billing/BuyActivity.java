/*
 * Stand-in for the store's purchase screen: it shows nothing and at once answers its caller with
 * BillingService's result (RESULT_OK with the purchase data, or RESULT_CANCELED with the response code).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = BillingService.buyResult(getIntent().getStringExtra(BillingService.EXTRA_SKU));
        boolean bought = data.getIntExtra(BillingService.RESPONSE_CODE, -1) == BillingService.RESPONSE_OK;
        setResult(bought ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
