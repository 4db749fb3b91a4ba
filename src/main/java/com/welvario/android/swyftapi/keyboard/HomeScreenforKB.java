/*
 * Resolves one active pack and pages its groups, sorted by display order, in tabs. onCreate wires
 * the views and then passes the launch intent to onNewIntent, so a first launch and a re-delivered
 * intent take the same path. That path runs in a fixed order: loadPack replaces the shared pack
 * and groupList fields, the icon and title are read from that pack, and only then is a fresh
 * GroupPagerAdapter attached. The adapter reads groupList each time it is called, so the list must
 * be replaced before the adapter is.
 */
package com.welvario.android.swyftapi.keyboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.fragments.StickerFragment;
import com.welvario.android.swyftapi.model.dbmodels.Group;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.util.Prefrences;
import com.welvario.android.swyftapi.util.Util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keyboard-side sticker screen: one page per group of the chosen pack (the clickedPackId extra,
 * else the saved pack, else the first active one). A tapped sticker goes straight to the chat app
 * in front (StickerFragment in "KB" mode). The team icon opens the KB pack list.
 */
public class HomeScreenforKB extends FragmentActivity {

    private ImageButton buttonTeamIcon;
    private TextView textViewPackName;
    private TabLayout tabLayout;
    private ViewPager pager;
    /**
     * Forwarded as the "icon" extra when the pack list is opened, so that screen can show the same
     * image.
     */
    private String iconUrl;
    /**
     * Null when no pack is active or the database read fails; the title and icon code below check
     * for this.
     */
    private Pack pack;
    /**
     * Replaced by loadPack, never changed in place. The adapter reads it for titles, count and
     * pages.
     */
    private ArrayList<Group> groupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_kb);
        // The asset font is loaded on each onCreate and applied only to the pack name and the
        // close button.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        buttonTeamIcon = (ImageButton) findViewById(R.id.buttonTeamIcon);
        textViewPackName = (TextView) findViewById(R.id.textViewPackName);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        pager = (ViewPager) findViewById(R.id.pager);
        Button buttonClose = (Button) findViewById(R.id.buttonClose);
        textViewPackName.setTypeface(custom_font);
        buttonClose.setTypeface(custom_font);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonTeamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list always hands back to a new HomeScreenforKB, so this one finishes.
                Intent intent = new Intent(getApplicationContext(), ActivePackListActivityKB.class);
                intent.putExtra("icon", iconUrl);
                startActivity(intent);
                finish();
            }
        });
        // Builds the first pages through the same code that handles later intents.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String clickedPackId = intent.getStringExtra("clickedPackId");
        // A missing extra falls back to the saved id. If nothing was saved either, the id stays
        // null and loadPack picks the first active pack.
        if (clickedPackId == null) {
            clickedPackId = Prefrences.get(getApplicationContext(), Prefrences.KEY_clickedPackId);
        }
        // Must run before the icon lookup, because the fallback icon comes from the loaded pack.
        loadPack(clickedPackId);

        iconUrl = intent.getStringExtra("icon");
        // A null or empty "icon" extra falls back to the pack's own icon URL. With no pack, the
        // value stays empty and the default drawable is shown.
        if ((iconUrl == null || iconUrl.length() == 0) && pack != null) {
            iconUrl = pack.getIconUrl();
        }
        if (iconUrl != null && iconUrl.length() != 0) {
            // The dimension values are cast to int, truncating any fraction of a pixel.
            Util.loadImageByGlide(this, iconUrl, buttonTeamIcon, "stickers", R.drawable.icon,
                    (int) getResources().getDimension(R.dimen.pack_icon_width),
                    (int) getResources().getDimension(R.dimen.pack_icon_height));
        } else {
            buttonTeamIcon.setImageResource(R.drawable.icon);
        }
        // With no active pack, the title is blanked and the kb_open_app_first message is shown.
        // The pager then gets an empty list.
        if (pack == null) {
            textViewPackName.setText("");
            Toast.makeText(getApplicationContext(), R.string.kb_open_app_first, Toast.LENGTH_LONG).show();
        } else {
            textViewPackName.setText(pack.getName().toUpperCase());
        }
        // A new adapter is created on every intent so the pages match the freshly loaded
        // groupList. setupWithViewPager then rebuilds the tabs from getPageTitle.
        pager.setAdapter(new GroupPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * The pack must be active; an id that names no active pack falls back to the first one, which
     * then becomes the saved pack.
     */
    private void loadPack(String clickedPackId) {
        // Cleared first so a failed or empty read never leaves the previous pack or its groups
        // showing.
        pack = null;
        groupList = new ArrayList<>();
        try {
            SwyftDBManager manager = SwyftDBManager.getInstance(getApplicationContext());
            // The reflection exceptions caught below can come from this conversion or from the
            // group read.
            ArrayList<Pack> packList = DbUtil.getObjectListFromTable(manager.getActivePacks(), new Pack());
            for (Pack activePack : packList) {
                // A null clickedPackId matches no pack. For example, a saved id that is no longer
                // active also falls through to packList.get(0).
                if (activePack.getId().equals(clickedPackId)) {
                    pack = activePack;
                    break;
                }
            }
            if (pack == null && !packList.isEmpty()) {
                pack = packList.get(0);
            }
            if (pack != null) {
                // Saving the resolved id means the next open without an extra lands on the same
                // pack, including a fallback pack.
                Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, pack.getId());
                groupList = DbUtil.getObjectListFromTable(manager.getGroupByPackId(pack.getId()), new Group());
                // Uses Group.compareTo, lowest display_order first. Collections.sort is stable, so
                // groups with equal orders keep their database order.
                Collections.sort(groupList);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds no list of its own. Every call indexes the activity's current groupList.
     */
    private class GroupPagerAdapter extends FragmentStatePagerAdapter {

        GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the group name in upper case, using the default locale.
            return groupList.get(position).getGroupName().toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {
            Group group = groupList.get(position);
            Fragment fragment = StickerFragment.create();
            Bundle args = new Bundle();
            // The keys are the fragment's argument contract. asset_type carries the group name,
            // not a separate type field.
            args.putString("pack_id", group.getPackId());
            args.putString("pack_name", group.getPackName());
            args.putString("asset_type", group.getGroupName());
            args.putString("group_id", group.getGroupId());
            args.putString("activity_type", "KB");
            args.putString("type", group.getType());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero groups give an empty pager and no tabs.
            return groupList.size();
        }
    }
}
