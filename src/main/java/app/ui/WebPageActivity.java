/*
 * Shows a web page in an activity built on BaseActivity and AgentWeb, keeping the AgentWeb
 * instance, WebView, ProgressBar, title, url, an AlertDialog and an Rx Disposable in public
 * fields. Lifecycle hooks, menu handling, the JavaScript bridge method and the chrome client's
 * progress and title callbacks are native. The Java static helpers take the activity as their
 * first argument and either set or read its fields (setClient, getClient, setUrl) or hand work to
 * helper classes (loadPage, getProgressBar). Two call chains are written out in Java: showAlert →
 * showDialogSafely → showDialog builds and shows the dialog, and handleDialogClick →
 * dispatchDialogButton → onDialogButton → openFile ends in FileOpener.open. Nearly every Java body
 * is a state loop fed by helper lookups and by shared static fields (slotE, stateB, slotF, stateC,
 * slotD) that several steps also overwrite, so one method's run changes the path of later ones.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.disposables.Disposable;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.pellarex.baselib.base.BaseActivity;

import app.ActionHelper;
import app.StorageHelper;

import router.FileOpener;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

// Control flow in this class runs through state values produced by the helper classes.
public class WebPageActivity extends BaseActivity {

    /**
     * Filled only by case 1748705 of the static initializer and read only through getShortTable().
     * showDialog hands it, with offsets and lengths, to ObjectCasts.shortsAt and
     * StorageHelper.mixB. It is null until that case has run.
     */
    private static short[] shortTable;
    public AgentWeb agentWeb;
    public ProgressBar progressBar;
    /**
     * Written by setClient and returned by getClient; no other Java body here touches it.
     */
    public Disposable client;
    public String title;
    /**
     * Written by setUrl. The dialog chain passes the url along as a parameter instead of reading
     * this field.
     */
    public String url;
    /**
     * Assigned in showDialog's case 1747711 to whatever StorageHelper.showDialogOf returns for the
     * built dialog.
     */
    public AlertDialog dialog;
    public WebView webView;

    static {
        int state = SafeCasts.seedFrom("\u06e8\u06e3\u06e7");
        while (true) {
            switch (state) {
                case 1748705:
                    shortTable = new short[]{29487, 28102, 300, 304, 317, 293, 2816, 2823, 2841, 1709, 1710, 1698, 1696,
                            1709, 1694, 1710, 1699, 1707, 2336, 2347, 2364, 2347, 2361, 2345, 2360, 2339, 2362, 2366,
                            2416, 2365, 2339, 2340, 2350, 2341, 2365, 2404, 2342, 2341, 2345, 2347, 2342, 2325, 2341,
                            2344, 2336, 2404, 2361, 2338, 2341, 2365, 2329, 2341, 2367, 2360, 2345, 2351, 2402, 2413,
                            2422, 2338, 2351, 2347, 2350, 2420, 2413, 2401, 2350, 2341, 2345, 2367, 2343, 2351, 2340,
                            2366, 2404, 2349, 2351, 2366, 2319, 2342, 2351, 2343, 2351, 2340, 2366, 2361, 2312, 2355,
                            2334, 2347, 2349, 2308, 2347, 2343, 2351, 2402, 2413, 2338, 2366, 2343, 2342, 2413, 2403,
                            2321, 2426, 2327, 2404, 2339, 2340, 2340, 2351, 2360, 2306, 2334, 2311, 2310, 2401, 2413,
                            2422, 2405, 2338, 2351, 2347, 2350, 2420, 2413, 2403, 2417, 2359, 2360, 2354, 2340, 2361,
                            2367, 2354, 2424, 2367, 2360, 2338, 2355, 2360, 2338, 2424, 2359, 2357, 2338, 2367, 2361,
                            2360, 2424, 2304, 2335, 2323, 2305};
                    if (StorageHelper.slotF >= 0) {
                        StringDecoder.probeC();
                    }
                    state = AppUtils.jumpTo("\u06e6\u06e3\u06e7");
                    continue;
                case 1750721:
                    state = ActionHelper.jumpOf("\u06e8\u06e3\u06e7");
                    continue;
                case 1753546:
                    break;
                case 1755468:
                    AppUtils.prime(StorageHelper.slotF ^ 0xfffffd65);
                    if (SafeCasts.stateA >= 0) {
                        SafeCasts.nextLoop();
                        state = SafeCasts.seedFrom("\u06e3\u06e5\u06e3");
                        continue;
                    }
                    // Division binds before XOR. When |stateA| < |slotF| the quotient is 0 and the
                    // state becomes 0x1aaee1 = 1748705, the case that builds shortTable. A slotF
                    // of 0 throws ArithmeticException.
                    state = SafeCasts.stateA / StorageHelper.slotF ^ 0x1aaee1;
                    continue;
                default:
                    continue;
            }
            break;
        }
    }

    public WebPageActivity() {
        // value is set only by Double.parseDouble in case 1753602, which throws
        // NumberFormatException on unparsable text. Case 1750725 prints whatever value holds, 0.0
        // if it runs first.
        double value = 0.0;
        int state = SafeCasts.seedFrom("\u06e8\u06e8\u06e1");
        while (true) {
            String next;
            switch (state) {
                case 1755617:
                    if (StorageHelper.probeB() >= 0) {
                        if (AppUtils.stateB >= 0) {
                            ObjectCasts.slotE = 24;
                            state = SafeCasts.seedFrom("\u06e0\u06e4");
                            continue;
                        }
                        state = ObjectCasts.slotE + AppUtils.stateB + 1754631;
                        continue;
                    }
                // When StorageHelper.probeB() is negative, case 1755617 falls through into this
                // case instead of picking a state itself.
                case 56324:
                    {
                        // The divisor is stateB * -2455, which is 0 when stateB is 0 and then
                        // throws. For stateB 1 the divisor is -2455, and the remainder takes the
                        // sign of slotE, so this branch is taken only for negative slotE.
                        if (ObjectCasts.slotE % (AppUtils.stateB * -2455) < 0) {
                            state = (StringDecoder.slotD ^ AppUtils.stateB) + 1753464;
                            continue;
                        }
                        ActionHelper.probeA();
                        next = "\u06e0\u06e1";
                        break;
                    }
                case 1747650:
                    state = StringDecoder.slotD + StringDecoder.slotD + 1756813;
                    continue;
                case 1750725:
                    System.out.println(value);
                    next = "\u06e6\u06e5\u06e4";
                    break;
                case 1753602:
                    value = Double.parseDouble(StringDecoder.decodeStr("VGQIzXADhn6JJwGu2pKMMB3"));
                    state = ObjectCasts.slotE >= 0 ? ActionHelper.jumpOf("\u06e0\u06df\u06e1")
                            : AppUtils.stateB ^ StorageHelper.slotF ^ 0x1ab6ec;
                    continue;
                case 1753605:
                    return;
                default:
                    continue;
            }
            state = AppUtils.jumpTo(next);
        }
    }

    /**
     * Only case 1749858 does the method's work, handing page and url to showDialogSafely. The
     * other cases parse and print a number or choose the next state.
     */
    public static void showAlert(WebPageActivity page, String url) {
        double value = 0.0;
        int state = SafeCasts.seedFrom("\u06e2\u06e8\u06e8");
        while (true) {
            String next;
            String alt;
            switch (state) {
                case 1748645:
                    if (ActionHelper.probeA() >= 0) {
                        // + binds before |, so this tests stateA | (stateC + 9538), which is
                        // non-negative only when both operands are, for example stateA 87 and
                        // stateC 0.
                        if ((SafeCasts.stateA | ActionHelper.stateC + 9538) >= 0) {
                            SafeCasts.stateA = 87;
                            next = "\u06e6\u06e8\u06e0";
                            state = StringDecoder.jumpStr(next);
                            continue;
                        }
                        alt = "\u06e1\u06e1\u06e1";
                        state = ObjectCasts.jumpIdx(alt);
                        continue;
                    }
                    // A break, from here or from case 1748831, reaches the step after the switch,
                    // where % throws ArithmeticException if stateC is 0.
                    break;
                case 1748673:
                    value = Double.parseDouble(ObjectCasts.decodeKey("PS0KwEsF4s"));
                    state = (StorageHelper.slotF ^ SafeCasts.stateA) + 1752514;
                    continue;
                case 1748831:
                    break;
                case 1749858:
                    showDialogSafely(page, url);
                    // Division binds before XOR: slotF 80 and slotE 34 give 2, and 2 ^ 0x1aaea7 is
                    // 1748645, the entry case. A slotE of 0 throws ArithmeticException.
                    state = StorageHelper.slotF / ObjectCasts.slotE ^ 0x1aaea7;
                    continue;
                case 1752639:
                    System.out.println(value);
                    // The divisor stateB ^ 0x1f28 is 0 when stateB equals 7976, which throws
                    // ArithmeticException.
                    if (ActionHelper.stateC / (AppUtils.stateB ^ 0x1f28) != 0) {
                        state = ObjectCasts.jumpIdx("\u06e2\u06e8\u06e8");
                        continue;
                    }
                    next = "\u06e8\u06e7\u06e6";
                    state = StringDecoder.jumpStr(next);
                    continue;
                case 1753694:
                    if ((StringDecoder.slotD | (StringDecoder.slotD | 0x480)) >= 0) {
                        StringDecoder.probeC();
                        alt = "\u06e4\u06e4\u06e5";
                        state = ObjectCasts.jumpIdx(alt);
                        continue;
                    }
                    alt = "\u06e2\u06e8\u06e8";
                    state = ObjectCasts.jumpIdx(alt);
                    continue;
                case 1755591:
                    return;
                default:
                    continue;
            }
            state = StringDecoder.slotD % ActionHelper.stateC + 1756189;
        }
    }

    /**
     * Has the onClick(DialogInterface, int) parameters with page and url in front, and passes all
     * four unchanged to dispatchDialogButton in case 1747745.
     */
    public static void handleDialogClick(WebPageActivity page, String url, DialogInterface dialogInterface, int which) {
        int state = SafeCasts.seedFrom("\u06e0\u06e2\u06e3");
        Double value = null;
        while (true) {
            String next;
            switch (state) {
                case 56572:
                    if (AppUtils.resetCounter() >= 0) {
                        if ((ActionHelper.stateC | ActionHelper.stateC / -4875) <= 0) {
                            ActionHelper.stateC = 56;
                            state = StorageHelper.jumpKey("\u06e0\u06e2\u06e3");
                            continue;
                        }
                        state = AppUtils.jumpTo("\u06e6\u06e4\u06e2");
                        continue;
                    }
                // When AppUtils.resetCounter() is negative, case 56572 falls through into this
                // case.
                case 1753640:
                    if (StorageHelper.slotF < 0) {
                        state = SafeCasts.seedFrom("\u06e2\u06e3\u06e2");
                        continue;
                    }
                    StorageHelper.slotF = 80;
                    next = "\u06e6\u06e3\u06e5";
                    break;
                case 1746842:
                    state = AppUtils.stateB - SafeCasts.stateA + 1747821;
                    continue;
                case 1747745:
                    dispatchDialogButton(page, url, dialogInterface, which);
                    // stateB - stateB * 1925 equals stateB * -1924, which is 0 or less for any
                    // non-negative stateB small enough not to overflow. For example, stateB 37
                    // gives -71188, so slotE is set to 34.
                    if (AppUtils.stateB - AppUtils.stateB * 1925 <= 0) {
                        ObjectCasts.slotE = 34;
                        state = StorageHelper.jumpKey("\u06e2\u06e3\u06e2");
                        continue;
                    }
                    next = "\u06e8\u06e4";
                    break;
                case 1749697:
                    return;
                case 1752550:
                    System.out.println(value);
                    next = "\u06e2\u06e3\u06e2";
                    break;
                case 1753572:
                    // Double.valueOf parses by the same rules as Double.parseDouble and boxes the
                    // result. value is null before this, so printing it first prints null.
                    value = Double.valueOf(StorageHelper.decodeWith("ftmbK"));
                    state = ObjectCasts.jumpIdx("\u06e5\u06e2\u06e3");
                    continue;
                default:
                    continue;
            }
            state = AppUtils.jumpTo(next);
        }
    }

    /**
     * Case 1746904 is the only step that acts: AppUtils.loadPageInto receives the page and url.
     * The other cases only move the state toward it and then to the return.
     */
    public static void loadPage(WebPageActivity page, String url) {
        int state = AppUtils.jumpTo("\u06df\u06e6\u06df");
        while (true) {
            switch (state) {
                case 1746904:
                    AppUtils.loadPageInto(page, url);
                    if (StorageHelper.probeB() >= 0) {}
                    state = StorageHelper.jumpKey("\u06e1\u06e8\u06e6");
                    continue;
                case 1748895:
                    return;
                case 1753606:
                    // Multiplication binds before |, so this tests stateC | (stateA * 4083).
                    state = (ActionHelper.stateC | SafeCasts.stateA * 4083) >= 0
                            ? ActionHelper.jumpOf("\u06e2\u06e0\u06e8")
                            : (StringDecoder.slotD ^ ActionHelper.stateC) + 1747106;
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Returns the field as it is: null if nothing has assigned it.
     */
    public static Disposable getClient(WebPageActivity page) {
        return page.client;
    }

    /**
     * Returns the Disposable it was given, so a caller can store and use it in one expression.
     */
    public static Disposable setClient(WebPageActivity page, Disposable client) {
        int state = SafeCasts.seedFrom("\u06e0\u06df\u06e0");
        while (true) {
            switch (state) {
                case 1747649:
                    page.client = client;
                    state = ObjectCasts.slotE >= 0 ? StorageHelper.jumpKey("\u06e0\u06df\u06e0")
                            : StringDecoder.jumpStr("\u06e2\u06df\u06e6");
                    continue;
                case 1749577:
                    return client;
                case 1753664:
                    // When |slotE| < |stateA| the quotient is 0 and 0 ^ 0x1aaac1 is 1747649, the
                    // case that stores the client. A stateA of 0 throws.
                    state = ObjectCasts.slotE / SafeCasts.stateA ^ 0x1aaac1;
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Like setClient, this returns its argument after storing it in the page.
     */
    public static String setUrl(WebPageActivity page, String url) {
        int state = StorageHelper.jumpKey("\u06df\u06e2");
        while (true) {
            String next;
            switch (state) {
                case 56291:
                    page.url = url;
                    next = "\u06e1\u06e4\u06e7";
                    break;
                case 1748772:
                    return url;
                case 1749819:
                    if (AppUtils.stateB >= 0) {
                        StringDecoder.probeC();
                        next = "\u06e4\u06e4\u06e0";
                        break;
                    }
                    // slotE | slotE is just slotE, so the state is slotE + 56591. A slotE of -300
                    // gives 56291, the case that stores the url.
                    state = (ObjectCasts.slotE | ObjectCasts.slotE) + 56591;
                    continue;
                default:
                    continue;
            }
            state = StorageHelper.jumpKey(next);
        }
    }

    /**
     * Returns whatever SafeCasts.progressBarOf gives for the page; the progressBar field is not
     * read here.
     */
    public static ProgressBar getProgressBar(WebPageActivity page) {
        return SafeCasts.progressBarOf(page);
    }

    /**
     * The dialog's ignore button: closes the dialog and leaves the page as it is.
     */
    public static void onIgnoreClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reached from dispatchDialogButton after its casts. dialogInterface and which are accepted
     * but not used in this body.
     */
    private void onDialogButton(String url, DialogInterface dialogInterface, int which) {
        int state = StorageHelper.jumpKey("\u06e2\u06e4\u06df");
        while (true) {
            switch (state) {
                case 1749725:
                    // The tag from AppUtils.loadTagOf(this) goes into openFile's message parameter
                    // and the url into messageId.
                    openFile(this, AppUtils.loadTagOf(this), url);
                    state = ObjectCasts.jumpIdx("\u06e5\u06e7\u06e5");
                    continue;
                case 1752707:
                    return;
                case 1753538:
                    // stateB % stateB is 0 for any nonzero stateB, and 0 ^ 0x1ab2dd is 1749725, so
                    // this case always leads to the openFile call. A stateB of 0 throws.
                    state = AppUtils.stateB % AppUtils.stateB ^ 0x1ab2dd;
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Builds the dialog in steps that share locals. text is created in case 1754530 and filled by
     * the appendText cases. titled comes from a fresh Builder configured with a shortTable slice.
     * described adds text as the message. listener wraps this page and url. Case 1747711 adds two
     * buttons, shows the result and stores it in the dialog field. A case reached before the one
     * that sets its input hands null to the helper.
     */
    private void showDialog(String url) {
        int state = SafeCasts.seedFrom("\u06e0\u06e7\u06e6");
        AlertDialog.Builder titled = null;
        AlertDialog.Builder described = null;
        DialogPrintListener listener = null;
        StringBuilder text = null;
        while (true) {
            String next;
            String alt;
            String other;
            switch (state) {
                case 1746942:
                    {
                        // Appends SafeCasts.emptyText() after whatever text already holds; text
                        // must have been created in case 1754530 first.
                        AppUtils.appendText(text, SafeCasts.emptyText());
                        state = StorageHelper.slotF >= 0 ? StringDecoder.jumpStr("\u06e0\u06e7\u06e6")
                                : AppUtils.stateB - ObjectCasts.slotE + 1748296;
                        continue;
                    }
                case 1747711:
                    dialog = StorageHelper.showDialogOf(AppUtils.withButton(ActionHelper.applyB(described,
                            StorageHelper.mixB(getShortTable(), 2,
                            StorageHelper.slotF ^ 0xfffffd0a, 348), listener),
                            0x104029c ^ ActionHelper.stateC, null));
                    next = "\u06e6\u06e1\u06e2";
                    break;
                case 1747867:
                    {
                        // This is the same tag that onDialogButton later passes to openFile.
                        AppUtils.appendText(text, AppUtils.loadTagOf(this));
                        if (StorageHelper.slotF * (StorageHelper.slotF % -2153) <= 0) {
                            state = SafeCasts.seedFrom("\u06e7\u06e4\u06df");
                            continue;
                        }
                        other = "\u06e1\u06e7\u06e8";
                        state = StorageHelper.jumpKey(other);
                        continue;
                    }
                case 1747868:
                    // The listener keeps this page and the url given to showDialog.
                    listener = new DialogPrintListener(this, url);
                    if (ActionHelper.stateC <= 0) {
                        other = "\u06e0\u06e6\u06e2";
                        state = StorageHelper.jumpKey(other);
                        continue;
                    }
                    // 1747710 plus the quotient: slotF 80 and slotD 62 give 1, so the state
                    // becomes 1747711, the build-and-show case. A slotD of 0 throws.
                    state = 1747710 + StorageHelper.slotF / StringDecoder.slotD;
                    continue;
                case 1747903:
                    titled = ObjectCasts.configure(new AlertDialog.Builder(this),
                            ObjectCasts.shortsAt(getShortTable(), 0, StringDecoder.slotD ^ 0xfffffda8,
                            1473));
                    // A quotient of -1 gives ~0xffe53a5d = 0x1ac5a2 = 1754530, the case that
                    // creates text.
                    state = ActionHelper.stateC / SafeCasts.stateA ^ 0xffe53a5d;
                    continue;
                case 1748866:
                    // Reads text at this moment, so appends made after this step do not reach the
                    // message.
                    described = StorageHelper.withMessage(titled, ObjectCasts.toText(text));
                    if (StorageHelper.slotF * (ActionHelper.stateC | 0xffffeaa9) <= 0) {
                        state = ActionHelper.jumpOf("\u06e6\u06e1\u06e2");
                        continue;
                    }
                    state = SafeCasts.stateA + AppUtils.stateB + 1749250;
                    continue;
                case 1752677:
                    if (StringDecoder.probeC() >= 0) {
                        ActionHelper.probeA();
                        alt = "\u06e8\u06e5\u06e7";
                        state = ActionHelper.jumpOf(alt);
                        continue;
                    }
                    state = SafeCasts.stateA * StorageHelper.slotF ^ 0x1d28f5;
                    continue;
                case 1753479:
                    return;
                case 1754530:
                    text = new StringBuilder();
                    if (SafeCasts.stateA / (ActionHelper.stateC ^ 0xfffffa66) != 0) {
                        StringDecoder.slotD = 62;
                        next = "\u06e1\u06e7\u06e8";
                        break;
                    }
                    alt = "\u06df\u06e7\u06e6";
                    state = ActionHelper.jumpOf(alt);
                    continue;
                default:
                    continue;
            }
            state = ActionHelper.jumpOf(next);
        }
    }

    /**
     * The parameters are untyped and cast only when FileOpener.open is called. Wrong types throw
     * ClassCastException at that call, while nulls pass the casts.
     */
    public static void openFile(Object context, Object message, Object messageId) {
        int state = ActionHelper.jumpOf("\u06e7\u06e5\u06e1");
        while (true) {
            String next;
            switch (state) {
                case 1748857:
                    return;
                // When AppUtils.resetCounter() is positive, this case falls through to case
                // 1751495, which sets the next key.
                case 1754563:
                    if (AppUtils.resetCounter() <= 0) {
                        if (ObjectCasts.probeE() <= 0) {
                            StringDecoder.probeC();
                            state = AppUtils.jumpTo("\u06e7\u06e5\u06e1");
                            continue;
                        }
                        state = StringDecoder.jumpStr("\u06e5\u06e0\u06e8");
                        continue;
                    }
                case 1751495:
                    next = "\u06e6\u06df\u06e4";
                    break;
                case 1752493:
                    FileOpener.open((Context) context, (String) message, (String) messageId);
                    state = (StorageHelper.slotF | ObjectCasts.slotE) ^ 0xffe550a7;
                    continue;
                case 1753419:
                    if (ObjectCasts.slotE + (ObjectCasts.slotE ^ 0xfffff7cc) <= 0) {
                        ObjectCasts.probeE();
                        state = AppUtils.jumpTo("\u06e8\u06df\u06e3");
                        continue;
                    }
                    state = (StorageHelper.slotF | AppUtils.stateB) + 1756095;
                    continue;
                case 1755340:
                    state = (ObjectCasts.slotE | StorageHelper.slotF) + 1754597;
                    continue;
                case 1755374:
                case 1755588:
                    // % binds before |, so this tests slotF | (slotF % -6507).
                    if ((StorageHelper.slotF | StorageHelper.slotF % -6507) >= 0) {
                        next = "\u06e1\u06e5\u06e2";
                        break;
                    }
                    state = SafeCasts.seedFrom("\u06e1\u06e7\u06df");
                    continue;
                default:
                    continue;
            }
            state = SafeCasts.seedFrom(next);
        }
    }

    /**
     * Casts page to WebPageActivity and url to String, then calls the private showDialog. A page
     * of another type throws ClassCastException.
     */
    public static void showDialogSafely(Object page, Object url) {
        int state = StringDecoder.jumpStr("\u06e3\u06e1\u06e6");
        while (true) {
            switch (state) {
                case 1747812:
                    break;
                case 1747867:
                    if ((SafeCasts.stateA | (SafeCasts.stateA | 0x1879)) >= 0) {
                        StringDecoder.probeC();
                        state = AppUtils.jumpTo("\u06e4\u06e5\u06e3");
                        continue;
                    }
                    state = ActionHelper.stateC - SafeCasts.stateA + 1747576;
                    continue;
                case 1748795:
                    ((WebPageActivity) page).showDialog((String) url);
                    state = SafeCasts.seedFrom(SafeCasts.stateA
                            % (StringDecoder.slotD ^ 0x1bbe) >= 0 ? "\u06e3\u06e1\u06e6" : "\u06e6\u06e1\u06df");
                    continue;
                case 1748897:
                case 1751682:
                    if (ActionHelper.stateC + (StringDecoder.slotD + 3317) <= 0) {
                        ObjectCasts.slotE = 5;
                        state = SafeCasts.seedFrom("\u06e1\u06e0\u06e7");
                        continue;
                    }
                    state = StorageHelper.slotF * ActionHelper.stateC + 2257148;
                    continue;
                case 1750600:
                    if (ActionHelper.probeA() < 0) {
                        state = (AppUtils.stateB | StorageHelper.slotF) ^ 0xffe55214;
                        continue;
                    }
                    break;
                case 1751617:
                    state = StringDecoder.jumpStr("\u06e3\u06e1\u06e6");
                    continue;
                case 1753476:
                    return;
                default:
                    continue;
            }
            state = StorageHelper.jumpKey(AppUtils.stateB >= 0 ? "\u06e6\u06e2\u06e7"
                    : "\u06e0\u06e6\u06e1");
        }
    }

    /**
     * Returns the same shortTable array object, not a copy, by way of two locals: table takes
     * shortTable in case 1752732 and result takes table in case 1746693. A path through case
     * 1749792 clears result, and in that case null is returned.
     */
    public static short[] getShortTable() {
        int state = ObjectCasts.jumpIdx("\u06e3\u06e5\u06e7");
        short[] table = null;
        short[] result = null;
        while (true) {
            switch (state) {
                case 56510:
                case 1751562:
                    // When |slotE| < |stateB| the quotient is 0 and the state is 1751686, the case
                    // that returns result.
                    state = ObjectCasts.slotE / AppUtils.stateB + 1751686;
                    continue;
                case 1746693:
                    result = table;
                    break;
                case 1750725:
                    if (AppUtils.resetCounter() < 0) {
                        if (StorageHelper.slotF >= 0) {
                            ActionHelper.stateC = 48;
                            break;
                        }
                        state = ObjectCasts.slotE - ActionHelper.stateC + 1753700;
                        continue;
                    }
                // When AppUtils.resetCounter() is non-negative, case 1750725 falls through into
                // this case.
                case 1747712:
                    state = AppUtils.stateB >= 0 ? ActionHelper.jumpOf("\u06e6\u06df\u06e3")
                            : (ActionHelper.stateC ^ ObjectCasts.slotE) + 1749693;
                    continue;
                case 1748741:
                    if ((StringDecoder.slotD ^ ObjectCasts.slotE % 6279) <= 0) {
                        StorageHelper.slotF = 54;
                        state = SafeCasts.seedFrom("\u06e3\u06e5\u06e7");
                        continue;
                    }
                    state = StorageHelper.jumpKey("\u06e2\u06e6\u06e4");
                    continue;
                case 1748829:
                    if (ActionHelper.stateC + ActionHelper.stateC * -684 >= 0) {
                        AppUtils.resetCounter();
                        state = ActionHelper.jumpOf("\u06e4\u06e2\u06e5");
                        continue;
                    }
                    state = StringDecoder.slotD + SafeCasts.stateA ^ 0xffe54dd8;
                    continue;
                case 1749792:
                    if (StorageHelper.slotF - (ActionHelper.stateC - 5156) <= 0) {
                        state = ObjectCasts.jumpIdx("\u06e5\u06e8\u06df");
                        result = null;
                        continue;
                    }
                    state = 0xffe3ee32 ^ ActionHelper.stateC * SafeCasts.stateA;
                    result = null;
                    continue;
                case 1750566:
                    state = ObjectCasts.slotE + StorageHelper.slotF ^ 0xffff275c;
                    continue;
                case 1751686:
                    return result;
                case 1752732:
                    table = shortTable;
                    // A difference of 76, for example stateA 87 and stateB 11, gives 1746693, the
                    // case that copies table into result.
                    state = SafeCasts.stateA - AppUtils.stateB + 1746617;
                    continue;
                default:
                    continue;
            }
            state = ObjectCasts.jumpIdx("\u06e4\u06e5\u06e7");
        }
    }

    /**
     * Returns BaseActivity.TAG when the path reads it in case 56449 and copies it into result in
     * case 1754441. Case 1749823 resets result to null, so a path that passes it after the copy
     * returns null.
     */
    public static String resolveTag() {
        int state = SafeCasts.seedFrom("\u06e2\u06e4\u06e7");
        String tag = null;
        String result = null;
        while (true) {
            String next;
            switch (state) {
                case 56449:
                    tag = BaseActivity.TAG;
                    if (AppUtils.stateB >= 0) {
                        AppUtils.resetCounter();
                        next = "\u06e8\u06e2\u06e7";
                        break;
                    }
                    state = (StorageHelper.slotF | StringDecoder.slotD) + 1755035;
                    continue;
                case 1747866:
                    return result;
                case 1748617:
                case 1748765:
                    if ((StringDecoder.slotD | ActionHelper.stateC / -8603) >= 0) {
                        StorageHelper.probeB();
                        state = ActionHelper.jumpOf("\u06e7\u06e2\u06e4");
                        continue;
                    }
                    // A quotient of 1, for example stateB 6 and stateA 5, gives 1747866, the
                    // returning case.
                    state = AppUtils.stateB / SafeCasts.stateA + 1747865;
                    continue;
                case 1749733:
                    if (StringDecoder.probeC() < 0) {
                        state = StorageHelper.jumpKey("\u06e4\u06e5");
                        continue;
                    }
                case 1749728:
                    // When StringDecoder.probeC() is non-negative, case 1749733 falls through into
                    // this case.
                    state = ObjectCasts.slotE * ObjectCasts.slotE + 1665437;
                    continue;
                case 1749823:
                    if (StringDecoder.slotD >= 0) {
                        AppUtils.stateB = 6;
                        state = ObjectCasts.jumpIdx("\u06e2\u06e4\u06e7");
                        result = null;
                        continue;
                    }
                    state = ObjectCasts.slotE * ActionHelper.stateC + 1951954;
                    result = null;
                    continue;
                case 1751554:
                    if (AppUtils.stateB - (StringDecoder.slotD | 0x20c) >= 0) {
                        ObjectCasts.probeE();
                        state = ObjectCasts.jumpIdx("\u06e4\u06e5");
                        continue;
                    }
                    state = SafeCasts.stateA - AppUtils.stateB ^ 0x1aaec5;
                    continue;
                case 1752493:
                    state = ObjectCasts.jumpIdx((AppUtils.stateB
                            ^ AppUtils.stateB % 2306) != 0 ? "\u06e8\u06e6\u06e1"
                            : "\u06e2\u06e4\u06e7");
                    continue;
                case 1754441:
                    {
                        String target;
                        if (StringDecoder.slotD >= 0) {
                            SafeCasts.nextLoop();
                            target = "\u06e1\u06e4\u06e0";
                        } else {
                            target = "\u06e0\u06e6\u06e0";
                        }
                        state = ActionHelper.jumpOf(target);
                        result = tag;
                        continue;
                    }
                case 1755437:
                    if (ActionHelper.stateC - StringDecoder.slotD * -218 >= 0) {
                        ActionHelper.stateC = 52;
                        state = SafeCasts.seedFrom("\u06e1\u06df\u06e7");
                        continue;
                    }
                    next = "\u06e2\u06e7\u06e4";
                    break;
                default:
                    continue;
            }
            state = StorageHelper.jumpKey(next);
        }
    }

    /**
     * Breaks out of nested labeled blocks. A plain break from the switch runs the probeB check
     * that sets next. break dispatch skips that check and jumps with the next already chosen.
     * break jumpBack skips both and uses a fixed key. Only case 1748706 forwards the click to the
     * page's onDialogButton.
     */
    public static void dispatchDialogButton(Object page, Object url, Object dialogInterface, int which) {
        Long value = null;
        int state = StringDecoder.jumpStr("\u06e6\u06e3\u06e4");
        while (true) {
            jumpBack: {
                String next;
                dispatch: {
                    String retry;
                    String forward;
                    String other;
                    switch (state) {
                        case 1746875:
                            System.out.println(value);
                            if (SafeCasts.stateA / (StringDecoder.slotD + 5825) != 0) {
                                StringDecoder.slotD = 47;
                                state = ActionHelper.jumpOf("\u06e0\u06e1\u06e6");
                                continue;
                            }
                            // Leaves both labeled blocks, so the fixed key after them decides the
                            // next state.
                            break jumpBack;
                        case 1746938:
                        case 1748642:
                            if (SafeCasts.nextLoop() >= 0) {
                                StorageHelper.slotF = 93;
                                retry = "\u06e2\u06e2\u06e0";
                                state = StorageHelper.jumpKey(retry);
                                continue;
                            }
                            state = StorageHelper.jumpKey("\u06e5\u06e7\u06e5");
                            continue;
                        case 1747717:
                            break;
                        case 1748706:
                            ((WebPageActivity) page).onDialogButton((String) url, (DialogInterface) dialogInterface, which);
                            forward = "\u06e5\u06e7\u06e5";
                            state = AppUtils.jumpTo(forward);
                            continue;
                        case 1748830:
                            return;
                        case 1750630:
                            if (ObjectCasts.slotE * (StorageHelper.slotF * 2654) <= 0) {
                                StorageHelper.probeB();
                                break jumpBack;
                            }
                            state = AppUtils.jumpTo("\u06e1\u06e0\u06e1");
                            continue;
                        case 1752456:
                            if ((ActionHelper.stateC | SafeCasts.stateA % -8233) >= 0) {
                                ObjectCasts.probeE();
                                other = "\u06e3\u06e4\u06e5";
                                state = AppUtils.jumpTo(other);
                                continue;
                            }
                            state = StringDecoder.slotD + ActionHelper.stateC + 1753473;
                            continue;
                        case 1752707:
                            if (ActionHelper.probeA() >= 0) {
                                if (AppUtils.stateB * (AppUtils.stateB | 0xfffff739)
                                        <= 0) {
                                    StorageHelper.probeB();
                                    state = StorageHelper.jumpKey("\u06df\u06e5\u06e1");
                                    continue;
                                }
                                next = "\u06e6\u06e8\u06e2";
                                // Skips the probeB check and goes straight to the jump with this
                                // next value.
                                break dispatch;
                            }
                            break;
                        case 1753543:
                            if (ObjectCasts.probeE() > 0) {
                                if (ObjectCasts.slotE - (AppUtils.stateB + 8964) >= 0) {}
                                forward = "\u06e1\u06e2\u06e3";
                                state = AppUtils.jumpTo(forward);
                                continue;
                            }
                        // When ObjectCasts.probeE() is 0 or less, case 1753543 falls through into
                        // this case.
                        case 1753419:
                            if (ObjectCasts.slotE - ActionHelper.stateC % 1200 >= 0) {
                                state = AppUtils.jumpTo("\u06e3\u06e4");
                                continue;
                            }
                            other = "\u06e3\u06e2\u06e5";
                            state = AppUtils.jumpTo(other);
                            continue;
                        case 1753696:
                            // Long.decode also accepts a sign, 0x, 0X or # hex prefixes and a
                            // leading-0 octal form, and throws NumberFormatException otherwise.
                            value = Long.decode(SafeCasts.decodeText("KbV9pCp7pwohTnC6bspRs3oRpUA"));
                            if (StorageHelper.slotF >= 0) {
                                StorageHelper.probeB();
                                state = SafeCasts.seedFrom("\u06e6\u06e3\u06e4");
                                continue;
                            }
                            retry = "\u06df\u06e5\u06e1";
                            state = StorageHelper.jumpKey(retry);
                            continue;
                        default:
                            continue;
                    }
                    // A negative probeB() picks the state from slotF % slotD and skips the jump
                    // below; that % throws when slotD is 0.
                    if (StorageHelper.probeB() < 0) {
                        state = StorageHelper.slotF % StringDecoder.slotD + 1748986;
                        continue;
                    }
                    AppUtils.stateB = 37;
                    next = "\u06e6\u06e6\u06e1";
                }
                state = StringDecoder.jumpStr(next);
                continue;
            }
            state = ActionHelper.jumpOf("\u06e1\u06e6\u06e3");
        }
    }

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

    @Override
    public native void onBackPressed();

    @Override
    public native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);

    public final native void r(String value);

    public final class JsBridge {
        /**
         * This is separate from the outer shortTable and hides it inside this class. It is filled
         * only by case 1746692 of this static initializer.
         */
        private static short[] shortTable;
        public final WebPageActivity host = WebPageActivity.this;

        static {
            int state = StorageHelper.jumpKey("\u06e0\u06e6\u06e1");
            loop: while (true) {
                String next;
                switch (state) {
                    case 1746692:
                        shortTable = new short[]{1703, 1711, 1773, 1782, 1777, 1772, 1712, 1782, 1770, 1779, 1778};
                        next = "\u06df\u06e4\u06e8";
                        break;
                    case 1746851:
                        // The labeled break is the only way out of this loop; an unlabeled break
                        // only leaves the switch.
                        break loop;
                    case 1747867:
                        AppUtils.prime(StringDecoder.slotD ^ 0xfffffddb);
                        state = ObjectCasts.jumpIdx(ActionHelper.stateC
                                * (ObjectCasts.slotE + 2262) <= 0 ? "\u06df\u06e4\u06e8"
                                : "\u06df\u06df\u06e4");
                        continue;
                    case 1755373:
                        if (ActionHelper.stateC <= 0) {
                            ActionHelper.stateC = 30;
                            next = "\u06e2\u06df\u06e1";
                            break;
                        }
                        state = ActionHelper.jumpOf("\u06e0\u06e6\u06e1");
                        continue;
                    default:
                        continue;
                }
                state = ActionHelper.jumpOf(next);
            }
        }

        public JsBridge() {
            int value = 0;
            int state = ActionHelper.jumpOf("\u06e4\u06e0\u06e5");
            while (true) {
                String next;
                String alt;
                switch (state) {
                    case 1746909:
                        return;
                    case 1751529:
                        if (StorageHelper.probeB() >= 0) {
                            if (AppUtils.resetCounter() >= 0) {
                                next = "\u06e8\u06e0\u06df";
                                state = ObjectCasts.jumpIdx(next);
                                continue;
                            }
                            alt = "\u06e8\u06e0\u06df";
                            state = AppUtils.jumpTo(alt);
                            continue;
                        }
                        break;
                    case 1752585:
                        if ((SafeCasts.stateA | ObjectCasts.slotE / 9023) >= 0) {
                            StringDecoder.slotD = 6;
                            alt = "\u06e7\u06e6\u06e4";
                            state = AppUtils.jumpTo(alt);
                            continue;
                        }
                        alt = "\u06e4\u06e0\u06e5";
                        state = AppUtils.jumpTo(alt);
                        continue;
                    case 1754568:
                        break;
                    case 1755367:
                        // Integer.parseInt throws NumberFormatException unless the decoded text is
                        // a decimal int.
                        value = Integer.parseInt(SafeCasts.decodeText("Hq01qf3d5yy"));
                        if (ActionHelper.stateC <= 0) {
                            state = AppUtils.jumpTo("\u06e7\u06e5\u06e6");
                            continue;
                        }
                        next = "\u06e8\u06e2\u06e0";
                        state = ObjectCasts.jumpIdx(next);
                        continue;
                    case 1755430:
                        System.out.println(value);
                        state = StorageHelper.slotF >= 0
                                ? SafeCasts.seedFrom("\u06e4\u06e0\u06e5")
                                : ActionHelper.stateC + ObjectCasts.slotE + 1746541;
                        continue;
                    default:
                        continue;
                }
                if (StringDecoder.slotD + (StringDecoder.slotD | 0xad) >= 0) {
                    AppUtils.stateB = 83;
                    state = AppUtils.jumpTo("\u06e1\u06e4\u06e2");
                    continue;
                }
                // stateC % stateC is 0 for any nonzero stateC, so this gives 1746909, the
                // returning case; a stateC of 0 throws.
                state = ActionHelper.stateC % ActionHelper.stateC + 1746909;
            }
        }

        @JavascriptInterface
        public native void showSource(String source);
    }

    /**
     * A static nested class, so it reaches the page only through the host passed in. The progress
     * and title callbacks it overrides are native.
     */
    public static class AgentChromeClient extends WebChromeClient {
        public final WebPageActivity host;

        static {
            // AppUtils.initClass receives StringDecoder.guardValue ^ 0xfffffdda as read when this
            // class is initialized.
            AppUtils.initClass(StringDecoder.guardValue ^ 0xfffffdda);
        }

        public AgentChromeClient(WebPageActivity activity) {
            // The host is stored before the state loop, so the final field is set by the time any
            // helper call runs.
            host = activity;
            // Flattened control flow: each state picks the next step until it returns.
            int state = ObjectCasts.stateOf("\u06e0\u06e7\u06e5");
            Long value = null;
            while (true) {
                switch (state) {
                    case 1746816:
                        // - binds before |, so this tests AppUtils.guardValue |
                        // (ActionHelper.guardValue - 8490).
                        state = AppUtils.stateOf((AppUtils.guardValue
                                | ActionHelper.guardValue - 8490) >= 0 ? "\u06e7\u06e7\u06e3" : "\u06e0\u06e7\u06e5");
                        continue;
                    case 1747809:
                        // Long.valueOf throws NumberFormatException unless the decoded text is a
                        // decimal long.
                        value = Long.valueOf(SafeCasts.decode("Bz1hNSUj1MwbZ5Yhrn9WpA"));
                        if (StorageHelper.guardValue >= 0) {
                            AppUtils.check();
                        }
                        state = StringDecoder.stateOf("\u06e6\u06e0\u06e6");
                        continue;
                    case 1747902:
                        if (SafeCasts.check() >= 0) {
                            if ((ObjectCasts.guardValue ^ (StringDecoder.guardValue | 0x233f)) <= 0) {}
                            state = StorageHelper.stateOf("\u06e0\u06e4\u06e5");
                            continue;
                        }
                        break;
                    case 1751648:
                        return;
                    case 1753452:
                        System.out.println(value);
                        // The % throws ArithmeticException when StringDecoder.guardValue is 0.
                        state = StorageHelper.guardValue % StringDecoder.guardValue + 1751804;
                        continue;
                    case 1754475:
                        break;
                    default:
                        continue;
                }
                if (ObjectCasts.guardValue >= 0) {
                    SafeCasts.guardValue = 7;
                    state = StringDecoder.stateOf("\u06df\u06e8\u06e2");
                    continue;
                }
                state = AppUtils.stateOf("\u06e4\u06e4\u06e0");
            }
        }

        @Override
        public native void onProgressChanged(WebView view, int newProgress);

        @Override
        public native void onReceivedTitle(WebView view, String title);
    }
}
