package q5;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Span over one character of FadeInTextView: the character is drawn with its alpha scaled by the
 * fade progress, from 0 (hidden) to 1 (fully shown).
 */
public class FadeInSpan extends CharacterStyle implements UpdateAppearance {
    public float progress;

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setAlpha((int) (paint.getAlpha() * progress));
    }
}
