/*
 * Lists the active packs from the database and highlights the pack whose id is stored under
 * Prefrences.KEY_clickedPackId. onCreate loads fonts and finds the views, then passes the launch
 * intent to onNewIntent, which wires the buttons and calls displayListView. displayListView reads
 * the packs, makes sure the stored selection names a listed pack, and hands the list to
 * MyCustomAdapter. A click on a row sends the chosen pack id to HomeScreen, while Edit opens
 * AllPackListActivity.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.util.Prefrences;

import java.util.ArrayList;

public class ActivePackListActivity extends Activity {
    
    MyCustomAdapter dataAdapter = null;
    private Typeface custom_font;
    private SwyftDBManager manager;
    private Button buttonClose,buttonEdit;
    private ListView listView;

    /**
     * Back always opens HomeScreen and finishes this screen, instead of returning to whatever
     * screen came before.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.list);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        // For getting gizmo fonts
        Typeface gizmo_font = Typeface.createFromAsset(getAssets(), "fonts/zz_gizmo.ttf");
        manager = SwyftDBManager.getInstance(getApplicationContext());
        buttonEdit = (Button) findViewById(R.id.buttonEdit);
        buttonClose = (Button) findViewById(R.id.buttonClose);
        listView = (ListView) findViewById(R.id.list);
        buttonClose.setTypeface(gizmo_font);
        buttonEdit.setTypeface(custom_font);
        buttonEdit.setText("Edit");

        // The views and manager must already be set at this point, because onNewIntent uses
        // buttonClose, buttonEdit, listView and manager.
        onNewIntent(getIntent());

    }

    /**
     * Also runs whenever the activity receives a new intent. Each time, the listeners are replaced
     * and the list is reloaded from the database, while the intent argument itself is not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        buttonClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The close action is recorded twice: as the string "true" in preferences, and as
            	// the isCloseButtonPressed extra on the HomeScreen intent.
            	Prefrences.set(getApplicationContext(),"KEY_CLOSEBUTTON_CLICKED","true");
            	Intent intent = new Intent(getApplicationContext(),
                        HomeScreen.class);
            	intent.putExtra("isCloseButtonPressed", true);
                startActivity(intent);
                finish();
            }
        });

        buttonEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The analytics event runs on its own thread, so the click does not wait for it.
            	Runnable r = new AnalyticsThread(getApplicationContext(),"interaction",null, AnalyticsConst.SEND_BATCH_ANALYTICS,null, "APP",null,null,null);
            	new Thread(r).start();
                Intent intent = new Intent(getApplicationContext(),
                        AllPackListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        
        displayListView();
        
        super.onNewIntent(intent);
    }

    private void displayListView() {  
    	// ==========================DB Calls====================================
        Cursor activePacks = manager.getActivePacks();
        try {
        	// For getting the pack list
    		ArrayList<Pack> packsList = DbUtil.getObjectListFromTable(activePacks, new Pack());
    		boolean isPackPresent = false;
        	// Check whether the pack saved in shared preferences is in the list
        	for (Pack packObject : packsList) {
    			if (packObject.getId().equals(Prefrences.get(getApplicationContext(),Prefrences.KEY_clickedPackId))) {
    				isPackPresent = true;
    				break;
    			}else{
    				isPackPresent = false;
    			}
    		}
        	// If the pack saved in shared preferences is not in the list, select the first pack
        	if (!isPackPresent && !packsList.isEmpty()) {
				Prefrences.set(getApplicationContext(),Prefrences.KEY_clickedPackId,packsList.get(0).getId());
			}
        	//======================== Custom View Part======================================
        	dataAdapter = new MyCustomAdapter(this, R.layout.checked_listitem, packsList);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
 
        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);
    }
 
    
    /**
     * Keeps its own copy of the packs, which getItem and onClick read. It also acts as the click
     * listener for every row view.
     */
    private class MyCustomAdapter extends ArrayAdapter<Pack> implements
            OnClickListener {
    	private ArrayList<Pack> packs = new ArrayList<Pack>();

        public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<Pack> packs) {
            super(context, textViewResourceId, packs);
            this.packs.addAll(packs);
        }

        private class ViewHolder {
            TextView packName;
            TextView customCheckBox;
        }
 
        @Override
        public Pack getItem(int position) {
            return packs.get(position);
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {  		
            ViewHolder holder = null;
            // Rows are inflated and styled only when there is no recycled view to reuse. A
            // recycled view brings back its holder through its tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.checked_listitem, null);
 
                holder = new ViewHolder();
                holder.packName = (TextView) convertView.findViewById(R.id.packName);
                holder.customCheckBox = (TextView) convertView.findViewById(R.id.customCheckBox);
                holder.packName.setTypeface(custom_font);
                holder.packName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.packName.setPadding(20, 0, 0, 0);
                holder.customCheckBox.setTypeface(custom_font);
                 
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
             
            // The position is written on every bind, because a recycled row may now show a
            // different pack. onClick reads the position back from the checkbox tag.
            holder.packName.setTag(position);
            holder.customCheckBox.setTag(position);
            // The checkbox view is always hidden in this list; only its tag is used.
            holder.customCheckBox.setVisibility(View.GONE);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
            // The tag read here is the holder that was set just above.
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }
        
        private void initializeViews(Pack object, ViewHolder holder) {
        	// Check the condition for Highlighted Pack
        	if (object.getId().equals(Prefrences.get(getApplicationContext(),Prefrences.KEY_clickedPackId))) {
        		holder.packName.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.theme_secondary_color));
        	}else{
        		holder.packName.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.grey));
        	}
            // Assign values
            holder.packName.setText(object.getName().toUpperCase());
        }
 
        @Override
        public void onClick(View v) {
            
            // v is the row view, whose tag is the holder, and the holder's checkbox tag gives the
            // index into packs.
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = (Integer) holder.customCheckBox.getTag();
            Pack clickedPack = packs.get(position);
            
            // Go to Home screen with clicked item
            Intent intent = new Intent(getApplicationContext(),HomeScreen.class);
        	// The pack id is passed only as the clickedPackId extra; this handler does not update
        	// the preference itself.
        	intent.putExtra("clickedPackId",clickedPack.getId());
        	startActivity(intent);
        	finish();
        }
    }
}
