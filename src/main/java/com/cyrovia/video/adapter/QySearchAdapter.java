/*
 * Renders search results given as raw JSONObjects and reads nearly every field from each item's
 * albumDocInfo object. convert fills the title, cover, description, cast, a type / year / region
 * line and the director. When a top-level field is empty, it falls back to the nested
 * video_lib_meta object. extractTitle is static, so the same title rule can be called without an
 * adapter instance.
 */
package com.cyrovia.video.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.video.R$drawable;
import com.cyrovia.video.R$id;

import app.video.list.Layouts;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QySearchAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public QySearchAdapter(List<JSONObject> data) {
        super(Layouts.item_qiyi_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, JSONObject item) {
        TextView tv_title = helper.getView(R$id.tv_title);
        //类型 / 年份 / 地区
        TextView tv_master = helper.getView(R$id.tv_type);
        //导演
        TextView tv_director = helper.getView(R$id.tv_director);
        //简介
        TextView tv_description = helper.getView(R$id.tv_desc);
        ImageView img = helper.getView(R$id.iv_cover);
        // Each item must contain albumDocInfo, because its fields are read below without a null
        // check.
        JSONObject albumDocJson = item.optJSONObject("albumDocInfo");
        tv_title.setText(extractTitle(item));
        // optString returns an empty string for a missing key, so a missing picture skips the
        // load.
        String picUrl = albumDocJson.optString("albumVImage");
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(mContext)
                    .load(picUrl)
                    .placeholder(R$drawable.placeholder)
                    .into(img);
        }

        // The description is tvFocus, falling back to video_lib_meta.short_comment; the view is
        // hidden when both are empty.
        String description = albumDocJson.optString("tvFocus");
        if(TextUtils.isEmpty(description)){
            JSONObject video_lib_meta = albumDocJson.optJSONObject("video_lib_meta");
            if(video_lib_meta != null){
                description = video_lib_meta.optString("short_comment");
            }
        }

        tv_description.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        tv_description.setText("" + description);

        // Set to an empty string rather than hidden, so the cast line of a reused row is cleared.
        String star = albumDocJson.optString("star");
        if (!TextUtils.isEmpty(star)) {
            helper.setText(R$id.tv_star, "主演：" + star);
        } else {
            helper.setText(R$id.tv_star, "");
        }


        StringBuilder sb = new StringBuilder();
        sb.append("类型：");
        // Only the first comma-separated channel is kept, and a value without a comma adds
        // nothing. For example, "电影,剧情" gives "类型：电影", but a lone "电影" leaves just the label.
        String channel = albumDocJson.optString("channel");
        if (channel != null && channel.contains(",")) {
            String[] channels = channel.split(",");
            sb.append(channels[0]);
        }

        String year = albumDocJson.optString("releaseDate");

        // The first four characters are taken as the year, e.g. releaseDate "20190801" gives " /
        // 2019"; values of three characters or fewer are skipped.
        if (!TextUtils.isEmpty(year) && year.length() > 3) {
            sb.append(" / ");
            sb.append(year.substring(0, 4));
        }

        String region = albumDocJson.optString("region");
        if(!TextUtils.isEmpty(region)){
            sb.append(" / ");
            sb.append(region);
        }


        tv_master.setText(sb.toString());

        String director = albumDocJson.optString("director");
        // The fallback takes the name of the first entry in video_lib_meta.director; if that is
        // empty too, the line shows the label alone.
        if(TextUtils.isEmpty(director)){

            JSONObject video_lib_meta = albumDocJson.optJSONObject("video_lib_meta");
            if(video_lib_meta != null){

                JSONArray directors = video_lib_meta.optJSONArray("director");
                if(directors != null && directors.length() > 0){
                    String dir = directors.optJSONObject(0).optString("name");
                    if(!TextUtils.isEmpty(dir)){
                        director = dir;
                    }
                }

            }
        }
        tv_director.setText("导演：" + director);

    }


    /**
     * Prefers video_lib_meta.title and falls back to albumTitle. If albumDocInfo is missing, the
     * first call on it throws, and the catch turns that into an empty title instead of a crash.
     */
    public static String extractTitle(JSONObject dataJson){
        String title = "";
        JSONObject albumDocJson = dataJson.optJSONObject("albumDocInfo");
        try {
            JSONObject videoMetaJson = albumDocJson.optJSONObject("video_lib_meta");
            if(videoMetaJson != null){
                title = videoMetaJson.optString("title");
            }

            if(TextUtils.isEmpty(title)){
                title = albumDocJson.optString("albumTitle");
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return title;
    }

}
