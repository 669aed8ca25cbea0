/*
 * Static helper that copies the given display cutout mode into the window layout params.
 */
package com.valrerio.ryzc2;

import android.view.WindowManager;

public abstract class WindowCutoutHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
