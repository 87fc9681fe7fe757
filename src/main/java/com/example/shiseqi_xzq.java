/*
 * Draws a color field for one base color on a SurfaceView and reads the color under a touch point.
 * renderGradient paints a bitmap on a worker thread that runs white to the base color across and
 * fades to black downward. It rescales the bitmap to the surface width, then calls selectColorAt
 * on that thread with the last touch point. selectColorAt draws the bitmap and a ring at the point
 * onto the surface; given an editor view, it posts an update of that view's swatch and its R, G, B
 * and hex fields. bitmap, touchX/touchY, canvas and drawing are shared between the UI and worker
 * threads under the view's lock, and a pick needs a rendered bitmap, which surfaceCreated starts
 * with pure red.
 */
package com.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.example.m3h.R;

public class shiseqi_xzq extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap bitmap;
    private int red;
    private int blue;
    private int green;
    /**
     * Last touch point in surface pixels. It starts at 0,0, so the first render marks the top-left
     * corner.
     */
    private float touchX;
    private float touchY;
    /**
     * Set while a pick or render is under way. Calls arriving meanwhile are dropped, not queued.
     */
    private boolean drawing=false;
    /**
     * Surface canvas that renderGradient's thread locks and selectColorAt posts. selectColorAt
     * locks its own canvas only when this is null.
     */
    private Canvas canvas;
    public shiseqi_xzq(Context context, AttributeSet set) {
        super(context, set);
        getHolder().addCallback(this);
        this.setZOrderOnTop(true);
    }
    /**
     * Builds a six-character upper-case hex string without '#'. Each channel is split by repeated
     * division by 16, its digits are prepended, and it is padded to two characters. Example: 200,
     * 16, 5 gives C8, 10, 05, so C81005.
     */
    private String rgbToHex(int r,int g,int b){
        String redHex="";
        while (r/16!=0){
            redHex=hexDigit(r%16)+redHex;
            r/=16;
        }
        redHex=hexDigit(r%16)+redHex;
        if(redHex.length()<2){
            redHex="0"+redHex;
        }
        String greenHex="";
        while (g/16!=0){
            greenHex=hexDigit(g%16)+greenHex;
            g/=16;
        }
        greenHex=hexDigit(g%16)+greenHex;
        if(greenHex.length()<2){
            greenHex="0"+greenHex;
        }
        String blueHex="";
        while (b/16!=0){
            blueHex=hexDigit(b%16)+blueHex;
            b/=16;
        }
        blueHex=hexDigit(b%16)+blueHex;
        if(blueHex.length()<2){
            blueHex="0"+blueHex;
        }
        return redHex+greenHex+blueHex;
    }
    /**
     * Drops alpha and splits 0xAARRGGBB into red, green and blue; for example 0xFF3366CC gives 51,
     * 102, 204.
     */
    private int[] colorToRgb(int color){
        return new int[]{(color & 0xff0000) >> 16,(color & 0xff00) >> 8, color & 0xff}; }
    /**
     * Maps 0 to 15 onto one hex digit. Values above 15 are logged and give null.
     */
    private String hexDigit(int p){
        String result=null;
        if(p<10){
            result= p + "";
        }else {
            switch (p){
                case 10:{
                    result="A";
                    break;
                }
                case 11:{
                    result="B";
                    break;
                }
                case 12:{
                    result="C";
                    break;
                }
                case 13:{
                    result="D";
                    break;
                }
                case 14:{
                    result="E";
                    break;
                }
                case 15:{
                    result="F";
                    break;
                }
                default:{
                    Log.e("十六进制：",p+"");
                    break;
                }
            }
        }
        return  result;
    }
    /**
     * Coordinates are truncated to int and must lie inside the bitmap, as Bitmap.getPixel
     * requires.
     */
    public int getPixelAt(float x,float y){
        Log.e("位置：",bitmap.getWidth()+"");
        return bitmap.getPixel((int) x, (int) y);
    }
    public  void releaseBitmap(){
        // Also nulls the field, so the next render allocates a new bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
    public synchronized void selectColorAt(float x,float y,View editor){
        // drawing stops a second pick or render from starting while one is drawing. Picks,
        // renders and getColor hold this view's lock, so the render thread's hand-over from
        // renderGradient to selectColorAt is not cut into.
        if(!drawing){
            drawing=true;
            touchX=x;
            touchY=y;
            // The color is read from the bitmap, which never holds the ring, so the marker does
            // not affect the pick.
            int color=getPixelAt(x,y);
            int red = (color&0xff0000)>>16;
            int green = (color&0xff00)>>8;
            int blue = color&0xff;
            // Weighted brightness picks a ring color that contrasts. Pure red gives 76.5 and so a
            // white ring; white gives 255 and so a black ring.
            float gray = (float)(0.3*red+0.59*green+0.11*blue);
            // When called from the render thread the canvas is already locked, so lockCanvas runs
            // only when no lock is held.
            if(canvas==null){
                canvas = this.getHolder().lockCanvas();
            }
            canvas.drawColor(Color.parseColor("#FFFFFF"));
            Paint paint=new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            // The bitmap is drawn unscaled at the origin; renderGradient has already made it as
            // wide as the surface.
            canvas.drawBitmap(bitmap, 0, 0, paint);
            if(gray>140.0f) {
                paint.setColor(Color.parseColor("#000000"));
            }else {
                paint.setColor(Color.parseColor("#FFFFFF"));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10.0f);
            // A 40 by 40 square around the point, so the ring is a circle of radius 20 drawn with
            // a 10-pixel stroke.
            RectF rectF=new RectF(x-20, y-20, x+20, y+20);
//        画圆弧
            canvas.drawArc(rectF,0,360,false,paint);
//        释放canvas画布
            this.getHolder().unlockCanvasAndPost(canvas);
            canvas=null;
            if(editor!=null){
                // View.post runs the update on the UI thread, which matters because this may run
                // on the render thread.
                editor.findViewById(R.id.xuanze_color_Id).post(new Runnable() {
                    @Override
                    public void run() {
                        int color=getColor();

//        获取选中的颜色值
                        editor.findViewById(R.id.xuanze_color_Id).setBackgroundColor(color);
//        设置颜色窗口的颜色
                        showRgbValues(editor,colorToRgb(color));
//        输出rgb值
                    }
                });
            }
            drawing=false;
        }
    }
    public synchronized void renderGradient(int red,int green,int blue,View editor){
        // Ignored while another pick or render is under way.
        if(!drawing) {
            drawing = true;
            this.red = red;
            this.green = green;
            this.blue = blue;
            // Rendering runs off the calling thread and waits for the view's lock, so it starts
            // only after any pick in progress ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                  synchronized (shiseqi_xzq.this) {
//        使用canvas画渐变色
                    canvas = getHolder().lockCanvas();
//        在制定线程画图
                    if(bitmap==null){
                        // Only the first render draws at 1500 by 1500. Later renders reuse the
                        // rescaled bitmap from the previous render and draw at its size.
                        bitmap = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
                    }
                    Canvas co=new Canvas(bitmap);
                    Paint paint=new Paint();
                    // MULTIPLY of the two gradients makes the top row run from white to the base
                    // color and each column fade to black downward, so the bottom row is black.
                    LinearGradient across=new LinearGradient(1,0,co.getWidth(),0, Color.rgb(255,255,255),Color.rgb(red,green,blue),Shader.TileMode.CLAMP);
                    LinearGradient down=new LinearGradient(0,1,0,co.getHeight(),Color.rgb(255,255,255),Color.rgb(0,0,0),Shader.TileMode.CLAMP);
                    paint.setShader(new ComposeShader(across,down, PorterDuff.Mode.MULTIPLY));
                    co.drawRect(0,0,co.getWidth(),co.getHeight(),paint);
                    co.save();
                    co.restore();
                    // The copy is scaled to the surface width so that picked coordinates match
                    // screen positions. Its height is the gradient bitmap's height, while the
                    // drawing is stretched to the surface height.
                    Bitmap b2=Bitmap.createBitmap(canvas.getWidth(),co.getHeight(),Bitmap.Config.ARGB_8888);
                    Canvas co2=new Canvas(b2);
                    Rect dstRect=new Rect(0,0,canvas.getWidth(),canvas.getHeight());
                    co2.drawBitmap(bitmap,null,dstRect,new Paint());
                    co2.save();
                    co2.restore();
                    // The old bitmap is recycled before the field is replaced.
                    releaseBitmap();
                    bitmap=b2;
                    // Cleared before selectColorAt, whose guard would otherwise skip the call and
                    // leave the locked canvas unposted.
                    drawing=false;
                    selectColorAt(touchX,touchY,editor);
                  }
                }
            }).start();
        }
        }
    public void showRgbValues(View v,int colorRgb[]) {
        EditText rr = (EditText) v.findViewById(R.id.rgb_r_Id);
        EditText rg = (EditText) v.findViewById(R.id.rgb_g_Id);
        EditText rb = (EditText) v.findViewById(R.id.rgb_b_Id);
        EditText rs = (EditText) v.findViewById(R.id.shiliu_Id);
        rr.setText(""+colorRgb[0]);
        rg.setText(""+colorRgb[1]);
        rb.setText(""+colorRgb[2]);
        rs.setText(rgbToHex(colorRgb[0],colorRgb[1],colorRgb[2]));
    }
    /**
     * Reads the pick under the lock, so it waits for any render to finish swapping bitmaps.
     */
    public synchronized int getColor(){
        return bitmap.getPixel((int)touchX,(int)touchY);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Initial render in pure red with no editor, so only the surface is drawn.
        renderGradient(255,0,0,null);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
