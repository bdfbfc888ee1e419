/*
 * Hosts a tab-managing screen whose layout, data setup, listeners, menu and result handling are
 * declared native, while Java keeps the shared tab state and two dialog button handlers. A
 * positive click builds an Intent from decoded text, sets its data to a decoded prefix followed by
 * this activity's text, and starts it for a result. A negative click closes through
 * ActivityBridge. The static click methods take a typed activity, while the dispatch methods take
 * plain Objects and cast them back.
 */
package app;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.AppUtils;

public class TabManagerActivity extends BaseActivity {
    // Encoded string data, decoded on use through getEncoded()
    private static final short[] ENCODED;
    public TabLayout tabLayout;
    public boolean editMode;
    /**
     * pages and items are raw Lists that start empty in the constructor, so code reading them
     * never sees null after construction.
     */
    public List pages;
    public List items;
    public int index;

    static {
        // Binds the native methods of this class
        AppUtils.registerNatives(ActivityCalls.mask ^ 0xfffffd41);
        ENCODED = new short[]{2484, 2491, 2481, 2471, 2490, 2492, 2481, 2555, 2470, 2480, 2465, 2465, 2492,
                2491, 2482, 2470, 2555, 2456, 2452, 2459, 2452, 2450, 2448, 2442, 2452, 2437, 2437, 2442,
                2452, 2457, 2457, 2442, 2451, 2460, 2457, 2448, 2438, 2442, 2452, 2454, 2454, 2448, 2438,
                2438, 2442, 2437, 2448, 2439, 2456, 2460, 2438, 2438, 2460, 2458, 2459, 1790, 1775, 1773,
                1765, 1775, 1769, 1771, 1716, 915, 901, 912, 897, 918, 905, 901, 918, 911, 25657, -27350,
                30281, -30579, 30514, 19597, 578, 621, 615, 625, 620, 618, 615, 547, 562, 562, 20937, 19686,
                19465, 32504, 31964, -27565, 20533, -753, 25259, -27389, -29822, 24971, 19595, 31138, 30213,
                24643, 25866, 26500, 19701, 29831, 25920, -27565, 12801, 23407, 27484, 28567, 1026, 1132,
                1091, 1097, 9248, 1119, 1090, 1092, 1097, 1026, 1097, 1100, 9248, 1113, 1100, 1026, 1032,
                1118, 1026, 2676, 2665, 2676, 2668, 2661, 2337, 2342, 2360, 19941, 26311, 24809, 964, 905,
                902, 908, 922, 903, 897, 908, 29088, 25796, 23234, -26320};
    }

    public TabManagerActivity() {
        pages = new ArrayList<>();
        items = new ArrayList<>();
        index = 233;
    }

    /**
     * The static forms let callers outside this class reach the private handlers.
     */
    public static void negativeClick(TabManagerActivity activity, DialogInterface dialog, int which) {
        dispatchNegativeClick(activity, dialog, which);
    }

    public static void positiveClick(TabManagerActivity activity, DialogInterface dialog, int which) {
        dispatchPositiveClick(activity, dialog, which);
    }

    /**
     * Produces a list from the activity by delegating entirely to AppUtils.listOf.
     */
    public static List getList(TabManagerActivity activity) {
        return AppUtils.listOf(activity);
    }

    /**
     * The dialog and which arguments are unused; only the Intent construction and launch matter
     * here.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(ObjectCasts.decodeShorts(getEncoded(), 0,
                ActivityBridge.mask ^ 0x2ab, 2517));
        StringBuilder builder = new StringBuilder();
        // The decoded prefix is appended before the activity's text, so the data string is prefix
        // then text, in that order.
        AppUtils.append(builder, ActivityCalls.decodeShorts(getEncoded(), 55,
                AppUtils.mask ^ 0xfffffd2f, 1678));
        AppUtils.append(builder, ActivityCalls.textOf(this));
        AppUtils.setData(intent, ObjectCasts.parseData(ObjectCasts.asString(builder)));
        // Started for a result, so the outcome arrives in the native onActivityResult below.
        ActivityCalls.startForResult(this, intent, ActivityBridge.requestCode(this));
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        ActivityBridge.close(this);
    }

    /**
     * A first argument that is not a TabManagerActivity, or a dialog that is not a
     * DialogInterface, throws ClassCastException.
     */
    public static void dispatchNegativeClick(Object activity, Object dialog, int which) {
        ((TabManagerActivity) activity).onNegativeClick((DialogInterface) dialog, which);
    }

    public static void dispatchPositiveClick(Object activity, Object dialog, int which) {
        ((TabManagerActivity) activity).onPositiveClick((DialogInterface) dialog, which);
    }

    /**
     * Returns the array reference itself, so writes through it change what every later decode
     * reads.
     */
    public static short[] getEncoded() {
        return ENCODED;
    }

    /**
     * This and the following declarations have no Java body and run the implementation bound in
     * the static block.
     */
    @Override
    public native void getIntent(Intent intent);

    @Override
    public native int getLayoutId();

    @Override
    public native void initData();

    @Override
    public native void initListener();

    @Override
    public native void initView();

    public final native void l();

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);
}
