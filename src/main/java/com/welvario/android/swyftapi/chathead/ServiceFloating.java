/*
 * Shows a tappable overlay icon while a messaging app is in front. onCreate builds the view and
 * its window params, then posts checkRunnable, which re-posts itself every CHECK_INTERVAL ms on
 * the main thread. Each run shows or hides the head, and isShown keeps addView and removeView from
 * being called twice. onDestroy removes the callback before hiding the head, so no later check can
 * add the view back.
 */
package com.welvario.android.swyftapi.chathead;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.keyboard.HomeScreenforKB;
import com.welvario.android.swyftapi.util.Prefrences;
import com.welvario.android.swyftapi.util.Util;

/**
 * Chat head over messaging apps. Every CHECK_INTERVAL ms it asks Util.chatmessangerOpenService
 * whether a supported app that is switched on is in front; the head is shown while it is and
 * hidden otherwise. A tap opens HomeScreenforKB on the saved pack.
 */
public class ServiceFloating extends Service {

    static final long CHECK_INTERVAL = 1000;

    private WindowManager windowManager;
    private ActivityManager activityManager;
    private ImageView chatHead;
    private WindowManager.LayoutParams params;
    /**
     * True while chatHead is attached to the window manager. showChatHead sets it only after
     * addView succeeds.
     */
    private boolean isShown = false;
    /**
     * Created on the service's main thread, so every check and every view change runs there.
     */
    private final Handler handler = new Handler();

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (Util.chatmessangerOpenService(activityManager, getApplicationContext())) {
                showChatHead();
            } else {
                hideChatHead();
            }
            // Rescheduled after each check whatever its result. The loop ends only through
            // removeCallbacks in onDestroy.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setImageResource(R.drawable.chathead);
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeScreenforKB.class);
                // NEW_TASK is needed because a Service has no activity task to start into.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("clickedPackId", Prefrences.get(getApplicationContext(), Prefrences.KEY_clickedPackId));
                startActivity(intent);
            }
        });
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY. Older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath the head.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // Places the head at the top right, 100 dp below the top edge.
        params.y = Util.dpToPx(100);
        handler.post(checkRunnable);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkRunnable);
        hideChatHead();
        super.onDestroy();
    }

    private void showChatHead() {
        if (!isShown) {
            try {
                // Fails without the draw-over-other-apps permission; the next check tries again.
                windowManager.addView(chatHead, params);
                isShown = true;
            } catch (RuntimeException e) {
                Log.w("ServiceFloating", e.toString());
            }
        }
    }

    private void hideChatHead() {
        if (isShown) {
            windowManager.removeView(chatHead);
            isShown = false;
        }
    }
}
