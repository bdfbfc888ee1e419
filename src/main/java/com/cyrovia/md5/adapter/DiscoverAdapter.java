/*
 * Renders a discovery list whose items are Strings, each either a JSON payload or a plain key. A
 * MultiTypeDelegate assigns type 1 when the string starts with a looked-up prefix and type 0
 * otherwise. Type 1 rows are parsed for an image URL, title and description. Type 0 rows are
 * matched against a fixed chain of keys to choose an icon and texts. Both types share one layout,
 * so the type only steers which branch of convert runs.
 */
package com.cyrovia.md5.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cyrovia.md5.R;

import java.util.List;

import app.App;
import strings.StringLookup;

import org.json.JSONObject;

public class DiscoverAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DiscoverAdapter(List data) {
        super(R.layout._discover_item, data);
        // The delegate is installed first because the registerItemType calls below go through the
        // object returned by getMultiTypeDelegate.
        setMultiTypeDelegate(new MultiTypeDelegate<String>() {
            @Override
            public int getItemType(String item) {
                return resolveItemType(item);
            }

            public int resolveItemType(String itemData) {
                // Empty or null strings fall to type 0 via TextUtils.isEmpty, so they never reach
                // the JSON parsing in convert.
                if (!TextUtils.isEmpty(itemData) && itemData.startsWith(StringLookup.lookup("", ""))) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // Both type ids map to the same layout, so the type only selects how convert fills the
        // row.
        getMultiTypeDelegate().registerItemType(0, R.layout._discover_item)
                .registerItemType(1, R.layout._discover_item);
    }

    @Override
    public int getItemViewType(int position) {
        // Passes straight through to the base class, which asks the multi-type delegate for the
        // item at this position.
        return super.getItemViewType(position);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        if (helper.getItemViewType() == 1) {
            // A string that has the prefix but is not valid JSON throws inside this block. The
            // exception is only logged, and this call leaves the row's views unchanged.
            try {
                TextView textView2 = helper.getView(R.id.text2);
                TextView textView = helper.getView(R.id.text);
                ImageView imageView = helper.getView(R.id.item_icon);
                JSONObject object = new JSONObject(item);
                // The image field defaults to an empty string, so the equals checks below never
                // receive null.
                String imgUrl = object.optString(StringLookup.lookup("", ""), "");
                String title = object.optString(StringLookup.lookup("", ""));
                String desc = object.optString(StringLookup.lookup("", ""));

                textView.setText(title);
                textView2.setText(desc);

                // Two specific image values select bundled drawables instead of a network load.
                // Any other value, including an empty string, goes to Glide with the application
                // context.
                if (imgUrl.equals(StringLookup.lookup("", ""))) {
                    imageView.setImageResource(R.drawable._google_play);
                } else if (imgUrl.equals(StringLookup.lookup("", ""))) {
                    imageView.setImageResource(R.drawable._apple_market);
                } else {
                    Glide
                            .with(App.context)
                            .load(imgUrl)
                            .into(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TextView textView2 = helper.getView(R.id.text2);
            TextView textView = helper.getView(R.id.text);
            ImageView imageView = helper.getView(R.id.item_icon);
            // The looked-up key is the receiver of equals, so a null item matches no branch. An
            // item that matches no key leaves the icon and texts untouched. The first branch sets
            // only the two texts and keeps whatever icon the view already has.
            if (StringLookup.lookup("", "").equals(item)) {
                textView2.setText(StringLookup.lookup("", ""));
                textView.setText(StringLookup.lookup("", ""));
            } else if (StringLookup.lookup("", "").equals(item)) {
                imageView.setImageResource(R.drawable._rail);
                textView2.setText(StringLookup.lookup("", ""));
                textView.setText(R.string.str_query_address);
            } else if (StringLookup.lookup("", "").equals(item)) {
                imageView.setImageResource(R.drawable._river);
                textView2.setText(StringLookup.lookup("", ""));
                textView.setText(StringLookup.lookup("", ""));
            } else if (StringLookup.lookup("", "").equals(item)) {
                imageView.setImageResource(R.drawable._map_nav);
                textView2.setText(StringLookup.lookup("", ""));
                textView.setText(StringLookup.lookup("", ""));
            } else if (StringLookup.lookup("", "").equals(item)) {
                imageView.setImageResource(R.drawable._window);
                textView2.setText(StringLookup.lookup("", ""));
                textView.setText(StringLookup.lookup("", ""));
            } else if (StringLookup.lookup("", "").equals(item)) {
                imageView.setImageResource(R.drawable._mp);
                textView2.setText(StringLookup.lookup("", ""));
                textView.setText(StringLookup.lookup("", ""));
            } else if (StringLookup.lookup("", "").equals(item)) {
                imageView.setImageResource(R.drawable._feng);
                textView2.setText(StringLookup.lookup("", ""));
                textView.setText(StringLookup.lookup("", ""));
            }
        }
    }
}
