/*
 * Draws a vertical hue bar on a SurfaceView and reads the color at a given height. drawHueBar
 * fills a surface-sized bitmap with 1531 horizontal bands and shows it. drawIndicator redraws that
 * bitmap with a black bar at the chosen y, and getColorAt samples the bitmap at that y. Both need
 * drawHueBar to have run, with no releaseBitmap call since.
 */
package com.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class shiseqi_zhuse extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap bitmap;
    public shiseqi_zhuse(Context context, AttributeSet set) {
        super(context, set);
        getHolder().addCallback(this);
        this.setZOrderOnTop(true);
    }
    private void drawHueBar() {
//        获取画布
        Canvas canvas = getHolder().lockCanvas();
        // The bitmap keeps its first size; later calls redraw into it.
        if(bitmap==null){
        bitmap = Bitmap.createBitmap(
                canvas.getWidth(),
                canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        }
        Canvas co=new Canvas(bitmap);
        co.drawColor(Color.parseColor("#000000"));
//        画刷（不抗锯齿：每条色带不足一像素高，抗锯齿会透出底下的黑色）
        Paint paint = new Paint(0);

//        条带高度
        float stepHeight = canvas.getHeight() / 1531f;
        int r = 0,g = 0,b = 0;
        float y=0;
        // Six ramps of 255 steps plus the start give 1531 bands from top to bottom: red to
        // magenta, magenta to blue, blue to cyan, cyan to green, green to yellow, and yellow back
        // to red. On a surface 1531 pixels high each band is one pixel.
        for(float hue = 0;hue < 1531f;hue += 1) {
            if(hue <= 255){
                r = 255;
                g = 0;
                b = (int)hue;
            }else if(hue > 255 && hue <= 510){
                r = 255-(int)(hue - 255);
                g = 0;
                b = 255;
            }else if(hue > 510 && hue <= 765){
                r = 0;
                g = (int)hue - 510;
                b = 255;
            }else if(hue > 765 && hue <= 1020){
                r = 0;
                g = 255;
                // 765-(hue-255) equals 1020-hue, so blue falls from 254 to 0 across this ramp.
                b = 765-((int)hue-255);
            }else if(hue > 1020 &&hue <= 1275){
                r = (int)hue-1020;
                g = 255;
                b = 0;
            }else if(hue > 1275&&hue < 1531){
                r =255;
                // 1275-(hue-255) equals 1530-hue, so green falls from 254 to 0 across this ramp.
                g = 1275-((int)hue-255);
                b = 0;
            }
            paint.setColor(Color.rgb(r,g,b));
//            设置颜色
           Log.e("颜色：",r+"   "+b+"   "+g);
            co.drawRect(0,y,co.getWidth(),y+stepHeight,paint);
            y=y+stepHeight;
        }
        co.save();
        co.restore();
        Rect dstRect=new Rect(0,0,canvas.getWidth(),canvas.getHeight());
        // The bitmap is stretched to the canvas; when it was made at this surface size it is drawn
        // one to one.
        canvas.drawBitmap(bitmap,null,dstRect,paint);
        this.getHolder().unlockCanvasAndPost(canvas);
    }
    public  int getColorAt(float y){
        // Samples column 0 at the truncated y, which must lie inside the bitmap's height.
        return bitmap.getPixel(0, (int) y);
    }
    public  void releaseBitmap(){
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
    /**
     * Clears the surface, redraws the saved bar and draws a 10-pixel black bar centred on y, so
     * the previous indicator is erased.
     */
    public void drawIndicator(float y) {
//画布,笔锋
        Canvas canvas = getHolder().lockCanvas();
        canvas.drawColor(Color.parseColor("#000000"));
        Paint paint = new Paint();

        Rect dstRect=new Rect(0,0,canvas.getWidth(),canvas.getHeight());
        canvas.drawBitmap(bitmap,null,dstRect,paint);

//        设置为黑色
        paint.setColor(Color.parseColor("#000000"));

//        在选中位置绘制横条
        canvas.drawRect(0,y - 5,canvas.getWidth(),5 + y,paint);

//        释放canvas
        this.getHolder().unlockCanvasAndPost(canvas);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawHueBar();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
