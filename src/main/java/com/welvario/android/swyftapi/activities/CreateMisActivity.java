package com.welvario.android.swyftapi.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.StaticLayout;

import com.welvario.android.swyftapi.util.Util;

import java.io.IOException;

/**
 * Editor for "mis" templates. The template is a speech bubble: it becomes a nine-patch stretched
 * at the centre of the spec's text box, so the bubble grows downwards to hold up to max_lines
 * lines of text at the spec's size; longer text is made smaller to fit in max_lines lines.
 */
public class CreateMisActivity extends MisEditorActivity {

    @Override
    protected String createSticker(String text) throws IOException {
        Bitmap bubble = BitmapFactory.decodeByteArray(templateBytes, 0, templateBytes.length);
        Rect box = getTextBox(bubble.getWidth(), bubble.getHeight());
        float textSize = misSpecs.getText_size() * bubble.getHeight();
        StaticLayout layout = layoutText(text, textSize, box.width());
        while (textSize > 1 && layout.getLineCount() > misSpecs.getMax_lines()) {
            textSize = textSize * 0.9f;
            layout = layoutText(text, textSize, box.width());
        }
        int textHeight = Math.max(box.height(), layout.getHeight());
        Bitmap sticker = Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight() - box.height() + textHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sticker);
        NinePatchDrawable bubbleDrawable = Util.getNinePathBitmap(this, bubble,
                new Rect(box.centerX(), box.centerY(), box.centerX() + 1, box.centerY() + 1));
        bubbleDrawable.setBounds(0, 0, sticker.getWidth(), sticker.getHeight());
        bubbleDrawable.draw(canvas);
        canvas.translate(box.left, box.top + (textHeight - layout.getHeight()) / 2f);
        layout.draw(canvas);
        return Util.saveBitmapToDisk(this, sticker);
    }

    @Override
    protected String getMimeType() {
        return "image/png";
    }
}
