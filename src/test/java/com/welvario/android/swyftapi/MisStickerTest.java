/*
 * Checks the editors that draw typed text onto a template and share the result. Each test starts
 * from a reset app whose launcher has already run, because setUp calls TestSupport.start. The
 * helper loaded waits until the editor's Done button turns on. The helper done types the text and
 * taps Done. It then turns the shared URI's last path segment into a file under the app's external
 * files folder. This lets the tests decode the saved PNG, or count frames in the written GIF, and
 * compare them with the template.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.welvario.android.swyftapi.activities.CreateMisActivity;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.activities.MisGifTextActivity;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MisStickerTest {

    /**
     * The application context, fetched again in each setUp after freshApp has reset the static
     * state.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // This is fetched after freshApp, so it is the application of this test's sandbox.
        context = RuntimeEnvironment.getApplication();
        // a messaging app that takes shared images
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        // A SEND filter for any image type in the default category. Adding it to the shadow
        // package manager lets image shares resolve to this one activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(chat, filter);
        // Runs the launcher sync, so the database holds the groups read below, grp_mis_free and
        // grp_mg1.
        TestSupport.start();
    }

    /** Waits (bounded) until the editor has loaded its template, spec and font. */
    private static <T extends Activity> T loaded(T editor) throws InterruptedException {
        // Each pass advances the main looper's clock by 100 ms, then sleeps 20 ms of real time.
        // The loop ends when Done is enabled or after 20 s of real time, whichever comes first.
        for (long end = System.currentTimeMillis() + 20000; !editor.findViewById(R.id.mis_done).isEnabled()
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            TestSupport.settle();
        }
        // Fails the test if the 20 s ran out with Done still disabled.
        assertTrue(editor.findViewById(R.id.mis_done).isEnabled());
        return editor;
    }

    /** Types the text, taps Done and returns the file the chooser shares (null: nothing shared). */
    private File done(Activity editor, String text, String mimeType, String dir) {
        ((EditText) editor.findViewById(R.id.mis_text)).setText(text);
        editor.findViewById(R.id.mis_done).performClick();
        // Null means Done started nothing, which is how done reports that nothing was shared.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        // The chooser wraps the actual send intent in EXTRA_INTENT. The expected MIME type is
        // checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mimeType, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the URI's last segment is used. For example, a segment a.png with dir "stickers"
        // gives <external files>/stickers/a.png.
        return new File(context.getExternalFilesDir(null), dir + "/" + uri.getLastPathSegment());
    }

    /**
     * Native graphics mode gives real pixels for decoding and drawing, which the pixel comparison
     * below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void misTemplateFromHomeDrawsTextSavesAndSharesPng() throws Exception {
        HomeScreen home = TestSupport.launch(HomeScreen.class, new Intent(context, HomeScreen.class)).get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // The last pager page holds the template grid; settle lets the pager create it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        TestSupport.settle();
        // instantiateItem returns the fragment the pager already added for the current item.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        GridView grid = (GridView) page.getView().findViewById(R.id.mis_grid);
        // Tapping grid position 0 must start CreateMisActivity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateMisActivity.class.getName(), open.getComponent().getClassName());

        CreateMisActivity editor = loaded(TestSupport.launch(CreateMisActivity.class, open).get());
        // Loading the editor must have stored the spec JSON and a non-empty font file on the first
        // grp_mis_free asset.
        Asset stored = DbUtil.getObjectListFromTable(
                SwyftDBManager.getInstance(context).getAssetsByGroupId("grp_mis_free"), new Asset()).get(0);
        assertNotNull(stored.getMisSpecsJson());
        assertTrue(new File(stored.getMisFontPath()).length() > 0);

        // Whitespace-only text counts as empty: nothing is shared and a toast appears instead.
        assertNull(done(editor, "  ", "image/png", "stickers"));
        assertEquals(editor.getString(R.string.mis_empty_text), ShadowToast.getTextOfLatestToast());

        File png = done(editor, "Hi", "image/png", "stickers");
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap sticker = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Equal widths show the sticker is drawn at the size of the bundled template.
        Bitmap template = BitmapFactory.decodeStream(context.getAssets().open("mis/bubble_white.png"));
        assertEquals(template.getWidth(), sticker.getWidth());
        int differing = 0;
        // Compares rows from 20% to 60% of the height and columns from 10% to 90% of the width.
        // For a 100x200 template, that is rows 40 to 119 and columns 10 to 89.
        for (int y = template.getHeight() * 2 / 10; y < template.getHeight() * 6 / 10; y++) {
            for (int x = template.getWidth() / 10; x < template.getWidth() * 9 / 10; x++) {
                differing += sticker.getPixel(x, y) != template.getPixel(x, y) ? 1 : 0;
            }
        }
        // More than 20 changed pixels counts as drawn text; an unchanged template would give zero.
        assertTrue("text pixels: " + differing, differing > 20);
    }

    @Test
    public void fontCopyThatFailsPartwayGivesNoPath() {
        // Returns 'f' while left counts down from 10 to 1, then throws on the 11th read. The copy
        // therefore fails after some bytes were written.
        InputStream failing = new InputStream() {
            private int left = 10;

            @Override
            public int read() throws IOException {
                if (left-- <= 0) {
                    throw new IOException("connection reset");
                }
                return 'f';
            }
        };
        // A copy that fails partway must give null rather than a path.
        assertNull(Util.saveFontFile(context, failing, "broken", "ttf"));
    }

    @Test
    public void gifEditorWritesGifWithTemplateFrameCount() throws Exception {
        Asset asset = DbUtil.getObjectListFromTable(
                SwyftDBManager.getInstance(context).getAssetsByGroupId("grp_mg1"), new Asset()).get(0);
        // Opens the GIF editor directly with the first grp_mg1 asset, passing activity_type APP.
        Intent open = new Intent(context, MisGifTextActivity.class).putExtra("assetmodel", asset).putExtra("activity_type", "APP");
        MisGifTextActivity editor = loaded(TestSupport.launch(MisGifTextActivity.class, open).get());
        File gif = done(editor, "Hello", "image/gif", "gifs");
        // The GIF written from the typed text must have as many frames as anim.gif, which is read
        // from a path relative to the working directory.
        assertEquals(frames(Files.readAllBytes(new File("stubs/data/files/anim.gif").toPath())),
                frames(Files.readAllBytes(gif.toPath())));
    }

    private static int frames(byte[] gif) {
        // The provider creates new bitmaps, and release does nothing; they go away with the
        // decoder when frames returns.
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        // A GIF the decoder rejects fails the test here instead of returning a frame count.
        assertEquals(GifDecoder.STATUS_OK, decoder.read(gif));
        return decoder.getFrameCount();
    }
}
