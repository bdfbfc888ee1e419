/*
 * Bottom sheet fragment that edits a ScaleBean, which newInstance passes in together with a Uri.
 * onCreateView unpacks both from the arguments, binds the views, fills the ratio, location and
 * start fields, and attaches listeners. Confirm validates the text fields, writes them into the
 * bean and hands it to the host with setScaleBean. Choosing the manual location starts
 * SltPointActivity with the Uri, and the chosen point comes back through onActivityResult into the
 * bean. The host must be a OneActivity for confirm to reach it.
 */
package com.cyrovia.md5.app.videoeditor.one;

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
import com.cyrovia.md5.app.videoeditor.OneActivity;

import app.common.ToastUtils;

import r5.StringDecoder;

public class ScaleBsDg extends BottomSheetDialogFragment {
    public View view;
    public EditText ratioEdit;
    public EditText timesEdit;
    public EditText intervalEdit;
    public RadioGroup startWithGroup;
    public RadioGroup locationGroup;
    public CheckBox loopCheck;
    public OneActivity activity;
    public ScaleBean bean;
    public Uri uri;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dg_right_kuozhan, container, false);

        if (getActivity() instanceof OneActivity) {
            activity = (OneActivity) getActivity();
        }

        // The keys read here must match the ones that newInstance writes.
        bean = (ScaleBean) getArguments().getSerializable(StringDecoder.decode("", ""));
        uri = getArguments().getParcelable(StringDecoder.decode("", ""));

        ratioEdit = view.findViewById(R.id.et_scale);
        timesEdit = view.findViewById(R.id.et_times);
        intervalEdit = view.findViewById(R.id.et_interval);
        startWithGroup = view.findViewById(R.id.rg_start_with);
        locationGroup = view.findViewById(R.id.rg_location_type);
        loopCheck = view.findViewById(R.id.cb_loop);

        ratioEdit.setText(bean.getScaleRatio() + "");
        int length = ratioEdit.getText().length();
        ratioEdit.setSelection(length);

        int locationType = bean.getLocationType();
        // The location is checked before initListener runs, so restoring a stored type 3 does not
        // fire onLocationChanged and reopen the point picker.
        if (locationType == 1) {
            locationGroup.check(R.id.rb_location_center);
        } else if (locationType == 2) {
            locationGroup.check(R.id.rb_random);
        } else {
            locationGroup.check(R.id.rb_location_sdl);
        }

        // initData runs after the listeners exist, so its check call goes through
        // onStartWithChanged, which writes the same start value back into the bean.
        initListener();

        initData();

        return view;
    }

    public final void initData() {
        int startWith = bean.getStartWith();
        if (startWith == 1) {
            startWithGroup.check(R.id.rb_ub);
        } else {
            startWithGroup.check(R.id.rb_lb);
        }
        timesEdit.setText(bean.getScaleTime() + "");

    }


    private void onStartWithChanged(RadioGroup group, int id) {
        if (id == R.id.rb_ub) {
            bean.setStartWith(1);
        } else {
            bean.setStartWith(2);
        }
    }

    /**
     * Changes the location type right away, before confirm. The last branch starts
     * SltPointActivity from the fragment, so its result comes back to this fragment's
     * onActivityResult with code 203.
     */
    private void onLocationChanged(RadioGroup group, int id) {
        if (id == R.id.rb_location_center) {
            bean.setLocationType(1);
        } else if (id == R.id.rb_random) {
            bean.setLocationType(2);
        } else {
            bean.setLocationType(3);
            Intent i = new Intent(getActivity(), SltPointActivity.class);
            i.putExtra(StringDecoder.decode("", ""), uri);
            i.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            startActivityForResult(i, 203);

        }
    }


    public final void initListener() {
        startWithGroup.setOnCheckedChangeListener((group, id) -> this.onStartWithChanged(group, id));
        locationGroup.setOnCheckedChangeListener((group, id) -> this.onLocationChanged(group, id));
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> this.confirm(v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> this.dismiss());
    }

    /**
     * 确认保存设置
     */
    private void confirm(View view) {
        String ss = ratioEdit.getText().toString();
        String st = timesEdit.getText().toString();
        String interval = intervalEdit.getText().toString();

        float rp = Float.valueOf(ss);
        // The ratio must be above 1 and at most 2: 1.3 and 2 pass, while 1.0 and 2.5 are refused
        // with a toast.
        if (rp <= 1 || rp > 2) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        Integer ti = Integer.valueOf(st);
        // At least one repetition is required; 0 or a negative count is refused.
        if (ti < 1) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        // Ratio and time are stored before the interval is parsed. If the interval fails, they
        // stay changed on the bean, the dialog stays open and the activity is not called.
        bean.setScaleRatio(rp);
        bean.setScaleTime(ti);

        Integer val;
        try {
            val = Integer.valueOf(interval);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        bean.setIntervalTime(val);

        bean.setLoop(loopCheck.isChecked());

        // The start mode is read again from the group, so the bean matches the visible selection
        // even if no change event fired.
        int checkedRadioButtonId = startWithGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rb_ub) {
            bean.setStartWith(1);
        } else {
            bean.setStartWith(2);
        }

        activity.setScaleBean(bean);

        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + requestCode + StringDecoder.decode("", "") + resultCode + StringDecoder.decode("", "") + data + StringDecoder.decode("", ""));

        // -1 is Activity.RESULT_OK; only an accepted result for request 203 is used, and its two
        // string extras are parsed as integer coordinates.
        if (resultCode == -1 && requestCode == 203) {
            String x = data.getStringExtra(StringDecoder.decode("", ""));
            String y = data.getStringExtra(StringDecoder.decode("", ""));

            Point point = new Point();
            point.set(Integer.valueOf(x), Integer.valueOf(y));

            bean.setPoint(point);

        }
    }

    /**
     * Packs the bean as Serializable and the Uri as Parcelable into the fragment arguments that
     * onCreateView later unpacks.
     */
    public static ScaleBsDg newInstance(ScaleBean bean, Uri uri) {
        Bundle args = new Bundle();
        args.putSerializable(StringDecoder.decode("", ""), bean);
        args.putParcelable(StringDecoder.decode("", ""), uri);
        ScaleBsDg fragment = new ScaleBsDg();
        fragment.setArguments(args);
        return fragment;
    }
}
