/*
 * Reuses AllPackListActivity with keyboard layouts and a keyboard accent colour, and shows the
 * received icon URL on the team button. Pressing back, or tapping the blank area, starts
 * ActivePackListActivityKB with the same icon URL and finishes this screen.
 */
package com.welvario.android.swyftapi.keyboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.activities.AllPackListActivity;
import com.welvario.android.swyftapi.util.Util;

/**
 * Keyboard-side list of every pack, switched on and off as in AllPackListActivity. Done, Back and
 * the blank area return to ActivePackListActivityKB with the "icon" received.
 */
public class AllPackListActivityKB extends AllPackListActivity {

    /**
     * Taken from the launching intent, so it can be passed back on return.
     */
    private String iconUrl;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ActivePackListActivityKB.class);
        intent.putExtra("icon", iconUrl);
        startActivity(intent);
        // No enter animation; slide_in_down is used as the exit animation.
        overridePendingTransition(0, R.anim.slide_in_down);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so they are already in place when the parent's onCreate runs.
        listLayout = R.layout.listfor_kb;
        rowLayout = R.layout.checked_listitemfor_kb;
        activeColor = R.color.theme_keyboard_secondary_color;
        super.onCreate(savedInstanceState);
        iconUrl = getIntent().getStringExtra("icon");
        findViewById(R.id.rlBlank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton buttonTeamIcon = (ImageButton) findViewById(R.id.buttonTeamIcon);
        // A null or empty URL shows the bundled icon without a network load.
        if (iconUrl != null && iconUrl.length() != 0) {
            Util.loadImageByGlide(this, iconUrl, buttonTeamIcon, "stickers", R.drawable.icon,
                    (int) getResources().getDimension(R.dimen.pack_icon_width),
                    (int) getResources().getDimension(R.dimen.pack_icon_height));
        } else {
            buttonTeamIcon.setImageResource(R.drawable.icon);
        }
    }
}
