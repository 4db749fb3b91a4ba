/*
 * Builds the app's side-drawer menu. It picks one of two drawer layouts from a boolean resource,
 * applies two asset fonts and shows optional entries according to string and feature flags. It
 * then wires each entry to open a screen, a store or browser page, or a video, and most entries
 * also fire an analytics event on a new thread. The host activity must implement
 * StartCommunication, which onAttach checks, because the Home entry passes its message back
 * through that interface. Fonts are loaded in onCreate and used in onCreateView, relying on the
 * fragment lifecycle to run them in that order.
 */
package com.welvario.android.swyftapi.fragments;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvario.android.swyftapi.BaseActivity;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.activities.Feedback;
import com.welvario.android.swyftapi.activities.LegalActivity;
import com.welvario.android.swyftapi.activities.NewSettings;
import com.welvario.android.swyftapi.activities.TutorialScreen;
import com.welvario.android.swyftapi.activities.WebViewCommon;
import com.welvario.android.swyftapi.activities.YouTubeActivity;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.util.AppRater;
import com.welvario.android.swyftapi.util.GlobalUtil;

public class SlidingDrawerFragment extends Fragment {

    /**
     * Holds the rlMain container found in onCreateView.
     */
    private LinearLayout rl;
    /**
     * Set by the Home click just before sendMessage reads it.
     */
    private String msg;
    Typeface gizmo_font, avenir_font;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate runs after onAttach; both typefaces are
        // loaded once per fragment instance and reused for every menu label.
        gizmo_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/zz_gizmo.ttf");
        avenir_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirLTStd-Book.otf");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        // The isMinisonsApp boolean resource chooses between two drawer layouts; each id looked up
        // below without a try or null check must exist in whichever layout is inflated.
        if(getResources().getBoolean(R.bool.isMinisonsApp)){
            v = inflater.inflate(
                    R.layout.fragment_sliding_drawerminions, container, false);
        }else {
             v = inflater.inflate(
                    R.layout.fragment_sliding_drawer, container, false);
        }
        TextView textViewHome = (TextView) v.findViewById(R.id.textViewHome);
        textViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home sends the fixed text "Hello" to the host activity through
                // StartCommunication instead of starting a screen.
                msg = "Hello";
                sendMessage();
            }
        });

        TextView textViewShare = (TextView) v.findViewById(R.id.textViewShare);
        TextView textViewRateUs = (TextView) v
                .findViewById(R.id.textViewRateUs);
        TextView textViewFeedBack = (TextView) v
                .findViewById(R.id.textViewFeedback);
        TextView textViewLegal = (TextView) v.findViewById(R.id.textViewLegal);
        TextView textTutorial = (TextView) v.findViewById(R.id.textTutorial);
        TextView textViewPoweredLogo = (TextView) v.findViewById(R.id.textViewPoweredLogo);
        TextView textViewSettings = (TextView) v.findViewById(R.id.textViewSettings);
        TextView textViewContactUs = (TextView) v.findViewById(R.id.textViewContactUs);
        TextView textVideo = (TextView)v.findViewById(R.id.textViewVideo);

        textViewPoweredLogo.setTypeface(gizmo_font);
        textViewHome.setTypeface(avenir_font);
        textViewShare.setTypeface(avenir_font);
        textViewRateUs.setTypeface(avenir_font);
        textViewFeedBack.setTypeface(avenir_font);
        textViewLegal.setTypeface(avenir_font);
        textTutorial.setTypeface(avenir_font);
        textViewSettings.setTypeface(avenir_font);
        textViewContactUs.setTypeface(avenir_font);

        TextView textViewGetTickets = (TextView)v.findViewById(R.id.textViewGetTickets);
        TextView textViewChallenge = (TextView)v.findViewById(R.id.textViewChallenge);
        // These two views may be absent from the inflated layout; findViewById then returns null,
        // and the NullPointerException from setTypeface is caught so the rest of the drawer still
        // builds.
        try{
            textViewGetTickets.setTypeface(avenir_font);
            textViewChallenge.setTypeface(avenir_font);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            textVideo.setTypeface(avenir_font);
        }catch(Exception e){
            e.printStackTrace();
        }

        View poweredBy = v.findViewById(R.id.rl1);
        // The flags are string resources, and any value ending in "true" shows the entry; nothing
        // here hides an entry, so otherwise the layout's own visibility stands.
        if(getString(R.string.need_contact_us).endsWith("true")){
            textViewContactUs.setVisibility(View.VISIBLE);
        }
        if(getString(R.string.need_powered_by).endsWith("true")){
            poweredBy.setVisibility(View.VISIBLE);
        }

        // enableTrailerMenu makes the video entry visible; the listener it sets is replaced by the
        // one assigned further down, which performs the same steps.
        if(GlobalUtil.getInstance().isVideo_feature(getContext())){
            enableTrailerMenu(v);
        }

        rl = (LinearLayout) v.findViewById(R.id.rlMain);

        textViewShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Runnable r = null;
                // Each tap starts a new Thread for its AnalyticsThread runnable, so the event is
                // sent off the UI thread; this one is tagged "shareClicked" with source "APP".
                r = new AnalyticsThread(getActivity(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null, null, "shareClicked");
                new Thread(r).start();

                Intent intent = new Intent(Intent.ACTION_SEND);
                AppRater.shareApp(getActivity(), null,
                        intent);
            }
        });
        textViewRateUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The package name selects this app's page in the store.
                final String APP_PNAME = getActivity().getPackageName();

                // The market: scheme needs an app that handles it. Without one, the store's web
                // page opens instead.
                try {
                    getActivity().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    // The fallback address is the store_link_prefix string followed by the package
                    // name.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.store_link_prefix) + APP_PNAME)));
                }

                Runnable r = null;
                // The rating event is logged as soon as the store page is launched, whether or not
                // the user actually rates.
                r = new AnalyticsThread(getActivity(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, null, null, null, "ratingDone");
                new Thread(r).start();

                // Zero means no enter animation, and slide_in_down is used as the exit animation
                // for the activity just started.
                getActivity().overridePendingTransition(0,
                        R.anim.slide_in_down);

            }
        });
        textViewFeedBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Feedback.class);
                getActivity().startActivity(
                        intent,
                        ActivityOptions
                                .makeCustomAnimation(getActivity(),
                                        R.anim.slide_in_up, R.anim.stay)
                                .toBundle());

            }
        });
        textViewLegal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bnlAnimation;
                Intent intent = new Intent(getActivity(), LegalActivity.class);
                // Devices above Jelly Bean get the slide-up options bundle from callAnimation,
                // while older ones start the activity with no options.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    bnlAnimation = callAnimation();
                    getActivity().startActivity(intent, bnlAnimation);
                } else {
                    getActivity().startActivity(intent);
                }

                Runnable r = null;
                r = new AnalyticsThread(getActivity(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, null, null, null, "legalOpen");
                new Thread(r).start();


            }
        });

        textTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Runnable r = null;
                r = new AnalyticsThread(getActivity(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null, null, "viewInstructions");
                new Thread(r).start();

                Intent intent = new Intent(getActivity(), TutorialScreen.class);
                // The tutorial screen receives "openText" set to "Done".
                intent.putExtra("openText", "Done");
                Bundle bnlAnimation;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    bnlAnimation = callAnimation();
                    getActivity().startActivity(intent, bnlAnimation);
                } else {
                    getActivity().startActivity(intent);
                }

            }
        });
        textViewSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bnlAnimation;
                Intent intent = new Intent(getActivity(), NewSettings.class);
                // Settings receives "from" set to "app".
                intent.putExtra("from", "app");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    bnlAnimation = callAnimation();
                    getActivity().startActivity(intent, bnlAnimation);
                } else {
                    getActivity().startActivity(intent);
                }


                Runnable r = null;
                r = new AnalyticsThread(getActivity(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null, null, "settingsOpen");
                new Thread(r).start();

            }
        });

        textViewContactUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Contact opens the in-app web view with its URL and title passed as extras, using
                // the same slide-up animation built inline.
                Intent mainIntent = new Intent(getActivity(),
                        WebViewCommon.class);
                mainIntent
                        .putExtra("URL",
                                "http://keyboards.example/branded-keyboard/");
                mainIntent.putExtra("TITLE", "Contact");
                Bundle bndlanimation;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    bndlanimation = ActivityOptions
                            .makeCustomAnimation(getActivity(),
                                    R.anim.slide_in_up, R.anim.stay)
                            .toBundle();
                    getActivity().startActivity(mainIntent, bndlanimation);
                } else {
                    getActivity().startActivity(mainIntent);
                }

            }
        });

        TextView textViewpowerd = (TextView) v
                .findViewById(R.id.textViewPoweredby);
        textViewpowerd.setTypeface(gizmo_font);
        // The "powered by" text and the logo below both lead to goPoweredBy.
        textViewpowerd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPoweredBy();
            }
        });

        textViewPoweredLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPoweredBy();
            }
        });

        textVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Runnable r = null;
                // The playVideo event is logged before YouTubeActivity starts without any video
                // extra.
                r = new AnalyticsThread(getActivity(), "playVideo", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null, null, null);
                new Thread(r).start();

                Intent intent =new Intent(getActivity(), YouTubeActivity.class);
                startActivity(intent);
            }
        });

        // The ticket and challenge listeners are attached only when both optional views exist in
        // the inflated layout.
        if(textViewChallenge!=null && textViewGetTickets!= null) {

            try {
                textViewGetTickets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tickets address comes from the ticketsURL string resource and opens
                        // in whatever app handles ACTION_VIEW for it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.ticketsURL)));
                        startActivity(browserIntent);
                    }
                });


                textViewChallenge.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), YouTubeActivity.class);
                        // Unlike the trailer entry, this one passes a fixed "videoID" extra to
                        // YouTubeActivity.
                        intent.putExtra("videoID", "iwgTtwJHoWQ");
                        startActivity(intent);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return v;
    }

    protected void goPoweredBy() {
        // Opens the form page in WebViewCommon titled "Contact Us", with no custom transition.
        String url = "http://keyboards.example/keyboard-form-submit.php";
        Intent i = new Intent(getActivity(), WebViewCommon.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", "Contact Us");
        startActivity(i);
    }

    protected Bundle callAnimation() {

        // Built from the application context; the new screen slides up while the current one holds
        // with the stay animation.
        return ActivityOptions
                .makeCustomAnimation(getActivity().getApplicationContext(),
                        R.anim.slide_in_up, R.anim.stay).toBundle();
    }


    protected void callToggle() {
        // The Handler binds to the calling thread's Looper, so callToggle needs a thread that has
        // one, such as the UI thread; after 100 ms it casts the host to BaseActivity, and a host
        // of another type throws ClassCastException.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((BaseActivity) getActivity()).toggle();
            }
        }, 100);
    }

    /**
     * The callback contract the host activity must implement; setComm receives the drawer's
     * message text.
     */
    public interface StartCommunication {
        public void setComm(String msg);
    }

    private StartCommunication mStartCommunicationListner;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement StartCommunication makes attaching fail with a
        // ClassCastException that carries no message.
        if (activity instanceof StartCommunication) {
            mStartCommunicationListner = (StartCommunication) activity;
        } else {
            throw new ClassCastException();
        }
    }

    public void sendMessage() {
        // Relies on onAttach having stored the listener and on msg having been set by the caller.
        mStartCommunicationListner.setComm(msg);
    }

    private void enableTrailerMenu(View view){

        // Looks the video entry up in the freshly inflated view, then shows and styles it.
        TextView textVideo = (TextView)view.findViewById(R.id.textViewVideo);
        textVideo.setVisibility(View.VISIBLE);
        textVideo.setTypeface(avenir_font);
        textVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable r = null;
                r = new AnalyticsThread(getActivity(), "playVideo", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null, "APP", null, null, null);
                new Thread(r).start();

                Intent intent =new Intent(getActivity(), YouTubeActivity.class);
                startActivity(intent);
            }
        });
    }
}
