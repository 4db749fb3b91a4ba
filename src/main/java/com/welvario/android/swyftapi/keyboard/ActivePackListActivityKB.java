/*
 * Shows the keyboard's list of active sticker packs and routes the user onward from it. onCreate
 * binds the views and fonts, then hands the launch intent to onNewIntent. onNewIntent reads the
 * "icon" extra, attaches every click listener and calls displayListView. That method loads active
 * packs from the database, makes sure a selected pack id is stored in preferences, and feeds the
 * list to MyCustomAdapter. Tapping a row or any control finishes this activity and usually opens
 * HomeScreenforKB or AllPackListActivityKB, passing the icon URL along.
 */
package com.welvario.android.swyftapi.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.util.Prefrences;
import com.welvario.android.swyftapi.util.Util;

import java.util.ArrayList;

/**
 * Keyboard-side screen listing active packs; the selected pack id is shared through
 * Prefrences.KEY_clickedPackId between the list, its row colours and other screens.
 */
public class ActivePackListActivityKB extends Activity {

    MyCustomAdapter dataAdapter = null;
    private RelativeLayout rlBlank;
    private Button buttonEdit, buttonClose;
    private ListView listView;
    private Typeface custom_font, gizmo_font;
    ImageButton buttonTeamIcon;
    private String iconUrl;
    /**
     * Drawable shown on buttonTeamIcon when no icon URL is supplied; it is only assigned when the
     * "icon" extra is blank.
     */
    private int iconId;

    /**
     * Both orientations inflate the same listfor_kb layout again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.listfor_kb);
        } else {
            setContentView(R.layout.listfor_kb);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("TAG, onSavedInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        System.out.println("TAG, onRestoreInstanceState");
        // Re-runs the intent handling so listeners and the list are set up again after a restore.
        onNewIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(0, R.anim.slide_in_down);
        finish();
        // The Handler is made on the main thread, so the delayed launch runs there even though
        // finish() has already been called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), HomeScreenforKB.class);
                intent.putExtra("isCloseButtonPressed", true);
                intent.putExtra("icon", iconUrl);
                startActivity(intent);

            }
        }, 500);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listfor_kb);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        gizmo_font = Typeface.createFromAsset(getAssets(), "fonts/zz_gizmo.ttf");  // for custom fonts
        buttonEdit = (Button) findViewById(R.id.buttonEdit);
        buttonClose = (Button) findViewById(R.id.buttonClose);
        rlBlank = (RelativeLayout) findViewById(R.id.rlBlank);
        buttonTeamIcon = (ImageButton) findViewById(R.id.buttonTeamIcon);
        listView = (ListView) findViewById(R.id.list);
        buttonEdit.setText("Edit");
        buttonClose.setTypeface(gizmo_font);
        buttonEdit.setTypeface(custom_font);

        onNewIntent(getIntent());

    }


    /**
     * Can run several times (from onCreate, on restore, or for a new intent); each call replaces
     * the listeners and rebuilds the adapter, so the views must already be bound by onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        iconUrl = intent.getStringExtra("icon");
        // When the extra is non-empty, iconId is not touched, because displayListView then loads
        // the URL instead of the drawable.
        if (iconUrl == null || iconUrl.length() == 0) {
            iconId = R.drawable.icon;
        }
        // Close stores KEY_CLOSEBUTTON_CLICKED as "true" and, unlike back, reopens the home screen
        // with isCloseButtonPressed false.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefrences.set(getApplicationContext(), "KEY_CLOSEBUTTON_CLICKED", "true");
                finish();
                overridePendingTransition(0, R.anim.slide_in_down);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), HomeScreenforKB.class);
                        intent.putExtra("isCloseButtonPressed", false);
                        intent.putExtra("icon", iconUrl);
                        startActivity(intent);

                    }
                }, 500);


            }
        });
        buttonEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics send runs on its own thread so the click does not wait for it.
                Runnable r = new AnalyticsThread(
                        getApplicationContext(),
                        "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null, null, null);
                new Thread(r).start();

                Intent intent = new Intent(getApplicationContext(), AllPackListActivityKB.class);
                intent.putExtra("icon", iconUrl);
                overridePendingTransition(0, R.anim.slide_in_down);
                startActivity(intent);
                finish();
            }
        });
        // Tapping the blank area only dismisses this screen; nothing else is launched.
        rlBlank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                overridePendingTransition(0, R.anim.slide_in_down);
                finish();
            }
        });
        buttonTeamIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), AllPackListActivityKB.class);
                intent.putExtra("icon", iconUrl);
                overridePendingTransition(0, R.anim.slide_in_down);
                startActivity(intent);
                finish();
            }
        });
        displayListView();
        super.onNewIntent(intent);
    }

    /**
     * Builds the adapter from the active-pack cursor and keeps the stored selection valid: if the
     * saved id is not among the packs, the first pack's id is saved. Example: packs A and B with
     * saved id C leaves A saved and highlighted.
     */
    private void displayListView() {
        //Take Active Packs List
        Cursor cursor = SwyftDBManager.getInstance(this).getActivePacks();
        ArrayList<Pack> packArrayList = null;
        try {
            packArrayList = DbUtil.getObjectListFromTable(cursor, new Pack());
            boolean isMatching = false;
            // Stops at the first pack whose id equals the saved id; a null saved id never matches.
            for (Pack object : packArrayList) {
                isMatching = object.getId().equals(Prefrences.get(getApplicationContext(), Prefrences.KEY_clickedPackId));
                if (isMatching) {
                    break;
                }
            }
            try {
                // With no active packs, get(0) throws; the inner catch shows the "open the app"
                // toast, and an empty adapter is still built below.
                if (!isMatching) {
                    Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, packArrayList.get(0).getId());
                }
                if (iconUrl != null && iconUrl.length() != 0) {
                    // Loads the icon into the button at the pack_icon_width by pack_icon_height
                    // size, with R.drawable.icon as the fallback image.
                    Util.loadImageByGlide(this, iconUrl, buttonTeamIcon, "stickers", R.drawable.icon, (int) getResources().getDimension(R.dimen.pack_icon_width), (int) getResources().getDimension(R.dimen.pack_icon_height));
                } else
                    buttonTeamIcon.setImageResource(iconId);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please open the app at least once to use the keyboard", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            // Only reached when the reflective row mapping succeeds; if it throws, dataAdapter
            // keeps its previous value, which is null on first use.
            dataAdapter = new MyCustomAdapter(this, R.layout.checked_listitemfor_kb, packArrayList);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        listView.setAdapter(dataAdapter);

    }

    /**
     * List adapter that is also the click listener for every row; it reads positions back from
     * view tags.
     */
    private class MyCustomAdapter extends ArrayAdapter<Pack> implements View.OnClickListener {

        /**
         * Own copy of the rows; getItem and onClick index into this list, not the superclass's.
         */
        private ArrayList<Pack> packs = new ArrayList<Pack>();

        private class ViewHolder {
            TextView packName;
            TextView customCheckBox;
        }

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<Pack> packs) {
            super(context, textViewResourceId, packs);
            this.packs.addAll(packs);
        }

        @Override
        public Pack getItem(int position) {
            return packs.get(position);
        }

        /**
         * Reuses rows through the ViewHolder stored as the row's tag; the position tags and
         * listener are refreshed on every bind, so a recycled row reports its current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.checked_listitemfor_kb, null);
                holder = new ViewHolder();
                holder.packName = (TextView) convertView.findViewById(R.id.packName);
                holder.customCheckBox = (TextView) convertView.findViewById(R.id.customCheckBox);
                holder.packName.setTypeface(custom_font);
                holder.customCheckBox.setTypeface(custom_font);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.packName.setTag(position);
            holder.customCheckBox.setTag(position);
            // The checkbox view is always hidden here; it still holds the position tag that
            // onClick reads.
            holder.customCheckBox.setVisibility(View.GONE);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void initializeViews(Pack object, ViewHolder holder) {
            // The stored selected pack is drawn in the keyboard's secondary colour and all others
            // in grey; names are shown upper-cased.
            if (object.getId().equals(Prefrences.get(getApplicationContext(), Prefrences.KEY_clickedPackId))) {
                holder.packName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_keyboard_secondary_color));
            } else {
                holder.packName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey));
            }
            holder.packName.setText(object.getName().toUpperCase());
        }

        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = (Integer) holder.customCheckBox.getTag();
            Pack pack = packs.get(position);

            Intent intent = new Intent(getApplicationContext(), HomeScreenforKB.class);
            intent.putExtra("clickedPackId", pack.getId());
            startActivity(intent);

            finish();


        }
    }

}
