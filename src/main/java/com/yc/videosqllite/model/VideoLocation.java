/*
 * Holds a video's url, a urlMd5 string, a playback position and a total time, and converts them to
 * and from JSON text with those four keys. toJson and toObject read each other's output, and
 * equals and hashCode both use all four fields.
 */
package com.yc.videosqllite.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLocation implements Serializable {
  private String url;
  private String urlMd5;
  private long position;
  private long totalTime;

  public VideoLocation(){}

  /**
   * Leaves urlMd5 null; nothing in this class derives it from url.
   */
  public VideoLocation(String url, long position, long totalTime) {
    this.url = url;
    this.position = position;
    this.totalTime = totalTime;
  }

  /**
   * Missing keys become null or 0. A JSONException, from malformed text or a value getLong can't
   * convert, is printed, and the object comes back with only the fields set before the failure.
   * For example, {"url":"a","position":"x"} gives url "a", urlMd5 null, position 0 and totalTime
   * 0.
   */
  public static VideoLocation toObject(String jsonString) {
    VideoLocation videoLocation = new VideoLocation();
    try {
      JSONObject object = new JSONObject(jsonString);
      videoLocation.setUrl(object.has("url") ? object.getString("url") : null);
      videoLocation.setUrlMd5(object.has("urlMd5") ? object.getString("urlMd5") : null);
      videoLocation.setPosition(object.has("position") ? object.getLong("position") : 0);
      videoLocation.setTotalTime(object.has("totalTime") ? object.getLong("totalTime") : 0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return videoLocation;
  }

  private boolean equals(Object o1, Object o2) {
    return o1 == o2 || (o1 != null && o1.equals(o2));
  }

  private int hash(Object... objects) {
    return Arrays.hashCode(objects);
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass test means an instance of a subclass never equals a plain VideoLocation.
    if (o == null || getClass() != o.getClass()) return false;
    VideoLocation that = (VideoLocation) o;
    return position == that.position
        && totalTime == that.totalTime
        && Objects.equals(url, that.url)
        && Objects.equals(urlMd5, that.urlMd5);
  }

  public long getPosition() {
    return position;
  }

  public long getTotalTime() {
    return totalTime;
  }

  public String getUrl() {
    return url;
  }

  public String getUrlMd5() {
    return urlMd5;
  }

  @Override public int hashCode() {
    return Objects.hash(url, urlMd5, position, totalTime);
  }

  public void setPosition(long position) {
    this.position = position;
  }

  public void setTotalTime(long totalTime) {
    this.totalTime = totalTime;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUrlMd5(String urlMd5) {
    this.urlMd5 = urlMd5;
  }

  public String toJson() {
    JSONObject object = new JSONObject();
    try {
      // org.json drops a key whose value is put as null, so a null url or urlMd5 is left out, and
      // toObject reads it back as null.
      object.put("url", this.getUrl());
      object.put("urlMd5", this.getUrlMd5());
      object.put("position", this.getPosition());
      object.put("totalTime", this.getTotalTime());
      return object.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override public String toString() {
    return "VideoLocation{" +
        "url='" + url + '\'' +
        ", urlMd5='" + urlMd5 + '\'' +
        ", position=" + position +
        ", totalTime=" + totalTime +
        '}';
  }
}
