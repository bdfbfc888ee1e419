package com.cyrovia.secret.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The info record kept in an image's EXIF (content, title, link, question, answer, thumb), plus the
 * image's path and the time it was recorded. An entry with a question is locked.
 */
public class InfoEntity implements Serializable {
    private String content;
    private String title;
    private String link;
    private String question;
    private String answer;
    private String thumb;
    private String path;
    private int version;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isHasQuestion() {
        return !TextUtils.isEmpty(question);
    }
}
