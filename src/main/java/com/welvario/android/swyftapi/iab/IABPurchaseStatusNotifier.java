package com.welvario.android.swyftapi.iab;

/**
 * Told how a purchase flow ended, from the activity's onActivityResult.
 */
public interface IABPurchaseStatusNotifier {

    void successPurchase();

    void failPurchase(String errorMessage);
}
