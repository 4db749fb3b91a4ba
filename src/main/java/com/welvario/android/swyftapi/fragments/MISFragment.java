/*
 * Shows one template group as a grid of images, each sized to the device width divided by the
 * column count, and passes a tapped template, its cell view and the pack type to the host
 * activity. newInstance stores the column count and pack type, while group_id is read in onResume.
 * onCreateView builds the adapter once over the shared templates list, and each onResume refills
 * that list from the database and notifies the adapter. onAttach casts the host to
 * OnListFragmentInteractionListener, so the host has to implement it.
 */
package com.welvario.android.swyftapi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.util.Util;

import java.util.ArrayList;

/**
 * A page of a make-your-own (mis, mis_sit, mis_gst) group: the group's templates in a grid. A tap
 * hands the template and its image view to the host's OnListFragmentInteractionListener.
 * The host pager adds group_id and the other page arguments (HomeScreen.ScreenSlidePagerAdapter).
 */
public class MISFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column_count";
    private static final String ARG_PACK_TYPE = "pack_type";

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Final, so the adapter built once in onCreateView keeps reading the same list that onResume
     * refills.
     */
    private final ArrayList<Asset> templates = new ArrayList<>();
    private BaseAdapter adapter;

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(String type, View sharedView, Asset item);
    }

    /**
     * onResume reads group_id from this same Bundle, and this method does not put it there.
     */
    public static MISFragment newInstance(int columnCount, String packType) {
        MISFragment fragment = new MISFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_PACK_TYPE, packType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes this cast throw ClassCastException on
        // attach.
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mis, container, false);
        final int columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        final String packType = getArguments().getString(ARG_PACK_TYPE);
        // Integer division, so a 1080px-wide device with 3 columns gives 360px items; a column
        // count of 0 throws ArithmeticException here.
        final int itemWidth = Util.getDeviceWidth(getContext()) / columnCount;
        final int itemHeight = getResources().getDimensionPixelSize(R.dimen.mis_item_height);
        // GIF templates are loaded as animated GIFs, the others as still images.
        final String imageType = packType.equalsIgnoreCase(getString(R.string.mis_gst)) ? "gif" : packType;

        GridView grid = (GridView) view.findViewById(R.id.mis_grid);
        // Same column count as the width split above, so each image is sized to its cell.
        grid.setNumColumns(columnCount);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return templates.size();
            }

            @Override
            public Object getItem(int position) {
                return templates.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is, which works only because mis_item's root is
                // an ImageView.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mis_item, parent, false);
                }
                // The image is loaded again on every bind, so a recycled cell shows the template
                // at its new position.
                Util.loadImageByGlide(parent.getContext(), templates.get(position).getAssetUrl(), imageView, imageType,
                        R.drawable.icon, itemWidth, itemHeight);
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Passes the tapped cell view itself along with the template at that position.
                mListener.onListFragmentInteraction(packType, itemView, templates.get(position));
            }
        });
        return view;
    }

    /** Reloads the templates, so a tap hands over what an editor stored on them (spec, font). */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared first, so repeated resumes do not stack duplicate rows; DbUtil closes the cursor
        // it is given.
        templates.clear();
        try {
            templates.addAll(DbUtil.getObjectListFromTable(
                    SwyftDBManager.getInstance(getContext()).getAssetsByGroupId(getArguments().getString("group_id")), new Asset()));
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        // adapter is already set here because onCreateView runs before onResume.
        adapter.notifyDataSetChanged();
    }
}
