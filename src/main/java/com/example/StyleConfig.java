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

    public static boolean horizontal = true; //文字是否横向排列

    public static int letterSpacing = 0; //字间距

    public static int lineSpacing = 0; //行间距

    public static Paint.Style paintStyle = Paint.Style.FILL; //笔画样式

    public static boolean doubleLayer = false; //是否描边（先画一层背景色的底）

    public static int strokeWidth = 0; //笔画粗细，以0.1像素计

    public static int skew = 10; //倾斜，10为不倾斜

    public static int rotation = 0; //文本旋转角度

    public static int angle = 180; //扇形弯曲角度

    public static int alpha = 0; //文本透明度

    public static int fontStyle = Typeface.NORMAL; //字体样式

    public static int deformStyle = 0; //变形样式：0无，1扇形

    /**
     * A percentage from 0 to 100, used as an RGB multiplier of brightness/100.
     */
    public static int brightness = 100; //图片亮度

    public static String rootPath = ""; //外部存储根目录，以"/"结尾

    public static Typeface typeface = null; //字体样式

    /**
     * removeItem clears this when the last item is removed.
     */
    public static boolean hasItems = false; //绘制过内容标记；

}
