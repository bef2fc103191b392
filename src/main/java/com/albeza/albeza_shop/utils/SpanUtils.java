/*
 * Builds styled text segment by segment: append holds a segment, and the setters record styles for
 * it. The next append or create flushes it, with those styles, into the shared builder.
 */
package com.albeza.albeza_shop.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/** Chained span builder: append a segment, then style that segment; create() returns the text. */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * The pending segment, not yet in builder; null when nothing awaits styling.
     */
    private CharSequence text;
    private int foregroundColor;
    private boolean hasForegroundColor;
    /**
     * -1 means no size span.
     */
    private int fontSize = -1;
    private boolean fontSizeIsDp;
    private final List<Object> spans = new ArrayList<>();

    public SpanUtils append(CharSequence text) {
        apply();
        this.text = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        this.foregroundColor = color;
        this.hasForegroundColor = true;
        return this;
    }

    /**
     * The flag goes to AbsoluteSizeSpan, where true means the size is in dp.
     */
    public SpanUtils setFontSize(int size, boolean isSp) {
        this.fontSize = size;
        this.fontSizeIsDp = isSp;
        return this;
    }

    /**
     * Each span object can mark one range only; setting an instance that is already set moves it
     * off the earlier segment.
     */
    public SpanUtils setSpans(Object... spans) {
        if (spans != null) {
            for (Object span : spans) {
                this.spans.add(span);
            }
        }
        return this;
    }

    public SpannableStringBuilder create() {
        apply();
        // The same builder is returned each time, so text appended afterwards lands in text
        // already handed out.
        return builder;
    }

    private void apply() {
        if (text == null) {
            return;
        }
        // append("¥").setForegroundColor(red).append("12") gives "¥" in red over range 0 to 1 and
        // "12" unstyled over range 1 to 3.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (hasForegroundColor) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
        }
        if (fontSize != -1) {
            builder.setSpan(new AbsoluteSizeSpan(fontSize, fontSizeIsDp), start, end, flag);
        }
        for (Object span : spans) {
            builder.setSpan(span, start, end, flag);
        }
        // Styles are reset so they never leak into the next segment; fontSizeIsDp is kept but
        // unused while fontSize is -1.
        text = null;
        hasForegroundColor = false;
        fontSize = -1;
        spans.clear();
    }
}
