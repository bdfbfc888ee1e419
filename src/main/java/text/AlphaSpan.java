/*
 * Span that overrides the text color's alpha with a stored 0..1 value.
 */
package text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class AlphaSpan extends CharacterStyle
        implements UpdateAppearance {

    public float alpha = 0f;

    /** 透明度 */
    public void setAlpha(float alpha) {
        this.alpha = Math.max(Math.min(alpha, 1f), 0f);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Alpha 0.5 gives (int) 127.5 = 127 as the top byte; the default 0 hides the text.
        tp.setColor(
                tp.getColor() & 0x00FFFFFF |
                        ((int) (alpha * 255)) << 24);
    }
}
