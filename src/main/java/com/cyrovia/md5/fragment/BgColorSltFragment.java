/*
 * Shows a horizontal row of color swatches and tracks which one is selected; the last swatch opens
 * a ColorPickerDialog for a custom color. initViews reads a starting color from the fragment
 * arguments and builds the fixed list. initData then selects the swatch whose color matches, and
 * clicks move the selection. getSelectedColor returns the color of whichever swatch is selected,
 * including a custom color written into the last one.
 */
package com.cyrovia.md5.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.common.DensityUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.LinearItemDecoration;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.TnnColorAdapter;

import model.ColorItem;

import strings.StringLookup;

import java.util.ArrayList;
import java.util.List;

import mvp.Presenter;

/*背景色选择*/

public class BgColorSltFragment extends BaseFragment{

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // -101 means no arguments were supplied, so the adapter's own default selection is kept.
        // With arguments but no color key, the default 0xffffffff equals -1, which matches the
        // first swatch.
        if (selectedColor != -101 && colorAdapter != null) {
            List<ColorItem> items = colorAdapter.getData();
            // When no swatch matches, the last one (index 15 of the 16) is selected as the custom
            // slot.
            int pos = items.size()-1;
            for (int i=0; i < items.size(); i++) {
                if (items.get(i).getColor() == selectedColor) {
                    pos = i;
                    break;
                }
            }
            colorAdapter.setSelectedPosition(pos);
            // Only item 0 and the newly selected item are redrawn here.
            colorAdapter.notifyItemChanged(0);
            colorAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void initListener() {
        colorAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_colorlst;
    }

    @Override
    public void initViews() {
        if (this.getArguments() != null){
            this.selectedColor = this.getArguments().getInt(StringLookup.lookup("", ""), 0xffffffff);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_bycolor);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearItemDecoration(DensityUtil.dpToPx(App.context, 8.0F), 0, 0, 0, true, true));
        ArrayList<ColorItem> list = buildColorList();
        colorAdapter = new TnnColorAdapter(list);
        recyclerView.setAdapter(colorAdapter);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * The picked color is written into the swatch itself, so getSelectedColor returns it
     * afterwards; the selection then moves to that swatch, and both the old and new rows are
     * redrawn.
     */
    private void onColorPicked(int index, ColorEnvelope envelope, boolean fromUser){
        int color = envelope.getColor();
        ColorItem item = colorAdapter.getItem(index);
        item.setColor(color);
        int old = colorAdapter.getSelectedPosition();
        colorAdapter.setSelectedPosition(index);
        colorAdapter.notifyItemChanged(old);
        colorAdapter.notifyItemChanged(index);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position){
        //点击最后一项：自定义颜色
        if (position == colorAdapter.getItemCount()-1){
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this.getActivity());
            builder.setTitle(StringLookup.lookup("", ""));
            builder.setPositiveButton(android.R.string.ok, (ColorEnvelopeListener) (envelope, fromUser) -> BgColorSltFragment.this.onColorPicked(position, envelope, fromUser));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
            return;
        }
        // Both the old and new rows are redrawn so only one shows as selected; clicking the
        // selected swatch again just redraws it.
        int old = colorAdapter.getSelectedPosition();
        colorAdapter.setSelectedPosition(position);
        colorAdapter.notifyItemChanged(old);
        colorAdapter.notifyItemChanged(position);
    }

    /**
     * Sixteen entries in a fixed order; initData's fallback and the click handler both treat the
     * last entry as the custom-color slot.
     */
    public final ArrayList<ColorItem> buildColorList() {
        ArrayList<ColorItem> list = new ArrayList();
        list.add(new ColorItem(StringLookup.lookup("", ""), -1));
        list.add(new ColorItem(StringLookup.lookup("", ""), -16711936));
        list.add(new ColorItem(StringLookup.lookup("", ""), -7829368));
        list.add(new ColorItem(StringLookup.lookup("", ""), -16776961));
        list.add(new ColorItem(StringLookup.lookup("", ""), -65536));
        list.add(new ColorItem(StringLookup.lookup("", ""), Color.rgb(255, 165, 0)));
        list.add(new ColorItem(StringLookup.lookup("", ""), -256));
        list.add(new ColorItem(StringLookup.lookup("", ""), Color.rgb(128, 0, 128)));
        list.add(new ColorItem(StringLookup.lookup("", ""), -3355444));
        list.add(new ColorItem(StringLookup.lookup("", ""), Color.rgb(255, 97, 100)));
        list.add(new ColorItem(StringLookup.lookup("", ""), Color.rgb(136, 75, 255)));
        list.add(new ColorItem(StringLookup.lookup("", ""), Color.rgb(59, 180, 188)));
        list.add(new ColorItem(StringLookup.lookup("", ""), Color.rgb(94, 181, 255)));
        list.add(new ColorItem(StringLookup.lookup("", ""), Color.rgb(93, 110, 255)));
        list.add(new ColorItem(StringLookup.lookup("", ""), Color.rgb(242, 145, 74)));
        list.add(new ColorItem(StringLookup.lookup("", ""), 2131623939));
        return list;
    }

    /**
     * Reads the color from the item at the adapter's current selected position, so that position
     * must be a valid index.
     */
    public int getSelectedColor() {
        int pos = colorAdapter.getSelectedPosition();
        return colorAdapter.getItem(pos).getColor();
    }

    public TnnColorAdapter colorAdapter;
    public RecyclerView recyclerView;
    /**
     * Sentinel that initData treats as no starting color given.
     */
    public int selectedColor = -101;

}
