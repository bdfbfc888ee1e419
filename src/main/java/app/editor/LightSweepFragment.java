/*
 * Lets the user edit a LightSweepBean in a bottom sheet and, on confirm, renders a vertical
 * gradient strip to a PNG in the cache directory and serializes the bean next to it. newInstance
 * puts the bean in the arguments; onCreateView binds the views, reads the bean back, wires the
 * buttons and then fills the fields through initData. Confirm parses the four text fields, copies
 * them plus the chosen colour and start location into the bean, and does the file work on a new
 * thread before dismissing.
 */
package app.editor;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.BgColorSltFragment;

import app.App;
import app.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class LightSweepFragment extends BottomSheetDialogFragment {

    private View root;

    private EditText speedEt;
    private EditText intervalEt;
    private EditText heightEt;
    private EditText alphaEt;
    /* ********数据************/

    private LightSweepBean bean;

    private RadioGroup radioGroup;
    private BgColorSltFragment colorFrag;

    /**
     * Pushes the bean into the views, so the views must already be bound. Each call replaces the
     * colour picker child with a new one seeded with the bean's colour, which is how reset also
     * resets the picker. Location 0 selects rb_lt and any other value selects rb_lb.
     */
    private void initData() {
        speedEt.setText(bean.getSpeedTime() + "");
        intervalEt.setText(bean.getIntervalTime() + "");
        heightEt.setText(bean.getHeight() + "");
        alphaEt.setText(bean.getAlpha() + "");
        if (bean.getLocation() == 0) {
            radioGroup.check(R.id.rb_lt);
        } else {
            radioGroup.check(R.id.rb_lb);
        }
        colorFrag = new BgColorSltFragment();
        Bundle args = new Bundle();
        args.putInt("sltColor", bean.getColor());
        colorFrag.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.frame_color, colorFrag).commit();
    }

    private void initListener() {
        root.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String speedStr = speedEt.getText().toString();
            String intervalStr = intervalEt.getText().toString();
            String heightStr = heightEt.getText().toString();
            String alphaStr = alphaEt.getText().toString();
            final float sTime;
            final float iTime;
            final int height;
            final int alpha;
            // If any field fails to parse, the click returns with nothing changed and the sheet
            // stays open; Float.valueOf accepts "1.5" for the times, but Integer.valueOf rejects
            // it for height or alpha.
            try {
                sTime = Float.valueOf(speedStr);
                iTime = Float.valueOf(intervalStr);
                height = Integer.valueOf(heightStr);
                alpha = Integer.valueOf(alphaStr);
            } catch (NumberFormatException e) {
                return;
            }
            int c = colorFrag.getSelectedColor();

            bean.setHeight(height);
            bean.setSpeedTime(sTime);
            bean.setIntervalTime(iTime);
            bean.setAlpha(alpha);
            bean.setColor(c);
            // Maps the selection back to the stored code: rb_lt gives 0, and any other checked
            // button gives 1.
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_lt) {
                bean.setLocation(0);
            } else {
                bean.setLocation(1);
            }
            new Thread(() -> {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                // The strip fades in and out: both ends use alpha 1 and the middle uses the typed
                // alpha, which ColorUtils takes in the range 0 to 255. With alpha 128 the centre
                // is half opaque.
                int c1 = ColorUtils.setAlphaComponent(c, alpha);
                int c0 =ColorUtils.setAlphaComponent(c, 1);
                drawable.setColors(new int[]{c0, c1,c0});
                File png = new File(App.context.getCacheDir(), "saoguang.png");
                ImageUtils.saveDrawableAsPng(drawable, png.getPath(), 12280, height);
                try {
                    // Written after the PNG on the same background thread; a write error is only
                    // printed, and the dismiss below does not wait for either file.
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(App.context.getCacheDir(), "sg_pre_cfg.ob")));
                    oos.writeObject(bean);
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            dismiss();
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
        });
        root.findViewById(R.id.btn_reset).setOnClickListener(v -> {
            // Swaps in a fresh default bean and refreshes the views and colour picker; nothing is
            // saved until confirm.
            bean = new LightSweepBean();
            initData();
        });
    }

    public static LightSweepFragment newInstance(LightSweepBean i) {

        Bundle args = new Bundle();
        args.putSerializable("bean", i);
        LightSweepFragment fragment = new LightSweepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_light_sweep_setting, container, false);
        radioGroup = root.findViewById(R.id.rg_s_start_with);
        speedEt = root.findViewById(R.id.et_speed_time);
        intervalEt = root.findViewById(R.id.et_interval_time);
        heightEt = root.findViewById(R.id.et_sg_height);
        alphaEt = root.findViewById(R.id.et_sg_alpha);
        bean = (LightSweepBean) getArguments().getSerializable("bean");
        initListener();
        initData();
        return root;
    }
}
