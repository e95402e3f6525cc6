/*
 * A span that sets a fixed text size when drawing, while updateMeasureState leaves measuring at
 * the surrounding text's size.
 */
package com.jallario.kidstuff.widget;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class ChangeCharSpan extends MetricAffectingSpan {
      private float textSize;

      public ChangeCharSpan( float textSize) {
            this.textSize = textSize;
      }

      @Override
      public void updateDrawState(TextPaint textPaint) {
            textPaint.setTextSize(textSize);
      }

      @Override
      public void updateMeasureState(TextPaint textPaint) {
      }
}
