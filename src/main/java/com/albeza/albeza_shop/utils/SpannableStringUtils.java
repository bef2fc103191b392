/*
 * Wraps SpanUtils in a builder whose first segment is the text given to getBuilder.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

public class SpannableStringUtils {

    public static Builder getBuilder(Context context, CharSequence text) {
        return new Builder(text);
    }

    /** Each setter styles the segment appended last. */
    public static class Builder {

        private final SpanUtils spans = new SpanUtils();

        private Builder(CharSequence text) {
            // Styles set before any append apply to this opening text.
            spans.append(text);
        }

        public Builder append(CharSequence text) {
            // Flushes the previous segment with its styles, so later setters style only this one.
            spans.append(text);
            return this;
        }

        /** Size in dp. */
        public Builder setTextSize(int size) {
            spans.setFontSize(size, true);
            return this;
        }

        public Builder setForegroundColor(int color) {
            spans.setForegroundColor(color);
            return this;
        }

        public Builder setBold() {
            // A new StyleSpan per call, so bold segments never share an instance.
            spans.setSpans(new StyleSpan(Typeface.BOLD));
            return this;
        }

        public SpannableStringBuilder create() {
            // Flushes the last segment with its styles.
            return spans.create();
        }
    }
}
