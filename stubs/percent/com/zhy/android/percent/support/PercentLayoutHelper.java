/*
 * Stand-in for hongyang's percent-support-extends (not served by any registry): reads the
 * layout_*Percent attributes of a child ("50%", "50%w", "30%h", "20%sw", "20%sh") and turns them
 * into pixel sizes and margins before the parent measures its children.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Parses a child's percent attributes into a PercentLayoutInfo kept on its layout params.
 * adjustChildren, run before the host measures, saves each child's size and margins once and
 * replaces them with a share of the host's inner size or of the screen. restoreOriginalParams, run
 * after layout, writes the saved values back so the next pass starts from them.
 */
public class PercentLayoutHelper {
    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /** Layout params of the percent layouts hand out their percent info through this. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Reads the percent attributes by name, so no resource ids are needed; null when there are none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = null;
        // Only attributes written on the tag itself are seen here, unlike the library, which reads
        // them through obtainStyledAttributes, so a percent given by a style is ignored.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null || !name.endsWith("Percent")) continue;
            PercentLayoutInfo.PercentVal val = parse(attrs.getAttributeValue(i), name.startsWith("layout_height")
                    || name.startsWith("layout_marginTop") || name.startsWith("layout_marginBottom"));
            if (val == null) continue;
            if (info == null) info = new PercentLayoutInfo();
            switch (name) {
                case "layout_widthPercent": info.widthPercent = val; break;
                case "layout_heightPercent": info.heightPercent = val; break;
                case "layout_marginPercent":
                    info.leftMarginPercent = info.topMarginPercent = info.rightMarginPercent = info.bottomMarginPercent = val;
                    break;
                case "layout_marginLeftPercent": info.leftMarginPercent = val; break;
                case "layout_marginTopPercent": info.topMarginPercent = val; break;
                case "layout_marginRightPercent": info.rightMarginPercent = val; break;
                case "layout_marginBottomPercent": info.bottomMarginPercent = val; break;
                // layout_textSizePercent and the max and min size percents, which the library
                // applies, fall through here and do nothing.
                default: break;
            }
        }
        return info;
    }

    private static PercentLayoutInfo.PercentVal parse(String text, boolean vertical) {
        if (text == null) return null;
        text = text.trim();
        int p = text.indexOf('%');
        if (p <= 0) return null;
        try {
            PercentLayoutInfo.PercentVal val = new PercentLayoutInfo.PercentVal();
            val.percent = Float.parseFloat(text.substring(0, p)) / 100f;
            String base = text.substring(p + 1);
            val.basemode = base.equals("w") ? PercentLayoutInfo.BASEMODE.BASE_WIDTH
                    : base.equals("h") ? PercentLayoutInfo.BASEMODE.BASE_HEIGHT
                    : base.equals("sw") ? PercentLayoutInfo.BASEMODE.BASE_SCREEN_WIDTH
                    : base.equals("sh") ? PercentLayoutInfo.BASEMODE.BASE_SCREEN_HEIGHT
                    : vertical ? PercentLayoutInfo.BASEMODE.BASE_HEIGHT : PercentLayoutInfo.BASEMODE.BASE_WIDTH;
            return val;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Sets each child's size and margins from its percent info; the parent measures afterwards. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - mHost.getPaddingLeft() - mHost.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - mHost.getPaddingTop() - mHost.getPaddingBottom();
        DisplayMetrics dm = mHost.getResources().getDisplayMetrics();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) continue;
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info != null) info.fillLayoutParams(params, width, height, dm.widthPixels, dm.heightPixels);
        }
    }

    /** Gives back the sizes and margins the children had before adjustChildren. */
    public void restoreOriginalParams() {
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) continue;
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info != null) info.restoreLayoutParams(params);
        }
    }

    public static class PercentLayoutInfo {
        public enum BASEMODE { BASE_WIDTH, BASE_HEIGHT, BASE_SCREEN_WIDTH, BASE_SCREEN_HEIGHT }

        public static class PercentVal {
            public float percent = -1;
            public BASEMODE basemode = BASEMODE.BASE_WIDTH;

            int of(int width, int height, int screenWidth, int screenHeight) {
                int base = basemode == BASEMODE.BASE_WIDTH ? width : basemode == BASEMODE.BASE_HEIGHT ? height
                        : basemode == BASEMODE.BASE_SCREEN_WIDTH ? screenWidth : screenHeight;
                return (int) (base * percent);
            }
        }

        // Unset values have percent -1; they exist so that callers can set a percent in code.
        public PercentVal widthPercent = new PercentVal(), heightPercent = unset(BASEMODE.BASE_HEIGHT);
        public PercentVal leftMarginPercent = new PercentVal(), topMarginPercent = unset(BASEMODE.BASE_HEIGHT);
        public PercentVal rightMarginPercent = new PercentVal(), bottomMarginPercent = unset(BASEMODE.BASE_HEIGHT);
        private boolean saved;
        private int width, height, left, top, right, bottom;

        private static PercentVal unset(BASEMODE mode) {
            PercentVal val = new PercentVal();
            val.basemode = mode;
            return val;
        }

        void fillLayoutParams(ViewGroup.LayoutParams params, int w, int h, int sw, int sh) {
            if (!saved) {
                width = params.width;
                height = params.height;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                    left = m.leftMargin; top = m.topMargin; right = m.rightMargin; bottom = m.bottomMargin;
                }
                saved = true;
            }
            if (valid(widthPercent)) params.width = widthPercent.of(w, h, sw, sh);
            if (valid(heightPercent)) params.height = heightPercent.of(w, h, sw, sh);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                if (valid(leftMarginPercent)) m.leftMargin = leftMarginPercent.of(w, h, sw, sh);
                if (valid(topMarginPercent)) m.topMargin = topMarginPercent.of(w, h, sw, sh);
                if (valid(rightMarginPercent)) m.rightMargin = rightMarginPercent.of(w, h, sw, sh);
                if (valid(bottomMarginPercent)) m.bottomMargin = bottomMarginPercent.of(w, h, sw, sh);
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (!saved) return;
            saved = false;
            params.width = width;
            params.height = height;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            }
        }

        private static boolean valid(PercentVal val) {
            return val != null && val.percent >= 0;
        }
    }
}
