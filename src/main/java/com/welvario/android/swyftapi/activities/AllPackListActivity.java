/*
 * onCreate reads every pack row through SwyftDBManager and DbUtil into one list and hands it to
 * PackAdapter, which is both the row renderer and the click listener of every row. A click flips
 * the pack's active flag in memory, writes it with updatePack, sets the shared preference and
 * redraws from the same list without reading the database again. The layout and colour fields are
 * protected and are read in onCreate and in the adapter, so any other values must be in place by
 * the time onCreate runs.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.util.Prefrences;

import java.util.ArrayList;

/**
 * Lists every pack with a check on the active ones. A tap switches the pack on or off and marks
 * the data set as changed so HomeScreen reloads. Done and Back return to ActivePackListActivity.
 */
public class AllPackListActivity extends Activity {

    /**
     * Created in onCreate before the adapter exists; getView applies it to every newly inflated
     * row.
     */
    private Typeface custom_font;
    private SwyftDBManager manager;
    private ListView listView;
    /** The keyboard side's list uses its own screen, rows and colour. */
    protected int listLayout = R.layout.list;
    protected int rowLayout = R.layout.checked_listitem;
    protected int activeColor = R.color.theme_secondary_color;

    /**
     * Starts ActivePackListActivity and finishes this screen, so it does not stay on the back
     * stack; Done calls this same method.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ActivePackListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(listLayout);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        manager = SwyftDBManager.getInstance(getApplicationContext());
        Button buttonEdit = (Button) findViewById(R.id.buttonEdit);
        Button buttonClose = (Button) findViewById(R.id.buttonClose);
        listView = (ListView) findViewById(R.id.list);
        // Only the Done button is shown on this screen.
        buttonClose.setVisibility(View.GONE);
        buttonEdit.setTypeface(custom_font);
        buttonEdit.setText(R.string.screens_done);
        buttonEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // If the reflective copy fails, the trace is printed and this empty list stays, so the
        // screen shows no rows instead of crashing.
        ArrayList<Pack> packsList = new ArrayList<>();
        try {
            packsList = DbUtil.getObjectListFromTable(manager.getAllPacks(), new Pack());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // The same list object becomes both PackAdapter.packs and the ArrayAdapter's data, so
        // changes to Pack objects show on the next notifyDataSetChanged.
        listView.setAdapter(new PackAdapter(this, packsList));
    }

    private class PackAdapter extends ArrayAdapter<Pack> implements OnClickListener {

        private ArrayList<Pack> packs;

        PackAdapter(Context context, ArrayList<Pack> packs) {
            super(context, rowLayout, packs);
            this.packs = packs;
        }

        private class ViewHolder {
            TextView packName;
            TextView customCheckBox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Font, gravity, padding and listener are set only on a fresh view; recycled views
            // keep them.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(rowLayout, null);
                holder = new ViewHolder();
                holder.packName = (TextView) convertView.findViewById(R.id.packName);
                holder.customCheckBox = (TextView) convertView.findViewById(R.id.customCheckBox);
                holder.packName.setTypeface(custom_font);
                holder.packName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.packName.setPadding(20, 0, 0, 0);
                convertView.setTag(holder);
                convertView.setOnClickListener(this);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind because a recycled view changes position; for example, a view
            // first bound at 0 and reused at 7 gets tag 7, which onClick reads back.
            holder.customCheckBox.setTag(position);
            Pack pack = packs.get(position);
            // Only the value 1 counts as active; any other value is shown as inactive.
            boolean active = pack.getActive() == 1;
            holder.packName.setText(pack.getName().toUpperCase());
            holder.packName.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    active ? activeColor : R.color.grey));
            holder.customCheckBox.setVisibility(View.VISIBLE);
            // An inactive row gets empty text rather than a hidden view, so a recycled row never
            // keeps an old check mark.
            holder.customCheckBox.setText(active ? "\u2713" : "");
            holder.customCheckBox.setTextColor(ContextCompat.getColor(getApplicationContext(), activeColor));
            return convertView;
        }

        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            // The position comes from the tag that getView set on the last bind of this view.
            Pack pack = packs.get((Integer) holder.customCheckBox.getTag());
            if (pack.getActive() == 1) {
                // HomeScreen and the keyboard side need at least one active pack to show a page.
                int activeCount = 0;
                for (Pack p : packs) {
                    activeCount += p.getActive() == 1 ? 1 : 0;
                }
                if (activeCount == 1) {
                    Toast.makeText(getApplicationContext(), R.string.screens_keep_one_pack, Toast.LENGTH_SHORT).show();
                    return;
                }
                pack.setActive(0);
            } else {
                pack.setActive(1);
            }
            // The change is saved before the flag is set and the rows are redrawn.
            manager.updatePack(pack);
            // The value is stored as the string "true"; this class sets it but never clears it.
            Prefrences.set(getApplicationContext(), "KEY_DATASET_CHANGED", "true");
            notifyDataSetChanged();
        }
    }
}
