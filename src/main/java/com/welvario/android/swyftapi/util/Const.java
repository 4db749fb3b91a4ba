package com.welvario.android.swyftapi.util;

import android.os.Environment;

/**
 * Fixed places used by the app.
 */
public class Const {

    /** Folder on external storage where the crash log (ErrorLog.txt) is written. */
    public static String savedPath = Environment.getExternalStorageDirectory() + "/StickerApp";
}
