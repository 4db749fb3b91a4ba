package com.welvario.android.swyftapi.iab;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.util.Util;

import org.json.JSONException;

/**
 * In-app billing for the screen that sells packs. setupIAB loads the store's items and the owned
 * purchases and then calls successIAB or failIAB on the screen; purchaseDialog opens the store's
 * purchase screen, whose answer reaches successPurchase or failPurchase through the screen's
 * onActivityResult and getmHelper().handleActivityResult.
 */
public class IABManager {

    private static final int RC_REQUEST = 10001;
    private static IABManager instance;

    private Activity mContext;
    private IabHelper mHelper;
    private IABSetupNotifier setupNotifier;
    private IABPurchaseStatusNotifier purchaseNotifier;

    private IABManager() {
    }

    public static synchronized IABManager getInstance() {
        if (instance == null) {
            instance = new IABManager();
        }
        return instance;
    }

    /**
     * Starts billing for the activity, which is told the outcome on the main thread. With silent set,
     * only the inventory is loaded and nobody is told.
     */
    public <T extends Activity & IABSetupNotifier & IABPurchaseStatusNotifier> void setupIAB(T activity, final boolean silent) {
        mContext = activity;
        setupNotifier = activity;
        purchaseNotifier = activity;
        final IabHelper helper = new IabHelper();
        mHelper = helper;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    helper.queryInventory();
                    ok = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    ok = false;
                }
                // Skipped when the references were dropped (or billing set up again) meanwhile.
                if (silent || mHelper != helper || setupNotifier == null) {
                    return;
                }
                if (ok) {
                    setupNotifier.successIAB();
                } else {
                    setupNotifier.failIAB();
                }
            }
        });
    }

    public void setContext(Activity activity) {
        mContext = activity;
    }

    public IabHelper getmHelper() {
        return mHelper;
    }

    public Inventory getInventory() {
        return mHelper == null ? null : mHelper.getInventory();
    }

    /** payload is not used: nothing reads a purchase's developer payload. */
    public void purchaseDialog(Activity activity, String sku, String payload) {
        mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, purchaseNotifier);
    }

    /** Tells the user the pack is not in the store and offers the test item (R.string.test_sku) instead. */
    public void skuNotAvailableDialog(final Activity activity, final String payload) {
        new AlertDialog.Builder(activity)
                .setMessage("This pack is not available in the store right now. Buy the test item instead?")
                .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        purchaseDialog(activity, activity.getString(R.string.test_sku), payload);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** The featured pack is free once, until the user has taken or turned down the offer. */
    public boolean isFeaturedPackAvailableForUser(Activity activity) {
        return Util.isFirstTime(activity);
    }

    public void complain(String message) {
        showMessage(null, message);
    }

    public void complainPurchaseFailure(String message) {
        showMessage("Purchase failed", message);
    }

    private void showMessage(String title, String message) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton("OK", null)
                .show();
    }

    /** Drops the screen and the helper, so a new screen sets billing up again. */
    public void nullifyReferences() {
        mContext = null;
        setupNotifier = null;
        purchaseNotifier = null;
        mHelper = null;
    }
}
