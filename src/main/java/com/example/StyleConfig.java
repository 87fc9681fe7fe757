package com.example;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 该类用来给画笔类进行简单的参数初始化设计！
 */

public class StyleConfig {

    /**
     * Shared global style state. addText and commitSelection copy from it at the moment an item is
     * made.
     */
    public static int textColor = Color.parseColor("#000000"); //文本颜色

    public static int brushColor = Color.parseColor("#FFFFFF"); //填充画笔颜色

    public static int textSize = 15; //文本大小

    public static boolean shadowEnabled = true; //文本是否有阴影

    public static int offsetX = 0; //阴影偏移

    public static int offsetY = 0; //阴影偏移

    public static Paint.Style paintStyle = Paint.Style.FILL; //笔画样式

    public static boolean bold = false; //是否加粗

    public static int spacing = 0; //文字间距默认为0；

    public static int lineSpacing = 10; //行间距默认为10；

    public static int strokeWidth = 0; //描边宽度；

    public static int angle = 180; //文字方向角度

    public static int alpha = 0; //文本透明度

    public static int rotation = 0; //文本旋转角度

    public static int padding = 0; //文字间内间距

    /**
     * A percentage from 0 to 100, used as an RGB multiplier of opacity/100.
     */
    public static int opacity = 100; //整体透明度

    public static String defaultText = ""; //默认文本内容

    public static Typeface typeface = null; //字体样式

    /**
     * removeItem clears this when the last item is removed.
     */
    public static boolean hasItems = false; //绘制过内容标记；

}
