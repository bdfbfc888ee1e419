/*
 * Holds the zoom effect settings as a Serializable value, with defaults of ratio 1.3, scale time
 * 3, interval 1, start mode 1, location type 1 and looping on. The optional point is transient, so
 * writeObject and readObject carry it by hand after the default fields.
 */
package app.editor;

import android.graphics.Point;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ScaleConfig implements Serializable {
    //缩放比例
    private float scaleRatio = 1.3f;
    private int intervalTime = 1;
    private int scaleTime = 3;
    /**
     * ScaleSettingsFragment stores 1 here when rb_s_scale is checked and 2 for the other choice.
     */
    private int startWith = 1;
    // 3 自定义坐标
    private int locationType = 1;
    //是否默认循环 true 循环
    private boolean isLoop = true;
    //如果设置的坐标
    private transient Point point;

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getLocationType() {
        return locationType;
    }

    public Point getPoint() {
        return point;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    public int getScaleTime() {
        return scaleTime;
    }

    public int getStartWith() {
        return startWith;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setScaleTime(int scaleTime) {
        this.scaleTime = scaleTime;
    }

    public void setStartWith(int startWith) {
        this.startWith = startWith;
    }

    /**
     * Writes a presence flag and then x and y. A point (120, 45) adds true, 120, 45, while a null
     * point adds just false.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(point != null);
        if (point != null) {
            out.writeInt(point.x);
            out.writeInt(point.y);
        }
    }

    /**
     * Must read in the same order writeObject wrote; with a false flag the point is left null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            int x = in.readInt();
            int y = in.readInt();
            point = new Point(x, y);
        }
    }
}
