/*
 * Shows a list of ListItemInfo entries in a bottom sheet, with a count line above a vertical
 * RecyclerView separated by divider lines. onCreateView builds the views, wires the close button,
 * then binds the adapter from the list stored in the arguments by newInstance. Tapping an item
 * posts that item on the EventBus and dismisses the sheet; the close button only dismisses it.
 */
package com.cyrovia.httpreq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyrovia.httpreq.R;
import com.cyrovia.httpreq.adapter.ListInfoAdapter;
import com.cyrovia.httpreq.entity.ListItemInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ShowListFragment extends BottomSheetDialogFragment {
    public RecyclerView recyclerView;
    public TextView countText;

    public ListInfoAdapter adapter;
    public View rootView;

    public static ShowListFragment newInstance(ArrayList<ListItemInfo> itemList) {
        Bundle args = new Bundle();
        // ArrayList is Serializable, so the whole list, with its elements, is stored in the
        // arguments Bundle and read back in showItems.
        args.putSerializable("data", itemList);
        ShowListFragment fragment =
                new ShowListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme2);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView must run first, because it assigns rootView, countText and recyclerView,
        // which the next two calls use.
        createView(inflater, container);
        initListener();
        initData();

        return rootView;
    }

    public final void initData() {
        showItems();
    }

    public final void initListener() {
        rootView.findViewById(R.id.iv_close)
                .setOnClickListener(this::onCloseClick);
    }

    public final void showItems() {
        ArrayList<ListItemInfo>
                itemList = (ArrayList<ListItemInfo>) getArguments().getSerializable("data");
        // The count reflects the full list; for example, 12 items shows "找到12个目标".
        countText.setText("找到" + itemList.size() + "个目标");
        adapter = new ListInfoAdapter(itemList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public final void createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater
                .inflate(R.layout.frag_list_info,
                        null, false);

        countText = rootView.findViewById(R.id.tv_count);
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_line, null));
        recyclerView.addItemDecoration(decoration);
    }

    private void onItemClick(@NonNull BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's own list, so the posted item is exactly the one shown
        // in the tapped row.
        ListItemInfo listItemInfo = (ListItemInfo) this.adapter.getItem(position);
        EventBus.getDefault().post(listItemInfo);
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }
}
