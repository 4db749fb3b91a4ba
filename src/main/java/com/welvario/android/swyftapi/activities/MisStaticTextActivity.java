/*
 * Fills in the still-image template by decoding the template bytes, drawing the text into the
 * spec's box on a mutable copy, and saving the result as a PNG whose path is returned.
 */
package com.welvario.android.swyftapi.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.welvario.android.swyftapi.util.Util;

import java.io.IOException;

/**
 * Editor for "mis_sit" templates: the text is fitted into the spec's box on a still image.
 */
public class MisStaticTextActivity extends MisEditorActivity {

    @Override
    protected String createSticker(String text) throws IOException {
        // decodeByteArray returns an immutable bitmap, and a Canvas can only draw on a mutable
        // one. The ARGB_8888 copy gives the text a mutable bitmap with an alpha channel to draw
        // on.
        Bitmap sticker = BitmapFactory.decodeByteArray(templateBytes, 0, templateBytes.length)
                .copy(Bitmap.Config.ARGB_8888, true);
        drawTextInBox(new Canvas(sticker), text, getTextBox(sticker.getWidth(), sticker.getHeight()), sticker.getHeight());
        return Util.saveBitmapToDisk(this, sticker);
    }

    @Override
    protected String getMimeType() {
        return "image/png";
    }
}
