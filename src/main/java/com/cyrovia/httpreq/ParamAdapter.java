package com.cyrovia.httpreq;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import common.LayoutIds;
import common.ParamItem;
import common.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ParamAdapter extends BaseQuickAdapter<ParamItem, BaseViewHolder> {

    public boolean suggestEnabled;
    public String[] headerNames = new String[]{"Accept","Accept-Encoding","Accept-Language","Content-Type",
            "Origin","Referer","User-Agent","sec-ch-ua-platform","Sec-Fetch-Site","Cookie","sec-ch-ua"};
    public String[] valueSuggestions = new String[]{"%input1%","%input2%","%input3%","%input4%","%input5%",
            "%timestamp%","%timestamp_s%","text/javascript, text/html, application/xml, text/xml, */*",
            "application/x-www-form-urlencoded;charset=UTF-8","gzip, deflate, br","application/json;charset=UTF-8",
            "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.71 Safari/537.36 SE 2.X MetaSr 1.0",
            "zh-CN,zh;q=0.9","application/json, text/plain, */*"};

    public ParamAdapter(List<ParamItem> params) {
        super(LayoutIds.item_edit,params);
    }

    public ParamAdapter(List<ParamItem> params, boolean suggest) {
        super(LayoutIds.item_edit,params);
        this.suggestEnabled = suggest;
    }

    /**
     * Adds each row's trimmed key and value to the lists, in row order. A row on screen is read
     * from its fields; a row scrolled off screen has no views, so its item's text is taken.
     * Returns false at the first blank key, leaving the lists partly filled.
     */
    public boolean readRows(RecyclerView recyclerView, List<String> keys, List<String> values) {
        for (int i = 0, size = getData().size(); i < size; i++) {
            EditText keyEt = (EditText) getViewByPosition(recyclerView, i, ViewIds.keyInput);
            EditText valueEt = (EditText) getViewByPosition(recyclerView, i, ViewIds.valInput);
            ParamItem row = getItem(i);
            String k = (keyEt != null ? keyEt.getText().toString() : row.getKey()).trim();
            if (TextUtils.isEmpty(k)) {
                return false;
            }
            keys.add(k);
            values.add((valueEt != null ? valueEt.getText().toString() : row.getValue()).trim());
        }
        return true;
    }

    @Override
    public void convert(BaseViewHolder helper, ParamItem item) {
        AutoCompleteTextView keyInput = helper.getView(ViewIds.keyInput);
        AutoCompleteTextView valInput = helper.getView(ViewIds.valInput);

        helper.setText(ViewIds.keyInput,item.getKey());
        helper.setText(ViewIds.valInput,item.getValue());
        helper.addOnClickListener(ViewIds.delImg);
        if (suggestEnabled) {
            ArrayAdapter<String> keyAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, headerNames);
            ArrayAdapter<String> valAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, valueSuggestions);

            keyInput.setAdapter(keyAdapter);
            valInput.setAdapter(valAdapter);
        }
    }

}
