/*
 * Fades text in one character at a time, but only when animating is set before setText. setText
 * wraps each character in its own FadeInSpan and records a start time. Each onDraw then derives
 * every span's progress from the time elapsed since that start, and keeps asking for frames until
 * the last character's slot has passed. getText returns the text as given, not the spanned copy on
 * screen.
 */
package com.cyrovia.md5.widget.fadeInTextview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import q5.FadeInSpan;

public class FadeInTextView extends AppCompatTextView {
    public long startTime;

    /**
     * Must be true before setText for the spans to be built; onDraw sets it back to false once
     * every character has finished.
     */
    public boolean animating = false;

    public SpannableString spannable;

    public Interpolator interpolator;

    public CharSequence text;

    /**
     * Milliseconds each character takes to fade, and also the gap between the starts of
     * consecutive characters.
     */
    public long letterDuration;

    public FadeInTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public FadeInTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        interpolator = new DecelerateInterpolator();
        letterDuration = 250L;
    }

    @Override
    @ViewDebug.CapturedViewProperty
    public CharSequence getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(animating && spannable != null) {
            final long duration = AnimationUtils.currentAnimationTimeMillis() - startTime;

            final FadeInSpan[] spans = spannable.getSpans(0, spannable.length(), FadeInSpan.class);
            final int spanCount = spans.length;

            for(int i = 0; i < spanCount; i++) {
                final FadeInSpan span = spans[i];
                // Clamps this span's own elapsed time to 0..letterDuration: at 250 ms per letter
                // and 600 ms elapsed, span 1 gets 250, span 2 gets 100 and span 3 gets 0.
                final float cursorElapsedTime = Math.max(Math.min(duration - i * letterDuration, letterDuration), 0);
                // The ratio lies in 0..1, so span 2 above feeds 0.4 into the decelerate curve.
                final float progress = interpolator.getInterpolation(cursorElapsedTime / letterDuration);
                span.setProgress(progress);
            }

            // The last span ends at letterDuration * spanCount. For empty text spanCount is 0, so
            // the first draw stops the animation.
            if(duration < letterDuration * spanCount) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                animating = false;
            }
        }
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setLetterDuration(long duration) {
        letterDuration = duration;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;

        if(animating) {
            spannable = new SpannableString(text);

            // SpannableString copies spans from a spanned source, so FadeInSpans left on text
            // passed in earlier are stripped before new ones are added.
            final FadeInSpan[] oldSpans = spannable.getSpans(0, spannable.length(), FadeInSpan.class);
            for(FadeInSpan oldSpan : oldSpans) {
                spannable.removeSpan(oldSpan);
            }

            for(int i = 0, j = spannable.length(); i < j; i++) {
                spannable.setSpan(new FadeInSpan(), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            super.setText(spannable, BufferType.SPANNABLE);

            // Taken after the text is set, so the first frame starts near zero elapsed time.
            startTime = AnimationUtils.currentAnimationTimeMillis();

            // Force the view to redraw
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            super.setText(text, type);
        }
    }
}
