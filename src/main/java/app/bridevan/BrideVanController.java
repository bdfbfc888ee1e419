/*
 * Shows a dialog that edits the sweep-light options and stores them in the activity's private
 * preferences. It also reads those options back into a Bundle and uses that Bundle to run a
 * repeating diagonal sweep animation over a video preview. The three parts meet only through the
 * key names "location", "colorIndex", "alpha", "lineHeight", "speed" and "interval", and through
 * the defaults, which showSettingsDialog and getSettingsBundle repeat. startScanAnimation sizes
 * the overlay to the video's letterboxed area and writes the results into fitWidth and fitHeight.
 * It then schedules one of four corner-specific timer tasks, each of which starts its animators on
 * the UI thread.
 */
package app.bridevan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import app.App;
import app.R;
import app.ffmpeg.CommandBuilder;
import app.common.DensityUtil;
import app.util.SignatureUtils;
import app.common.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BrideVanController {

    /**
     * Source of the preferences, the layout inflater, the views looked up by id and the UI thread
     * used by the timer tasks.
     */
    public Activity activity;
    /**
     * Start values only; startScanAnimation overwrites both with the image view's current size
     * before it computes start positions and scale.
     */
    public int imageHeight = 150; //扫光图片的高、宽
    public int imageWidth = 300;
    /**
     * Size in pixels of the video once fitted inside the preview frame, set by startScanAnimation
     * and read by the location 2, 3 and 4 start positions.
     */
    public int fitWidth;
    public int fitHeight;

    public BrideVanController(Activity _activity) {
        activity = _activity;
    }

    /**
     * Fills the dialog from stored values, or from defaults when a key is missing. The buttons
     * hand the same views and preferences to saveSettings or resetSettings.
     */
    public void showSettingsDialog() {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        View view = activity.getLayoutInflater().inflate(R.layout.settings_dialog, null);
        RadioGroup radioGroupLocation = (RadioGroup) view.findViewById(R.id.radioGroup_location);
        RadioGroup radioGroupColor = (RadioGroup) view.findViewById(R.id.radioGroup_color);

        // Location is stored as 1 to 4, while the radio group is indexed from 0, so the stored
        // value minus one picks the child to check. colorIndex is already a child index.
        int location = sp.getInt("location", 1);
        int colorIndex = sp.getInt("colorIndex", 0);
        int alpha = sp.getInt("alpha", 255);
        // The default line height is 50 dp converted to pixels, so the number shown and stored is
        // in pixels, not dp.
        int lineHeight = sp.getInt("lineHeight", DensityUtil.dpToPx(App.context, 50.0f));
        float speed = sp.getFloat("speed", 0.5f);
        float interval = sp.getFloat("interval", 2.0f);

        ((RadioButton) radioGroupLocation.getChildAt(location-1)).setChecked(true);
        ((RadioButton) radioGroupColor.getChildAt(colorIndex)).setChecked(true);

        EditText editTextSpeed = (EditText) view.findViewById(R.id.editText_speed);
        EditText editTextInterval = (EditText) view.findViewById(R.id.editText_interval);
        EditText editTextLineHeight = (EditText) view.findViewById(R.id.editText_lineHeight);
        EditText editTextAlpha = (EditText) view.findViewById(R.id.editText_alpha);

        // Concatenating with an empty string gives the default float text, so 0.5f appears as
        // "0.5".
        editTextSpeed.setText(speed + "");
        editTextInterval.setText(interval + "");
        editTextLineHeight.setText(lineHeight + "");
        editTextAlpha.setText(alpha + "");

        // Cancel only closes the dialog. Confirm and reset act on the SharedPreferences instance
        // read above.
        new AlertDialog.Builder(activity).setTitle("扫光选项设置").setView(view)
                .setPositiveButton("确定", (dialog, which) -> saveSettings(radioGroupLocation, sp, editTextSpeed, editTextInterval, editTextLineHeight, radioGroupColor, editTextAlpha, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton("重置", (dialog, which) -> resetSettings(sp, dialog, which)).show();
    }

    /**
     * The dialog and which arguments are only there to match the click-listener shape and are not
     * read. Each value goes through its own commit, so a later failure does not undo earlier
     * writes.
     */
    public static void saveSettings(RadioGroup radioGroupLocation, SharedPreferences sp, EditText editTextSpeed, EditText editTextInterval, EditText editTextLineHeight, RadioGroup radioGroupColor, EditText editTextAlpha, DialogInterface dialog, int which) {
        // If no location button is checked, none of the branches match and the stored location
        // stays as it was.
        int id = radioGroupLocation.getCheckedRadioButtonId();
        if (id == R.id.radioButton_location1) {
            sp.edit().putInt("location", 1).commit();
        } else if (id == R.id.radioButton_location2) {
            sp.edit().putInt("location", 2).commit();
        } else if (id == R.id.radioButton_location3) {
            sp.edit().putInt("location", 3).commit();
        } else if (id == R.id.radioButton_location4) {
            sp.edit().putInt("location", 4).commit();
        }

        // Each value is committed on its own. Text that does not parse shows a toast and stops here,
        // after location has already been saved. An out-of-range alpha only skips the alpha value,
        // and everything before it stays saved.
        float speed;
        float interval;
        int lineHeight;
        try {
            speed = Float.valueOf(editTextSpeed.getText().toString());
            interval = Float.valueOf(editTextInterval.getText().toString());
            lineHeight = Integer.valueOf(editTextLineHeight.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showLong("数值不合法");
            return;
        }

        sp.edit().putFloat("speed", speed).commit();
        sp.edit().putFloat("interval", interval).commit();
        sp.edit().putInt("lineHeight", lineHeight).commit();

        // The stored colour is the checked button's position among the radio group's children,
        // matching how showSettingsDialog restores it with getChildAt(colorIndex).
        int colorId = radioGroupColor.getCheckedRadioButtonId();
        for (int i = 0; i < radioGroupColor.getChildCount(); i++) {
            View view = radioGroupColor.getChildAt(i);
            int radioId = view.getId();
            if (radioId == colorId) {
                ((RadioButton) view).setChecked(true);
                sp.edit().putInt("colorIndex", i).commit();
                break;
            }
        }

        int alpha;
        try {
            alpha = Integer.valueOf(editTextAlpha.getText().toString());
        } catch (NumberFormatException e) {
            // Unparseable text becomes -1, so it takes the same rejection path as a number outside
            // 0 to 255 below.
            alpha = -1;
        }
        if (alpha < 0 || alpha > 255) {
            ToastUtils.showLong("透明值不合法");
        } else {
            sp.edit().putInt("alpha", alpha).commit();
        }
    }

    /**
     * Clearing removes every key in this activity's preferences, so later reads fall back to the
     * defaults written in showSettingsDialog and getSettingsBundle.
     */
    public static void resetSettings(SharedPreferences sp, DialogInterface dialog, int which) {
        sp.edit().clear().commit();
        ToastUtils.showShort("已重置");
    }

    /**
     * Gives every key a value, using the same defaults as the dialog, so startScanAnimation's own
     * fallbacks come into play only for a Bundle built some other way.
     */
    public Bundle getSettingsBundle() {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        int location = sp.getInt("location", 1);
        int colorIndex = sp.getInt("colorIndex", 0);
        int alpha = sp.getInt("alpha", 255);
        int lineHeight = sp.getInt("lineHeight", DensityUtil.dpToPx(App.context, 50.0f));
        float speed = sp.getFloat("speed", 0.5f);
        float interval = sp.getFloat("interval", 2.0f);

        Bundle bundle = new Bundle();
        bundle.putInt("location", location);
        bundle.putFloat("speed", speed);
        bundle.putFloat("interval", interval);
        bundle.putInt("lineHeight", lineHeight);
        bundle.putInt("colorIndex", colorIndex);
        bundle.putInt("alpha", alpha);

        return bundle;
    }

    /**
     * The image view's layout has to have run already, since its width and height and the
     * preview's measured size are read here. Each call adds one repeating task to the timer it is
     * given.
     */
    public void startScanAnimation(String videoFilePath, Timer timer, Bundle scanningZone) {
        ImageView imageZone = activity.findViewById(R.id.test);
        int lineHeight = scanningZone.getInt("lineHeight", 150);
        int colorIndex = scanningZone.getInt("colorIndex", 0);
        // A colorIndex outside 0 to 5 matches no case, and the view keeps whatever drawable it
        // already had.
        switch (colorIndex) {
            case 0:
                imageZone.setImageDrawable(activity.getDrawable(R.mipmap.saoguang1_fc));
                break;
            case 1:
                imageZone.setImageDrawable(activity.getDrawable(R.mipmap.saoguang2_fc));
                break;
            case 2:
                imageZone.setImageDrawable(activity.getDrawable(R.mipmap.saoguang3_fc));
                break;
            case 3:
                imageZone.setImageDrawable(activity.getDrawable(R.mipmap.saoguang4_fc));
                break;
            case 4:
                imageZone.setImageDrawable(activity.getDrawable(R.mipmap.saoguang5_fc));
                break;
            case 5:
                imageZone.setImageDrawable(activity.getDrawable(R.mipmap.saoguang6_fc));
                break;
        }
        imageZone.setImageAlpha(scanningZone.getInt("alpha", 255));
        // The height is written straight into the existing layout params rather than set as a new
        // params object.
        imageZone.getLayoutParams().height = lineHeight;
        // getWidth and getHeight report the size from the most recent layout pass. These numbers
        // drive the start offsets and the scale base below.
        imageWidth = imageZone.getWidth();
        imageHeight = imageZone.getHeight();

        SignatureUtils.logInfo("GM", "saoguang: width:::" + imageWidth + "," + imageHeight);

        // Index 0 of the returned array is the video width and index 1 is the height.
        int[] whsz = CommandBuilder.getFileVideoSize(videoFilePath);
        int vWidth = whsz[0];
        int vHeight = whsz[1];
        FrameLayout preview = activity.findViewById(R.id.frame);
        int measuredWidth = preview.getMeasuredWidth();
        int measuredHeight = preview.getMeasuredHeight();
        int previewX = 0;
        int previewY = 0;

        SignatureUtils.logInfo("GM", "saoguang: measuredWidth:" + measuredWidth + "," + measuredHeight);
        SignatureUtils.logInfo("GM", "saoguang: vWidth:" + vWidth + "," + vHeight);

        // Worked example: a 1080x1920 preview and a 1920x1080 video give 0.5625 < 1.78, so
        // fitWidth = 1080, fitHeight = 1080*1080/1920 = 607 and previewY = (1920-607)/2 = 656. The
        // video is centred vertically with bars above and below.
        if (1.0f * measuredWidth / vWidth < 1.0f * measuredHeight / vHeight) { //目标控件的宽高比小于视频宽高比
            fitWidth = measuredWidth;
            fitHeight = (int) (vHeight * measuredWidth * 1f / vWidth);
            previewY = (measuredHeight - fitHeight) / 2;
        } else {
            fitHeight = measuredHeight;
            fitWidth = (int) (vWidth * measuredHeight * 1f / vHeight);
            previewX = (measuredWidth - fitWidth) / 2;
        }

        // The scanning frame is moved and sized to exactly the fitted video area, so the sweep's
        // corner positions are relative to the visible picture.
        FrameLayout scanningFrame = activity.findViewById(R.id.scanningFrame);
        scanningFrame.setX(previewX);
        scanningFrame.setY(previewY);
        ViewGroup.LayoutParams layoutParams = scanningFrame.getLayoutParams();
        layoutParams.width = fitWidth;
        layoutParams.height = fitHeight;

        imageZone.setVisibility(View.VISIBLE);

        int location = scanningZone.getInt("location", 1);
        // Both settings are in seconds and become milliseconds. The defaults give an interval of
        // 2000 ms and a speed of 500 ms, so a 500 ms sweep starts every 2500 ms.
        int interval = (int) (1000 * scanningZone.getFloat("interval", 2.0f));
        int speed = (int) (1000 * scanningZone.getFloat("speed", 0.5f));

        int period = interval + speed;

        // The larger fitted side is used as the travel distance for both axes, so a diagonal move
        // covers the longer side of the video.
        int scanScope = fitHeight < fitWidth ? fitWidth : fitHeight;

        // Location 1 starts the image just above and left of the frame's top-left corner, tilted
        // -45 degrees, and moves it down and right.
        if (location == 1) {
            int x = -imageWidth, y = -imageHeight;
            imageZone.setX(x);
            imageZone.setY(y);
            imageZone.setRotation(-45);
            int finalScanScope = scanScope;
            // Run with no delay, then every period ms. TimerTask.run executes on the timer's
            // thread, so the animators are built and started through runOnUiThread.
            timer.schedule(new TimerTask() {

                private void animate(int distance, ImageView imageZone, int speed, int x, int y) {
                    float multiple = 2;
                    // Worked example: imageWidth 300 gives diagonalWidth 212.13. A distance of
                    // 1080 then gives a peak scaleX of 1080/212.13*100*2, about 1018, reached
                    // mid-sweep before scaleX returns to 1.
                    float diagonalWidth = (float) (imageWidth / Math.sqrt(2));
                    float scale = distance / diagonalWidth * 100 * multiple;

                    ObjectAnimator animScaleX = ObjectAnimator.ofFloat(imageZone, "scaleX", 1, scale, 1).setDuration(speed);
                    // The translations start at the same x and y passed to setX and setY, so each
                    // repeat restarts the sweep from the corner position.
                    ObjectAnimator animTransX = ObjectAnimator.ofFloat(imageZone, "translationX", x, x + distance).setDuration(speed);
                    ObjectAnimator animTransY = ObjectAnimator.ofFloat(imageZone, "translationY", y, y + distance).setDuration(speed);

                    AnimatorSet animSet = new AnimatorSet();
                    // All three animators share the speed duration, so position and stretch change
                    // together across one sweep.
                    animSet.playTogether(animTransY, animTransX, animScaleX);
                    animSet.start();
                }

                @Override
                public void run() {
                    activity.runOnUiThread(() -> animate(finalScanScope, imageZone, speed, x, y));
                }
            }, 0, period);
        } else if (location == 2) {
            // Location 2 centres the image on the top-right corner of the fitted area, tilted 45
            // degrees, and moves it down and left.
            int x = -imageWidth / 2 + fitWidth, y = -imageHeight / 2;
            imageZone.setX(x);
            imageZone.setY(y);
            imageZone.setRotation(45);
            int finalScanScope1 = scanScope;

            timer.schedule(new TimerTask() {

                private void animate(int distance, ImageView imageZone, int speed, int x, int y) {
                    float multiple = 2;
                    float diagonalWidth = (float) (imageWidth / Math.sqrt(2));
                    float scale = distance / diagonalWidth * 100 * multiple;

                    ObjectAnimator animScaleX = ObjectAnimator.ofFloat(imageZone, "scaleX", 1, scale, 1).setDuration(speed);
                    ObjectAnimator animTransX = ObjectAnimator.ofFloat(imageZone, "translationX", x, x - distance).setDuration(speed);
                    ObjectAnimator animTransY = ObjectAnimator.ofFloat(imageZone, "translationY", y, y + distance).setDuration(speed);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(animTransY, animTransX, animScaleX);
                    animSet.start();
                }

                @Override
                public void run() {
                    activity.runOnUiThread(() -> animate(finalScanScope1, imageZone, speed, x, y));
                }
            }, 0, period);
        } else if (location == 3) {
            // Location 3 starts just left of the bottom-left corner, tilted 45 degrees, and moves
            // up and right.
            int x = -imageWidth, y = -imageHeight + fitHeight;
            imageZone.setX(x);
            imageZone.setY(y);
            imageZone.setRotation(45);
            int finalScanScope2 = scanScope;
            timer.schedule(new TimerTask() {

                private void animate(int distance, ImageView imageZone, int speed, int x, int y) {
                    float multiple = 2;
                    float diagonalWidth = (float) (imageWidth / Math.sqrt(2));
                    float scale = distance / diagonalWidth * 100 * multiple;

                    ObjectAnimator animScaleX = ObjectAnimator.ofFloat(imageZone, "scaleX", 1, scale, 1).setDuration(speed);
                    ObjectAnimator animTransX = ObjectAnimator.ofFloat(imageZone, "translationX", x, x + distance).setDuration(speed);
                    ObjectAnimator animTransY = ObjectAnimator.ofFloat(imageZone, "translationY", y, y - distance).setDuration(speed);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(animTransY, animTransX, animScaleX);
                    animSet.start();
                }

                @Override
                public void run() {
                    activity.runOnUiThread(() -> animate(finalScanScope2, imageZone, speed, x, y));
                }
            }, 0, period);
        } else if (location == 4) {
            // Location 4 centres the image on the bottom-right corner, tilted -45 degrees, and
            // moves up and left. Any location value other than 1 to 4 schedules nothing.
            int x = -imageWidth / 2 + fitWidth, y = -imageHeight / 2 + fitHeight;
            imageZone.setX(x);
            imageZone.setY(y);
            imageZone.setRotation(-45);
            int finalScanScope3 = scanScope;

            timer.schedule(new TimerTask() {

                private void animate(int distance, ImageView imageZone, int speed, int x, int y) {
                    float multiple = 2;
                    float diagonalWidth = (float) (imageWidth / Math.sqrt(2));
                    float scale = distance / diagonalWidth * 100 * multiple;

                    ObjectAnimator animScaleX = ObjectAnimator.ofFloat(imageZone, "scaleX", 1, scale, 1).setDuration(speed);
                    ObjectAnimator animTransX = ObjectAnimator.ofFloat(imageZone, "translationX", x, x - distance).setDuration(speed);
                    ObjectAnimator animTransY = ObjectAnimator.ofFloat(imageZone, "translationY", y, y - distance).setDuration(speed);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(animTransY, animTransX, animScaleX);
                    animSet.start();
                }

                @Override
                public void run() {
                    activity.runOnUiThread(() -> animate(finalScanScope3, imageZone, speed, x, y));
                }
            }, 0, period);
        }
    }
}
