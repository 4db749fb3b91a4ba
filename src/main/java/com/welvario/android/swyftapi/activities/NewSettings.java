/*
 * Builds the settings screen and keeps its switches in step with stored state. The chat head
 * switch writes "isServiceOn" and then starts or stops ServiceFloating. Each per-app switch calls
 * Util.enableapp or disableapp and then recomputes the all-apps switch. The all-apps switch
 * changes every app through Util and then re-reads each row. appSwitches is filled in onCreate and
 * maps package names to their rows so the all-apps listener can refresh them.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.chathead.ServiceFloating;
import com.welvario.android.swyftapi.util.Util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings from the menu: the chat head switch ("isServiceOn", on unless switched off) and one
 * switch per installed supported messaging app, plus one for all of them.
 */
public class NewSettings extends Activity {

    private CompoundButton switchAllApps;
    /**
     * Keyed by package name, the same string each row carries as its tag. Only the all-apps
     * listener reads it, to re-sync every row after a bulk change.
     */
    private final HashMap<String, CompoundButton> appSwitches = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_settings);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        ((TextView) findViewById(R.id.textViewSettingsTitle)).setTypeface(custom_font);
        ((TextView) findViewById(R.id.textViewApps)).setTypeface(custom_font);
        CompoundButton switchChatHead = (CompoundButton) findViewById(R.id.switchChatHead);
        switchAllApps = (CompoundButton) findViewById(R.id.switchAllApps);
        LinearLayout appsContainer = (LinearLayout) findViewById(R.id.appsContainer);
        switchChatHead.setTypeface(custom_font);
        switchAllApps.setTypeface(custom_font);

        // Same default as Util.startChatHeadService.
        switchChatHead.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isServiceOn", true));
        // CompoundButton toggles itself before calling the click listener, so isChecked already
        // gives the new state. The preference is saved before the service is started or stopped.
        switchChatHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOn = ((CompoundButton) v).isChecked();
                Util.saveBooleanValueInSharedPref(getApplicationContext(), "isServiceOn", isOn);
                Intent service = new Intent(getApplicationContext(), ServiceFloating.class);
                if (isOn) {
                    startService(service);
                } else {
                    stopService(service);
                }
            }
        });

        final HashMap<String, String> packToName = Util.getpackToName();
        String[] apps = Util.getAllInstalledApps(this);
        // Rows are ordered by display name, ignoring case. For example, "alpha" comes before
        // "Beta", although a plain compareTo would put 'B' before 'a'.
        Arrays.sort(apps, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return packToName.get(a).compareToIgnoreCase(packToName.get(b));
            }
        });
        OnClickListener appListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String app = (String) v.getTag();
                if (((CompoundButton) v).isChecked()) {
                    Util.enableapp(getApplicationContext(), app);
                } else {
                    Util.disableapp(getApplicationContext(), app);
                }
                // The all-apps switch is recomputed from stored state rather than toggled. It
                // turns on only when the last disabled app is enabled, and off as soon as any app
                // is disabled.
                switchAllApps.setChecked(Util.checkIfAllAppsEnabled(getApplicationContext()));
            }
        };
        for (String app : apps) {
            // attachToRoot is false, so the row gets the container's layout params but is added
            // explicitly below. The cast needs the row layout's root to be a CompoundButton.
            CompoundButton appSwitch = (CompoundButton) getLayoutInflater().inflate(R.layout.settings_app_row, appsContainer, false);
            appSwitch.setText(packToName.get(app));
            appSwitch.setTypeface(custom_font);
            // The tag carries the package name to the shared appListener, which has no other way
            // to know which row was clicked.
            appSwitch.setTag(app);
            appSwitch.setChecked(Util.isappEnabled(this, app));
            appSwitch.setOnClickListener(appListener);
            appsContainer.addView(appSwitch);
            appSwitches.put(app, appSwitch);
        }
        // With no supported app installed, a message is shown and the all-apps switch is hidden,
        // since it would control nothing.
        if (apps.length == 0) {
            findViewById(R.id.textViewNoApps).setVisibility(View.VISIBLE);
            switchAllApps.setVisibility(View.GONE);
        }
        // setChecked does not fire an OnClickListener, so this initial state and the per-row
        // states above are never written back to storage.
        switchAllApps.setChecked(Util.checkIfAllAppsEnabled(this));
        switchAllApps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CompoundButton) v).isChecked()) {
                    Util.enableAllapps(getApplicationContext());
                } else {
                    Util.disableAllapps(getApplicationContext());
                }
                // Each row is re-read from Util.isappEnabled rather than set to the all-apps
                // value, so rows show what Util actually stored.
                for (Map.Entry<String, CompoundButton> entry : appSwitches.entrySet()) {
                    entry.getValue().setChecked(Util.isappEnabled(getApplicationContext(), entry.getKey()));
                }
            }
        });
    }
}
