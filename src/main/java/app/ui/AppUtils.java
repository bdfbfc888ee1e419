package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import java.util.List;
import app.TabManagerActivity;

/**
 * Helpers of the protected code in this package: state counters, the key-to-case helpers of the
 * flattened control flow, opaque values, hidden-string helpers that give back what they are given,
 * and one-line bridges to the calls the protected code makes.
 */
public class AppUtils {
    public static int counter = -729;
    public static int flags = -729;
    public static int guardValue = -729;
    public static int keyBase = -729;
    public static int level = -729;
    public static int mask = -729;
    public static int offsetC = -729;
    public static int seed = -729;
    public static int stateB = -729;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int branch(String key) {
        return key.hashCode();
    }

    public static int decodeState(String key) {
        return key.hashCode();
    }

    public static int jump(String key) {
        return key.hashCode();
    }

    public static int jumpTo(String key) {
        return key.hashCode();
    }

    public static int next(String key) {
        return key.hashCode();
    }

    public static int nextState(String key) {
        return key.hashCode();
    }

    /**
     * Opaque values of the protected branch tests, each of a fixed sign.
     */
    public static int advance() {
        return 0x2d8 ^ keyBase;
    }

    public static int check() {
        return 0x2d8 ^ keyBase;
    }

    public static int checkLevel() {
        return 0x2d8 ^ keyBase;
    }

    public static int gateC() {
        return 0x2d8 ^ keyBase;
    }

    public static int opaqueValue() {
        return 0x2d8 ^ keyBase;
    }

    public static int poll() {
        return 0x2d8 ^ keyBase;
    }

    public static int probe() {
        return 0x2d8 ^ keyBase;
    }

    public static int resetCounter() {
        return 0x2d8 ^ keyBase;
    }

    public static int seed() {
        return 0x2d8 ^ keyBase;
    }

    public static int tick() {
        return 0x2d8 ^ keyBase;
    }

    /**
     * Hidden strings are given back as they are.
     */
    public static String decode(String text) {
        return text;
    }

    public static String decodeText(String text) {
        return text;
    }

    /**
     * Native binding of a protected class: the protector's library is not part of the project,
     * so nothing is loaded.
     */
    public static void registerNatives(int id) {
    }

    public static void adjust(int id) {
    }

    public static void init(int id) {
    }

    public static void initClass(int id) {
    }

    public static void loadKey(int id) {
    }

    public static void loadNatives(int id) {
    }

    public static void mix(int id) {
    }

    public static void prime(int id) {
    }

    public static void touch(int id) {
    }

    public static StringBuilder append(StringBuilder builder, String text) {
        return builder.append(text);
    }

    public static StringBuilder appendText(StringBuilder builder, String text) {
        return builder.append(text);
    }

    public static List listOf(TabManagerActivity activity) {
        return activity.items;
    }

    public static void loadPageInto(WebPageActivity page, String url) {
        page.r(url);
    }

    public static String loadTagOf(WebPageActivity page) {
        return page.title;
    }

    public static Intent putExtra(Intent intent, String key, String value) {
        return intent.putExtra(key, value);
    }

    public static Intent setData(Intent intent, Uri data) {
        return intent.setData(data);
    }

    public static AlertDialog.Builder withButton(AlertDialog.Builder builder, int textId, DialogInterface.OnClickListener listener) {
        return builder.setNegativeButton(textId, listener);
    }
}
