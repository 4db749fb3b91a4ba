package com.welvario.android.swyftapi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvario.android.swyftapi.R;

/**
 * Sharing the app itself.
 */
public class AppRater {

    /** Request code of the share chooser; the result comes back to the activity's onActivityResult. */
    public static final int SHARE_APP_REQUEST = 7001;

    /**
     * Fills the given send intent with a text holding the store link to this app and opens a chooser.
     * message replaces the default text when it is not null. From an Activity the chooser is started
     * for a result, so the activity hears when the user comes back.
     */
    public static void shareApp(Context context, String message, Intent intent) {
        String link = context.getString(R.string.store_link_prefix) + context.getPackageName();
        String text = (message != null ? message : context.getString(R.string.share_app_text)) + " " + link;
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_app_title));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(chooser, SHARE_APP_REQUEST);
        } else {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }
}
