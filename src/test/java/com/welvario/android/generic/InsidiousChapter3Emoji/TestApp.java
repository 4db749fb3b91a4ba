package com.welvario.android.generic.InsidiousChapter3Emoji;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric: its nativeLibraryDir is null, so SoLoader (called by
 * Fresco.initialize) goes into its test mode first; everything else is the real App.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
