/*
 * Reveals the view cell by cell in random order over a rows by columns grid. The first remaining
 * entries of keccs are hidden cells and the tail holds shown ones; each applyClip reveals enough
 * new cells to match progress, redraws the earlier ones, and lowers remaining, which carries state
 * between frames.
 */
package clip.animation;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.Random;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class RandomDissolveClip extends ClipAnimation {
    public Random random = new Random();
    public float rows = 20f;
    public float columns = 30f;

    public Path path = new Path();

    public final int[] keccs;

    public int cellCount;
    public float cellHeight;
    public float cellWidth;
    public int remaining;

    public RandomDissolveClip(EnterAnimLayout v) {
        super(v);
        cellCount = (int) (rows * columns);
        keccs = new int[cellCount];
        remaining = cellCount;
        cellHeight = (float) Math.ceil(height / rows);
        cellWidth = (float) Math.ceil(width / columns);


        for (int i = 0; i < cellCount; i++) {
            keccs[i] = i;
        }
    }

    public float CellX(int rectNo) {
        return rectNo % (int) columns * cellWidth;
    }
    public float CellY(int rectNo) {
        return rectNo / (int) columns * cellHeight;
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        path.reset();
        // New cells needed this frame: with 600 cells and 60 already shown, animated 0.15 gives 90
        // - 60 = 30.
        int remove = (int) (cellCount * animated - (cellCount - remaining));
        for (int removed = 0; removed < remove; removed++) {
            // Picks a random hidden cell and swaps it to the end of the hidden range, so no cell
            // is picked twice.
            int which = random.nextInt(remaining - removed);
            float removeX = CellX(keccs[which]);
            float removeY = CellY(keccs[which]);
            path.addRect(removeX, removeY, removeX + cellWidth, removeY + cellHeight, Path.Direction.CW);
            //swap from the end to our current removal
            int temp = keccs[which];
            keccs[which] = keccs[remaining - removed - 1];
            keccs[remaining - 1 - removed] = temp;
        }
        //paint the ones that have been in the background forever
        for (int i = 0; i < cellCount - remaining; i++) {
            float removeX = CellX(keccs[cellCount - 1 - i]);
            float removeY = CellY(keccs[cellCount - 1 -i]);
            path.addRect(removeX, removeY, removeX + cellWidth, removeY + cellHeight, Path.Direction.CW);
        }
        remaining -= remove;
        c.clipPath(path);
        c.save();
    }
}
