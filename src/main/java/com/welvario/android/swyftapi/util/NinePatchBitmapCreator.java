package com.welvario.android.swyftapi.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes a stretchable drawable from a plain bitmap, as if it were a .9.png.
 */
public class NinePatchBitmapCreator {

    /** Colour hint of a region that is not one solid colour (Res_png_9patch NO_COLOR). */
    private static final int NO_COLOR = 0x00000001;

    /**
     * The bitmap stretches between columns left..right and rows top..bottom (pixel positions,
     * right and bottom exclusive); the parts outside keep their size.
     */
    public static NinePatchDrawable createNinePathWithCapInsets(Resources res, Bitmap bitmap, int top, int left,
                                                                int bottom, int right, String srcName) {
        byte[] chunk = buildChunk(new int[]{left, right}, new int[]{top, bottom});
        return new NinePatchDrawable(res, bitmap, chunk, new Rect(), srcName);
    }

    /**
     * Serialized Res_png_9patch: wasDeserialized, numXDivs, numYDivs, numColors (one byte each);
     * xDivsOffset, yDivsOffset; paddingLeft, paddingRight, paddingTop, paddingBottom; colorsOffset
     * (32-bit each, native order); then the x divs, the y divs and one colour per region.
     */
    private static byte[] buildChunk(int[] xDivs, int[] yDivs) {
        int numColors = (xDivs.length + 1) * (yDivs.length + 1);
        int headerSize = 4 + 4 * 7;
        int xDivsOffset = headerSize;
        int yDivsOffset = xDivsOffset + 4 * xDivs.length;
        int colorsOffset = yDivsOffset + 4 * yDivs.length;
        ByteBuffer buffer = ByteBuffer.allocate(colorsOffset + 4 * numColors).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) numColors);
        buffer.putInt(xDivsOffset);
        buffer.putInt(yDivsOffset);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(colorsOffset);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < numColors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
