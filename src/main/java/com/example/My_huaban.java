/*
 * Displays an editable picture on a SurfaceView: the bitmap loaded by setTupian is drawn scaled by
 * scale and shifted by offsetX/offsetY. A same-size transparent overlay on top holds filled
 * rectangles and text. Every committed edit is stored as a DrawItem in items and painted onto the
 * overlay through bufferCanvas; removing one clears the overlay and replays the rest, which the
 * undo list relies on. redraw composites image, overlay, the dashed selection and the pending text
 * preview onto the surface. Screen and image coordinates are linked by screen = image * scale +
 * offset, so touch input is converted with (screen - offset) / scale, and setTupian must run
 * before any method that reads image, overlayBitmap or bufferCanvas.
 */
package com.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.verticaltext.SelectionRect;
import com.example.verticaltext.VerticalText;
import com.example.m3h.R;

import java.util.ArrayList;
import java.util.List;

public class My_huaban extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Held at its own pixel size; applyFilter replaces it and release recycles it.
     */
    private Bitmap image; //画布图像
    /**
     * Same size as image and drawn with the same transform, so overlay pixel (x, y) sits exactly
     * over image pixel (x, y).
     */
    private Bitmap overlayBitmap; //覆盖透明图像

    private Canvas screenCanvas; // 屏幕画布
    private Canvas bufferCanvas; // 缓冲画布

    /**
     * Order matters: redrawItems replays items first to last, so later items paint over earlier
     * ones.
     */
    private List<DrawItem> items = new ArrayList<>(); // 绘制列表

    /*以下是一些绘制属性*/
    private int scaledWidth = 0; //图像缩放后的宽;
    private int scaledHeight = 0; //图像缩放后的高;
    /**
     * Screen pixels per image pixel; setSize stops it going below 0.1.
     */
    private float scale = 1.0f; //图像缩放倍数;
    /**
     * Screen position of the image's top-left corner, together with offsetY.
     */
    private float offsetX = 0.0f; //图像平移X坐标；
    private float offsetY = 0.0f; //图像平移Y坐标；
    private SelectionRect selection = new SelectionRect(); //选择区域类
    private VerticalText textLayer = new VerticalText(); //文本绘制类
    private boolean drawingLocked = false; //屏幕画布提交锁，为true时redraw()不提交画布
    /**
     * Stored in image pixels, already clamped to the picture by drawBrush, so pickColor can pass
     * them to getPixel.
     */
    private float touchX, touchY; //记录用户点击屏幕的一个坐标X Y，仅在吸管工具使用

    private int foregroundColor; //前景色
    private int pickedColor; //取色


    /** 通过SurfaceView()自定义构造函数 以便能够在XML文件中定义绘画板，
     调用构造函数见XML文件中，com.example.My_huaban 标签
     */

    public My_huaban(Context context) {
        super(context);
    }

    public My_huaban(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //绘画板按宽度缩放铺满，其中高度是否自适应参数，由该参数决定是否调用其他函数；
    private void fitWidth(boolean adaptHeight) {
        scaledWidth = getWidth(); // 设置缩放的宽
        scale = (float) scaledWidth / image.getWidth();// 设置缩放的倍数
        scaledHeight = (int) (image.getHeight() * scale); // 设置缩放的高度
        // With adaptHeight true the result fits inside the view; with false it covers the view,
        // switching to height only when the width fit falls short. Example: a 500x500 image in a
        // 1000x2000 view gets scale 2 and 1000x1000, which fits, so no switch happens.
        if (adaptHeight) {
            if (scaledHeight > getHeight()) // 如果高度超出屏幕，按高度缩放
                fitHeight(true);
        } else {
            if (scaledHeight < getHeight()) // 如果高度未完全填充，调整高度
                fitHeight(false);
        }
    }

    // 绘画板按高度缩放传入参数为是否调宽适应，调用该参数决定是否调用其他函数；
    private void fitHeight(boolean adaptWidth) {
        scaledHeight = getHeight(); // 设置缩放的高
        scale = (float) scaledHeight / image.getHeight();// 设置缩放的倍数
        scaledWidth = (int) (image.getWidth() * scale); // 设置缩放的宽度
        if (adaptWidth) {
            if (scaledWidth > getWidth()) // 如果宽度超出屏幕，按宽度缩放
                fitWidth(true);
        } else {
            // The mirror of fitWidth; a switch only happens when the first fit missed, and the
            // second fit then lands on the other side of the view size, so the two calls end after
            // one switch. Example: fitHeight(false) for a 500x500 image in a 1000x2000 view gives
            // scale 4 and 2000x2000, which is wide enough, so it stops.
            if (scaledWidth < getWidth()) // 如果宽度未完全填充，调整宽度
                fitWidth(false);
        }
    }

    //按绘制列表重新绘制缓冲层；
    private void redrawItems() {
        //清除透明层
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //遍历绘制列表进行绘制
        for (DrawItem item : items) {
            //绘制色块列表
            if (item.getType() == DrawItem.COLOR_BRICK) {
                // Points are in image pixels as left, top, right, bottom, already clamped when the
                // selection was committed.
                float[] points = item.getPoints();

                RectF rf = new RectF(points[0], points[1], points[2], points[3]);
                Paint brush = new Paint();
                brush.setColor(item.getColor());
                bufferCanvas.drawRect(rf, brush);
            }//绘制文本列表
            else if (item.getType() == DrawItem.TEXT_BRICK) {

                // The text is rendered into textLayer's own bitmap with the item's saved style,
                // then copied onto the overlay at its origin, so the stored position stays in
                // image pixels.
                textLayer.drawText(
                        item.getTextColor(),
                        item.getColor(),
                        item.getSize(),
                        item.getStrokeWidth(),
                        item.getFontStyle(),
                        item.getTypeface(),
                        item.getPaintStyle(),
                        item.isDoubleLayer(),
                        item.getAlpha(),
                        item.isHorizontal(),
                        item.getLetterSpacing(),
                        item.getLineSpacing(),
                        item.getPosX(),
                        item.getPosY(),
                        item.getText(),
                        item.getRotation(),
                        item.getDeformStyle(),
                        item.getAngle(),
                        item.getSkew());
                bufferCanvas.drawBitmap(textLayer.getBitmap(),0.0f,0.0f,new Paint());

            }
        }
    }


    //返回记录类型，【1】为色块，【2】为文本；
    public int getItemType(int position) {
        // Position indexes items in insertion order, the same order the undo list shows.
        return items.get(position).getType();
    }


    //初始化绘画板，填充图像适合居中加载；
    public void fitAndCenter() {

        // Landscape or square images fit by width first and portrait ones by height; either way
        // the whole image stays visible.
        if (image.getWidth() >= image.getHeight())
            fitWidth(true);// 如果图像的宽度大于等于高度，适应宽度
        else
            fitHeight(true);// 如果图像的高度大于宽度，适应高度
        // 计算并设置偏移量，图像居中，传入参数为图像缩放后的宽和高；
        int[] offset=centerOffset((int)(image.getWidth() * scale),
                (int)(image.getHeight()*scale));
        offsetX=offset[0];
        offsetY=offset[1];

        redraw();// 重新绘制画布

    }


    //设置选择区域，屏幕坐标转换为图像坐标；
    public void selectRect(float left, float top, float right, float bottom){

        // Converts each screen edge to image pixels; for example with scale 2 and offsetX 100,
        // screen x 300 becomes 300/2 - 100/2 = 100.
        selection.setBounds(
                left/scale-offsetX/scale,
                top/scale-offsetY/scale,
                right/scale-offsetX/scale,
                bottom/scale-offsetY/scale);

    }


    //添加文本，记录当前文本属性并绘制到缓冲层，不刷新屏幕；
    public void addText(String text) {
        textLayer.drawDefault();

        // The item copies textLayer's current offset and every StyleConfig value at this moment,
        // so later style changes don't alter this text when the overlay is replayed.
        DrawItem drawItem = new DrawItem(
                DrawItem.TEXT_BRICK,
                textLayer.getOffsetX(),
                textLayer.getOffsetY(),
                StyleConfig.textSize,
                StyleConfig.letterSpacing,
                StyleConfig.lineSpacing,
                StyleConfig.strokeWidth,
                StyleConfig.alpha,
                StyleConfig.horizontal,
                StyleConfig.paintStyle,
                StyleConfig.doubleLayer,
                StyleConfig.fontStyle,
                StyleConfig.typeface,
                StyleConfig.textColor,
                StyleConfig.brushColor,
                text,
                StyleConfig.rotation,
                StyleConfig.deformStyle,
                StyleConfig.angle,
                StyleConfig.skew);

        items.add(drawItem);

        textLayer.drawDefault();
        // Only the overlay is updated; the caller must call redraw to see the result.
        bufferCanvas.drawBitmap(textLayer.getBitmap(), 0.0f, 0.0f, new Paint());

    }


    //判断是否点击位置处于图像位置；
    public boolean isInsideImage(float x, float y) {
        // Bounds are inclusive and in screen pixels.
        return (x >= offsetX && y >= offsetY && x <= (offsetX + image.getWidth() * scale) && y <= (offsetY + image.getHeight() * scale));
    }


    //将矩形限制在图像范围内；
    public float[] clampRect(float[] rect) {
        // Works in image pixels and changes the given array in place before returning it. Each
        // edge is pulled into 0..width or 0..height, then right and bottom are raised to meet left
        // and top if they lie before them. Example with an 800x600 image: [-10, 5, 900, 3] becomes
        // [0, 5, 800, 5].
        if (rect[0]*scale < 0)
            rect[0] = 0;
        if (rect[1] < 0)
            rect[1] = 0;
        if (rect[2]*scale >image.getWidth()*scale)
            rect[2] = image.getWidth();
        if (rect[0]*scale >image.getWidth()*scale)
            rect[0] = image.getWidth();
        if (rect[3]*scale >image.getHeight()*scale)
            rect[3] = image.getHeight();
        if (rect[1]*scale >image.getHeight()*scale)
            rect[1] = image.getHeight();
        if (rect[0] > rect[2])
            rect[2] = rect[0];
        if (rect[1] > rect[3])
            rect[3] = rect[1];
        return rect;
    }


    //计算传入尺寸居中时的平移量；
    public int[] centerOffset(int width, int height) {
        // Also overwrites scaledWidth and scaledHeight with the given size.
        scaledHeight = height;
        scaledWidth = width;

        int offsetX = 0;
        int offsetY = 0;
        // A size smaller than the view gets a positive margin and a larger one a negative shift,
        // splitting the difference evenly. For example width 540 in a 1080 view gives 540 - 270 =
        // 270, width 2000 gives -(920 / 2) = -460, and an equal size stays at 0.
        if (width < getWidth()) {
            offsetX =  getWidth() / 2 - width / 2;
        } else if (width > getWidth()) {
            offsetX = 0 - (width - getWidth()) / 2;
        }
        if (height < getHeight()) {
            offsetY =  getHeight() / 2 - height / 2;
        } else if (height > getHeight()) {
            offsetY = 0 - (height - getHeight()) / 2;
        }

        return new int[]{offsetX,offsetY};
    }

    //使图像铺满屏幕并居中
    public void fitAndCenterHeight() {

        // Covers the whole view and centres the overflow; a 500x500 image in a 1000x2000 view ends
        // at scale 4 with offsets -500 and 0.
        if (image.getWidth() <= image.getHeight())
            fitHeight(false);
        else
            fitWidth(false);
            // 计算并设置偏移量，图像居中，传入参数为图像缩放后的宽和高；
        int[] offset=centerOffset((int)(image.getWidth() * scale),
                (int)(image.getHeight()*scale));
        offsetX=offset[0];
        offsetY=offset[1];
        // 重新绘制画布
        redraw();

    }


    //移动选择区域并刷新屏幕；
    public void moveSelection(float x, float y) {
        // Deltas arrive in screen pixels and are divided by scale so the selection follows the
        // finger at any zoom.
        selection.move(x/scale, y/scale);
        redraw();
    }



    //删除一条记录，需重新绘制缓冲层及画布
    public void removeItem(int position) {
        // List.remove throws IndexOutOfBoundsException when position is outside 0..size-1.
        items.remove(position);
        if(items.size()==0)StyleConfig.hasItems=false;//清空标记，
        // The overlay can't subtract a single item, so it is cleared, every remaining item is
        // repainted, and then the screen is posted.
        redrawItems();
        redraw();
    }


    //清空文字层
    public void clearText() {
        textLayer.reset();
    }


    //拖动文字层的绘制，参数为手抬起或按下的时XY坐标
    public void moveText(float x,float y) {
        // Only updates the text offset; a later redraw shows the move.
        textLayer.shift(x/scale,y/scale);
    }


    //屏幕层与缓冲层进行分离，缓冲层绘画出渲染好的图像后，输出到手机屏幕；
    public void drawToScreen() {

        //创建screenCanvas屏幕画布；
        screenCanvas = getHolder().lockCanvas();
        //获取背景颜色画布颜色；
        screenCanvas.drawColor(getResources().getColor(R.color.colorBeijing));
        //记录一次缩放范围；
        screenCanvas.scale(scale, scale);
        //记录一个位移；
        screenCanvas.translate(offsetX / scale, offsetY / scale);


        // Unlike redraw, this applies the brightness filter and draws no selection or text
        // preview, giving a live view of what applyFilter would bake in.
        Paint paint = new Paint();
        ColorMatrix clm = new ColorMatrix();
        // Multiplies R, G and B by brightness/100 and leaves alpha alone. Example: brightness 50
        // halves every channel, which darkens toward black instead of making it transparent.
        float brightness = StyleConfig.brightness / 100f;
        clm.setScale(brightness, brightness, brightness, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(clm));


        //将原图【加上由透明画布绘制的色块层】绘制到屏幕画布；
        screenCanvas.drawBitmap(image, 0, 0, paint);

        // The overlay goes through the same filter, so fills and text darken along with the
        // picture on screen.
        screenCanvas.drawBitmap(overlayBitmap, 0, 0, paint);

        //提交屏幕画布；
        getHolder().unlockCanvasAndPost(screenCanvas);

    }


    /*以下部分是控制My_huaban类的方法*/


    //点击设置文本位置并显示文本框
    public void onTap(float x, float y) {
        // Stores the tap in image pixels and turns on the outline so the next redraw shows the
        // text preview there.
        textLayer.setOffset(x/scale-offsetX/scale,y/scale-offsetY/scale) ;
        textLayer.setOutline(true);
        Log.e("点击了：",x+"   "+y);
    }


    //将滤镜的设置实际到结果；
    public void applyFilter() {
        // Bakes the same brightness multiply from drawToScreen into a new full-size bitmap that
        // replaces image. The overlay is left as it is.
        Bitmap overlay = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlay);
        Paint paint = new Paint();
        ColorMatrix clm = new ColorMatrix();
        float brightness = StyleConfig.brightness / 100f;
        clm.setScale(brightness, brightness, brightness, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(clm));
        // Only image is replaced; items and the overlay keep their pixels, and the screen is not
        // refreshed here.
        overlayCanvas.drawBitmap(image, 0, 0, paint);

        if (overlay != image) {
            if (image != null && !image.isRecycled()) {
                // The old bitmap is recycled right away so its pixel memory is released.
                image.recycle();
                image = null;
            }
            image =  overlay;
        }
    }


    //平移绘画板
    public void pan(float x, float y) {
        // Deltas are subtracted, so a positive x moves the image left and a positive y moves it
        // up.
        offsetX -= x;
        offsetY -= y;
        redraw();
    }


    //画面更新【用于刷新屏幕层】，缓冲层更新时要手动调用该函数；
    public void redraw() {
            screenCanvas = getHolder().lockCanvas();
            screenCanvas.drawColor(getResources().getColor(R.color.colorBeijing));
            // Saved before scaling so drawBrush can restore plain screen coordinates after redraw
            // returns with the canvas still locked.
            screenCanvas.save();
            screenCanvas.scale(scale, scale); // 原图
            screenCanvas.translate(offsetX / scale, offsetY / scale);
            screenCanvas.drawBitmap(image, 0, 0,new Paint());
            screenCanvas.drawBitmap(overlayBitmap, 0, 0,new Paint());

            if (selection.isValid()) {
                Paint brush = new Paint();
                brush.setStyle(Paint.Style.STROKE);
                // Dividing by scale keeps the border 5 screen pixels wide at any zoom, while the
                // 20-on, 10-off dashes scale with the image.
                brush.setStrokeWidth(5.0f / scale);
                brush.setColor(getResources().getColor(R.color.colorAccent));
                brush.setPathEffect(new DashPathEffect(new float[]{20.0f,10.0f}, 0));

                // The selection is drawn clamped to the picture, in image pixels.
                float[] bounds =  clampRect(selection.getBounds());
                RectF rf = new RectF(bounds[0], bounds[1], bounds[2], bounds[3]);
                screenCanvas.drawRect(rf, brush);
            }

            //文本绘制层
            Log.e("文本：","走了");
            // The text preview is drawn only while the outline flag that onTap sets is on.
            if(textLayer.getOutline()) {
                Log.e("文本：","走了");
                textLayer.drawDefault();
                screenCanvas.drawBitmap(textLayer.getBitmap(), 0.0f, 0.0f, new Paint());
            }


        // When drawingLocked is set the canvas stays locked in screenCanvas, so the caller can
        // keep drawing and must post it itself.
        if (!drawingLocked) getHolder().unlockCanvasAndPost(screenCanvas);
    }


    //吸管取色，在屏幕上绘制取色圈，并将取到的颜色设为文本颜色；
    public void drawBrush(float x, float y) {
        // Clamps the point to the image's on-screen area, using the last pixel rather than the far
        // edge so getPixel stays in range. For example with offsetX 100, scale 2 and width 500, x
        // 1200 becomes 100 + 499*2 = 1098 and touchX 499.
        if(x<offsetX)
            x=offsetX;
        else if(x>=offsetX+image.getWidth()*scale)
            x=offsetX+(image.getWidth()-1)*scale;
        if(y<offsetY)
            y=offsetY;
        else if(y>=offsetY+image.getHeight()*scale)
            y=offsetY+(image.getHeight()-1)*scale;
        touchX=(x-offsetX)/scale;
        touchY=(y-offsetY)/scale;
        // Keeps redraw from posting, so the ring is drawn into the same frame.
        drawingLocked = true;
        // 重绘画板
        redraw();
        // Undoes redraw's scale and translate, so the ring is placed and sized in screen pixels.
        screenCanvas.restore();
        Paint b = new Paint();
        b.setDither(true);
        b.setStyle(Paint.Style.STROKE);
        b.setStrokeWidth(50.0f);
        b.setDither(true);
        b.setColor(StyleConfig.brushColor);
        screenCanvas.drawCircle(x, y, 300.0f, b);

        pickColor();
        b.setColor(foregroundColor);
        // Canvas arcs start at three o'clock and sweep clockwise, so the lower half shows the
        // foreground color and the upper half the picked color.
        RectF rf = new RectF(x-250.0f,y-250.0f,x+250.0f,y+250.0f);
        screenCanvas.drawArc(rf,0.0f,180.0f,false,b);

        b.setColor(pickedColor);

        screenCanvas.drawArc(rf,180.0f,180.0f,false,b);

        // The picked color becomes the text color for text added afterwards.
        StyleConfig.textColor=pickedColor;

        getHolder().unlockCanvasAndPost(screenCanvas);

        drawingLocked = false;
    }




    //将选择区域填充为色块；
    public void commitSelection() {
        // 实际缩放的位置
        float[] bounds =  clampRect(selection.getBounds());

        // The clamped bounds array itself is stored as the item's points.
        DrawItem item = new DrawItem(DrawItem.COLOR_BRICK, bounds, StyleConfig.brushColor);
        items.add(item);
        RectF rf = new RectF(bounds[0], bounds[1], bounds[2], bounds[3]);
        Paint b = new Paint();
        b.setColor(item.getColor());
        // Painted straight onto the overlay instead of replaying items, since a new item only adds
        // on top.
        bufferCanvas.drawRect(rf, b);
        // 屏幕绘制
        redraw();
    }



    //获取当前放大比例
    public float getBeilv(){
        return scale;
    }


    //吸管取色算法，当前位置缓冲层没有颜色则返回图像层颜色；
    public void pickColor(){
        // A fully transparent overlay pixel (value 0) means nothing was painted there, so the
        // image's pixel is read instead; brightness is not applied to either.
        pickedColor= overlayBitmap.getPixel((int)touchX,(int)touchY);
        if(pickedColor==0)
            pickedColor=image.getPixel((int)touchX,(int)touchY);
    }


    //获取记录的条数；
    public int getJilu_tiaoshu() {
        // UndoListAdapter uses this as its row count.
        return items.size();
    }


    //获取文字内容
    public String getText(){
        return textLayer.getText();
    }


    //返回图片
    public Bitmap getTupian(){

        // Draws the overlay onto a copy of image and returns that copy; image itself and the
        // records stay as they are.
        Bitmap tupian = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(tupian);
        canvas.drawBitmap(overlayBitmap,0,0,new Paint());
        canvas.save();
        canvas.restore();
        return tupian;
    }


    //返回图片X位置
    public float getTupian_X(){
        return offsetX;
    }
    public float getTupian_X2(){
        // Right edge of the scaled image in screen pixels.
        return offsetX+image.getWidth()*scale;
    }


    //返回图片Y位置
    public float getTupian_Y(){
        return offsetY;
    }
    public float getTupian_Y2(){
        // Bottom edge of the scaled image in screen pixels.
        return  offsetY+image.getHeight()*scale;
    }


    //返回文本是否可视
    public boolean getWenben_keshi(){
        return textLayer.getOutline();
    }


    //清除选择区域，使不在绘制
    public void clearSelection() {
        selection.clear();
    }

    //是否有选择
    public boolean hasSelection() {
        return selection.isNonEmpty();
    }

    //恢复原始大小并居中
    public void resetView() {
        // Shows the picture at its natural size, centred; surfaceCreated calls this.
        int[] offset=centerOffset(image.getWidth(),image.getHeight());
        offsetX=offset[0];
        offsetY=offset[1];
        scale = 1.0f;
        redraw();
    }

    //清空一切
    public void release() {
        // After this, setTupian must run again before any drawing method.
        if (image != null && !image.isRecycled()) {
            image.recycle();
            image = null;
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        items.clear();
        textLayer.reset();
    }

    //动态设置画池大小
    public void setSize(float distance){
        // A positive distance zooms out and a negative one zooms in, with steps twice as large
        // above 1x; distance 200 takes scale 1 to 0.8 and scale 2 to 1.6.
        float change;//改变倍率；
        //当倍率大于1时调整速度加快；
        if(scale<=1.0f)
            change=distance/1000.0f;
        else
            change=distance/500.0f;

        if (scale== 0.1)//如果已经缩到最小就不再缩小
            ;
        else {
            // The step is cut short so scale lands on 0.1 instead of dropping below it.
            if (scale - change < 0.1)//如果下一步就会缩到最小就直接设置成最小
                scale = 0.1f;
            else
                scale = scale - change;
            if (scale == 32) //放大最大也是32倍
                ;
            else {
                if (scale - change > 32.0f){
                    scale=32.0f;
                }
                redraw();
            }
        }

    }

    //设置文本
    public void setText(String value){
        textLayer.setText(value);
    }

    //加载图片，并创建透明覆盖层及缓冲画布；
    // Returns false, loading nothing, when the file is missing or can't be decoded.
    public boolean setTupian(String path){

        Bitmap tupian_yuantu = BitmapFactory.decodeFile(path);
        if(tupian_yuantu==null)
            return false;

        //复制成可修改的图像；
        image = tupian_yuantu.copy(Bitmap.Config.ARGB_8888, true);

        //回收原图像
        if(image!= tupian_yuantu && !tupian_yuantu.isRecycled())
            tupian_yuantu.recycle();

        //覆盖透明图像
        overlayBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                Bitmap.Config.ARGB_8888);

        // 透明画笔类
        bufferCanvas = new Canvas(overlayBitmap);

        // Registering the callback makes surfaceCreated reset the view once the surface exists.
        getHolder().addCallback(this);
        return true;
    }


    //设置前景色，用于吸管笔画绘图颜色返回；
    public void set_qiancolor(int qianjing){
        // Used for the lower half of the eyedropper ring in drawBrush.
        foregroundColor=qianjing;

    }

    /**
     * Runs once the surface exists, so resetView can measure and lock it; textLayer is given the
     * image's pixel size, the same space as the overlay it is copied onto.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // 重置视图
        resetView();

        // 对文本绘制初始化
        textLayer.setSize(image.getWidth(), image.getHeight());

        Log.e("自绘;","1235");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}


}
