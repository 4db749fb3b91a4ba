/*
 * Decides where the app opens after trying to refresh the pack data. Online, it chains three
 * asynchronous calls: the access token, then the guidelines, whose outcome only triggers the next
 * step, then the packs. The pack JSON is parsed and merged into the database by storePacks. Every
 * success or failure path ends in finishSync, which moves to the UI thread and calls
 * openNextOrComplain. That method leaves the splash only when the database holds active packs, so
 * a failed sync can still go ahead on data from an earlier run.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvivio.swyftapisdk.listeners.CallBack;
import com.dorvivio.swyftapisdk.network.ApiNetworkManager;
import com.google.gson.Gson;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.model.dbmodels.Group;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.ResponseAllPacks;
import com.welvario.android.swyftapi.util.AssetInfoUtil;
import com.welvario.android.swyftapi.util.GlobalUtil;
import com.welvario.android.swyftapi.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Launcher: syncs the packs from the content API into the database, then opens the tutorial on the
 * first launch and HomeScreen after that. Offline it opens HomeScreen when the database has packs.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Offline, the network chain is skipped and the decision rests on the packs already in the
        // database.
        if (!Util.isNetworkAvailable(this)) {
            openNextOrComplain();
            return;
        }
        final ApiNetworkManager api = ApiNetworkManager.getInstance(getApplicationContext());
        // Shared by both guideline outcomes, so the pack request is the same whether or not the
        // guidelines load.
        final CallBack packsCallBack = new CallBack() {
            @Override
            public void onSuccess(String response) {
                // A malformed response or a database error is only logged. finishSync still runs,
                // so the splash always reaches a decision.
                try {
                    storePacks(getApplicationContext(), new Gson().fromJson(response, ResponseAllPacks.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finishSync();
            }

            @Override
            public void onError(Exception e) {
                finishSync();
            }
        };
        api.getAccessTokenAsync(getString(R.string.client_id), getString(R.string.client_secret), new CallBack() {
            @Override
            public void onSuccess(String token) {
                api.getGuidelines(new CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        api.getPacksAsyc(packsCallBack, null);
                    }

                    @Override
                    public void onError(Exception e) {
                        api.getPacksAsyc(packsCallBack, null);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Without a token no further call is made, and the decision falls back to the
                // stored packs.
                finishSync();
            }
        });
    }

    /**
     * Stores the response with the bundled MIS pack. Packs the user switched off stay off, groups
     * the user unlocked keep their unlocked type, and packs not seen before are "untraversed".
     */
    static void storePacks(Context context, ResponseAllPacks response) throws IllegalAccessException, InstantiationException {
        // The bundled pack is added to the response first, so it goes through the same pack, group
        // and asset tables as the downloaded ones.
        response.setPacks(Util.addMisPack(context, response.getPacks()));
        SwyftDBManager db = SwyftDBManager.getInstance(context);
        ArrayList<Pack> oldPacks = DbUtil.getObjectListFromTable(db.getAllPacks(), new Pack());
        ArrayList<Asset> oldAssets = DbUtil.getObjectListFromTable(
                db.getTableRows(SwyftDBManager.ASSET_TABLE, new Asset(), null, null, null), new Asset());
        HashMap<String, String> packIds = Util.getPrevPacksFromSharedPref(context);
        if (packIds == null) {
            packIds = new HashMap<String, String>();
        }
        // For each incoming pack, the active flag of a stored pack with the same id replaces the
        // response's flag, and the row then overwrites the old one with conflict-replace. Ids
        // missing from the shared-pref map are marked "untraversed". Existing values in that map
        // are left as they are.
        for (Pack pack : AssetInfoUtil.getPackTableList(response)) {
            for (Pack oldPack : oldPacks) {
                if (oldPack.getId().equals(pack.getId())) {
                    pack.setActive(oldPack.getActive());
                }
            }
            if (!packIds.containsKey(pack.getId())) {
                packIds.put(pack.getId(), "untraversed");
            }
            db.addRowsInTable(SwyftDBManager.PACK_TABLE, pack, SQLiteDatabase.CONFLICT_REPLACE);
        }
        for (Group group : AssetInfoUtil.getGroupTableList(response)) {
            // A saved lock status for the group wins over the server's type. A null means none was
            // saved, so the server value stays.
            String savedType = GlobalUtil.getInstance().getPackLockStatus(context, group.getGroupId());
            if (savedType != null) {
                group.setType(savedType);
            }
            db.addRowsInTable(SwyftDBManager.GROUP_TABLE, group, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // The stored assets are passed to AssetInfoUtil along with the response. Each row it
        // returns is written with conflict-replace over any existing row it conflicts with.
        for (Asset asset : AssetInfoUtil.getAssetTableList(response, oldAssets, context)) {
            db.addRowsInTable(SwyftDBManager.ASSET_TABLE, asset, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Saved only after all tables are written, so the map covers every pack id in this
        // response as well as the earlier ones.
        Util.savePacksInSharedPref(context, packIds);
    }

    private void finishSync() {
        // The callbacks may arrive off the main thread, so the toast and the activity start are
        // done on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openNextOrComplain();
            }
        });
    }

    private void openNextOrComplain() {
        try {
            // The check counts active packs, not all packs: if every pack is switched off, the
            // toast appears and the splash stays open. A database exception also leaves the splash
            // open, without a toast.
            if (DbUtil.getObjectListFromTable(SwyftDBManager.getInstance(this).getActivePacks(), new Pack()).isEmpty()) {
                Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Util.startChatHeadService(this);
        Intent intent;
        // The first-launch flag is cleared before navigating, so the tutorial and the
        // "downloadApp" event happen once. The event is sent on its own thread because it does
        // network work.
        if (Util.isFirstTime(this)) {
            Util.setFirstTimeOpened(this, false);
            Runnable r = new AnalyticsThread(getApplicationContext(), "downloadApp", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null, null, null);
            new Thread(r).start();
            intent = new Intent(this, TutorialScreen.class);
            intent.putExtra("openText", getString(R.string.start));
        } else {
            intent = new Intent(this, HomeScreen.class);
        }
        startActivity(intent);
        // finish removes the splash, so pressing back on the next screen does not return here.
        finish();
    }
}
