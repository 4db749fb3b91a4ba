package com.welvario.android.swyftapi.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.welvario.android.swyftapi.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Editor for "mis_gst" templates: the text is fitted into the spec's box on every frame of the
 * GIF, which is encoded again with the same frame delays, looping forever.
 */
public class MisGifTextActivity extends MisEditorActivity {

    @Override
    protected String createSticker(String text) throws IOException {
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
                // Nothing is pooled: released frames are left to the garbage collector.
            }
        });
        decoder.read(templateBytes);
        // read(byte[]) leaves the frame index at 0; advance() must move to frame 0 first.
        decoder.resetFrameIndex();
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        Rect box = getTextBox(width, height);

        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(gif);
        encoder.setRepeat(0);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            // GIF frames carry no alpha here: transparent parts become white, as shared stickers are.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(decoder.getNextFrame(), 0, 0, null);
            drawTextInBox(canvas, text, box, height);
            encoder.setDelay(decoder.getDelay(i));
            encoder.addFrame(frame);
        }
        encoder.finish();
        decoder.clear();
        return Util.saveGifToDisk(this, new ByteArrayInputStream(gif.toByteArray()), "MIS" + System.currentTimeMillis());
    }

    @Override
    protected String getMimeType() {
        return "image/gif";
    }
}
