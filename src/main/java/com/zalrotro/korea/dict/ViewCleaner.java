package com.zalrotro.korea.dict;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Releases a window's views: drops each background's callback and empties every view group, so
 * the views and their drawables can be collected.
 */
public class ViewCleaner {
    public static void unbind(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // A drawable refers back to its view through the callback; clearing it breaks that
            // link.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are unbound before removeAllViews, because after it the group has no
            // children left to walk.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbind(group.getChildAt(i));
            }
            // An AdapterView does not support removeAllViews.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
