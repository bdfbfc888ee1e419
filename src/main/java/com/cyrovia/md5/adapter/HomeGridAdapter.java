/*
 * Drives a home grid of String items through four view types. The item equal to the list's first
 * element becomes type 2 with the ad layout. A string with a looked-up prefix is parsed as JSON
 * and becomes type 11 (banner) or 12 (home item) according to a numeric field. Anything else is
 * type 0. convert binds types 0 and 2 alike by matching fixed keys; type 11 gets a banner image
 * with alpha, and type 12 gets an icon, title and description from JSON.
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

import app.App;
import strings.StringLookup;
import app.util.ImageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HomeGridAdapter(List data) {
        super(R.layout._home_item, data);
        setMultiTypeDelegate(new MultiTypeDelegate<String>() {
            @Override
            public int getItemType(String item) {
                return resolveItemType(item);
            }

            public int resolveItemType(String itemName) {
                // The comparison is against the constructor's data list captured by the anonymous
                // class. The first item therefore resolves to 2 even if it is JSON, and any later
                // string equal to it also becomes 2.
                if (itemName.equals(data.get(0))) {
                    return 2;
                } else if (!TextUtils.isEmpty(itemName) && itemName.startsWith(StringLookup.lookup("", ""))) {
                    try {
                        JSONObject object = new JSONObject(itemName);
                        // The numeric field defaults to 0. A value of 1 gives 12. A value of 0, a
                        // missing field, or any other number such as 5 gives 11. A parse error is
                        // logged and also falls through to 11.
                        int type = object.optInt(StringLookup.lookup("", ""), 0);
                        if (type == 0) {
                            return 11;
                        } else if (type == 1) {
                            return 12;
                        } else {
                            return 11;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 11;
                } else {
                    return 0;
                }
            }
        });
        // These ids must match the values returned by the delegate. Types 0 and 12 share the home
        // item layout, 2 uses the ad item layout, and 11 uses the banner layout.
        getMultiTypeDelegate().registerItemType(0, R.layout._home_item)
                .registerItemType(2, R.layout._home_ad_item)
                .registerItemType(12, R.layout._home_item)
                .registerItemType(11, R.layout._banner);
    }


    @Override
    public void convert(BaseViewHolder helper, String item) {
        // Type 2 is filled exactly like type 0; only the registered layout differs.
        if (helper.getItemViewType() == 2
                || helper.getItemViewType() == 0) {
            ImageView iconView = helper.getView(R.id.item_icon);
            TextView textView = helper.getView(R.id.text);
            TextView textView2 = helper.getView(R.id.text2);
            // The first matching key wins, and a string that matches no key leaves the row's views
            // untouched. Some branches take their text from string resources and others from
            // looked-up strings.
            if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._all_selector);
                textView.setText(R.string.str_all_select);
                textView2.setText(R.string.str_choice_multi_creat);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._lock_selector);
                textView.setText(R.string.str_lock_mask);
                textView2.setText(R.string.str_lock_mask_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._no_sub);
                textView.setText(StringLookup.lookup("", ""));
                textView2.setText(StringLookup.lookup("", ""));
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._wk_selector);
                textView.setText(R.string.str_photo_resolver);
                textView2.setText(R.string.str_wk_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._size_selector);
                textView.setText(R.string.str_multi_resize);
                textView2.setText(R.string.str_multi_resize_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._ps_convert);
                textView.setText(R.string.str_mov_pix_m);
                textView2.setText(R.string.str_max_avilabel);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._no_sub);
                textView.setText(R.string.str_file_list);
                textView2.setText(R.string.str_file_list_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._copy_selector);
                textView.setText(StringLookup.lookup("", ""));
                textView2.setText(R.string.str_picture_marge_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._zip_selector);
                textView.setText(R.string.str_photo_zip);
                textView2.setText(R.string.str_photo_zip_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._wk_selector);
                textView.setText(R.string.str_multi_rorate);
                textView2.setText(R.string.str_multi_rorate_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._mp);
                textView.setText(R.string.str_multi_gray);
                textView2.setText(R.string.str_multi_gray_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._gif_selector);
                textView.setText(R.string.str_gif_convert);
                textView2.setText(R.string.str_gif_convert_info);
            } else if (StringLookup.lookup("", "").equals(item)) {
                iconView.setImageResource(R.drawable._bind_selector);
                textView.setText(R.string.str_pic_bind_to_video);
                textView2.setText(R.string.str_pic_bind_to_video_info);
            }
        } else if (helper.getItemViewType() == 11) {
            try {
                // Any row typed 11 reaches here. That includes one whose JSON failed to parse in
                // the delegate; parsing fails again and only JSONException is logged.
                JSONObject object = new JSONObject(item);
                String imgUrl = object.optString(StringLookup.lookup("", ""), "");
                // setImageAlpha takes 0 to 255. The default of 142 draws a banner without the
                // field at about 56% opacity (142/255 ≈ 0.557).
                int alpha = object.optInt(StringLookup.lookup("", ""), 142);
                ImageView imageView = helper.getView(R.id.banner);
                imageView.setImageAlpha(alpha);
                // URLs that contain a looked-up marker are wrapped by ImageUtils.toGlideUrl before
                // loading. All others are loaded as plain strings with the application context.
                if (imgUrl.contains(StringLookup.lookup("", ""))) {
                    Glide.with(App.context).load(ImageUtils.toGlideUrl(imgUrl)).into(imageView);
                }else{
                    Glide.with(App.context).load(imgUrl).into(imageView);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (helper.getItemViewType() == 12) {
            try {
                JSONObject object = new JSONObject(item);
                // The image field defaults to an empty string, so the equals checks below never
                // receive null.
                String imgUrl = object.optString(StringLookup.lookup("", ""), "");
                ImageView imageView = helper.getView(R.id.item_icon);
                TextView title = helper.getView(R.id.text);
                TextView desc = helper.getView(R.id.text2);
                String titleStr = object.optString(StringLookup.lookup("", ""));
                String descStr = object.optString(StringLookup.lookup("", ""));
                title.setText(titleStr);
                desc.setText(descStr);
                // As in the type 11 branch, two specific image values map to bundled drawables
                // instead of a network load.
                if (imgUrl.equals(StringLookup.lookup("", ""))) {
                    imageView.setImageResource(R.drawable._google_play);
                } else if (imgUrl.equals(StringLookup.lookup("", ""))) {
                    imageView.setImageResource(R.drawable._apple_market);
                } else {
                    Glide.with(App.context)
                            .load(imgUrl)
                            .into(imageView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
