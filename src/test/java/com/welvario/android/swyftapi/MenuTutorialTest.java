/*
 * Walks through the home screen's sliding menu and the Feedback, WebViewCommon and TutorialScreen
 * activities, checking which intent each button starts and with which extras. The click helper
 * clicks, settles and returns the next started-activity intent, so each call takes one entry from
 * the shadow's queue of started activities. Some steps change Robolectric's activity resolution,
 * so the order of the menu checks matters.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.attribution.tracker.Tracker;
import com.welvario.android.swyftapi.activities.Feedback;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.activities.LegalActivity;
import com.welvario.android.swyftapi.activities.NewSettings;
import com.welvario.android.swyftapi.activities.TutorialScreen;
import com.welvario.android.swyftapi.activities.WebViewCommon;
import com.welvario.android.swyftapi.activities.YouTubeActivity;
import com.welvario.android.swyftapi.analytics.AnalyticsUtil;
import com.welvario.android.swyftapi.model.dbmodels.RegAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTutorialTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    /**
     * Returns null if the click started nothing; getNextStartedActivity also removes the intent it
     * returns.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensEachItemStartsItsScreenAndHomeClosesIt() throws Exception {
        TestSupport.start();
        HomeScreen home = TestSupport.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class)).get();
        String pkg = home.getPackageName();
        // The menu button is clicked without the helper, since no activity is expected and the
        // queue should stay untouched.
        home.findViewById(R.id.menu_button).performClick();
        TestSupport.settle();
        assertTrue(home.getSlidingMenu().isMenuShowing());

        // Share starts a chooser whose EXTRA_INTENT holds the send intent, and its text includes
        // the package name.
        Intent send = click(home, R.id.textViewShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));
        // Rate Us first targets a market URI; after onlyBrowserResolves it uses the
        // store_link_prefix URL plus the package name instead.
        assertEquals("market://details?id=" + pkg, click(home, R.id.textViewRateUs).getDataString());
        TestSupport.onlyBrowserResolves();
        assertEquals(home.getString(R.string.store_link_prefix) + pkg, click(home, R.id.textViewRateUs).getDataString());
        // checkActivities(false) turns off Robolectric's check that a started activity resolves,
        // for the remaining clicks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals(Feedback.class.getName(), click(home, R.id.textViewFeedback).getComponent().getClassName());
        assertEquals(LegalActivity.class.getName(), click(home, R.id.textViewLegal).getComponent().getClassName());
        Intent tutorial = click(home, R.id.textTutorial);
        assertEquals(TutorialScreen.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("Done", tutorial.getStringExtra("openText"));
        Intent settings = click(home, R.id.textViewSettings);
        assertEquals(NewSettings.class.getName(), settings.getComponent().getClassName());
        assertEquals("app", settings.getStringExtra("from"));
        // Contact Us and the powered-by logo both open a titled screen, with titles "Contact" and
        // "Contact Us".
        assertEquals("Contact", click(home, R.id.textViewContactUs).getStringExtra("TITLE"));
        assertEquals("Contact Us", click(home, R.id.textViewPoweredLogo).getStringExtra("TITLE"));
        // The video entry opens YouTubeActivity with no videoID extra, while the challenge entry
        // passes a fixed id.
        Intent video = click(home, R.id.textViewVideo);
        assertEquals(YouTubeActivity.class.getName(), video.getComponent().getClassName());
        assertNull(video.getStringExtra("videoID"));
        assertEquals("iwgTtwJHoWQ", click(home, R.id.textViewChallenge).getStringExtra("videoID"));
        assertEquals(home.getString(R.string.ticketsURL), click(home, R.id.textViewGetTickets).getDataString());

        // Home is clicked without the helper; settle then repeats up to ten times until the menu
        // frame stops being visible, and it must end INVISIBLE.
        home.findViewById(R.id.textViewHome).performClick();
        View menu = home.findViewById(R.id.sliding_menu_frame);
        for (int i = 0; i < 10 && menu.getVisibility() == View.VISIBLE; i++) {
            TestSupport.settle();
        }
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertEquals(View.INVISIBLE, menu.getVisibility());

        // With the menu open again, the first Back closes it without starting anything or
        // finishing; the second Back starts an intent in CATEGORY_HOME.
        home.findViewById(R.id.menu_button).performClick();
        pressBack(home);
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    private static void pressBack(Activity activity) {
        // A down and an up for KEYCODE_BACK go through dispatchKeyEvent, followed by a settle.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.settle();
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTypedText() throws Exception {
        // The screen is launched with a null intent.
        Feedback feedback = TestSupport.launch(Feedback.class, null).get();
        // An empty text shows the empty-feedback toast and keeps the screen open.
        feedback.findViewById(R.id.buttonSendFeedback).performClick();
        assertEquals(feedback.getString(R.string.screens_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.editTextFeedback)).setText("More cats please");
        feedback.findViewById(R.id.buttonSendFeedback).performClick();
        assertTrue(feedback.isFinishing());
        // No access token in a fresh app: the server refuses the batch, which keeps the event.
        RegAnalytics sent = null;
        // Polls every 20 ms for up to 5 s; each pass reads analyticsList while holding the
        // AnalyticsUtil class lock and keeps the last entry whose feedback matches.
        for (long end = System.currentTimeMillis() + 5000; sent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (AnalyticsUtil.class) {
                for (RegAnalytics analytics : AnalyticsUtil.analyticsList) {
                    sent = "More cats please".equals(analytics.getFeedback()) ? analytics : sent;
                }
            }
        }
        assertEquals("feedback", sent.getEvent());
    }

    @Test
    public void webViewCommonShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCommon.class)
                .putExtra("URL", "http://keyboards.example/x").putExtra("TITLE", "Contact");
        WebViewCommon screen = TestSupport.launch(WebViewCommon.class, intent).get();
        // The TITLE extra becomes the header text and the URL extra is the page the WebView loads.
        assertEquals("Contact", ((TextView) screen.findViewById(R.id.textViewWebTitle)).getText().toString());
        assertEquals("http://keyboards.example/x", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        // The back button finishes the activity.
        screen.findViewById(R.id.buttonWebBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tutorialNextReachesStartWhichOpensHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialScreen.class).putExtra("openText", "Start");
        TutorialScreen tutorial = TestSupport.launch(TutorialScreen.class, intent).get();
        TextView start = (TextView) tutorial.findViewById(R.id.textViewStart);
        // The Start button is invisible on the first page.
        assertEquals(View.INVISIBLE, start.getVisibility());
        int pages = ((ViewPager) tutorial.findViewById(R.id.pager)).getAdapter().getCount();
        // Next is clicked pages - 1 times to move from the first page to the last; with 4 pages
        // that is 3 clicks.
        for (int i = 1; i < pages; i++) {
            tutorial.findViewById(R.id.nextTextView).performClick();
            TestSupport.settle();
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("Start", start.getText().toString());
        // Start opens HomeScreen, finishes the tutorial and records intro_completed as the latest
        // tracker event.
        assertEquals(HomeScreen.class.getName(), click(tutorial, R.id.textViewStart).getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        assertEquals("intro_completed", Tracker.getRecords().get(Tracker.getRecords().size() - 1)[0]);
    }
}
