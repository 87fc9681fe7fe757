/*
 * Renders a block of text into a newly allocated ARGB bitmap sized by setSize. The text is drawn
 * either as vertical columns that run right to left or as horizontal lines that may be bent onto
 * circular arcs. drawDefault feeds drawText from the static style in StyleConfig plus the stored
 * text and offset, and the result is read through getBitmap. setSize must hold positive dimensions
 * before any draw, because Bitmap.createBitmap rejects zero sizes. Each draw recycles the previous
 * bitmap, and reset clears the text, offset and selection flag but keeps the size.
 */
package com.example.verticaltext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import com.example.StyleConfig;

import java.util.ArrayList;
import java.util.List;

public class VerticalText {
    private String text; // 文字内容
    private float offsetX; // x偏移量
    private float offsetY; // y偏移量
    private int width;
    private int height;
    private boolean outline; // 选中状态
    /**
     * Replaced on every drawText and recycled by recycleBitmap, so a bitmap obtained earlier is
     * recycled by the next draw or reset.
     */
    private Bitmap bitmap;

    public VerticalText() {
        offsetX = 0F;
        offsetY = 0F;
        outline = false;
        text = "";
    }

    // 返回最长一行的序号（从1开始），长度相等时由角度决定取前一行还是后一行
    private int findLongestLine(List<String> textArray) {
        // Stays 0 only for an empty list, or when every line is empty while StyleConfig.angle is
        // below 90.
        int longest = 0;
        int maxLength = 0;
        for (int i = 0; i < textArray.size(); i++) {

            if (textArray.get(i).length() >= maxLength) {
                if (textArray.get(i).length() == maxLength) {
                    // At 90 or more a later line of equal length replaces the earlier one, so
                    // ["ab","cd"] yields 2; below 90 the first one stays and the result is 1.
                    if (StyleConfig.angle >= 90) {
                        maxLength = textArray.get(i).length();
                        longest = i + 1;
                    }
                } else {
                    maxLength = textArray.get(i).length();
                    longest = i + 1;
                }
            }
        }
        return longest;
    }

    /**
     * Returns the widest line's width twice, the second copy serving as the ellipse width. It also
     * returns a radius r at which an arc sweeping 2·|angle−90| degrees is as long as that line,
     * enlarged until every line with a smaller radius also fits on its own arc.
     */
    private float[] measureArc(Paint paint, List<String> textArray, int longest, float lineSpacing, int angle) {
        float textWidth = 0F;
        float r = 0f;
        float ellipseWidth = 0F;
        float tmpAngle = 90f;

        // tmpAngle is the distance from 90, so 135 and 45 both give 45; the horizontal stretch
        // grows by 0.2 per 9 degrees of it, here reaching 2.0.
        if (angle >= 90) {
            tmpAngle = angle - 90f;
        } else {
            tmpAngle = 90f - angle;
        }
        paint.setTextScaleX(1f + 0.2f / 9f * tmpAngle);

        //先计算出每列文字中的最大宽度
        for (String s2 : textArray) {
            // Widths are measured with the stretch already applied, matching what drawText draws
            // with the same scale.
            if (paint.measureText(s2) >= textWidth) {
                textWidth = paint.measureText(s2);
                ellipseWidth = paint.measureText(s2);
            }
        }
        //r是拉伸成正圆的那个隐形圆的半径
        r = textWidth / 3.14f / (2f * tmpAngle / 180);

        // 若某一行放不下，则放大半径
        if (angle >= 90) {
            // With a widest line of 314 px and tmpAngle 45, r = 314 / 3.14 / 0.5 = 200, and a
            // 90-degree arc at that radius is 314 px long. Lines after the longest sit one
            // lineSpacing closer to the centre each, and r is raised whenever one of them is too
            // wide for its arc.
            for (int i = longest; i <= textArray.size(); i++) {
                if (2f * tmpAngle / 180 * 3.14f * (r + (longest - i) * lineSpacing) < paint.measureText(textArray.get(i - 1))) {
                    float width = 2f * tmpAngle / 180 * 3.14f * (r + (longest - i) * lineSpacing);//剪切后的宽度
                    // The width terms cancel, leaving the radius at which this line exactly fills
                    // the sweep; r is then shifted back by the line's offset from the longest.
                    float height = (paint.measureText(textArray.get(i - 1)) - width + width) / (2f * tmpAngle / 180 * 3.14f);//剪切后的高度
                    r = height - (longest - i) * lineSpacing;
                }
            }
        } else {
            for (int i = longest; i >= 1; i--) {
                if (2f * tmpAngle / 180 * 3.14f * (r - (longest - i) * lineSpacing) < paint.measureText(textArray.get(i - 1))) {
                    float width = 2f * tmpAngle / 180 * 3.14f * (r - (longest - i) * lineSpacing);//剪切后的宽度
                    float height = (paint.measureText(textArray.get(i - 1)) - width + width) / (2f * tmpAngle / 180 * 3.14f);//剪切后的高度
                    r = height + (longest - i) * lineSpacing;
                }
            }
        }

        // The stretch is cleared before returning; drawText sets it again for each line.
        paint.setTextScaleX(1f);
        float[] result = new float[3];
        result[0] = textWidth;
        result[1] = ellipseWidth;
        result[2] = r;
        return result;
    }

    public String getText() {
        return text;
    }

    public void shift(float x, float y) {
        // Subtracts, so shift(10, 0) moves the text 10 px left on the next drawDefault, whereas
        // setOffset replaces the offset.
        offsetX -= x;
        offsetY -= y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * With doubleLayer, the first pass uses BRUSH_COLOR and maskStyle and the second repaints on
     * top in TEXT_COLOR with FILL; otherwise a single pass uses TEXT_COLOR and maskStyle. The
     * canvas is moved to (OFFSET_X, OFFSET_Y) and rotated by ROTATION degrees before any glyph is
     * drawn.
     */
    public void drawText(final int TEXT_COLOR, final int BRUSH_COLOR, int TEXT_SIZE,
                         int border, int fontStyle, final Typeface typeface, final Paint.Style maskStyle,
                         boolean doubleLayer, int maskAlpha, boolean horizontal,
                         int SPACE, int LINE_SPACE,
                         float OFFSET_X, float OFFSET_Y, String text, int ROTATION,
                         int deformStyle, int angle, int skew) {
        recycleBitmap();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        final TextPaint textPaint = new TextPaint();

        textPaint.setColor(TEXT_COLOR);

        textPaint.setTextSize(TEXT_SIZE);

        // border counts tenths of a pixel, so 25 gives a 2.5 px stroke.
        textPaint.setStrokeWidth(border / 10.0f);

        // A skew of 10 gives no slant, and each step away adds 0.1 of shear; for example, 12 gives
        // -0.2.
        float tmp = 10 - skew;
        textPaint.setTextSkewX(tmp / 10f);

        textPaint.setTypeface(Typeface.defaultFromStyle(fontStyle));

        textPaint.setAntiAlias(true);
        // A supplied typeface overrides the style-derived default set above.
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        textPaint.setDither(true);
        textPaint.setStyle(maskStyle);
        int paintTime = 1;

        if (doubleLayer) {
            paintTime = 2;
        }

        for (int j = 0; j < paintTime; j++) {
            if (j == 0) {
                // The save comes after translate and rotate, so the second pass restores to this
                // rotated origin, discarding the line or column advances of the first pass and
                // keeping both layers aligned.
                canvas.translate(OFFSET_X, OFFSET_Y);
                canvas.rotate(ROTATION);
                canvas.save();

            } else {
                canvas.restore();
            }

            if (j == 0 && paintTime == 2) {
                textPaint.setColor(BRUSH_COLOR);
            } else if (j == 1 && paintTime == 2) {
                textPaint.setColor(TEXT_COLOR);
            }
            if (j == 1) {  //绘制最上层的那个FILL文字。
                textPaint.setStyle(Paint.Style.FILL);
            }
            // Set after setColor, which would otherwise overwrite it with the colour's own alpha;
            // maskAlpha is inverted, so 0 is opaque and 255 invisible.
            textPaint.setAlpha(255 - maskAlpha);

            List<String> textArray = new ArrayList<String>();//按换行符拆分出的每行文字

            // Empty pieces are kept: "a\n\nb" gives three lines, a trailing newline adds an empty
            // last line, and empty text gives one empty line.
            int start = 0;
            int index = 0;
            while (text.indexOf("\n", start) > -1) {
                index = text.indexOf("\n", start);
                textArray.add(text.substring(start, index));
                start = index + 1;
            }
            textArray.add(text.substring(start, text.length()));
            if (horizontal) {
                // Letter spacing is in ems, so SPACE 1 gives 0 and each further step adds 0.1 em.
                textPaint.setLetterSpacing(-0.1f + SPACE / 10.0f);
                float r = 0f;//用于计算椭圆时的半径长度
                float textWidth = 0f;  //最宽一行文字的宽度
                float ellipseWidth = 0f;  //弧形文字绘制时所依赖的椭圆宽度
                // top is negative, so -top is the height above the baseline; arc radii step by
                // this plus LINE_SPACE.
                float lineSpacing = -textPaint.getFontMetrics().top + LINE_SPACE;//行距
                int longest = 0;
                switch (deformStyle) {
                    case 0:
                        break;
                    case 1:
                        //先计算出最长的一行
                        longest = findLongestLine(textArray);
                        float[] arcInitMeasures = measureArc(textPaint, textArray, longest, lineSpacing, angle);
                        textWidth = arcInitMeasures[0];
                        ellipseWidth = arcInitMeasures[1];
                        r = arcInitMeasures[2];
                        break;
                    case 2:
                        break;
                }
                // lineNo is 1-based so that it can be compared with the index returned by
                // findLongestLine.
                int lineNo = 1;
                for (String s : textArray) {
                    switch (deformStyle) {
                        case 0:
                            canvas.drawText(s, 0, 0, textPaint);
                            break;
                        case 1:
                            Path path = new Path();

                            if (angle >= 90) {
                                // This is the same stretch that measureArc measured with, so the
                                // arc lengths fit the drawn text.
                                textPaint.setTextScaleX(1f + 0.2f / 9f * (angle - 90f));
                            } else {
                                textPaint.setTextScaleX(1f + 0.2f / 9f * (90f - angle));
                            }
                            if (angle >= 90) {
                                // From 90 upward, the arc starts at 270 minus the excess angle and
                                // sweeps twice that clockwise. It is therefore centred on the top
                                // of the circle and read left to right, and lines below the
                                // longest get smaller radii.
                                float radius = (longest - lineNo) * lineSpacing + r;
                                float angleRatio = textWidth / 3.14f * 2f / 180f;
                                path.addArc(new RectF(ellipseWidth / 2f - radius, -angleRatio * (angle - 90), ellipseWidth / 2f + radius, radius * 2 + -angleRatio * (angle - 90)), 270 - (angle - 90), (angle - 90) * 2);

                            } else {
                                // Below 90, the start of 180 − angle and the negative sweep run
                                // counter-clockwise through the bottom; for example, angle 45 runs
                                // from 135 to 45, forming a bowl read left to right.
                                float radius = r - (longest - lineNo) * lineSpacing;
                                float angleRatio = textWidth / 3.14f * 2f / 180f;
                                path.addArc(new RectF(ellipseWidth / 2f - radius, angleRatio * (90 - angle) - radius * 2 - lineSpacing, ellipseWidth / 2f + radius, angleRatio * (90 - angle) - lineSpacing), 90 - angle + 90, -(90 - angle) * 2);
                            }
                            // In the bowl case, glyphs are offset by -top from the path so they
                            // hang below the curve instead of sitting on it.
                            canvas.drawTextOnPath(s, path, 0, angle >= 90 ? 0f : -textPaint.getFontMetrics().top, textPaint);
                            break;
                        case 2:
                            break;
                    }
                    // Each line advances by 0.9 of the font top plus LINE_SPACE in the rotated
                    // frame.
                    canvas.translate(0, -textPaint.getFontMetrics().top * 0.9f + LINE_SPACE);
                    lineNo++;
                }
            } else {
                // Each line becomes a column read top to bottom, with every later column placed
                // further left.
                for (String s : textArray) {
                    char[] chars = s.toCharArray();
                    canvas.save();//先保存画布，每列绘制完后恢复
                    for (char c : chars) {
                        // Only full-width forms are matched; ASCII ! and ? fall through to the
                        // plain branch.
                        if (String.valueOf(c).equals("！") || String.valueOf(c).equals("？")) { //符号要居中对齐
                            canvas.save();
                            canvas.translate(textPaint.measureText(String.valueOf(c)) / 4f, 0);//修正符号"！"的横向位置
                            canvas.drawText(String.valueOf(c), 0, 0, textPaint);
                            canvas.restore();
                        } else if (String.valueOf(c).equals("，") || String.valueOf(c).equals("。")) {
                            canvas.save();
                            // top is negative, so top/3.2 raises the comma or full stop while the
                            // x shift moves it right by a third of its width.
                            canvas.translate(textPaint.measureText(String.valueOf(c)) / 3f, textPaint.getFontMetrics().top / 3.2f);
                            canvas.drawText(String.valueOf(c), 0, 0, textPaint);
                            canvas.restore();
                        } else if (String.valueOf(c).equals("【") || String.valueOf(c).equals("】") || String.valueOf(c).equals("（") || String.valueOf(c).equals("）")) {
                            canvas.save();
                            // Brackets are turned 90 degrees so they open along the column, and
                            // the following translate acts in that turned frame.
                            canvas.rotate(90f);
                            if (String.valueOf(c).equals("【") || String.valueOf(c).equals("（")) {  //左半边括号
                                canvas.translate(textPaint.getFontMetrics().top, -textPaint.getFontMetrics().descent / 2.2f);//修正符号"【"的纵向位置，根据字体大小进行居中修正。
                            } else {//右半边括号
                                canvas.translate(textPaint.getFontMetrics().top / 1.8f, -textPaint.getFontMetrics().descent / 2.2f);//修正符号"】"的纵向位置，根据字体大小进行居中修正。
                            }
                            canvas.drawText(String.valueOf(c), 0, 0, textPaint);
                            canvas.restore();
                        } else {
                            canvas.drawText(String.valueOf(c), 0, 0, textPaint);
                            Log.e("文字宽度", "" + textPaint.measureText(String.valueOf(c)));
                        }
                        canvas.translate(0, -textPaint.getFontMetrics().top * 0.9f + SPACE);//将画布下移一个字符的高度(top是负数)，进行下一个字符的绘制
                    }
                    canvas.restore();
                    //移动到下一列，向左偏移
                    if (chars.length > 0) {
                        // The column gap uses only the first character's width; an empty line adds
                        // no gap, so the next column starts where the empty one would have.
                        canvas.translate(-textPaint.measureText(String.valueOf(chars[0])) - LINE_SPACE, 0);
                    }
                }
            }
            if (j == paintTime - 1) {
                canvas.save();
                canvas.restore();
            }
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }


    public boolean getOutline() {
        return this.outline;
    }


    public void drawDefault() {
        // StyleConfig.letterSpacing is passed as SPACE and StyleConfig.lineSpacing as LINE_SPACE,
        // while the stored offset and text fill the remaining arguments.
        drawText(StyleConfig.textColor, StyleConfig.brushColor, StyleConfig.textSize, StyleConfig.strokeWidth, StyleConfig.fontStyle,
                StyleConfig.typeface,
                StyleConfig.paintStyle,
                StyleConfig.doubleLayer,
                StyleConfig.alpha, StyleConfig.horizontal,
                StyleConfig.letterSpacing,
                StyleConfig.lineSpacing, offsetX, offsetY, text, StyleConfig.rotation, StyleConfig.deformStyle, StyleConfig.angle, StyleConfig.skew
        );
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void recycleBitmap() {
        // The field is set to null only when a live bitmap is recycled here, and getBitmap then
        // returns null until the next draw.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void reset() {
        // Width and height are kept, so drawDefault can run again after setText without another
        // setSize.
        recycleBitmap();
        outline = false;
        text = "";
        offsetX = 0F;
        offsetY = 0F;
    }
}
