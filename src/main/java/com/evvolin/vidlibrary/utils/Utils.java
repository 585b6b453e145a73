/*
 * Builds layout params with the given width and height, using the params class that matches the
 * view's parent type.
 */
package com.evvolin.vidlibrary.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Utils {

    /**
     * New layout params of the kind the view's parent takes, with the given width and height.
     */
    public static ViewGroup.LayoutParams getLayoutParamsBasedOnParent(View view, int width, int height) {
        // A view with no parent gives null here. Null fails every instanceof test and falls
        // through to plain ViewGroup.LayoutParams, as does any other parent class.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        } else if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        }
        return new ViewGroup.LayoutParams(width, height);
    }
}
