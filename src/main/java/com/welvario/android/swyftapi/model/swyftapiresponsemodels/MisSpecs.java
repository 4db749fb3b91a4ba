package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

/**
 * Spec of a make-your-own sticker template. The text box (text_x, text_y, text_width, text_height)
 * and text_size are fractions of the template's width and height; text_color is "#RRGGBB".
 * font_name is matched against the pack's font URLs (Util.getFontUrl).
 */
public class MisSpecs {

    private String font_name;

    private float text_x;

    private float text_y;

    private float text_width;

    private float text_height;

    private String text_color;

    private float text_size;

    private int max_lines;

    public String getFontName() {
        return font_name;
    }

    public float getText_x() {
        return text_x;
    }

    public float getText_y() {
        return text_y;
    }

    public float getText_width() {
        return text_width;
    }

    public float getText_height() {
        return text_height;
    }

    public String getText_color() {
        return text_color;
    }

    public float getText_size() {
        return text_size;
    }

    public int getMax_lines() {
        return max_lines;
    }
}
