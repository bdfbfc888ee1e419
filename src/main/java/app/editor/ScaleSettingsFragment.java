/*
 * Edits a ScaleConfig in a bottom sheet and hands the result to the hosting VideoEffectActivity2
 * through setScaleBean. newInstance packs the config and a media Uri into the arguments;
 * onCreateView unpacks them, binds the views, restores the ratio and location choice, then wires
 * listeners and fills the rest. The radio groups write into the config as soon as they change,
 * while the ratio, times and loop flag are written only when confirm passes validation. Choosing
 * the custom location launches ZoomCenterActivity, whose x and y come back through
 * onActivityResult as the config's point.
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyrovia.md5.R;

import app.common.ToastUtils;
import app.videoedit.VideoEffectActivity2;

public class ScaleSettingsFragment extends BottomSheetDialogFragment {

    private View root;

    /**
     * Set only when the host is a VideoEffectActivity2, which confirm relies on to deliver the
     * config.
     */
    private VideoEffectActivity2 oneActivity;

    private EditText radioEt;

    private EditText unitTimeEt;
    private EditText intervalEt;


    /* ********数据************/
    ScaleConfig scaleBean;

    private RadioGroup radioGroup;
    private RadioGroup locationRg;
    private CheckBox loopCb;

    /**
     * The media Uri from the arguments, passed on to the point picker as its "path" extra.
     */
    Uri filePath;

    private void initData() {

        if (scaleBean.getStartWith() == 1) {
            radioGroup.check(R.id.rb_s_scale);
        } else {
            radioGroup.check(R.id.rb_s_lock);
        }
        unitTimeEt.setText(scaleBean.getScaleTime() + "");
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_s_scale) {
                scaleBean.setStartWith(1);
            } else {
                scaleBean.setStartWith(2);
            }
        });
        // Location types are 1 for centre, 2 for left top and 3 for custom. The custom case also
        // opens the picker with request code 0xCB, which onActivityResult matches.
        locationRg.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rb_cc_center) {
                scaleBean.setLocationType(1);
            } else if (checkedId == R.id.rb_cc_left_top) {
                scaleBean.setLocationType(2);
            } else {
                scaleBean.setLocationType(3);
                Intent intent = new Intent(getActivity(), ZoomCenterActivity.class);
                intent.putExtra("path", filePath);
                intent.putExtra("title", "选择坐标点");
                startActivityForResult(intent, 0xCB);
            }
        });
        root.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String s = radioEt.getText().toString();
            String s2 = unitTimeEt.getText().toString();
            String s1 = intervalEt.getText().toString();


            // Checks run in the order ratio, scale time, interval and stop at the first failure,
            // so nothing is written unless all three parse.
            Float ratio;
            try {
                ratio = Float.valueOf(s);
            } catch (NumberFormatException e) {
                ToastUtils.showShort("缩放比例需大于1 小于2");
                return;
            }
            // Accepts ratios above 1 up to and including 2: 1.3 and 2 pass, while 1 and 2.5 are
            // rejected.
            if (ratio <= 1 || ratio > 2) {
                ToastUtils.showShort("缩放比例需大于1 小于2");
                return;
            }
            Integer scaleT;
            try {
                scaleT = Integer.valueOf(s2);
            } catch (NumberFormatException e) {
                ToastUtils.showShort("缩放时间不得小于1");
                return;
            }
            if (scaleT < 1) {
                ToastUtils.showShort("缩放时间不得小于1");
                return;
            }
            Integer interval;
            try {
                interval = Integer.valueOf(s1);
            } catch (NumberFormatException e) {
                // An unparsable interval returns without a message, leaving the sheet open.
                return;
            }
            scaleBean.setScaleRatio(ratio);
            scaleBean.setScaleTime(scaleT);
            scaleBean.setIntervalTime(interval);

            scaleBean.setLoop(loopCb.isChecked());
            // Re-reads the start mode from the group, so the stored value matches the selection
            // even if the listener did not fire.
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_s_scale) {
                scaleBean.setStartWith(1);
            } else {
                scaleBean.setStartWith(2);
            }
            oneActivity.setScaleBean(scaleBean);
            dismiss();
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
        });
    }

    public static ScaleSettingsFragment newInstance(ScaleConfig i, Uri uri) {

        Bundle args = new Bundle();
        args.putSerializable("bean", i);
        args.putParcelable("path", uri);

        ScaleSettingsFragment fragment = new ScaleSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // A cancelled or failed pick leaves the previous point in place, while the location type
        // already set to 3 remains.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0xCB) {
                String x = data.getStringExtra("x");
                String y = data.getStringExtra("y");
                Point point = new Point();
                point.set(Integer.valueOf(x), Integer.valueOf(y));
                scaleBean.setPoint(point);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_scale_settings, container, false);
        if (getActivity() instanceof VideoEffectActivity2) {
            oneActivity = ((VideoEffectActivity2) getActivity());
        }
        scaleBean = (ScaleConfig) getArguments().getSerializable("bean");
        filePath = getArguments().getParcelable("path");

        this.radioEt = root.findViewById(R.id.et_scale_ratio);
        unitTimeEt = root.findViewById(R.id.et_unit_time);
        intervalEt = root.findViewById(R.id.et_interval_time);
        radioGroup = root.findViewById(R.id.rg_s_start_with);
        locationRg = root.findViewById(R.id.rg_z_center);
        loopCb = root.findViewById(R.id.cb_loop);
        radioEt.setText(scaleBean.getScaleRatio() + "");
        radioEt.setSelection(radioEt.getText().length());
        int locationType = scaleBean.getLocationType();
        // Set before initListener, so restoring a custom location does not trigger the listener
        // and reopen the picker.
        if (locationType == 1) {
            locationRg.check(R.id.rb_cc_center);
        } else if (locationType == 2) {
            locationRg.check(R.id.rb_cc_left_top);
        } else {
            locationRg.check(R.id.rb_cc_custom);
        }
        // Listeners are attached before initData checks the start mode, so that check runs the
        // listener and rewrites the same value.
        initListener();
        initData();
        return root;
    }
}
