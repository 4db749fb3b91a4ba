/*
 * Shows a full-screen popup over a tapped sticker or GIF. It fans eight share icons out from the
 * item's centre, and a tap sends either the item's redirection URL as text or its image as a
 * FileProvider content Uri. The constructor prepares the image Uri, inflates the layout and reads
 * the screen bounds. Then initViewsWithAnimation pairs a shuffled package list with a fixed array
 * of icon views, finds eight ring positions with getViewDestination and animates each icon there,
 * keeping each AnimatorSet in its view's tag. sharePopupDismissAnimation later replays those
 * stored sets backwards and then dismisses. The share paths check which installed activities
 * accept the intent, and the per-package paths record the launched package under two preference
 * keys whose icons are drawn larger.
 */
package com.welvario.android.swyftapi.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.customviews.ArcTranslateAnimation;
import com.welvario.android.swyftapi.lazy.ImageLoader;
import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.util.PreferenceUtil;
import com.welvario.android.swyftapi.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Acts as its own accelerometer listener: it is registered when the close animation starts and
 * unregistered in dismiss.
 */
public class CustomShareView extends PopupWindow implements SensorEventListener {
    private final String TAG = CustomShareView.class.getSimpleName();
    /**
     * Package names used both to filter resolved activities and as the values stored under the
     * recently used preference keys.
     */
    private static final String facebookPkg = "com.facebook.katana";
    private static final String messagePkg = "com.android.mms";
    private static final String kikPkg = "kik.android";
    private static final String twitterPkg = "com.twitter.android";
    private static final String wechatPkg = "com.tencent.mm";
    private static final String viberPkg = "com.viber.voip";
    private static final String fbMessengerPkg = "com.facebook.orca";
    private static final String whatsappPkg = "com.whatsapp";
    private static final String INTENTTYPE_PLAIN = "text/plain";
    private static final String INTENTTYPE_PNG = "image/png";

    private ImageView twitterImage;
    private ImageView whtsAppImage;
    private ImageView weChatImage;
    private ImageView viberImage;
    private ImageView messageImage;
    private ImageView fbMessangerImage;
    private ImageView kikImage;
    private RelativeLayout mainLayout;
    private Activity mContext;
    private View mRootView;
    private ImageView fbImage;
    private ImageView moreImage;
    private ImageView slackImage;
    private int mDeviceKBHeight = 0;
    private ImageView stickerImage;
    private SimpleDraweeView gifImage;

    ImageLoader imageLoader;
    private View customView;
    private Asset item;
    /**
     * Screen position of the tapped item, with [0] as x and [1] as y. It becomes the overlay's
     * left and top margin and, plus half the root view's size, the fan centre.
     */
    private int[] mStickerLocations;
    /**
     * True for a sticker decoded from app assets into stickerImage; false for a GIF loaded into
     * gifImage by Glide.
     */
    private boolean mFromSticker;
    private int mXStickerCenter;
    private int mYStickerCenter;
    private Animation myFadeInAnimation;
    /**
     * Vertical limits for icon destinations: a y must lie below a fifth of the device height and
     * above the device height minus the large icon size. Both are set in the constructor before
     * initViewsWithAnimation reads them.
     */
    private int mPagerUpperBound;
    private int mPagerLowerBound;
    private int mDeviceWidth;
    /**
     * Shuffled in place once per popup, after which index i names the package served by
     * arraySharingViews[i]. getImageViewId relies on this pairing.
     */
    private String[] arraySocialApps = {viberPkg, kikPkg, facebookPkg,
            fbMessengerPkg, messagePkg, twitterPkg, wechatPkg, whatsappPkg};
    private SensorManager sensorManager;
    /**
     * Fixed view order. Only the package array is shuffled, so each view ends up serving a random
     * package.
     */
    private ImageView[] arraySharingViews;

    private Uri[] uri = new Uri[1];
    /**
     * Starts as the caller's Uri and is replaced in the constructor by a FileProvider content Uri.
     * shareViaFB may replace it again with a web URL for .gif paths.
     */
    private Uri uriToSend;

    /**
     * Shared by the background layout and the standalone more icon. A background tap runs the
     * close animation instead of dismissing at once.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.shareCustom:
                    sharePopupDismissAnimation();
                    break;
                case R.id.imageMore:
                    // A value of "1" marks a link item, so the redirection URL is sent as plain
                    // text instead of the image.
                    if (item.getClickable_stickers().equals("1")) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType(INTENTTYPE_PLAIN);
                        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        String url = item.getRedirection_url();
                        share.putExtra(Intent.EXTRA_TEXT, url);
                        mContext.startActivity(Intent.createChooser(share, "Share !"));
                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType(INTENTTYPE_PNG);
                        share.putExtra(Intent.EXTRA_STREAM, uriToSend);
                        // The Uri is a FileProvider content Uri, so the receiving app needs the
                        // read grant to open it.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.setAction(Intent.ACTION_SEND);
                        // MATCH_DEFAULT_ONLY limits the check to activities that accept
                        // CATEGORY_DEFAULT. An empty list shows a toast instead of an empty
                        // chooser.
                        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                        if (list.size() > 0) {
                            Intent intent = Intent.createChooser(share, "Share");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The chooser itself is launched in a new task.
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "Oops something went wrong! Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }
        }
    };

    /**
     * v is the anchor view whose width and height size the fan, so it must already be laid out;
     * location holds its screen x and y. Order matters: the bounds are read before
     * initViewsWithAnimation places icons with them, and the popup is sized before showAtLocation.
     */
    public CustomShareView(View v, Activity mContext, Uri uri, Asset item, int[] location,
                           boolean fromSticker, SensorManager sensorManager) {
        super(mContext);
        this.mContext = mContext;
        mRootView = v;
        uriToSend = uri;
        // addwhiteToBg returns a file path, which is wrapped as a content Uri under the authority
        // of the package name plus ".provider". That authority must match a provider the app
        // declares.
        String sharePath = Util.addwhiteToBg(mContext, uriToSend);
        uriToSend = FileProvider.getUriForFile(mContext,
                mContext.getApplicationContext().getPackageName() + ".provider",
                new File(sharePath));
        this.item = item;
        mStickerLocations = location;
        mFromSticker = fromSticker;
        this.sensorManager = sensorManager;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customView = inflater.inflate(R.layout.share_custom, null, false);
        imageLoader = new ImageLoader(mContext);
        /* Set the popup window content */
        setContentView(customView);
        // Asks for the soft keyboard to stay visible while the popup is shown.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        myFadeInAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.fadein_scale);
        mPagerUpperBound = Util.getDeviceHeight(mContext);
        // Example: on a device 1920 pixels tall the upper bound is 1920 and the lower bound 384.
        mPagerLowerBound = Util.getDeviceHeight(mContext)/5;
        mDeviceWidth = Util.getDeviceWidth(mContext);
        initViewsWithAnimation();
        // MATCH_PARENT on both axes makes the popup cover the full window.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Gravity BOTTOM with zero offsets shows the full-size popup in the window of the root
        // view.
        showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        // Returns true only for the back key, which consumes it and runs the close animation;
        // other keys pass through.
        customView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isKeyback = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isKeyback = true;
                    sharePopupDismissAnimation();
                }

                return isKeyback;
            }
        });

        // Must run after initViewsWithAnimation, because getImageViewId reads arraySharingViews
        // and the shuffled package order.
        prepareRecentlyUsedIcon();
    }

    /**
     * Reads the stored first and second packages, maps each to its view through the current
     * shuffle and sets that view's width and height to recently_used_icon_size.
     */
    private void prepareRecentlyUsedIcon() {

        //If NO recently used icon is been selected by user, no need to set.
        int firstUsedId = getImageViewId(PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED"));
        int recentlyUsedIconSize = (int) mContext.getResources().getDimension(R.dimen.recently_used_icon_size);
        if (firstUsedId != 0) {
            ViewGroup.LayoutParams layoutParams;
            ImageView imgageView = (ImageView) customView.findViewById(firstUsedId);
            layoutParams = imgageView.getLayoutParams();
            // Edits the view's existing LayoutParams object in place instead of assigning new
            // params.
            layoutParams.width = recentlyUsedIconSize;
            layoutParams.height = recentlyUsedIconSize;
            imgageView.invalidate();
        }

        int secondUsedId = getImageViewId(PreferenceUtil.get(mContext, "KEY_SECOND_RECENTLY_USED"));

        if (secondUsedId != 0) {
            ViewGroup.LayoutParams layoutParams;
            ImageView imgageView = (ImageView) customView.findViewById(secondUsedId);
            layoutParams = imgageView.getLayoutParams();
            layoutParams.width = recentlyUsedIconSize;
            layoutParams.height = recentlyUsedIconSize;
            imgageView.invalidate();
        }
    }

    /**
     * Sets width and height of the popup window.
     */

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Always unregisters this accelerometer listener, pairing with the registration made in
     * sharePopupDismissAnimation.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * Plays every icon's fly-out set in reverse, then dismisses once the reversed 200 ms sets have
     * had time to finish. Precondition: startTranslateAnimation has already stored a set in each of
     * the eight views' tags.
     */
    public void sharePopupDismissAnimation() {
        // Registered here and removed in dismiss, so the listener runs only during the 300 ms
        // close delay.
        sensorManager.registerListener(this, sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // One instance serves all eight sets, since it keeps no state.
        ReverseInterpolator reverseInterpolator = new ReverseInterpolator();
        // The tag key is the view's own id, matching view.setTag(view.getId(), set) in
        // startTranslateAnimation.
        AnimatorSet setFbViewAnimSet = (AnimatorSet) fbImage.getTag(fbImage.getId());
        // Setting the interpolator on a set applies it to each child animator and replaces its
        // OvershootInterpolator. The return trip therefore runs linearly from the end position
        // back to zero translation.
        setFbViewAnimSet.setInterpolator(reverseInterpolator);
        AnimatorSet settwitterAnimSet = (AnimatorSet) twitterImage.getTag(twitterImage.getId());
        settwitterAnimSet.setInterpolator(reverseInterpolator);
        AnimatorSet setKikAnimSet = (AnimatorSet) kikImage.getTag(kikImage.getId());
        setKikAnimSet.setInterpolator(reverseInterpolator);
        AnimatorSet whatsappAnimSet = (AnimatorSet) whtsAppImage.getTag(whtsAppImage.getId());
        whatsappAnimSet.setInterpolator(reverseInterpolator);
        AnimatorSet weChatAnimSet = (AnimatorSet) weChatImage.getTag(weChatImage.getId());
        weChatAnimSet.setInterpolator(reverseInterpolator);
        AnimatorSet setViberAnimSet = (AnimatorSet) viberImage.getTag(viberImage.getId());
        setViberAnimSet.setInterpolator(reverseInterpolator);
        AnimatorSet setMessageAnimSet = (AnimatorSet) messageImage.getTag(messageImage.getId());
        setMessageAnimSet.setInterpolator(reverseInterpolator);
        AnimatorSet setFbMessengerSet = (AnimatorSet) fbMessangerImage.getTag(fbMessangerImage.getId());
        setFbMessengerSet.setInterpolator(reverseInterpolator);
        // All eight start together and share the 200 ms duration set in startTranslateAnimation.
        setFbViewAnimSet.start();
        settwitterAnimSet.start();
        setKikAnimSet.start();
        whatsappAnimSet.start();
        weChatAnimSet.start();
        setViberAnimSet.start();
        setMessageAnimSet.start();
        setFbMessengerSet.start();
        // The Handler binds to the calling thread's Looper, so this method must be called on the
        // UI thread, as the click and key listeners do.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are forwarded.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            getAccelerometer(event);
        }

    }

    /**
     * Reads the three axes and divides the squared magnitude by g squared, so a device lying still
     * reads about 1.0.
     */
    private void getAccelerometer(SensorEvent event) {
        float[] values = event.values;
        // Movement
        float x = values[0];
        float y = values[1];
        float z = values[2];

        float accelationSquareRoot = (x * x + y * y + z * z)
                / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
        long actualTime = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Builds the whole open state. It finds the views, pairs packages with views, places the
     * overlay and the more icon, loads the image, then moves every icon to the fan centre and
     * animates it outward.
     */
    private void initViewsWithAnimation() {
        mainLayout = (RelativeLayout) customView.findViewById(R.id.shareCustom);
        fbImage = (ImageView) customView.findViewById(R.id.imagefb);
        twitterImage = (ImageView) customView.findViewById(R.id.imagetwitter);
        kikImage = (ImageView) customView.findViewById(R.id.imagekik);
        whtsAppImage = (ImageView) customView.findViewById(R.id.imageWhtsApp);
        weChatImage = (ImageView) customView.findViewById(R.id.imageWechat);
        viberImage = (ImageView) customView.findViewById(R.id.imageViber);
        messageImage = (ImageView) customView.findViewById(R.id.imagemessage);
        fbMessangerImage = (ImageView) customView.findViewById(R.id.fbMsg);
        moreImage = (ImageView) customView.findViewById(R.id.imageMore);
        arraySharingViews = new ImageView[]{viberImage, kikImage, fbImage,
                fbMessangerImage, messageImage, twitterImage, weChatImage,
                whtsAppImage};
        // Must run before setListeners, so that each view's drawable and click target follow the
        // shuffled order.
        shuffleArray(arraySocialApps);
        setListeners(arraySharingViews, arraySocialApps);
        moreImage.setOnClickListener(listener);
        mainLayout.setOnClickListener(listener);
        // Example: location (200, 500) and a 240 by 240 root view give a centre of (320, 620).
        mXStickerCenter = (mStickerLocations[0] + mRootView.getWidth() / 2);
        mYStickerCenter = (mStickerLocations[1] + mRootView.getHeight() / 2);
        if (mFromSticker) {
            stickerImage = (ImageView) customView.findViewById(R.id.imageSticker);
            stickerImage.setVisibility(View.VISIBLE);
            stickerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            stickerImage.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            RelativeLayout.LayoutParams stickerParams;
            stickerParams = (RelativeLayout.LayoutParams) stickerImage.getLayoutParams();
            // The margins place the overlay image exactly over the tapped item's screen position.
            stickerParams.leftMargin = mStickerLocations[0];
            stickerParams.topMargin = mStickerLocations[1];
            stickerImage.setLayoutParams(stickerParams);
        } else {
            gifImage = (SimpleDraweeView) customView.findViewById(R.id.imageGif);
            gifImage.setVisibility(View.VISIBLE);
            gifImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifImage.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            RelativeLayout.LayoutParams gifParams;
            gifParams = (RelativeLayout.LayoutParams) gifImage.getLayoutParams();
            gifParams.leftMargin = mStickerLocations[0];
            gifParams.topMargin = mStickerLocations[1];
            gifImage.setLayoutParams(gifParams);

        }
        // Reads mStickerLocations and the root view's width, both set before this method runs.
        setPositionForViewMoreIcon();
        // Computed before any icon margins change, since it depends only on the centre and the
        // bounds.
        ArrayList<Coordinate> destinations = getViewDestination();
        Handler handler = new Handler();
        final Bitmap[] bitmap = new Bitmap[1];
        if (mFromSticker) {
            String item_path = item.getAsset_path();
            InputStream bitampStream = null;
            try {
                // asset_path is first treated as a file in the app's assets.
                bitampStream = mContext.getResources().getAssets().open(item_path, AssetManager.ACCESS_RANDOM);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap[0] = BitmapFactory.decodeStream(bitampStream);
            if (bitampStream != null) {
                try {
                    bitampStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed open leaves the stream null and a failed decode leaves the bitmap null.
            // Either way Glide loads the same path, with the icon drawable as placeholder and
            // error image.
            if (bitmap[0] != null) {
                stickerImage.setImageBitmap(bitmap[0]);
            } else {
                Glide.with(mContext).load(item.getAsset_path())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.icon)
                        .error(R.drawable.icon)
                        .centerCrop()
                        .into(stickerImage);
            }
        } else {
            Glide.with(mContext).load(item.getAsset_path())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.icon)
                    .error(R.drawable.icon)
                    .centerCrop()
                    .into(gifImage);
        }
        // Every icon starts at the sticker centre. This must happen before startTranslateAnimation,
        // whose deltas are measured from that centre.
        fbImage.setLayoutParams(getParam(fbImage));
        twitterImage.setLayoutParams(getParam(twitterImage));
        kikImage.setLayoutParams(getParam(kikImage));
        whtsAppImage.setLayoutParams(getParam(whtsAppImage));
        viberImage.setLayoutParams(getParam(viberImage));
        messageImage.setLayoutParams(getParam(messageImage));
        fbMessangerImage.setLayoutParams(getParam(fbMessangerImage));
        weChatImage.setLayoutParams(getParam(weChatImage));
        // getViewDestination returns exactly eight entries, one per icon, so indexes 0 to 7 all
        // exist.
        startTranslateAnimation(destinations.get(0).x, destinations.get(0).y, fbImage);
        startTranslateAnimation(destinations.get(1).x, destinations.get(1).y, twitterImage);
        startTranslateAnimation(destinations.get(2).x, destinations.get(2).y, kikImage);
        startTranslateAnimation(destinations.get(3).x, destinations.get(3).y, whtsAppImage);
        startTranslateAnimation(destinations.get(4).x, destinations.get(4).y, viberImage);
        startTranslateAnimation(destinations.get(5).x, destinations.get(5).y, messageImage);
        startTranslateAnimation(destinations.get(6).x, destinations.get(6).y, fbMessangerImage);
        startTranslateAnimation(destinations.get(7).x, destinations.get(7).y, weChatImage);
    }

    /**
     * Moves the view's own LayoutParams margins to the fan centre and returns that object. The
     * caller sets it back on the view so the change is applied.
     */
    private RelativeLayout.LayoutParams getParam(ImageView imageView) {
        RelativeLayout.LayoutParams imageViewParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageViewParam.leftMargin = mXStickerCenter;
        imageViewParam.topMargin = mYStickerCenter;
        return imageViewParam;
    }

    /**
     * Translates from 0 to the offset between the destination and the fan centre, so with the
     * margins at the centre the view's top-left ends at (x, y). Example: centre x 320 and
     * destination x 470 animate translationX from 0 to 150 over 200 ms.
     */
    private void startTranslateAnimation(int x, int y, final ImageView view) {
        ObjectAnimator animationX = ObjectAnimator
                .ofFloat(view, "translationX", 0, x - mXStickerCenter);
        animationX.setRepeatCount(0);
        animationX.setDuration(200);
        // A tension of 1 lets the icon pass its target slightly before settling.
        animationX.setInterpolator(new OvershootInterpolator(1));
        ObjectAnimator animationY = ObjectAnimator
                .ofFloat(view, "translationY", 0, y - mYStickerCenter);
        animationY.setRepeatCount(0);
        animationY.setDuration(200);
        animationY.setInterpolator(new OvershootInterpolator(1));
        AnimatorSet set = new AnimatorSet();
        set.play(animationX).with(animationY);
        set.start();
        // Stored under the view's id so sharePopupDismissAnimation can fetch and reverse this
        // exact set.
        view.setTag(view.getId(), set);
        set.addListener(new AnimatorListenerAdapter() {
            // Fires after the outward play and again after the reversed play during closing. Each
            // time it clears the view's animation and attaches an arc drift whose end offsets are
            // random from 0 to 39 pixels on each axis, repeating back and forth every 3000 ms.
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    AnimationSet animSet;
                    view.clearAnimation();
                    Random rnd = new Random();
                    int[] timeArrary = {40, 30, 50, 60};
                    int duration = timeArrary[rnd.nextInt(3)];
                    duration = rnd.nextInt(duration);
                    duration = timeArrary[rnd.nextInt(3)];
                    duration = rnd.nextInt(duration);
                    animSet = new AnimationSet(true);
                    animSet.setRepeatCount(Animation.INFINITE);
                    animSet.setRepeatMode(Animation.REVERSE);
                    animSet.setDuration(4000);
                    ArcTranslateAnimation arcTranslateAnimation = new ArcTranslateAnimation(
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, rnd.nextInt(40),
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, rnd.nextInt(40));
                    arcTranslateAnimation.setDuration(3000);
                    arcTranslateAnimation.setRepeatCount(Animation.INFINITE);
                    arcTranslateAnimation.setRepeatMode(Animation.REVERSE);
                    view.setAnimation(arcTranslateAnimation);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Maps the fraction v to |v - 1|: 0 becomes 1, 0.25 becomes 0.75 and 1 becomes 0. An animator
     * played with it runs from its end value back to its start value.
     */
    public class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float v) {
            return Math.abs(v - 1);
        }
    }

    private Animation getAnimation(int offset) {
        Animation translate = AnimationUtils.loadAnimation(mContext,
                R.anim.translate);
        translate.setStartOffset(offset);
        return translate;
    }

    /**
     * Searches rings around the fan centre for the first eight points that pass isPointInRange.
     * The first ring has radius rootWidth/2 + normalIcon/2 + largeIcon and tries 0, 60, ..., 300
     * degrees. Since y grows downward, 90 degrees lies directly below the centre.
     */
    private ArrayList<Coordinate> getViewDestination() {
        int maxAngle = 360;
        int anglePerIteration = 30;
        int initialAngle = 0;
        int sizeOfRecentlyUsedIcon = (int) mContext.getResources().getDimension(R.dimen.recently_used_icon_size);
        int sizeOfNormalIcon = (int) mContext.getResources().getDimension(R.dimen.normal_icon_size);
        int incrementInRadius = (int) mContext.getResources().getDimension(R.dimen.share_icon_radius_offset);
        int radius = (mRootView.getWidth() / 2) + (sizeOfNormalIcon / 2) + sizeOfRecentlyUsedIcon;
        boolean finishedSelection = false;
        ArrayList<Coordinate> mCordinatList = new ArrayList<>();
        int tempAngle = initialAngle;
        // The only way out is the break at eight points. The condition stays true while fewer than
        // eight are held, so the method returns exactly eight.
        while (mCordinatList.size() < arraySocialApps.length || radius < Util.getDeviceWidth(mContext)) {
            while (tempAngle < maxAngle) {
                int xPosition = (int) (mXStickerCenter + radius * Math.cos(Math.toRadians(tempAngle)));
                int yPosition = (int) (mYStickerCenter + radius * Math.sin(Math.toRadians(tempAngle)));
                // Using the large icon size keeps an accepted point far enough from the right and
                // bottom edges even for an enlarged icon.
                if (isPointInRange(xPosition, yPosition, sizeOfRecentlyUsedIcon)) {
                    mCordinatList.add(new Coordinate(xPosition, yPosition));
                    if (mCordinatList.size() == 8) {
                        finishedSelection = true;
                        break;
                    }
                }
                // Stepping by twice the step makes successive rings interleave. The second ring
                // starts at 15 and tries 15, 45, ..., 345, skipping the angles already tried.
                tempAngle += 2 * anglePerIteration;
            }
            if (finishedSelection) {
                break;
            }
            // Integer halving: 30, 15, 7, 3, 1, then it stays at 1 so the angle keeps advancing.
            anglePerIteration = Math.max(1, anglePerIteration / 2);
            tempAngle = initialAngle + anglePerIteration;
            // Example: radius 200 with an offset of 40 gives 240 on the second ring and 280 on the
            // third.
            radius += incrementInRadius;
        }
        return mCordinatList;
    }

    /**
     * The bounds are strict: x must lie in (0, deviceWidth - size) and y in (deviceHeight/5,
     * deviceHeight - size). Example with width 1080, height 1920 and size 96: x of 0 or 984 fails,
     * y of 384 fails and y of 1823 passes.
     */
    private boolean isPointInRange(int xPosition, int yPosition, int sizeOfRecentlyUsedIcon) {

        return (xPosition > 0) && (xPosition < (mDeviceWidth - sizeOfRecentlyUsedIcon))
                && (yPosition < (mPagerUpperBound - sizeOfRecentlyUsedIcon)) && (yPosition > mPagerLowerBound);
    }

    /**
     * Shrinks the current second icon back to normal_icon_size before the second slot is
     * overwritten.
     */
    private void resetSecondRecentlyUsedIcon() {
        int secondUsedId = getImageViewId(PreferenceUtil.get(mContext,
                "KEY_SECOND_RECENTLY_USED"));
        int sizeOfNormalIcon = (int) mContext.getResources().getDimension(R.dimen.normal_icon_size);
        if (secondUsedId != 0) {
            ViewGroup.LayoutParams layoutParams;
            ImageView imgageView = (ImageView) customView.findViewById(secondUsedId);
            layoutParams = imgageView.getLayoutParams();
            layoutParams.width = sizeOfNormalIcon;
            layoutParams.height = sizeOfNormalIcon;
            imgageView.invalidate();
        }
    }

    /**
     * Linear search of the shuffled package array, where the matching index picks the view.
     * Returns 0 for a package not in the array, including null since equals(null) is false, and
     * callers treat 0 as no icon.
     */
    private int getImageViewId(String packageName) {
        int imageViewId = 0;
        for (int i = 0; i < arraySocialApps.length; i++) {
            if (arraySocialApps[i].equals(packageName)) {
                imageViewId = arraySharingViews[i].getId();
                break;
            }
        }
        return imageViewId;
    }

    /**
     * For each index, sets the drawable matching the package and a click handler that shares and
     * then dismisses at once, without the close animation.
     */
    private void setListeners(ImageView imageViews[], String sharingOptions[]) {
        for (int i = 0; i < sharingOptions.length; i++) {
            if (sharingOptions[i].equals(viberPkg)) {
                imageViews[i].setImageResource(R.drawable.viber_small);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        shareViaViber();
                        dismiss();
                    }
                });
            } else if (sharingOptions[i].equals(kikPkg)) {
                imageViews[i].setImageResource(R.drawable.kik_small);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareViaKik();
                        dismiss();
                    }
                });
            } else if (sharingOptions[i].equals(facebookPkg)) {
                imageViews[i].setImageResource(R.drawable.facebook_small);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareViaFB();
                        dismiss();
                    }
                });
            } else if (sharingOptions[i].equals(fbMessengerPkg)) {
                imageViews[i].setImageResource(R.drawable.fbmessanger_small);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareViaFbMessenger();
                        dismiss();
                    }
                });
            } else if (sharingOptions[i].equals(messagePkg)) {
                imageViews[i].setImageResource(R.drawable.message_small);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareViaMessage();
                        dismiss();
                    }
                });
            } else if (sharingOptions[i].equals(twitterPkg)) {
                imageViews[i].setImageResource(R.drawable.twitter_small);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareViaTwitter();
                        dismiss();
                    }
                });
            } else if (sharingOptions[i].equals(wechatPkg)) {
                imageViews[i].setImageResource(R.drawable.wechat_small);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareViaWechat();
                        dismiss();
                    }
                });
            } else if (sharingOptions[i].equals(whatsappPkg)) {
                imageViews[i].setImageResource(R.drawable.whtsapp_small);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareViaWhatsApp();
                        dismiss();
                    }
                });
            } else if (sharingOptions[i].equals("more")) {
                imageViews[i].setImageResource(R.drawable.more);
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareViaMore();
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Fisher-Yates shuffle in place: from the last index down to 1, each entry is swapped with a
     * random index from 0 to i inclusive. With eight entries this makes seven swaps, and every
     * order is equally likely.
     */
    private void shuffleArray(String[] sharingOptions) {
        Random rnd = ThreadLocalRandom.current();
        for (int i = sharingOptions.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            String temp = sharingOptions[index];
            sharingOptions[index] = sharingOptions[i];
            sharingOptions[i] = temp;
        }
    }

    /**
     * Starts the prepared intent limited to viberPkg if a resolved activity belongs to that exact
     * package, otherwise shows a toast. Only after a launch does it update the recently used pair.
     */
    private void intentforViber(String intentType, Uri uri) {

        boolean flag = false;
        Intent intent = prepareGenericIntent(intentType, uri);
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
        String clickedPackageName = "";
        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {
                if (TextUtils.equals(ri.activityInfo.packageName, viberPkg)) {
                    clickedPackageName = viberPkg;
                    // setPackage limits delivery to that package's activities.
                    intent.setPackage(viberPkg);
                    mContext.startActivity(intent);
                    flag = true;
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
        }

        String recentlyUsed = PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED");
        // Example: with first A and second B, launching C shrinks B, stores A as second and C as
        // first, then enlarges C and A. Launching A again changes nothing.
        if (!TextUtils.isEmpty(clickedPackageName) && !clickedPackageName.equals(recentlyUsed)) {
            resetSecondRecentlyUsedIcon();
            PreferenceUtil.set(mContext, "KEY_SECOND_RECENTLY_USED", recentlyUsed);
            PreferenceUtil.set(mContext, "KEY_FIRST_RECENTLY_USED", clickedPackageName);
            prepareRecentlyUsedIcon();
        }
    }

    /**
     * Link items send the redirection URL as text. Other items send the content Uri as PNG.
     */
    private void shareViaViber() {

        if (item.getClickable_stickers().equals("1")) {
            String url = item.getRedirection_url();
            intentforViber(INTENTTYPE_PLAIN, Uri.parse(url));
        } else {
            intentforViber(INTENTTYPE_PNG, uriToSend);
        }
    }

    /**
     * Same check, launch and recently used update as intentforViber, limited to wechatPkg.
     */
    private void intentForWechat(String intentTpye, Uri uri) {

        boolean flag = false;
        Intent intent = prepareGenericIntent(intentTpye, uri);
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
        String clickedPackageName = "";
        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {
                if (TextUtils.equals(ri.activityInfo.packageName, wechatPkg)) {
                    clickedPackageName = wechatPkg;
                    intent.setPackage(wechatPkg);
                    mContext.startActivity(intent);
                    flag = true;
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
        }

        String recentlyUsed = PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED");
        if (!TextUtils.isEmpty(clickedPackageName) && !clickedPackageName.equals(recentlyUsed)) {
            resetSecondRecentlyUsedIcon();
            PreferenceUtil.set(mContext, "KEY_SECOND_RECENTLY_USED", recentlyUsed);
            PreferenceUtil.set(mContext, "KEY_FIRST_RECENTLY_USED", clickedPackageName);
            prepareRecentlyUsedIcon();
        }
    }

    private void shareViaWechat() {
        if (item.getClickable_stickers().equals("1")) {
            String url = item.getRedirection_url();
            intentForWechat(INTENTTYPE_PLAIN, Uri.parse(url));
        } else {
            intentForWechat(INTENTTYPE_PNG, uriToSend);
        }
    }

    /**
     * Uses the Facebook ShareDialog instead of an intent. The scan of resolved activities only
     * confirms that facebookPkg is present and never launches it directly.
     */
    private void shareViaFB() {
        if (item.getClickable_stickers().equals("1")) {
            boolean flag = false;
            String url = item.getRedirection_url();
            Intent intent = prepareGenericIntent(INTENTTYPE_PLAIN, Uri.parse(url));
            List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo ri : resInfo) {
                    if (TextUtils.equals(ri.activityInfo.packageName, facebookPkg)) {
                        flag = true;

                    }
                }
            }
            if (!flag) {
                Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
            } else {
                // The link branch opens the dialog with the URL as link content and records no
                // recently used entry.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();

                ShareDialog shareDialog = new ShareDialog(mContext);
                shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
            }
        } else {
            boolean flag = false;
            String packageName = null;
            Intent intent;
            // A path ending in .gif is replaced by the asset URL with "original" swapped for the
            // image_alt_size string, and is later shown as link content. Other images are shown as
            // photo content.
            if (uriToSend.getPath().endsWith(".gif")) {
                String url = item.getAssetUrl().replace("original", mContext.getString(R.string.image_alt_size));
                // This reassigns the field, so any later share from this popup also uses the web
                // URL.
                uriToSend = Uri.parse(url);
                intent = prepareGenericIntent(INTENTTYPE_PLAIN, uriToSend);
            } else {
                intent = prepareGenericIntent(INTENTTYPE_PNG, uriToSend);
            }
            List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo ri : resInfo) {
                    if (TextUtils.equals(ri.activityInfo.packageName, facebookPkg)) {
                        packageName = facebookPkg;
                        flag = true;
                    }
                }
            }
            if (!flag) {
                Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
            } else {

                // Created on the calling UI thread, so the dialog code posted from the worker
                // thread runs back on the UI thread.
                Handler handler = new Handler();
                Thread thread = new Thread(new Runnable() {
                    String path;
                    Uri uri;
                    Bitmap bitmap;

                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (uriToSend.getPath().endsWith(".gif")) {
                                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                            .setContentUrl(uriToSend)
                                            .build();
                                    ShareDialog shareDialog = new ShareDialog(mContext);
                                    shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
                                } else {
                                    SharePhoto photo = new SharePhoto.Builder()
                                            .setImageUrl(uriToSend)
                                            .build();

                                    SharePhotoContent content = new SharePhotoContent.Builder()
                                            .addPhoto(photo)
                                            .build();
                                    ShareDialog shareDialog = new ShareDialog(mContext);
                                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                                }
                            }
                        });
                    }
                });
                thread.start();
                // Runs right after the thread starts, without waiting for the dialog. It follows
                // the same update as intentforViber.
                String recentlyUsed = PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED");
                if (!TextUtils.isEmpty(packageName) && !packageName.equals(recentlyUsed)) {
                    resetSecondRecentlyUsedIcon();
                    PreferenceUtil.set(mContext, "KEY_SECOND_RECENTLY_USED", recentlyUsed);
                    PreferenceUtil.set(mContext, "KEY_FIRST_RECENTLY_USED", packageName);
                    prepareRecentlyUsedIcon();
                }
            }

        }
    }

    /**
     * Same flow as intentforViber, limited to fbMessengerPkg and reached only for images.
     */
    private void intentForFBMessenger(String intentTpye, Uri uri) {

        boolean flag = false;
        Intent intent = prepareGenericIntent(intentTpye, uri);
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
        String clickedPackageName = "";
        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {
                if (TextUtils.equals(ri.activityInfo.packageName, fbMessengerPkg)) {
                    clickedPackageName = fbMessengerPkg;
                    intent.setPackage(fbMessengerPkg);
                    mContext.startActivity(intent);
                    flag = true;
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
        }

        String recentlyUsed = PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED");
        if (!TextUtils.isEmpty(clickedPackageName) && !clickedPackageName.equals(recentlyUsed)) {
            resetSecondRecentlyUsedIcon();
            PreferenceUtil.set(mContext, "KEY_SECOND_RECENTLY_USED", recentlyUsed);
            PreferenceUtil.set(mContext, "KEY_FIRST_RECENTLY_USED", clickedPackageName);
            prepareRecentlyUsedIcon();
        }
    }

    /**
     * Plain text puts the Uri's text (a String) into EXTRA_TEXT and any other type puts the Uri
     * into EXTRA_STREAM. Callers must pass a Uri that fits the type chosen.
     */
    private Intent prepareGenericIntent(String intentTpye, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(intentTpye);
        if (intentTpye.equals(INTENTTYPE_PLAIN)) {
            intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Marks the launched activity so that it is cleared if the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return intent;
    }


    /**
     * Link items strip newline characters from the URL and look for an activity whose package
     * starts with the target prefix, picking the first one. If none is found, an ACTION_VIEW
     * intent on the URL (which also carries it as EXTRA_TEXT) is started and a toast is shown.
     * Images go through the generic package check.
     */
    private void shareViaFbMessenger() {

        if (item.getClickable_stickers().equals("1")) {
            String url = item.getRedirection_url();
            // The pattern \n matches line feeds, so a URL stored with a trailing line break is
            // sent on one line.
            url = url.replaceAll("\\n", "");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            shareIntent.setType(INTENTTYPE_PLAIN);
            List<ResolveInfo> resolvedInfoList = mContext.getPackageManager().
                    queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                // startsWith accepts any package name that begins with the constant. The first
                // match's exact activity is then targeted with setClassName.
                if (resolveInfo.activityInfo.packageName.startsWith(fbMessengerPkg)) {
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            if (resolved) {
                mContext.startActivity(shareIntent);
            } else {
                // The fallback opens the URL itself with ACTION_VIEW. Like the rest of the link
                // path, it records no recently used entry.
                Intent i = new Intent();
                i.putExtra(Intent.EXTRA_TEXT, url);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                mContext.startActivity(i);
                Toast.makeText(mContext, "Messenger app isn't found", Toast.LENGTH_LONG).show();
            }
        } else {
            intentForFBMessenger(INTENTTYPE_PNG, uriToSend);
        }

    }

    /**
     * Same flow as intentforViber, limited to twitterPkg and reached only for images.
     */
    private void intentForTwitter(String intentTpye, Uri uri) {

        boolean flag = false;
        Intent intent = prepareGenericIntent(intentTpye, uri);
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
        String clickedPackageName = "";
        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {
                if (TextUtils.equals(ri.activityInfo.packageName, twitterPkg)) {
                    clickedPackageName = twitterPkg;
                    intent.setPackage(twitterPkg);
                    mContext.startActivity(intent);
                    flag = true;
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
        }

        String recentlyUsed = PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED");
        if (!TextUtils.isEmpty(clickedPackageName) && !clickedPackageName.equals(recentlyUsed)) {
            resetSecondRecentlyUsedIcon();
            PreferenceUtil.set(mContext, "KEY_SECOND_RECENTLY_USED", recentlyUsed);
            PreferenceUtil.set(mContext, "KEY_FIRST_RECENTLY_USED", clickedPackageName);
            prepareRecentlyUsedIcon();
        }
    }

    /**
     * Link items use the same prefix search and ACTION_VIEW fallback as shareViaFbMessenger,
     * without stripping line breaks.
     */
    private void shareViaTwitter() {

        if (item.getClickable_stickers().equals("1")) {
            String url = item.getRedirection_url();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            shareIntent.setType(INTENTTYPE_PLAIN);
            List<ResolveInfo> resolvedInfoList = mContext.getPackageManager().
                    queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.packageName.startsWith(twitterPkg)) {
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            if (resolved) {
                mContext.startActivity(shareIntent);
            } else {
                Intent i = new Intent();
                i.putExtra(Intent.EXTRA_TEXT, url);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                mContext.startActivity(i);
                Toast.makeText(mContext, "Twitter app isn't found", Toast.LENGTH_LONG).show();
            }
        } else {
            intentForTwitter(INTENTTYPE_PNG, uriToSend);
        }
    }

    /**
     * Same flow as intentforViber, limited to kikPkg and used for both link text and images.
     */
    private void intentForKik(String intentTpye, Uri uri) {

        boolean flag = false;
        Intent intent = prepareGenericIntent(intentTpye, uri);
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
        String clickedPackageName = "";
        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {
                if (TextUtils.equals(ri.activityInfo.packageName, kikPkg)) {
                    clickedPackageName = kikPkg;
                    intent.setPackage(kikPkg);
                    mContext.startActivity(intent);
                    flag = true;
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
        }

        String recentlyUsed = PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED");
        if (!TextUtils.isEmpty(clickedPackageName) && !clickedPackageName.equals(recentlyUsed)) {
            resetSecondRecentlyUsedIcon();
            PreferenceUtil.set(mContext, "KEY_SECOND_RECENTLY_USED", recentlyUsed);
            PreferenceUtil.set(mContext, "KEY_FIRST_RECENTLY_USED", clickedPackageName);
            prepareRecentlyUsedIcon();
        }
    }

    /**
     * The link URL goes through prepareGenericIntent, so it travels as EXTRA_TEXT.
     */
    private void shareViaKik() {
        if (item.getClickable_stickers().equals("1")) {
            String url = item.getRedirection_url();
            intentForKik(INTENTTYPE_PLAIN, Uri.parse(url));
        } else {
            intentForKik(INTENTTYPE_PNG, uriToSend);
        }
    }

    /**
     * Same flow as intentforViber, limited to whatsappPkg and reached only for images.
     */
    private void intentFotWhatsapp(String intentTpye, Uri uri) {


        boolean flag = false;
        Intent intent = prepareGenericIntent(intentTpye, uri);
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
        String clickedPackageName = "";
        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {
                if (TextUtils.equals(ri.activityInfo.packageName, whatsappPkg)) {
                    clickedPackageName = whatsappPkg;
                    intent.setPackage(whatsappPkg);
                    mContext.startActivity(intent);
                    flag = true;
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
        }

        String recentlyUsed = PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED");
        if (!TextUtils.isEmpty(clickedPackageName) && !clickedPackageName.equals(recentlyUsed)) {
            resetSecondRecentlyUsedIcon();
            PreferenceUtil.set(mContext, "KEY_SECOND_RECENTLY_USED", recentlyUsed);
            PreferenceUtil.set(mContext, "KEY_FIRST_RECENTLY_USED", clickedPackageName);
            prepareRecentlyUsedIcon();
        }
    }

    /**
     * Link items use the prefix search and ACTION_VIEW fallback, the same as shareViaTwitter.
     */
    private void shareViaWhatsApp() {


        if (item.getClickable_stickers().equals("1")) {
            String url = item.getRedirection_url();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            shareIntent.setType(INTENTTYPE_PLAIN);
            List<ResolveInfo> resolvedInfoList = mContext.getPackageManager().
                    queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.packageName.startsWith(whatsappPkg)) {
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            if (resolved) {
                mContext.startActivity(shareIntent);
            } else {
                Intent i = new Intent();
                i.putExtra(Intent.EXTRA_TEXT, url);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                mContext.startActivity(i);
                Toast.makeText(mContext, "WhatsApp app isn't found", Toast.LENGTH_LONG).show();
            }
        } else {
            intentFotWhatsapp(INTENTTYPE_PNG, uriToSend);
        }
    }

    /**
     * Same flow as intentforViber, limited to messagePkg and reached only for images.
     */
    private void intentForMessage(String intentTpye, Uri uri) {

        boolean flag = false;
        Intent intent = prepareGenericIntent(intentTpye, uri);
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
        String clickedPackageName = "";
        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {
                if (TextUtils.equals(ri.activityInfo.packageName, messagePkg)) {
                    clickedPackageName = messagePkg;
                    intent.setPackage(messagePkg);
                    mContext.startActivity(intent);
                    flag = true;
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, "Not Installed on your device, Please install from playstore!!", Toast.LENGTH_SHORT).show();
        }

        String recentlyUsed = PreferenceUtil.get(mContext, "KEY_FIRST_RECENTLY_USED");
        if (!TextUtils.isEmpty(clickedPackageName) && !clickedPackageName.equals(recentlyUsed)) {
            resetSecondRecentlyUsedIcon();
            PreferenceUtil.set(mContext, "KEY_SECOND_RECENTLY_USED", recentlyUsed);
            PreferenceUtil.set(mContext, "KEY_FIRST_RECENTLY_USED", clickedPackageName);
            prepareRecentlyUsedIcon();
        }
    }

    /**
     * Link items use the prefix search and ACTION_VIEW fallback, the same as shareViaTwitter.
     */
    private void shareViaMessage() {

        if (item.getClickable_stickers().equals("1")) {
            String url = item.getRedirection_url();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            shareIntent.setType(INTENTTYPE_PLAIN);
            List<ResolveInfo> resolvedInfoList = mContext.getPackageManager().
                    queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.packageName.startsWith(messagePkg)) {
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            if (resolved) {
                mContext.startActivity(shareIntent);
            } else {
                Intent i = new Intent();
                i.putExtra(Intent.EXTRA_TEXT, url);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                mContext.startActivity(i);
                Toast.makeText(mContext, "Message app isn't found", Toast.LENGTH_LONG).show();
            }
        } else {
            intentForMessage(INTENTTYPE_PNG, uriToSend);
        }
    }

    /**
     * Offers every matching app through a chooser in a new task. No recently used update happens
     * here.
     */
    private void intentForMore(String intentTpye, Uri uri) {
        Intent intent = prepareGenericIntent(intentTpye, uri);
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() > 0) {
            Intent chooser = Intent.createChooser(intent, "Share");
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);
        } else {
            Toast.makeText(mContext, "Oops something went wrong! Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses text or PNG by the same "1" rule as the other share paths.
     */
    private void shareViaMore() {

        if (item.getClickable_stickers().equals("1")) {
            String url = item.getRedirection_url();
            intentForMore(INTENTTYPE_PLAIN, Uri.parse(url));
        } else {
            intentForMore(INTENTTYPE_PNG,uriToSend);
        }
    }

    //This method is to set View more button on different position if sticker is in corner
    private void setPositionForViewMoreIcon() {
        // Places the more icon beside the item and centres it vertically on share_gif_icon_height.
        // If the item's x exceeds 100 the icon goes to the left, otherwise to the right.
        int sizeOfNormalIcon = (int) mContext.getResources().getDimension(R.dimen.normal_icon_size);
        int heightOfGifSticker = (int) mContext.getResources().getDimension(R.dimen.share_gif_icon_height);
        int gifImageStartingX = mStickerLocations[0];
        int xPositionForViewMoreIcon, yPositionForViewMoreIcon;
        int paddingInImageView = (int) mContext.getResources().getDimension(R.dimen.sticker_padding_in_image_view);
        if (mFromSticker) {
            // Sticker example with icon 48 and padding 8: x 300 gives 300 - 40 + 5 = 265, and x 60
            // with root width 240 gives 60 + 232 + 5 = 297.
            if (mStickerLocations[0] > 100) {
                xPositionForViewMoreIcon = mStickerLocations[0] - (sizeOfNormalIcon - paddingInImageView);
            } else {
                xPositionForViewMoreIcon = mStickerLocations[0] + (mRootView.getWidth() - paddingInImageView);
            }
            xPositionForViewMoreIcon += 5;
        } else {
            if (mStickerLocations[0] > 100) {
                // GIF example with icon 48: x 300 gives 300 - 48 - 5 = 247. The right side uses x
                // + rootWidth - 5.
                xPositionForViewMoreIcon = mStickerLocations[0] - (sizeOfNormalIcon);
            } else {
                xPositionForViewMoreIcon = mStickerLocations[0] + mRootView.getWidth();
            }
            xPositionForViewMoreIcon -= 5;
        }

        // Example: y 500, GIF height 120 and icon 48 give 500 + 36 = 536.
        yPositionForViewMoreIcon = mStickerLocations[1] + (heightOfGifSticker - sizeOfNormalIcon) / 2;

        RelativeLayout.LayoutParams viewMoreIconParam;
        viewMoreIconParam = (RelativeLayout.LayoutParams) moreImage.getLayoutParams();
        viewMoreIconParam.leftMargin = xPositionForViewMoreIcon;
        viewMoreIconParam.topMargin = yPositionForViewMoreIcon;
        moreImage.setLayoutParams(viewMoreIconParam);
    }

    /**
     * Destination of an icon's top-left corner in pixels. getViewDestination produces these in the
     * order the icons are animated.
     */
    private class Coordinate {
        int x;
        int y;

        public Coordinate(int xPosition, int yPosition) {
            x = xPosition;
            y = yPosition;
        }
    }

}
