package com.example;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 用于存储一条绘制记录，用于撤销功能时删除指定内容；
 * 包括：
 * ①颜色色块
 * ②或文本色块
 */

public class DrawItem {
    /**
     * These values are also the type codes that UndoListAdapter switches on.
     */
    public  static final int TEXT_BRICK = 2;//文本色块
    public static final int COLOR_BRICK = 1; // 颜色色块


    /**
     * Holds left, top, right and bottom in image coordinates, kept by reference. It stays null for
     * text items, and redrawItems only reads it for COLOR_BRICK.
     */
    private float[] points;

    /**
     * For a fill this is the fill colour. For text it is passed to drawText as the background
     * colour.
     */
    private int color;
    private float posX; // 文本X位置
    private float posY; // 文本Y位置
    private int textColor;
    private int size; // 文字大小
    private int offsetX; // 阴影偏移
    private int offsetY; // 阴影偏移
    private Paint.Style paintStyle; //笔画样式
    private boolean bold; //是否加粗
    private int spacing; // 文字间距
    private int alpha; //文本透明度
    private int rotation; // 文本旋转
    private Typeface typeface; //字体样式
    private boolean shadowEnabled; //阴影是否开启
    private String text; //文本内容
    private int strokeWidth; //文字描边宽度
    private int padding; //文字内间距
    private int lineSpacing; //文字行间距
    private int angle;

    /**
     * Only COLOR_BRICK and TEXT_BRICK are used. Each constructor fills only the fields for its own
     * type.
     */
    private int type; //用于判断是文本还是颜色类


    /**
     * 颜色色块参数
     * @param points 起始点及终止点数组
     * @param color 画笔颜色
     */
    public DrawItem(int type,float[] points, int color) {

        // The text fields keep their defaults for a fill record.
        this.type = type;

        this.points = points;

        this.color = color;
    }


    /**
     * 文本色块参数
     * @param posX 文字表格当前点的位置XY
     * @param posY
     * @param size 文字大小
     * @param offsetX 阴影偏移量XY
     * @param offsetY
     * @param spacing 文字间距
     * @param alpha 文字透明度
     * @param shadowEnabled 阴影开启否
     * @param paintStyle 笔画样式
     * @param bold 粗体
     * @param rotation 旋转方向
     * @param typeface 标准字体
     * @param textColor 文字颜色
     * @param color 底图颜色
     */
    public DrawItem(int type, float posX, float posY, int size,
                    int offsetX, int offsetY, int spacing,
                    int alpha, boolean shadowEnabled, Paint.Style paintStyle, boolean bold,
                    int rotation, Typeface typeface,
                    int textColor, int color, String text, int strokeWidth, int padding, int angle, int lineSpacing) {

        // points stays null for a text record.
        this.type = type;

        this.posX = posX;

        this.posY = posY;

        this.size = size;

        this.offsetX = offsetX;

        this.offsetY = offsetY;

        this.spacing = spacing;

        this.alpha = alpha;

        this.shadowEnabled = shadowEnabled;

        this.paintStyle = paintStyle;

        this.bold = bold;

        this.rotation = rotation;

        this.typeface = typeface;

        this.textColor = textColor;

        this.color = color;

        this.text = text;

        this.strokeWidth = strokeWidth;

        this.padding = padding;

        this.angle = angle;

        this.lineSpacing = lineSpacing;
    }


    //获取方向角度
    public int getAngle() {
        return angle;
    }


    // 获取行间距
    public int getLineSpacing() {
        return lineSpacing;
    }

    //获取内间距
    public int getPadding() {
        return padding;
    }

    //获取描边
    public int getStrokeWidth() {
        return strokeWidth;
    }

    //获取文本当前点的位置X
    public float getPosX() {return posX;}

    //获取文本当前点的位置Y
    public float getPosY() {return posY;}

    //获取文本内容
    public String getText(){return text;}

    //获取类型
    public int getType() {return type;}

    //文字颜色
    public int getTextColor() {return textColor;}

    //色块颜色，文字时代表底图颜色
    public int getColor() {return color;}

    //文字大小
    public int getSize() {return size;}

    //阴影是否开启
    public boolean isShadowEnabled(){
        return shadowEnabled;
    }

    //文本阴影偏移x
    public int getOffsetX() {return offsetX;}

    //文本阴影偏移y
    public int getOffsetY() {return offsetY;}

    //获取填充类型
    public Paint.Style getPaintStyle(){return paintStyle;}

    //是否加粗
    public boolean isBold(){return bold;}

    //文字间距
    public int getSpacing(){return spacing;}

    //文本透明度
    public int getAlpha(){return alpha;}

    //文本旋转
    public int getRotation() {return rotation;}

    //文本样式
    public Typeface getTypeface(){return typeface;}

    //矩阵
    public float[] getPoints() {
        return points;
    }



}
