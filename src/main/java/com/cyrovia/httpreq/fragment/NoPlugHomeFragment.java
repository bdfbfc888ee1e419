/*
 * Screen with two buttons: one opens PlugListActivity for a result, and the other asks the hosting
 * PlugHomeActivity to show its add dialog. It has no presenter, no data loading and no EventBus
 * use.
 */
package com.cyrovia.httpreq.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import common.ViewIds;
import common.LayoutIds;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.httpreq.PlugHomeActivity;
import com.cyrovia.httpreq.PlugListActivity;

import mvp.BasePresenter;

public class NoPlugHomeFragment extends BaseFragment {

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_no_plug_home;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        View plugListBtn = (Button) mRootView.findViewById(ViewIds.plug_list_button);
        View showAddDgBtn = (Button) mRootView.findViewById(ViewIds.add_plug_button);
        plugListBtn.setOnClickListener(v -> {
            onPlugListClick(v);
        });
        showAddDgBtn.setOnClickListener(v -> {
            // The cast is guarded, so in any other host activity this button does nothing.
            if (getActivity() instanceof PlugHomeActivity) {
                ((PlugHomeActivity) getActivity()).showAddDg();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    private void onPlugListClick(View v) {
        Intent intent = new Intent(getContext(), PlugListActivity.class);
        // Started from the activity, so the result with request code 601 goes to the activity's
        // onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 601);
    }
}
