/*
 * Keeps a rectangle built from two opposite corners given in any order. It stores the rectangle as
 * a top-left point plus width and height, and returns it as a four-element array of left, top,
 * right, bottom. A validity flag, set by setBounds and cleared by clear, tells callers whether a
 * rectangle has been placed.
 */
package com.example.verticaltext;

import android.util.Log;

public class SelectionRect {
    private float left; // 最左边x
    private float top; // 最上边y
    private float width; // 宽
    private float height; // 高
    private boolean valid;

    public SelectionRect() {
        left = 0F;
        top = 0F;
        valid = false;
    }

    /**
     * Example: setBounds(50, 80, 10, 20) stores left 10, width 40, top 20 and height 60, so the
     * corner order does not matter.
     */
    public void setBounds(float l, float t, float r, float b) {
        valid = true;
        if (l > r) {
            left = r;
            width = Math.abs(l - r);
        } else {
            left = l;
            width = Math.abs(r - l);
        }

        if (t < b) {
            top = t;
            height = Math.abs(b - t);
        } else {
            top = b;
            height = Math.abs(t - b);
        }
        Log.e("选择框：",(l+"   "+t+"   "+r+"   "+b));
    }

    // 判断选择框是否已设置
    public boolean isValid() {
        return valid;
    }

    // 当画布移动时，选择框也跟着移动
    public float[] move(float dx, float dy) {
        float[] result = new float[4];
        // Subtracts the deltas, so move(5, 0) shifts the box 5 to the left; the returned array has
        // the same layout as getBounds.
        left -= dx;
        top -= dy;
        result[0] = left;
        result[1] = top;
        result[2] = left + width;
        result[3] = top + height;
        return result;
    }

    public float[] getBounds() {
        float[] result = new float[4];
        result[0] = left;
        result[1] = top;
        result[2] = left + width;
        result[3] = top + height;
        return result;
    }

    public void clear() {
        left = 0F;
        top = 0F;
        width = 0F;
        height = 0F;
        valid = false;
    }

    public boolean isNonEmpty() {
        // Zero width or height counts as empty even while isValid is true, for example when both
        // corners were set to the same point.
        return width > 0 && height > 0;
    }
}
