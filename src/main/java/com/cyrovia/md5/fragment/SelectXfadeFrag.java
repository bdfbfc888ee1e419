/*
 * Lets the user choose how crossfade animations are picked: a radio group switches between random
 * mode (stored as 1) and fixed-choice mode (0), a three-column grid lists the names from
 * XFADE_NAMES, and a slider sets a duration. All three choices persist through PrefsHelper under
 * KEY_MODE, KEY_SELECTED_XFADE and KEY_DURATION, and initData reads them back into the views.
 * initView builds the adapter and the header holding modeGroup, durationBar and valueLabel, so it
 * has to run before initData, initListener or an item click touch those fields.
 */
package com.cyrovia.md5.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.PrefsHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.adapter.XfadeAnimAdapter;
import com.umeng.umzid.R;

import java.util.Arrays;
import java.util.Locale;

import listener.SeekBarChangeAdapter;

import strings.StringLookup;

import mvp.Presenter;

public class SelectXfadeFrag extends BaseFragment {
    public static final String ARG_KEY = StringLookup.decode("", "");
    /**
     * The fixed order of names that becomes the grid's data; saved selections are matched back
     * against it by string equality, and a stored name that is no longer listed falls back to the
     * first item in the mode listener.
     */
    public static String[] XFADE_NAMES = { StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", ""), StringLookup.decode("", "") };

    public static String KEY_MODE = StringLookup.decode("", "");
    public static String KEY_SELECTED_XFADE = StringLookup.decode("", "");
    public static String KEY_DURATION = StringLookup.decode("", "");

    public RadioGroup modeGroup;
    public TextView valueLabel;
    public SeekBar durationBar;

    public String argument;
    public RecyclerView recyclerView;
    public XfadeAnimAdapter adapter;

    /**
     * Puts the argument in the fragment's arguments Bundle under ARG_KEY so it survives fragment
     * recreation; onCreate reads it back into argument.
     */
    public static SelectXfadeFrag newInstance(String argument) {

        Bundle args = new Bundle();
        args.putString(ARG_KEY, argument);
        SelectXfadeFrag fragment = new SelectXfadeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument = getArguments().getString(ARG_KEY);
        }
    }


    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // Duration is stored as a float and the slider works in steps of 1/40, so the default 0.3
        // becomes progress 12; onProgressChanged does the reverse conversion.
        float duration = (Float) PrefsHelper.get(KEY_DURATION, 0.3f);
        durationBar.setProgress((int) (duration * 40));
        // With nothing stored the mode defaults to 1, so the screen starts in random mode.
        int mode = (Integer) PrefsHelper.get(KEY_MODE, 1);
        if (mode == 1) {
            modeGroup.check(R.id.radioRandom);
        } else {
            modeGroup.check(R.id.radioApply);
        }

    }

    @Override
    public void initListener() {
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioRandom) {
                PrefsHelper.put(KEY_MODE, 1);
                // Random mode shows no highlighted cell; -1 clears the selection.
                adapter.setSelectedPosition(-1);
            } else {
                PrefsHelper.put(KEY_MODE, 0);
                // Switching to fixed mode restores the last saved name: with nothing saved
                // position 0 is selected, and a name that indexOf no longer finds (-1) is clamped
                // to 0 by Math.max.
                String last = (String) PrefsHelper.get(KEY_SELECTED_XFADE, "");
                if (TextUtils.isEmpty(last)) {
                    adapter.setSelectedPosition(0);
                } else {
                    int index = adapter.getData().indexOf(last);
                    adapter.setSelectedPosition(Math.max(index, 0));
                }
            }
        });

        adapter.setOnItemClickListener(this::onItemClick);

        durationBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // each progress step is 1/40 of the stored value
                float f = (float) progress * 1f / 40f;
                PrefsHelper.put(KEY_DURATION, f);
                String str = String.valueOf(f);
                // The label is cut to four characters while the stored value keeps full precision:
                // progress 13 gives 0.325, shown as 0.32; progress 12 gives 0.3, shown unchanged.
                if (str.length() > 4) {
                    str = str.substring(0, 4);
                }
                SelectXfadeFrag.getProgressLabel(SelectXfadeFrag.this).setText(String.format(Locale.getDefault(), StringLookup.decode("", ""), str));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_select_xfade;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new XfadeAnimAdapter(R.layout.item_xfade_anim, Arrays.asList(XFADE_NAMES));
        recyclerView.setAdapter(adapter);

        // The mode, duration and label controls live in an adapter header view rather than in the
        // fragment layout, so they are looked up on header, not on rootView.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_xfade, null);
        modeGroup = header.findViewById(R.id.radioGroup);
        durationBar = header.findViewById(R.id.seekBar);
        valueLabel = header.findViewById(R.id.valueLabel);
        adapter.addHeaderView(header);

    }

    @Override
    public boolean useEventBus() {
        return false;
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks choose an animation only in fixed mode; in random mode they are ignored and
        // nothing is saved.
        if (modeGroup.getCheckedRadioButtonId() == R.id.radioRandom) {
            return;
        }
        String name = this.adapter.getItem(position);
        PrefsHelper.put(KEY_SELECTED_XFADE, name);
        this.adapter.setSelectedPosition(position);
    }

    /**
     * Static accessor the seek bar listener uses to reach valueLabel.
     */
    public static TextView getProgressLabel(SelectXfadeFrag fragment){
        return fragment.valueLabel;
    }
}
