/*
 * Scales a width/height pair so it fits inside a container view, then applies the result as
 * another view's layout size. It shrinks the content only when it is larger than the container on
 * its limiting side, and never enlarges it.
 */
package app.data;

import android.view.ViewGroup;

import strings.StringLookup;

public class AspectRatioHelper {
    public static final String TAG = StringLookup.lookup("", "");

    public void fitSizeToParent(int[] sz, ViewGroup dialog, ViewGroup view) {
        int cW = dialog.getWidth();
        int cH = dialog.getHeight();
        int w = sz[0];
        int h = sz[1];
        int nW = cW;
        int nH = cH;
        float ra = (h * 1.0f) / w;
        float rb = (cH * 1.0f) / cW;
        // When the content's height-to-width ratio exceeds the container's, height is the limit.
        // For example, a 1000x500 container and 400x800 content give a height of 500 and a width
        // of 400*500/800 = 250.
        if (ra > rb) {
            if (h > cH) {
                nH = cH;
                nW = (int) (w * 1.0f * cH / h);
            } else {
                nW = w;
                nH = h;
            }
        } else {
            if (w >= cW) {
                nW = cW;
                nH = (int) (h * 1.0f * cW / w);
            } else {
                nW = w;
                nH = h;
            }
        }
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) view.getLayoutParams();
        (lp).width = nW;
        (lp).height = nH;
        view.setLayoutParams(lp);
    }
}
