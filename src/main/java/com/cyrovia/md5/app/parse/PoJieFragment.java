/*
 * Shows a four-column grid of entries read from a JSON array, taking the array from a stored
 * preference and falling back to a bundled asset when the stored value is missing or too short.
 * initData calls loadPojieList, which parses the array, wraps each element in the inner
 * PojieAdapter and wires item clicks to open MediaWebActivity with two fields of the tapped entry.
 * The adapter binds each entry's title and a rounded thumbnail loaded through Glide.
 */
package com.cyrovia.md5.app.parse;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import mvp.BasePresenter;
import shared.app.core.Decryptor;
import app.common.DensityUtil;
import app.ads.AdHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import app.common.PrefsHelper;
import app.App;
import com.cyrovia.md5.R;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoJieFragment extends BaseFragment {

    /**
     * Found in initView, so initView must have run before loadPojieList sets its layout manager
     * and adapter.
     */
    public RecyclerView pojieRv;


    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_po_jie;
    }

    @Override
    public void initView() {
        pojieRv = mRootView.findViewById(R.id.pojieRv);
        // The banner ad goes into the bannerLl container of the same root view.
        new AdHelper(getActivity()).showBannerAd(mRootView.findViewById(R.id.bannerLl));
    }

    @Override
    public void initData() {
        loadPojieList();
    }

    @Override
    public void initListener() {

    }

    public final void loadPojieList() {
        try {
            String json = (String) PrefsHelper.get(Decryptor.decrypt(new byte[]{-82, -36, -86, -45, -112, -44, -73, -40}, new byte[]{}), "");
            // A stored value under 8 characters counts as absent. For example, the "" default or a
            // stored "[]" (length 2) both make the asset the data source.
            if (TextUtils.isEmpty(json) || json.length() < 8) {
                InputStream is = getActivity().getAssets().open(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                //一行一行读
                StringBuilder builder = new StringBuilder();
                Scanner sc = new Scanner(is);
                while (sc.hasNextLine()) {
                    // Lines are joined with no separator. JSON tolerates this because line breaks
                    // between tokens are only whitespace.
                    builder.append(sc.nextLine());
                }
                sc.close();
                json = builder.toString();
            }
            // Each grid row holds 4 entries.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            pojieRv.setLayoutManager(layoutManager);
            JSONArray array;
            // Parsing happens after the layout manager is set, so malformed JSON throws here and
            // leaves the grid with no adapter.
            array = new JSONArray(json);
            List<JSONObject> list = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for an element that is not an object. That null is
                // still added, which keeps list positions aligned with array indexes.
                JSONObject object = array.optJSONObject(i);
                list.add(object);
            }
            PojieAdapter adapter = new PojieAdapter(list);
            pojieRv.setAdapter(adapter);
            adapter.setOnItemClickListener((ba, view, position) -> {
                // The entry is read back from the adapter by position, so the extras always come
                // from the row that was tapped.
                JSONObject object = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), MediaWebActivity.class);
                intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), object.optString(Decryptor.decrypt(new byte[]{}, new byte[]{})));
                intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), object.optString(Decryptor.decrypt(new byte[]{}, new byte[]{})));
                startActivity(intent);
            });
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, is only logged, and the screen
            // stays empty instead of crashing.
            e.printStackTrace();
        }

    }


    /**
     * Non-static inner adapter; each row is inflated from item_home_pojie.
     */
    public class PojieAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public PojieAdapter(List<JSONObject> data) {
            super(R.layout.item_home_pojie, data);

        }

        @Override
        public void convert(BaseViewHolder helper, JSONObject item) {
            helper.setText(R.id.titleTv, item.optString(Decryptor.decrypt(new byte[]{}, new byte[]{})));

            ImageView imageView = helper.getView(R.id.thumb);
            // The 4dp corner radius is converted to pixels for the screen density before Glide
            // applies it, for example 8px at a density of 2.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(App.context, 4)));
            Glide.with(App.context).load(item.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}))).apply(options).into(imageView);
        }
    }
}
