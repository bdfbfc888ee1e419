/*
 * Holds one list entry as private fields, each with a getter and a setter. BajieListAdapter reads
 * its name, picture URL, score and continuation text. Setters store values as given without
 * checks, and only getVod_continu changes what it returns, by trimming. Because it is
 * Serializable, its field types must be serializable too, and String, int and Date are.
 */
package com.cyrovia.video.model.entity;

import java.io.Serializable;
import java.util.Date;

public class BajieBean implements Serializable {
    /**
     * Shown as the row title by BajieListAdapter; null gives empty title text.
     */
    private String vod_name;
    private String vod_id;
    private String vod_cid;
    private String vod_type;
    /**
     * Int fields default to 0, so an unset value cannot be told apart from a real 0.
     */
    private int vod_douban_id;
    private String vod_reurl;
    /**
     * Loaded by Glide as the cover; null or empty shows the placeholder instead.
     */
    private String vod_pic;
    /**
     * Kept as text and never parsed. The adapter appends it verbatim and replaces only the exact
     * strings "0" and "0.0".
     */
    private String score;
    private String vod_state;
    private String vod_actor;
    private String vod_director;
    private String vod_hits;
    private String vod_area;
    private String vod_language;
    private String vod_content;
    private String vod_url;
    /**
     * Date is mutable, and the setter and getter pass the same object, so a caller's later changes
     * to it show up here.
     */
    private Date vod_addtime;
    private String vod_inputer;
    private String vod_play;
    private int vod_filmtime;
    private int vod_length;
    private int vod_total;
    private String vod_version;
    private int vod_copyright;
    private int vod_isend;
    private String vod_title;
    /**
     * Stored as set, whitespace included; trimming happens only on read.
     */
    private String vod_continu;
    private String vod_weekday;
    private String vod_series;
    private String vod_tv;
    private String vod_year;
    private String vod_server;
    private String vod_stars;
    private String vod_keywords;
    private String list_name;
    private int vod_status;

    public String getList_name() {
        return list_name;
    }

    public String getScore() {
        return score;
    }

    public String getVod_actor() {
        return vod_actor;
    }

    public Date getVod_addtime() {
        return vod_addtime;
    }

    public String getVod_area() {
        return vod_area;
    }

    public String getVod_cid() {
        return vod_cid;
    }

    public String getVod_content() {
        return vod_content;
    }

    /**
     * Trims on every read without changing the field, e.g. "  12 " returns "12". Null comes back
     * as null, and an all-space value becomes empty, which the adapter treats as missing.
     */
    public String getVod_continu() {
        if(vod_continu != null){
            return vod_continu.trim();
        }
        return vod_continu;
    }

    public int getVod_copyright() {
        return vod_copyright;
    }

    public String getVod_director() {
        return vod_director;
    }

    /**
     * Returns 0 both when the value was never set and when it was set to 0.
     */
    public int getVod_douban_id() {
        return vod_douban_id;
    }

    public int getVod_filmtime() {
        return vod_filmtime;
    }

    public String getVod_hits() {
        return vod_hits;
    }

    public String getVod_id() {
        return vod_id;
    }

    public String getVod_inputer() {
        return vod_inputer;
    }

    public int getVod_isend() {
        return vod_isend;
    }

    public String getVod_keywords() {
        return vod_keywords;
    }

    public String getVod_language() {
        return vod_language;
    }

    public int getVod_length() {
        return vod_length;
    }

    public String getVod_name() {
        return vod_name;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public String getVod_play() {
        return vod_play;
    }

    public String getVod_reurl() {
        return vod_reurl;
    }

    public String getVod_series() {
        return vod_series;
    }

    public String getVod_server() {
        return vod_server;
    }

    public String getVod_stars() {
        return vod_stars;
    }

    public String getVod_state() {
        return vod_state;
    }

    public int getVod_status() {
        return vod_status;
    }

    public String getVod_title() {
        return vod_title;
    }

    public int getVod_total() {
        return vod_total;
    }

    public String getVod_tv() {
        return vod_tv;
    }

    public String getVod_type() {
        return vod_type;
    }

    public String getVod_url() {
        return vod_url;
    }

    public String getVod_version() {
        return vod_version;
    }

    public String getVod_weekday() {
        return vod_weekday;
    }

    public String getVod_year() {
        return vod_year;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    /**
     * No normalisation, so "8.50" and "8.5" stay different strings and display differently.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public void setVod_actor(String vod_actor) {
        this.vod_actor = vod_actor;
    }

    /**
     * Keeps the caller's Date object itself, so the caller must not reuse it for other values.
     */
    public void setVod_addtime(Date vod_addtime) {
        this.vod_addtime = vod_addtime;
    }

    public void setVod_area(String vod_area) {
        this.vod_area = vod_area;
    }

    public void setVod_cid(String vod_cid) {
        this.vod_cid = vod_cid;
    }

    public void setVod_content(String vod_content) {
        this.vod_content = vod_content;
    }

    /**
     * The raw value is kept, so serialisation preserves spaces that the getter strips.
     */
    public void setVod_continu(String vod_continu) {
        this.vod_continu = vod_continu;
    }

    public void setVod_copyright(int vod_copyright) {
        this.vod_copyright = vod_copyright;
    }

    public void setVod_director(String vod_director) {
        this.vod_director = vod_director;
    }

    public void setVod_douban_id(int vod_douban_id) {
        this.vod_douban_id = vod_douban_id;
    }

    public void setVod_filmtime(int vod_filmtime) {
        this.vod_filmtime = vod_filmtime;
    }

    public void setVod_hits(String vod_hits) {
        this.vod_hits = vod_hits;
    }

    public void setVod_id(String vod_id) {
        this.vod_id = vod_id;
    }

    public void setVod_inputer(String vod_inputer) {
        this.vod_inputer = vod_inputer;
    }

    public void setVod_isend(int vod_isend) {
        this.vod_isend = vod_isend;
    }

    public void setVod_keywords(String vod_keywords) {
        this.vod_keywords = vod_keywords;
    }

    public void setVod_language(String vod_language) {
        this.vod_language = vod_language;
    }

    public void setVod_length(int vod_length) {
        this.vod_length = vod_length;
    }

    public void setVod_name(String vod_name) {
        this.vod_name = vod_name;
    }

    /**
     * Any string is accepted; a bad URL shows up only as a failed Glide load, which displays the
     * error placeholder.
     */
    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }

    public void setVod_play(String vod_play) {
        this.vod_play = vod_play;
    }

    public void setVod_reurl(String vod_reurl) {
        this.vod_reurl = vod_reurl;
    }

    public void setVod_series(String vod_series) {
        this.vod_series = vod_series;
    }

    public void setVod_server(String vod_server) {
        this.vod_server = vod_server;
    }

    public void setVod_stars(String vod_stars) {
        this.vod_stars = vod_stars;
    }

    public void setVod_state(String vod_state) {
        this.vod_state = vod_state;
    }

    /**
     * No range check, as with the other int setters; negative values are stored as given.
     */
    public void setVod_status(int vod_status) {
        this.vod_status = vod_status;
    }

    public void setVod_title(String vod_title) {
        this.vod_title = vod_title;
    }

    public void setVod_total(int vod_total) {
        this.vod_total = vod_total;
    }

    public void setVod_tv(String vod_tv) {
        this.vod_tv = vod_tv;
    }

    public void setVod_type(String vod_type) {
        this.vod_type = vod_type;
    }

    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    public void setVod_version(String vod_version) {
        this.vod_version = vod_version;
    }

    public void setVod_weekday(String vod_weekday) {
        this.vod_weekday = vod_weekday;
    }

    /**
     * The year is stored as text, so non-numeric values pass through unchanged.
     */
    public void setVod_year(String vod_year) {
        this.vod_year = vod_year;
    }
}
