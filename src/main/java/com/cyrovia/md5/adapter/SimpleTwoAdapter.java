/*
 * Binds strings to two-line rows by splitting each item on a separator from Decryptor and filling
 * text1 and text2.
 */
package com.cyrovia.md5.adapter;

import androidx.annotation.Nullable;

import shared.app.core.Decryptor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;

import java.util.List;

public class SimpleTwoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SimpleTwoAdapter(@Nullable List<String> data) {
        super(R.layout.item_simple_two, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        // split takes a regular expression. Parts after the second are dropped, and an item
        // without the separator fills text1 alone while text2 is cleared.
        String[] s = item.split(Decryptor.decrypt(
                new byte[]{-117},
                new byte[]{-80, 33}
        ));
        helper.setText(R.id.text1, s[0])
                .setText(R.id.text2, s.length > 1 ? s[1] : "");
    }
}
