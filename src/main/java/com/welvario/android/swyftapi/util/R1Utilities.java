package com.welvario.android.swyftapi.util;

import android.content.Context;

import com.r1.events.ShareEvents;

/**
 * Reports sticker shares to the partner's share-event service.
 */
public class R1Utilities {

    /**
     * Reports one share from this app.
     */
    public static void SendShareEvent(Context context) {
        ShareEvents.send(context.getPackageName());
    }
}
