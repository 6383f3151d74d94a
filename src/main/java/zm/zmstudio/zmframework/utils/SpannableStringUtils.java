/*
 * Builds styled text by appending pieces to one SpannableStringBuilder and spanning each style
 * over the latest piece; create() returns that same builder, not a copy.
 */
package zm.zmstudio.zmframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 分段设置样式的文字：样式作用于最近一段(getBuilder的文字或最后一次append的文字)
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Offset where the latest piece starts; it is 0 until the first append.
         */
        private int start;

        private Builder(CharSequence text) {
            builder.append(text);
        }

        public Builder append(CharSequence text) {
            // After "Price " (6 chars), append("99") sets start to 6, so a following
            // setForegroundColor covers offsets 6 to 8.
            start = builder.length();
            builder.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            // EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge unstyled, and repeated
            // calls stack spans.
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setProportion(float proportion) {
            builder.setSpan(new RelativeSizeSpan(proportion), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            return builder;
        }
    }
}
