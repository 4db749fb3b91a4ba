package com.welvario.android.swyftapi.activities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.model.swyftapiresponsemodels.MisSpecs;
import com.welvario.android.swyftapi.util.GlobalUtil;
import com.welvario.android.swyftapi.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shared screen of the make-your-own editors: the template over the home screen snapshot, a text
 * field and Done. The spec and font are fetched on a background thread the first time and kept on
 * the asset row (misSpecsJson, misFontUrl, misFontPath); the template comes through Glide's disk
 * cache, so later opens fetch nothing.
 * Spec and font URLs starting with file:///android_asset/ (the bundled pack) are read from the
 * app's assets; Glide reads such template URLs itself.
 */
public abstract class MisEditorActivity extends AppCompatActivity {

    private static final String ANDROID_ASSET = "file:///android_asset/";

    protected Asset asset;
    protected MisSpecs misSpecs;
    protected Typeface typeface;
    protected byte[] templateBytes;
    private EditText textInput;
    private Button doneButton;

    /** Draws the text on the template as the spec says, saves the sticker and returns its path. */
    protected abstract String createSticker(String text) throws IOException;

    /** "image/png" or "image/gif". */
    protected abstract String getMimeType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_editor);
        asset = (Asset) getIntent().getSerializableExtra("assetmodel");

        ((ImageView) findViewById(R.id.mis_background)).setImageBitmap(GlobalUtil.getInstance().getHomeBackground());
        ImageView templateView = (ImageView) findViewById(R.id.mis_template);
        ViewCompat.setTransitionName(templateView, getString(R.string.transition_string));
        int previewSize = getResources().getDimensionPixelSize(R.dimen.mis_preview_size);
        Util.loadImageByGlide(this, asset.getAssetUrl(), templateView, getMimeType().equals("image/gif") ? "gif" : "png",
                R.drawable.icon, previewSize, previewSize);

        textInput = (EditText) findViewById(R.id.mis_text);
        doneButton = (Button) findViewById(R.id.mis_done);
        // Enabled once the template, spec and font are loaded.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadTemplate();
            }
        }).start();
    }

    /** Runs on a background thread; what it fetched is stored and applied on the UI thread. */
    private void loadTemplate() {
        try {
            final boolean specsFetched = asset.getMisSpecsJson() == null;
            if (specsFetched) {
                asset.setMisSpecsJson(new String(readAll(openUrl(asset.getMisSpecsUrl())), "UTF-8"));
            }
            final String fontUrl = asset.getMisFontPath() == null ? Util.getFontUrl(asset) : null;
            final byte[] fontBytes = fontUrl != null ? readAll(openUrl(fontUrl)) : null;
            // Through Glide's disk cache, which the preview fills too: later opens fetch nothing.
            File templateFile = Glide.with(getApplicationContext()).load(asset.getAssetUrl())
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            templateBytes = readAll(new FileInputStream(templateFile));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onTemplateLoaded(specsFetched, fontUrl, fontBytes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MisEditorActivity.this, R.string.mis_load_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void onTemplateLoaded(boolean specsFetched, String fontUrl, byte[] fontBytes) {
        if (fontBytes != null) {
            // The font is written here, on the UI thread, as saveFontFile may show a toast.
            String fileName = Uri.parse(fontUrl).getLastPathSegment();
            int dot = fileName.lastIndexOf('.');
            asset.setMisFontUrl(fontUrl);
            asset.setMisFontPath(Util.saveFontFile(this, new ByteArrayInputStream(fontBytes),
                    fileName.substring(0, dot), fileName.substring(dot + 1)));
        }
        if (specsFetched || fontBytes != null) {
            SwyftDBManager.getInstance(this).updateAsset(asset);
        }
        misSpecs = new Gson().fromJson(asset.getMisSpecsJson(), MisSpecs.class);
        typeface = asset.getMisFontPath() != null ? Typeface.createFromFile(asset.getMisFontPath()) : Typeface.DEFAULT;
        doneButton.setEnabled(true);
    }

    private void onDone() {
        String text = textInput.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, R.string.mis_empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        Util.hideKeyboard(this);
        try {
            String path = createSticker(text);
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
            Util.showShareChooser(this, getMimeType(), uri);
        } catch (Exception e) {
            // Also a null path: storage not mounted (the save method has shown its toast).
            e.printStackTrace();
            Toast.makeText(this, R.string.mis_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** The spec's text box in pixels of a template of this size. */
    protected Rect getTextBox(int width, int height) {
        return new Rect((int) (misSpecs.getText_x() * width), (int) (misSpecs.getText_y() * height),
                (int) ((misSpecs.getText_x() + misSpecs.getText_width()) * width),
                (int) ((misSpecs.getText_y() + misSpecs.getText_height()) * height));
    }

    /** The text centred in lines of the given width, in the spec's font and colour. */
    protected StaticLayout layoutText(String text, float textSize, int width) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(Color.parseColor(misSpecs.getText_color()));
        paint.setTextSize(textSize);
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    /**
     * Draws the text centred in the box, starting at the spec's size (a fraction of the template
     * height) and shrinking it until it fits the box in at most max_lines lines.
     */
    protected void drawTextInBox(Canvas canvas, String text, Rect box, int templateHeight) {
        float textSize = misSpecs.getText_size() * templateHeight;
        StaticLayout layout = layoutText(text, textSize, box.width());
        while (textSize > 1 && (layout.getHeight() > box.height() || layout.getLineCount() > misSpecs.getMax_lines())) {
            textSize = textSize * 0.9f;
            layout = layoutText(text, textSize, box.width());
        }
        canvas.save();
        canvas.translate(box.left, box.top + (box.height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private InputStream openUrl(String url) throws IOException {
        if (url.startsWith(ANDROID_ASSET)) {
            return getAssets().open(url.substring(ANDROID_ASSET.length()));
        }
        return new URL(url).openStream();
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } finally {
            input.close();
        }
        return output.toByteArray();
    }
}
