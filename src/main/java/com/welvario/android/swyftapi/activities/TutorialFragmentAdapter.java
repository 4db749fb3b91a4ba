/*
 * Feeds a pager with one fragment per drawable id. getCount is the array length, and getItem
 * builds a fragment whose drawable id travels in its arguments Bundle.
 */
package com.welvario.android.swyftapi.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One tutorial page per drawable, each showing its image over the whole page.
 */
public class TutorialFragmentAdapter extends FragmentPagerAdapter {

    private final int[] mDrawableIds;

    public TutorialFragmentAdapter(FragmentManager fm, int[] drawableIds) {
        super(fm);
        mDrawableIds = drawableIds;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment yet for the position.
        // Positions run from 0 to getCount() - 1.
        return TutorialImageFragment.newInstance(mDrawableIds[position]);
    }

    @Override
    public int getCount() {
        return mDrawableIds.length;
    }

    public static class TutorialImageFragment extends Fragment {

        private static final String KEY_DRAWABLE = "drawable_id";

        /**
         * The id goes into the arguments rather than a field, because the system recreates
         * fragments through the no-argument constructor and restores only their arguments.
         */
        static TutorialImageFragment newInstance(int drawableId) {
            TutorialImageFragment fragment = new TutorialImageFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_DRAWABLE, drawableId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_CENTER keeps the aspect ratio, so empty bands may remain at the sides or at the
            // top and bottom.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(getArguments().getInt(KEY_DRAWABLE));
            return imageView;
        }
    }
}
