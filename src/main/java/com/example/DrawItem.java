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
    private int letterSpacing; // 字间距
    private int lineSpacing; // 行间距
    private Paint.Style paintStyle; //笔画样式
    private boolean doubleLayer; //是否描边
    private int strokeWidth; // 笔画粗细
    private int alpha; //文本透明度
    private int fontStyle; // 字体样式
    private Typeface typeface; //字体样式
    private boolean horizontal; //是否横向排列
    private String text; //文本内容
    private int rotation; //文本旋转
    private int deformStyle; //变形样式
    private int skew; //文字倾斜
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
     * @param letterSpacing 字间距
     * @param lineSpacing 行间距
     * @param strokeWidth 笔画粗细
     * @param alpha 文字透明度
     * @param horizontal 是否横向排列
     * @param paintStyle 笔画样式
     * @param doubleLayer 描边
     * @param fontStyle 字体样式
     * @param typeface 标准字体
     * @param textColor 文字颜色
     * @param color 底图颜色
     */
    public DrawItem(int type, float posX, float posY, int size,
                    int letterSpacing, int lineSpacing, int strokeWidth,
                    int alpha, boolean horizontal, Paint.Style paintStyle, boolean doubleLayer,
                    int fontStyle, Typeface typeface,
                    int textColor, int color, String text, int rotation, int deformStyle, int angle, int skew) {

        // points stays null for a text record.
        this.type = type;

        this.posX = posX;

        this.posY = posY;

        this.size = size;

        this.letterSpacing = letterSpacing;

        this.lineSpacing = lineSpacing;

        this.strokeWidth = strokeWidth;

        this.alpha = alpha;

        this.horizontal = horizontal;

        this.paintStyle = paintStyle;

        this.doubleLayer = doubleLayer;

        this.fontStyle = fontStyle;

        this.typeface = typeface;

        this.textColor = textColor;

        this.color = color;

        this.text = text;

        this.rotation = rotation;

        this.deformStyle = deformStyle;

        this.angle = angle;

        this.skew = skew;
    }


    //获取弯曲角度
    public int getAngle() {
        return angle;
    }


    // 获取倾斜
    public int getSkew() {
        return skew;
    }

    //获取变形样式
    public int getDeformStyle() {
        return deformStyle;
    }

    //获取文本旋转
    public int getRotation() {
        return rotation;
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

    //是否横向排列
    public boolean isHorizontal(){
        return horizontal;
    }

    //字间距
    public int getLetterSpacing() {return letterSpacing;}

    //行间距
    public int getLineSpacing() {return lineSpacing;}

    //获取填充类型
    public Paint.Style getPaintStyle(){return paintStyle;}

    //是否描边
    public boolean isDoubleLayer(){return doubleLayer;}

    //笔画粗细
    public int getStrokeWidth(){return strokeWidth;}

    //文本透明度
    public int getAlpha(){return alpha;}

    //字体样式
    public int getFontStyle() {return fontStyle;}

    //文本样式
    public Typeface getTypeface(){return typeface;}

    //矩阵
    public float[] getPoints() {
        return points;
    }



}
