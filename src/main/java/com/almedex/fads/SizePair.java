/*
 * Stores a width and height in dp plus their pixel equivalents, converted once at construction
 * with the given activity; only the dp values have getters.
 */
package com.almedex.fads;

import android.app.Activity;

public class SizePair {

    private int widthDp;

    private int heightDp;

    private int widthPx;

    private int heightPx;

    protected SizePair(Activity activity, int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.widthPx = FAdsUtils.dpToPixels(activity, widthDp);
        this.heightPx = FAdsUtils.dpToPixels(activity, heightDp);
    }

    public int getHeightDp() { return heightDp; }

    public int getWidthDp() { return widthDp; }
}
