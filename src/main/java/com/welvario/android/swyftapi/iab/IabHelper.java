package com.welvario.android.swyftapi.iab;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

/**
 * Talks to the billing service: loads the store's items and the owned purchases into the inventory,
 * starts a purchase on the store's screen and reads the screen's answer back in handleActivityResult.
 */
public class IabHelper {

    private final Inventory inventory = new Inventory();
    private int requestCode;
    private IABPurchaseStatusNotifier purchaseNotifier;

    public Inventory getInventory() {
        return inventory;
    }

    void queryInventory() throws JSONException {
        for (String json : BillingService.getSkuDetails()) {
            inventory.addSkuDetails(new SkuDetails(json));
        }
        for (String json : BillingService.getPurchases()) {
            inventory.addPurchase(new Purchase(json));
        }
    }

    void launchPurchaseFlow(Activity activity, String sku, int requestCode, IABPurchaseStatusNotifier notifier) {
        this.requestCode = requestCode;
        this.purchaseNotifier = notifier;
        activity.startActivityForResult(BillingService.getBuyIntent(activity, sku), requestCode);
    }

    /**
     * Returns false when the result is not the answer to a purchase started here, so the activity
     * handles it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseNotifier == null || requestCode != this.requestCode) {
            return false;
        }
        IABPurchaseStatusNotifier notifier = purchaseNotifier;
        purchaseNotifier = null;
        if (data == null) {
            notifier.failPurchase("Purchase failed: no answer from the store.");
            return true;
        }
        int response = data.getIntExtra(BillingService.RESPONSE_CODE, BillingService.RESPONSE_OK);
        String purchaseData = data.getStringExtra(BillingService.INAPP_PURCHASE_DATA);
        if (resultCode == Activity.RESULT_OK && response == BillingService.RESPONSE_OK && purchaseData != null) {
            try {
                inventory.addPurchase(new Purchase(purchaseData));
            } catch (JSONException e) {
                notifier.failPurchase("Purchase failed: the store's answer could not be read.");
                return true;
            }
            notifier.successPurchase();
        } else if (response == BillingService.RESPONSE_USER_CANCELED || response == BillingService.RESPONSE_OK) {
            notifier.failPurchase("Purchase cancelled.");
        } else {
            notifier.failPurchase("Purchase failed (response " + response + ").");
        }
        return true;
    }
}
