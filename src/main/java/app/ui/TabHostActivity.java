package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;

import app.ActionHelper;
import app.StorageHelper;
import app.WebActivity;

import app.util.AppConfig;

import mvp.Presenter;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public class TabHostActivity extends BaseMvpActivity {

    /**
     * Public slots for the two tab fragments, written through setFirstFragment and
     * setSecondFragment and read through the matching getters.
     */
    public Fragment firstFragment;
    public Fragment secondFragment;

    public TabLayout tabLayout;

    /**
     * Twelve-entry table assigned once in the static initializer; loadCodes returns this same
     * array reference, not a copy, so a change through any caller is seen by every later reader.
     */
    private static short[] codeTable;

    // Flattened control flow: each state number is resolved from a marker string.
    static {
        // Runs once when the class is initialized, before any instance or static member is used,
        // so codeTable is set before loadCodes can read it.
        int state = StorageHelper.move("\u06e1\u06e3\u06e3");
        outer:
        while (true) {
            String key;
            switch (state) {
                case 56443:
                    // The help handler reads from this array at offsets 0, 5 and 9, so reordering
                    // or shortening it changes the extras it builds.
                    codeTable = new short[]{3182, 3187, 3182, 3190, 3199, 23900, 27451, -31891, 28311, 2412, 2411, 2421};
                    // Any value of SafeCasts.state can reach this test; setting castCount here
                    // also changes later tests that use ObjectCasts.castCount.
                    if (SafeCasts.state + (SafeCasts.state | 0xffffd9b7) >= 0) {
                        ObjectCasts.castCount = 19;
                        state = ActionHelper.branch("\u06e7\u06e4\u06e5");
                        continue;
                    }
                    key = "\u06e7\u06e4\u06e5";
                    break;
                case 1747652:
                    if (StringDecoder.advance() >= 0) {
                        StringDecoder.advance();
                        key = "\u06e8\u06df\u06e6";
                        break;
                    }
                    // The next state depends on the current StringDecoder.offset and
                    // ObjectCasts.castCount, so other code that changes those counters changes the
                    // route.
                    state = StringDecoder.offset - ObjectCasts.castCount + 1749035;
                    continue;
                case 1748737:
                    AppUtils.touch(AppUtils.level ^ 0xfffffd4f);
                    if (ActionHelper.peek() >= 0) {
                        SafeCasts.checkState();
                        state = AppUtils.branch("\u06e1\u06e3\u06e3");
                        continue;
                    }
                    // Multiplication binds tighter than XOR, so this is (mode * level) ^ 0x8bf59,
                    // and the int product wraps on overflow.
                    state = StorageHelper.mode * AppUtils.level ^ 0x8bf59;
                    continue;
                case 1754536:
                    break outer;
                default:
                    continue;
            }
            state = ActionHelper.branch(key);
        }
    }

    /**
     * With no explicit super call, BaseMvpActivity's no-argument constructor runs first; Android
     * creates activities through this no-argument constructor.
     */
    public TabHostActivity() {
        int state = ActionHelper.branch("\u06df\u06e4\u06e4");
        Float value = null;
        while (true) {
            String key;
            switch (state) {
                case 1746843:
                    System.out.println(value);
                    // Java's remainder takes the sign of the dividend, so the left side is
                    // non-negative exactly when castCount is non-negative; if mode ^ 0x1008 is
                    // zero, that is, mode equals 4104, the remainder throws ArithmeticException.
                    state = ObjectCasts.castCount % (StorageHelper.mode ^ 0x1008) >= 0
                            ? ActionHelper.branch("\u06e7\u06e8\u06df")
                            : ObjectCasts.castCount * StringDecoder.offset + 1573301;
                    continue;
                case 1746847:
                    if (ObjectCasts.castStep() <= 0) {
                        state = (SafeCasts.state ^ ObjectCasts.castCount) + 1752643;
                        continue;
                    }
                    // falls through
                case 1754654:
                    key = "\u06e5\u06e7\u06df";
                    break;
                case 1750631:
                    // Subtraction binds tighter than OR, so this tests offset | (level - 9372).
                    if ((StringDecoder.offset | AppUtils.level - 9372) >= 0) {
                        SafeCasts.state = 68;
                        key = "\u06df\u06e3\u06e3";
                        break;
                    }
                    // Integer division by SafeCasts.state throws ArithmeticException when that
                    // counter is zero.
                    state = StorageHelper.mode / SafeCasts.state ^ 0x1aa79e;
                    continue;
                case 1752701:
                    return;
                case 1753578:
                    // Float.valueOf throws NumberFormatException if the decoded text is not a
                    // valid float.
                    value = Float.valueOf(AppUtils.decode("sEkaPz4qT"));
                    // level - level % 6233 rounds level toward zero to a multiple of 6233, so it
                    // is non-zero only when |level| is at least 6233; with level 98 it gives 98 -
                    // 98 = 0 and tick is skipped.
                    if (AppUtils.level - AppUtils.level % 6233 != 0) {
                        AppUtils.tick();
                    }
                    state = ActionHelper.branch("\u06df\u06e4\u06e0");
                    continue;
                default:
                    continue;
            }
            state = ActionHelper.branch(key);
        }
    }

    /**
     * Every override marked native here is bound through JNI; a call made before the matching
     * native library is registered throws UnsatisfiedLinkError.
     */
    @Override
    public native void getIntent(Intent intent);

    @Override
    public native int getLayoutId();

    @Override
    public native Presenter createPresenter();

    @Override
    public native void initView();

    @Override
    public native void initData();

    @Override
    public native void initListener();


    /**
     * Static nested class, so it holds the activity only through its own field and needs an
     * instance passed in.
     */
    public static class TabSelectListener implements TabLayout.OnTabSelectedListener {

        /**
         * Final reference to the host activity, for the native tab callbacks to use.
         */
        public final TabHostActivity activity;

        static {
            // Runs once when the listener class is initialized, before its first instance is
            // built.
            AppUtils.touch(SafeCasts.state ^ 0xfffffd21);
        }

        public TabSelectListener(TabHostActivity activity) {
            // Assigned before the loop so the final field is definitely set on every path that
            // returns, as Java requires.
            this.activity = activity;
            Long value = null;
            int state = AppUtils.branch("\u06df\u06e5\u06e4");
            while (true) {
                switch (state) {
                    case 1746878:
                        if (ActionHelper.peek() >= 0) {
                            if (StorageHelper.checkMode() >= 0) {
                                state = ObjectCasts.resolve("\u06e5\u06e8\u06e3");
                                continue;
                            }
                            // flag - flag is always zero, so this state is always 1751593, the
                            // case that decodes and prints a Long.
                            state = ActionHelper.flag - ActionHelper.flag + 1751593;
                            continue;
                        }
                        break;
                    case 1747710:
                        return;
                    case 1749696:
                        break;
                    case 1750628:
                        // The remainder binds tighter than XOR; for any non-zero level, level %
                        // level is 0 and 0 ^ 0x1aa7be is 1746878, the first case in this switch,
                        // while a zero level throws ArithmeticException.
                        state = AppUtils.level % AppUtils.level ^ 0x1aa7be;
                        continue;
                    case 1751593:
                        // Long.decode accepts decimal, hex or octal text and throws
                        // NumberFormatException if the decoded string is none of these.
                        value = Long.decode(AppUtils.decode("4oH1UGU3"));
                        if (SafeCasts.state - (StringDecoder.offset - 8509) <= 0) {
                            ActionHelper.flag = 45;
                            state = StringDecoder.branch("\u06e4\u06e2\u06e7");
                            continue;
                        }
                        state = ObjectCasts.resolve("\u06e5\u06e8\u06e3");
                        continue;
                    case 1752736:
                        System.out.println(value);
                        state = (ObjectCasts.castCount ^ ObjectCasts.castCount * 1137) <= 0
                                ? StringDecoder.branch("\u06e3\u06e2\u06e3")
                                : StorageHelper.mode * StringDecoder.offset ^ 0x1c4bb2;
                        continue;
                    default:
                        continue;
                }
                // Multiplication binds before XOR, so the marker chosen depends on SafeCasts.state
                // ^ (flag * -5794).
                state = ActionHelper.branch((SafeCasts.state
                        ^ ActionHelper.flag * -5794) <= 0 ? "\u06e1\u06e5" : "\u06e0\u06e1\u06df");
            }
        }

        @Override
        public native void onTabSelected(TabLayout.Tab tab);

        @Override
        public native void onTabUnselected(TabLayout.Tab tab);

        @Override
        public native void onTabReselected(TabLayout.Tab tab);
    }


    public static Fragment getFirstFragment(TabHostActivity hostActivity) {
        return hostActivity.firstFragment;
    }

    /**
     * Stores the fragment in case 1751716; the only return hands back the fragment argument
     * unchanged, so callers can chain the value.
     */
    public static Fragment setFirstFragment(TabHostActivity hostActivity, Fragment fragment) {
        int state = ActionHelper.branch("\u06e4\u06e6\u06e6");
        while (true) {
            String key;
            switch (state) {
                case 1750817:
                    return fragment;
                case 1751588:
                    // The remainder takes the sign of flag, not of -6415; with flag 45 it is 45,
                    // so the test becomes SafeCasts.state >= 45.
                    if (SafeCasts.state - ActionHelper.flag % -6415 >= 0) {
                        AppUtils.level = 98;
                        key = "\u06e0\u06e7\u06e5";
                        break;
                    }
                    key = "\u06e4\u06e6\u06e6";
                    break;
                case 1751716:
                    hostActivity.firstFragment = fragment;
                    // With mode 45, mode % -685 is 45, so the test reduces to flag * 45 >= 0,
                    // which is true for any non-negative flag that does not overflow.
                    if (ActionHelper.flag * (StorageHelper.mode % -685) >= 0) {
                        state = StorageHelper.move("\u06e4\u06e2\u06e2");
                        continue;
                    }
                    key = "\u06e3\u06e8\u06e6";
                    break;
                default:
                    continue;
            }
            state = AppUtils.branch(key);
        }
    }

    public static Fragment getSecondFragment(TabHostActivity hostActivity) {
        return hostActivity.secondFragment;
    }

    /**
     * Stores the fragment in case 1746695 and, as in setFirstFragment, returns the argument
     * unchanged from its only return.
     */
    public static Fragment setSecondFragment(TabHostActivity hostActivity, Fragment fragment) {
        int state = ObjectCasts.resolve("\u06df\u06df\u06e7");
        while (true) {
            String key;
            switch (state) {
                case 1746695:
                    hostActivity.secondFragment = fragment;
                    // state | 0x1be2 always has bits set, so the divisor is never zero, and the
                    // remainder is non-negative exactly when SafeCasts.state is non-negative.
                    if (SafeCasts.state % (SafeCasts.state | 0x1be2) >= 0) {
                        StorageHelper.mode = 45;
                        state = ObjectCasts.resolve("\u06e5\u06e8\u06e6");
                        continue;
                    }
                    key = "\u06e5\u06e8\u06e6";
                    break;
                case 1750599:
                    if (ObjectCasts.castStep() <= 0) {
                        SafeCasts.state = 9;
                        key = "\u06e6\u06e2\u06e0";
                        break;
                    }
                    key = "\u06df\u06df\u06e7";
                    break;
                case 1752739:
                    return fragment;
                default:
                    continue;
            }
            state = SafeCasts.resolve(key);
        }
    }

    /**
     * Builds and launches the WebActivity intent; the intent variable starts as null and is
     * created in case 1755406, so the put-extra cases expect that case to have run before them.
     */
    private void onHelpClick(View view) {
        Intent intent = null;
        int state = StringDecoder.branch("\u06e8\u06e1\u06e7");
        while (true) {
            String key;
            switch (state) {
                case 1746939: {
                    // Key and value are read from the shared table at offsets 0 and 5, with a
                    // third argument derived from ActionHelper.flag, so the strings depend on that
                    // counter when this runs.
                    AppUtils.putExtra(intent,
                            StorageHelper.readKey(loadCodes(), 0, ActionHelper.flag ^ 0x299, 3098),
                            StorageHelper.readValue(loadCodes(), 5, ActionHelper.flag ^ 0x298, 2201));
                    if (SafeCasts.checkState() >= 0) {
                        StringDecoder.advance();
                    }
                    state = SafeCasts.resolve("\u06e6\u06e0\u06e4");
                    continue;
                }
                case 1748768:
                    ObjectCasts.startIntent(this, intent);
                    if ((StorageHelper.mode ^ SafeCasts.state * 2384) <= 0) {
                        break;
                    }
                    state = StringDecoder.offset - ObjectCasts.castCount + 1749194;
                    continue;
                case 1748896:
                    return;
                case 1753450: {
                    // The third extra pairs a name read at offset 9 of the table with the string
                    // from loadName.
                    AppUtils.putExtra(intent,
                            ObjectCasts.readName(loadCodes(), 9, ActionHelper.flag ^ 0x29f, 2329), loadName());
                    key = "\u06e1\u06e4\u06e3";
                    state = StringDecoder.branch(key);
                    continue;
                }
                case 1755406:
                    // An explicit intent aimed at WebActivity inside this app.
                    intent = new Intent(this, WebActivity.class);
                    // A zero offset makes the divisor zero and throws ArithmeticException;
                    // otherwise the sign of castCount decides the branch.
                    if (ObjectCasts.castCount % (StringDecoder.offset * 2002) >= 0) {
                        AppUtils.level = 51;
                        state = AppUtils.branch("\u06e1\u06e4\u06e3");
                        continue;
                    }
                    break;
                case 1755467:
                    // Integer division truncates toward zero; with castCount 16 the divisor is
                    // 2962, so for mode 45 the quotient is 0, the test fails and the key falls
                    // back to the starting marker.
                    if (StorageHelper.mode / (ObjectCasts.castCount + 2946) != 0) {
                        ObjectCasts.castCount = 16;
                        key = "\u06e6\u06e5\u06e5";
                        state = StringDecoder.branch(key);
                        continue;
                    }
                    key = "\u06e8\u06e1\u06e7";
                    state = StringDecoder.branch(key);
                    continue;
                default:
                    continue;
            }
            state = ActionHelper.branch("\u06df\u06e7\u06e3");
        }
    }

    /**
     * Closes the screen through ActionHelper.finishActivity; the view argument is not read.
     */
    private void onCloseClick(View view) {
        int state = SafeCasts.resolve("\u06e7\u06e6\u06e4");
        while (true) {
            switch (state) {
                case 1746940:
                    return;
                case 1749602:
                    // The remainder throws ArithmeticException when SafeCasts.state is zero.
                    state = StringDecoder.offset % SafeCasts.state + 1755195;
                    continue;
                case 1754597:
                    ActionHelper.finishActivity(this);
                    // level - level is zero, so this always jumps to 1746940, the return case,
                    // right after finishing.
                    state = AppUtils.level - AppUtils.level + 1746940;
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Untyped entry point that reaches the private close handler through casts.
     */
    public static void invokeCloseClick(Object activity, Object view) {
        int state = AppUtils.branch("\u06df\u06e0\u06e4");
        while (true) {
            String key;
            switch (state) {
                case 1746723:
                    if (ObjectCasts.castStep() >= 0) {
                        state = StorageHelper.mode + StringDecoder.offset + 1755051;
                        continue;
                    }
                    // falls through
                case 1750694:
                    if (AppUtils.level - (StringDecoder.offset - 1660) <= 0) {
                        state = StringDecoder.branch("\u06e8\u06e0\u06e8");
                        continue;
                    }
                    key = "\u06e6\u06e7\u06e5";
                    break;
                case 1751528:
                    return;
                case 1753543:
                    if (ObjectCasts.castCount >= 0) {
                        ObjectCasts.castStep();
                        key = "\u06e8\u06e3\u06e5";
                        break;
                    }
                    // offset - offset is zero, so this always moves to case 1746723.
                    state = StringDecoder.offset - StringDecoder.offset + 1746723;
                    continue;
                case 1753668:
                    state = ObjectCasts.castStep() <= 0 ? AppUtils.branch("\u06df\u06e0\u06e4")
                            : StorageHelper.move("\u06e8\u06e5\u06e4");
                    continue;
                case 1753699:
                    ((TabHostActivity) activity).onCloseClick((View) view);
                    // offset | 0xfffffde3 is never zero, so there is no division error, and the
                    // remainder is non-negative exactly when AppUtils.level is non-negative.
                    if (AppUtils.level % (StringDecoder.offset | 0xfffffde3) >= 0) {
                        StorageHelper.mode = 0;
                        state = StringDecoder.branch("\u06e7\u06e6\u06e8");
                        continue;
                    }
                    key = "\u06e4\u06e0\u06e4";
                    break;
                case 1754601:
                case 1755527:
                    key = "\u06e4\u06e0\u06e4";
                    break;
                default:
                    continue;
            }
            state = AppUtils.branch(key);
        }
    }

    /**
     * Untyped entry point that reaches the private help handler through casts, with the same
     * ClassCastException rule as invokeCloseClick.
     */
    public static void invokeHelpClick(Object activity, Object view) {
        int state = ObjectCasts.resolve("\u06e8\u06e3\u06e4");
        Float value = null;
        while (true) {
            String key;
            switch (state) {
                case 1746726:
                case 1750628:
                    state = StringDecoder.offset - ActionHelper.flag + 1755676;
                    continue;
                case 1747867:
                    // Integer division truncates toward zero, so for |flag| below 2816 the
                    // quotient is 0; with flag 45 the product is 0, the test fails and the key
                    // becomes the first fallback marker.
                    if (StorageHelper.mode * (ActionHelper.flag / -2816) != 0) {
                        state = StorageHelper.move("\u06e3\u06e4\u06e3");
                        continue;
                    }
                    key = "\u06df\u06e0\u06e7";
                    break;
                case 1750690:
                    System.out.println(value);
                    state = SafeCasts.state + StorageHelper.mode ^ 0xffe53fa7;
                    continue;
                case 1751500:
                    state = StringDecoder.offset + ActionHelper.flag + 1755395;
                    continue;
                case 1752490:
                    value = Float.valueOf(SafeCasts.decode("5uVPJ"));
                    // The remainder throws ArithmeticException when ObjectCasts.castCount is zero.
                    state = SafeCasts.state % ObjectCasts.castCount + 1750743;
                    continue;
                case 1754406:
                    return;
                case 1754410:
                    if (StorageHelper.checkMode() >= 0) {
                        state = StringDecoder.branch("\u06e5\u06e0\u06e5");
                        continue;
                    }
                    state = StorageHelper.mode + (SafeCasts.state - 5792) >= 0
                            ? StringDecoder.branch("\u06e2\u06e2\u06e7")
                            : (SafeCasts.state ^ StringDecoder.offset) + 1754189;
                    continue;
                case 1755465:
                    if (ActionHelper.peek() <= 0) {
                        if (StorageHelper.mode >= 0) {
                            ObjectCasts.castStep();
                            state = StringDecoder.branch("\u06e5\u06e0\u06e5");
                            continue;
                        }
                        state = StorageHelper.mode % ActionHelper.flag ^ 0xffe53623;
                        continue;
                    }
                    // falls through
                case 1755561:
                    if (StringDecoder.offset >= 0) {
                        SafeCasts.state = 7;
                        key = "\u06e1\u06e3\u06e5";
                        break;
                    }
                    key = "\u06e0\u06e6\u06e1";
                    break;
                case 1755466:
                    state = StorageHelper.mode + (SafeCasts.state - 5792) >= 0
                            ? StringDecoder.branch("\u06e2\u06e2\u06e7")
                            : (SafeCasts.state ^ StringDecoder.offset) + 1754189;
                    continue;
                case 1755529:
                    ((TabHostActivity) activity).onHelpClick((View) view);
                    if (SafeCasts.state >= 0) {}
                    state = AppUtils.branch("\u06e7\u06e0\u06e3");
                    continue;
                default:
                    continue;
            }
            state = StringDecoder.branch(key);
        }
    }

    /**
     * Routes a search click through invokeHelpClick, so it opens the same WebActivity screen as
     * the help handler.
     */
    public static void onSearchClick(TabHostActivity tabHostActivity, View view) {
        int value = 0;
        int state = ActionHelper.branch("\u06e0\u06e6\u06e4");
        while (true) {
            String key;
            switch (state) {
                case 1747870:
                    invokeHelpClick(tabHostActivity, view);
                    // Division binds before XOR, and for |mode| below 9692 the quotient is 0, so
                    // the test reduces to flag <= 0.
                    if ((ActionHelper.flag ^ StorageHelper.mode / 9692) <= 0) {
                        SafeCasts.checkState();
                        state = ActionHelper.branch("\u06e0\u06e6\u06e4");
                        continue;
                    }
                    state = SafeCasts.resolve("\u06e6\u06e2\u06e0");
                    continue;
                case 1748803:
                    // Integer.parseInt throws NumberFormatException if the decoded text is not a
                    // decimal int.
                    value = Integer.parseInt(StringDecoder.decode("b8aYLGUcHpwMg2kYxFlulxqAVMsB"));
                    if (StringDecoder.advance() >= 0) {
                        AppUtils.level = 47;
                        state = StringDecoder.branch("\u06e1\u06e5\u06e7");
                        continue;
                    }
                    key = "\u06e3\u06e0\u06e8";
                    break;
                case 1750571:
                    System.out.println(value);
                    // For |level| below 997, level / 997 is 0, so the test reduces to flag <= 0.
                    if ((ActionHelper.flag | AppUtils.level / 997) <= 0) {
                        StringDecoder.advance();
                        key = "\u06e5\u06e7\u06e4";
                        break;
                    }
                    // Addition binds before XOR, so the next state is (2 * flag) ^ 0x1ac455, with
                    // wraparound for large flag.
                    state = ActionHelper.flag + ActionHelper.flag ^ 0x1ac455;
                    continue;
                case 1753508:
                    if (ActionHelper.peek() >= 0) {
                        if (AppUtils.level >= 0) {
                            StringDecoder.advance();
                            state = ActionHelper.branch("\u06e6\u06e2\u06e0");
                            continue;
                        }
                        state = StringDecoder.branch("\u06e1\u06e5\u06e7");
                        continue;
                    }
                    // falls through
                case 1751493:
                    state = AppUtils.level - StringDecoder.offset + 1753584;
                    continue;
                case 1752706:
                    state = ObjectCasts.resolve("\u06e0\u06e6\u06e4");
                    continue;
                case 1753453:
                    return;
                default:
                    continue;
            }
            state = SafeCasts.resolve(key);
        }
    }

    /**
     * Routes a profile click through invokeCloseClick, so it finishes the activity the same way
     * the close handler does.
     */
    public static void onProfileClick(TabHostActivity tabHostActivity, View view) {
        int state = StorageHelper.move("\u06e8\u06e1\u06e0");
        while (true) {
            switch (state) {
                case 1755399: {
                    invokeCloseClick(tabHostActivity, view);
                    String key;
                    if (StringDecoder.advance() >= 0) {
                        SafeCasts.checkState();
                        key = "\u06e8\u06e1\u06e0";
                    } else {
                        key = "\u06e8\u06e4\u06df";
                    }
                    state = StorageHelper.move(key);
                    continue;
                }
                case 1755465:
                    state = ActionHelper.branch("\u06e8\u06e1\u06e0");
                    continue;
                case 1755491:
                    return;
                default:
                    continue;
            }
        }
    }

    /**
     * Returns either null or AppConfig.feedbackUrl, the only non-null value assigned to its
     * result; which one depends on the states visited before case 1752492.
     */
    public static String loadName() {
        int state = StorageHelper.move("\u06e8\u06e1\u06e7");
        String value = null;
        String result = null;
        while (true) {
            String key;
            String nextKey;
            switch (state) {
                case 1747653:
                    if (AppUtils.level >= 0) {
                        ObjectCasts.castStep();
                        state = StorageHelper.move("\u06e2\u06e1\u06e4");
                        continue;
                    }
                    state = AppUtils.branch("\u06e5\u06e0\u06e3");
                    continue;
                case 1748647:
                    // Reads the configured feedback address into a local; it becomes the result
                    // only if case 1755525 runs afterward.
                    value = AppConfig.feedbackUrl;
                    if (StringDecoder.offset * (ObjectCasts.castCount | 0x80e) <= 0) {
                        ActionHelper.flag = 87;
                        break;
                    }
                    state = (AppUtils.level | StringDecoder.offset) + 1756118;
                    continue;
                case 1748739:
                    // Addition binds before XOR, so this is castCount ^ (castCount + 8133); with
                    // castCount 0 it is 8133, which is non-negative.
                    if ((ObjectCasts.castCount ^ ObjectCasts.castCount + 8133) >= 0) {
                        ActionHelper.peek();
                        nextKey = "\u06e1\u06e7\u06e1";
                        state = StringDecoder.branch(nextKey);
                        continue;
                    }
                    state = StorageHelper.move("\u06e8\u06e1\u06e7");
                    continue;
                case 1749637:
                case 1752488:
                    if (AppUtils.tick() >= 0) {
                        key = "\u06e1\u06e4";
                        state = AppUtils.branch(key);
                        continue;
                    }
                    nextKey = "\u06e5\u06e0\u06e7";
                    state = StringDecoder.branch(nextKey);
                    continue;
                case 1752492:
                    return result;
                case 1752493:
                    state = (StringDecoder.offset | StringDecoder.offset) ^ 0xffe5576f;
                    // Clears any value stored earlier, so a path through this case returns null
                    // unless case 1755525 runs again.
                    result = null;
                    continue;
                case 1752641:
                    if (ActionHelper.flag <= 0) {
                        ActionHelper.flag = 74;
                        state = AppUtils.branch("\u06e5\u06e5\u06e1");
                        continue;
                    }
                    break;
                case 1755406:
                    if (ActionHelper.peek() <= 0) {
                        if (ObjectCasts.castStep() <= 0) {
                            state = ObjectCasts.resolve("\u06e5\u06e0\u06e7");
                            continue;
                        }
                        key = "\u06e1\u06e0\u06e6";
                        state = AppUtils.branch(key);
                        continue;
                    }
                    // falls through
                case 1754658:
                    if (ObjectCasts.castStep() <= 0) {
                        StringDecoder.advance();
                        state = ObjectCasts.resolve("\u06e4\u06e2\u06df");
                        continue;
                    }
                    state = StorageHelper.mode + SafeCasts.state + 1754048;
                    continue;
                case 1755525:
                    key = "\u06e5\u06e0\u06e7";
                    result = value;
                    state = AppUtils.branch(key);
                    continue;
                default:
                    continue;
            }
            state = StringDecoder.branch("\u06e5\u06e0\u06e8");
        }
    }

    /**
     * Returns either the codeTable reference or null; case 56541 copies the table into a local,
     * and cases 56352 and 56512 set the result to that local or to null.
     */
    public static short[] loadCodes() {
        int state = StringDecoder.branch("\u06e1\u06e5\u06e8");
        short[] table = null;
        short[] result = null;
        while (true) {
            String key;
            String nextKey;
            switch (state) {
                case 56352:
                    // Addition binds before XOR, so this tests level ^ (offset + 4367).
                    if ((AppUtils.level ^ StringDecoder.offset + 4367) >= 0) {
                        AppUtils.tick();
                        state = StringDecoder.branch("\u06e7\u06e0\u06e6");
                        result = table;
                        continue;
                    }
                    nextKey = "\u06e2\u06e8\u06e0";
                    result = table;
                    break;
                case 56512:
                    if (SafeCasts.checkState() >= 0) {
                        state = StorageHelper.move("\u06e1\u06e5\u06e8");
                        result = null;
                        continue;
                    }
                    state = ObjectCasts.castCount + StringDecoder.offset + 1755311;
                    result = null;
                    continue;
                case 56541:
                    table = codeTable;
                    if (SafeCasts.state / (ObjectCasts.castCount + 7923) != 0) {
                        ObjectCasts.castStep();
                        state = ObjectCasts.resolve("\u06e7\u06e4");
                        continue;
                    }
                    state = ActionHelper.branch("\u06e1\u06e1");
                    continue;
                case 1748705:
                case 1751525:
                    if (ObjectCasts.castStep() <= 0) {
                        SafeCasts.state = 81;
                        nextKey = "\u06e3\u06df\u06df";
                        break;
                    }
                    // The remainder throws ArithmeticException when StorageHelper.mode is zero.
                    state = SafeCasts.state % StorageHelper.mode + 1750503;
                    continue;
                case 1748804:
                    if (ActionHelper.peek() < 0) {
                        // The product is at most zero only when flag is between -3107 and 0; with
                        // flag 45 it is 45 * 3152, which is positive, so the marker-based jump
                        // runs.
                        if (ActionHelper.flag * (ActionHelper.flag + 3107) <= 0) {
                            state = ActionHelper.branch("\u06e1\u06e1");
                            continue;
                        }
                        key = "\u06e7\u06e4";
                        state = StorageHelper.move(key);
                        continue;
                    }
                    // falls through
                case 1752585: {
                    if (StringDecoder.offset < 0) {
                        nextKey = "\u06e3\u06e5\u06e7";
                        break;
                    }
                    StringDecoder.advance();
                    key = "\u06e5\u06e7";
                    state = StorageHelper.move(key);
                    continue;
                }
                case 1749850:
                    return result;
                case 1750725:
                    state = (SafeCasts.state | StringDecoder.offset) ^ 0xffff213b;
                    continue;
                case 1754413:
                    // 0x1a50 is 6736; with castCount 19 the OR gives 6739, so level 98 makes the
                    // difference negative and the arithmetic branch is taken.
                    if (AppUtils.level - (ObjectCasts.castCount | 0x1a50) >= 0) {
                        AppUtils.level = 6;
                        state = AppUtils.branch("\u06e6\u06e6");
                        continue;
                    }
                    state = StorageHelper.mode + ObjectCasts.castCount + 1752579;
                    continue;
                case 1755375:
                    // The remainder throws ArithmeticException when ActionHelper.flag is zero.
                    state = SafeCasts.state % ActionHelper.flag + 1749457;
                    continue;
                default:
                    continue;
            }
            state = StorageHelper.move(nextKey);
        }
    }


}
