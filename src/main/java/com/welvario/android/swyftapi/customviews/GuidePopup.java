package com.welvario.android.swyftapi.customviews;

import android.widget.PopupWindow;

/**
 * Popup for on-screen guidance. HomeScreen only declares a field of this type.
 */
public class GuidePopup extends PopupWindow {
}
