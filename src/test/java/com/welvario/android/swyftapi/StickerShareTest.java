/*
 * Drives the popup that appears when a sticker on the home grid is tapped. The sticker is saved
 * first; then its app icons send it to a chosen app, and recently chosen apps get larger icons. A
 * clickable sticker sends its link as text, and a GIF is saved and shared through a chooser. setUp
 * registers three packages that accept image and text sends, runs the launcher and opens
 * HomeScreen. The helper tap clears and then polls the static HomeScreen.customShareView. The
 * helper icon finds an icon by the drawable resource it was created from, since icons are placed
 * at random.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvario.android.swyftapi.activities.CustomShareView;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StickerShareTest.DeviceBitmapFactory.class)
public class StickerShareTest {

    /** As on a device, a null stream decodes to null (the popup first tries an asset that isn't there). */
    @Implements(BitmapFactory.class)
    public static class DeviceBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeStream(InputStream is) {
            // A null stream maps to null. Any other stream goes to Robolectric's own decoding.
            return is == null ? null : ShadowBitmapFactory.decodeStream(is);
        }
    }

    private Context context;
    /**
     * Kept so the last test can pause HomeScreen.
     */
    private ActivityController<HomeScreen> controller;
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.whatsapp", "kik.android", "com.tencent.mm"}) {
            ComponentName share = new ComponentName(pkg, pkg + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            filter.addDataType("text/plain");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(share);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        TestSupport.start();
        controller = TestSupport.launch(HomeScreen.class, new Intent(context, HomeScreen.class));
        home = controller.get();
    }

    /** Taps the first page's sticker at the position; waits (bounded) for its download and popup. */
    private CustomShareView tap(int position) throws Exception {
        // Cleared first, so the loop waits for the popup from this tap and not one left from an
        // earlier tap.
        HomeScreen.customShareView = null;
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Up to 200 passes of 100 ms looper clock and 50 ms of real sleep, about 10 s of real
        // time. The result is null if no popup appeared.
        for (int i = 0; i < 200 && HomeScreen.customShareView == null; i++) {
            TestSupport.settle();
            Thread.sleep(50);
        }
        // One more settle runs work posted while the popup appeared.
        TestSupport.settle();
        return HomeScreen.customShareView;
    }

    /** The popup's app icon drawn with this drawable (the apps are dealt to the icons at random). */
    private static ImageView icon(CustomShareView popup, int drawable) {
        ViewGroup root = (ViewGroup) popup.getContentView();
        for (int i = 0; i < root.getChildCount(); i++) {
            // Every child of the content view is cast to ImageView. null is returned when no icon
            // was created from the drawable.
            ImageView view = (ImageView) root.getChildAt(i);
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void tappedStickerIsSavedAndSentToChosenAppWhichBecomesRecentlyUsed() throws Exception {
        // Position 0 is the first asset of grp_a1. Opening the popup must already have saved it
        // under pngs.
        CustomShareView popup = tap(0);
        assertTrue(popup.isShowing());
        Asset smile = DbUtil.getObjectListFromTable(SwyftDBManager.getInstance(context).getAssetsByGroupId("grp_a1"), new Asset()).get(0);
        assertTrue(smile.getAsset_path().endsWith("/pngs/as_a1_smile.png") && new File(smile.getAsset_path()).length() > 0);

        // The first registered package's icon must send a PNG directly to that package.
        icon(popup, R.drawable.whtsapp_small).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/png", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI comes from the app's own provider authority and carries a read grant, and the
        // popup closes after sending.
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(popup.isShowing());

        // Sending to the second package makes it the most recent. On the next tap, both used
        // packages' icons get the recently_used_icon_size width.
        icon(tap(1), R.drawable.kik_small).performClick();
        assertEquals("kik.android", shadowOf(home).getNextStartedActivity().getPackage());
        popup = tap(1);
        int large = (int) context.getResources().getDimension(R.dimen.recently_used_icon_size);
        assertEquals(large, icon(popup, R.drawable.kik_small).getLayoutParams().width);
        assertEquals(large, icon(popup, R.drawable.whtsapp_small).getLayoutParams().width);
        // An icon for an app with no registered package shows a toast and starts nothing. The
        // stored recents stay in order: the second package, then the first.
        icon(popup, R.drawable.viber_small).performClick();
        assertEquals("Not Installed on your device, Please install from playstore!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("kik.android", PreferenceUtil.get(context, "KEY_FIRST_RECENTLY_USED"));
        assertEquals("com.whatsapp", PreferenceUtil.get(context, "KEY_SECOND_RECENTLY_USED"));

        String event = "\"event\":\"sendAsset\",\"stickerID\":\"as_a1_smile\"";
        // The sendAsset event arrives outside the main looper, so this polls for up to 100 times
        // 50 ms, about 5 s.
        for (int i = 0; i < 100 && !TestSupport.server().analyticsBodies().toString().contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(TestSupport.server().analyticsBodies().toString().contains(event));

        // The third package also gets a PNG through the same provider authority.
        icon(tap(0), R.drawable.wechat_small).performClick();
        sent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("image/png", sent.getType());
        assertEquals(stream.getAuthority(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void clickableStickerSendsItsLinkAsText() throws Exception {
        // Position 2 is clickable, so the first package gets the link as text/plain through an
        // explicit component.
        icon(tap(2), R.drawable.whtsapp_small).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals("text/plain", sent.getType());
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals("https://www.example.com/alpha", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The second package gets the same link, addressed by package.
        icon(tap(2), R.drawable.kik_small).performClick();
        sent = shadowOf(home).getNextStartedActivity();
        assertEquals("kik.android", sent.getPackage());
        assertEquals("https://www.example.com/alpha", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Messenger, Twitter and Messages aren't installed: the link opens in the browser.
        TestSupport.onlyBrowserResolves();
        for (int appIcon : new int[]{R.drawable.fbmessanger_small, R.drawable.twitter_small, R.drawable.message_small}) {
            icon(tap(2), appIcon).performClick();
            assertEquals("https://www.example.com/alpha", shadowOf(home).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void gifIsSavedAsGifAndMoreOpensChooserThenBackOrPauseCloses() throws Exception {
        // Position 3 is a GIF, saved as gifs/asa1dance.gif and shown in imageGif.
        CustomShareView popup = tap(3);
        assertTrue(new File(context.getExternalFilesDir(null), "gifs/asa1dance.gif").length() > 0);
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.imageGif).getVisibility());
        // More opens a system chooser instead of a single app.
        popup.getContentView().findViewById(R.id.imageMore).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        // Back must close the popup without finishing HomeScreen. The four settles advance the
        // looper 400 ms for the dismissal.
        home.onBackPressed();
        for (int i = 0; i < 4; i++) {
            TestSupport.settle();
        }
        assertFalse(popup.isShowing());
        assertFalse(home.isFinishing());

        popup = tap(0);
        // Pausing the activity must also close an open popup.
        controller.pause();
        assertFalse(popup.isShowing());
    }
}
