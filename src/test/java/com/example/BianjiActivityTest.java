/*
 * Robolectric tests for BianjiActivity, the picture editor. Before every test a 100x80 PNG, red on
 * its left half and blue on its right, is written to external storage and opened through the same
 * two intent extras MainActivity sends. Tests act through clicks, typed text, spinner selections
 * and synthetic one- and two-finger touches on the My_huaban canvas. They then check the bitmap
 * the canvas last posted, read through DeviceSurfaceShadow, along with swatch colours, static
 * StyleConfig fields, undo records and saved files. Most helpers idle the paused main looper for
 * 500 ms after acting, so posted work and animations finish before anything is asserted.
 */
package com.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.host.DeviceSurfaceShadow;
import com.example.m3h.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BianjiActivityTest {
    /**
     * Directory holding p1.png; saves are written beside it, which is why the save test can count
     * the files in it.
     */
    private File folder;
    private BianjiActivity activity;
    /**
     * The canvas view; the touch helpers dispatch to it directly and frame() reads what it drew.
     */
    private My_huaban huaban;
    /** The picture's top-left corner on screen while it is shown 1:1 and centred. */
    private int left, top;

    /** A 100x80 picture, red on the left half and blue on the right, opened as MainActivity opens it. */
    @Before
    public void openPicture() throws Exception {
        // Starting MainActivity first creates the M3h/ttf font folder, as MainActivityTest checks;
        // customFontIsListedByItsNameAndApplied copies fonts into that folder without creating it.
        Robolectric.buildActivity(MainActivity.class).setup();
        folder = new File(Environment.getExternalStorageDirectory(), "pages");
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        // The clip limits the second fill to x 50..99, so column 49 stays red and column 50 turns
        // blue.
        canvas.clipRect(50, 0, 100, 80);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "p1.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path carries a trailing "/", the same form MainActivity puts in this extra.
        Intent intent = new Intent().putExtra("tupian_lujing", folder.getPath() + "/").putExtra("tupian_name", "p1.png");
        activity = Robolectric.buildActivity(BianjiActivity.class, intent).setup().get();
        huaban = (My_huaban) activity.findViewById(R.id.huaban_Id);
        // The picture opens at 1:1 and centred, so its corner is half the view size minus half the
        // picture size; a 320x480 canvas, for example, puts it at (110, 200).
        left = huaban.getWidth() / 2 - 50;
        top = huaban.getHeight() / 2 - 40;
    }

    /**
     * Robolectric's paused looper runs nothing until told to; advancing its clock 500 ms runs
     * queued and delayed posts, so panel slides and other short animations end before the next
     * assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void select(int spinner, int position) {
        ((Spinner) view(spinner)).setSelection(position);
        idle();
    }

    /**
     * Down time and event time are equal and meta state is 0. The event goes through
     * dispatchTouchEvent so the canvas's own touch handling runs, and it is recycled afterwards
     * because obtain takes it from a shared pool.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        huaban.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A move at the midpoint comes before the final move, so the canvas sees an intermediate
     * position rather than a jump from down to the end point; the looper is idled once, after the
     * up.
     */
    private void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    /**
     * Builds one event carrying two pointers with ids 0 and 1 at the given points; unlike touch it
     * does not idle, so the steps of a gesture arrive back to back.
     */
    private void twoFingers(int action, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x1, y1}, {x2, y2}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Pointer count 2, then meta state and button state 0, x and y precision 1, and device id,
        // edge flags, source and flags 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        huaban.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Positions passed to getPixel on this bitmap are view coordinates, which is why the checks
     * add left and top to picture positions.
     */
    private Bitmap frame() {
        return ((DeviceSurfaceShadow) Shadow.extract(huaban)).getPostedFrame();
    }

    /**
     * The colour the canvas shows around the picture, checked just outside its edges.
     */
    private int background() {
        return activity.getResources().getColor(R.color.colorBeijing);
    }

    /** Pixels of the given colour in the frame's rectangle. */
    private static int count(Bitmap bitmap, int color, int l, int t, int r, int b) {
        // The loop bounds are clipped to the bitmap, so a rectangle reaching past its edges counts
        // only the part inside instead of throwing; right and bottom are exclusive.
        int n = 0;
        for (int x = Math.max(l, 0); x < Math.min(r, bitmap.getWidth()); x++) {
            for (int y = Math.max(t, 0); y < Math.min(b, bitmap.getHeight()); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Each channel within 6 of the expected colour's. */
    static void assertNear(int expected, int actual) {
        // Alpha is not compared. A tolerance of 6 per channel absorbs rounding from gradients and
        // JPEG compression: expected 0xFF0000 passes against 0xFA0203 (differences 5, 2 and 3) but
        // fails against 0xF80000 (7). The failure message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 6
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 6
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6);
    }

    /**
     * The swatch's background must be a ColorDrawable; any other drawable makes the cast throw.
     */
    private int swatch(int id) {
        return ((ColorDrawable) view(id).getBackground()).getColor();
    }

    /**
     * The zoom field holds a whole percentage; text that is not an integer makes parseInt throw.
     */
    private int percent() {
        return Integer.parseInt(((EditText) view(R.id.fangda_beilv_Id)).getText().toString());
    }

    @Test
    public void opensPictureOneToOneCentred() {
        Bitmap frame = frame();
        // (left+1, top+1) lies just inside the top-left corner and (left+98, top+78) just inside
        // the bottom-right, so both halves are on screen unscaled; the background checks sit two
        // pixels beyond the left and right edges.
        assertEquals(Color.RED, frame.getPixel(left + 1, top + 1));
        assertEquals(Color.BLUE, frame.getPixel(left + 98, top + 78));
        assertEquals(background(), frame.getPixel(left - 2, top + 40));
        assertEquals(background(), frame.getPixel(left + 101, top + 40));

        // A name with no file behind it makes the editor finish during setup.
        Intent missing = new Intent().putExtra("tupian_lujing", folder.getPath() + "/").putExtra("tupian_name", "gone.png");
        assertTrue(Robolectric.buildActivity(BianjiActivity.class, missing).setup().get().isFinishing());
    }

    @Test
    public void handToolPansZoomsAndFits() {
        // The hand tool drags by (30, 20), so the picture's corner moves to (left+30, top+20):
        // pixel (left+31, top+21) is now red and the old corner shows background.
        drag(left + 50, top + 40, left + 80, top + 60);
        assertEquals(Color.RED, frame().getPixel(left + 31, top + 21));
        assertEquals(background(), frame().getPixel(left + 1, top + 1));

        // The first finger goes down alone; the second joins 100 pixels to its right and then
        // moves out until the fingers are 200 pixels apart.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        twoFingers(MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 200, 100);
        twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 250, 100);
        twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        assertEquals(105, percent(), 1);

        // w and h are view-to-picture ratios. Fill-screen takes the larger so the picture covers
        // the view, and fit takes the smaller so it fits inside; for a 320x480 canvas, w is 3.2
        // and h is 6.0, giving 600 and 320 percent.
        float w = huaban.getWidth() / 100f, h = huaban.getHeight() / 80f;
        click(R.id.tianchongpingmu_Id);
        assertEquals((int) (Math.max(w, h) * 100), percent(), 1);
        click(R.id.shihepingmu_Id);
        assertEquals((int) (Math.min(w, h) * 100), percent(), 1);
        // Going back to 1:1 also re-centres the picture, as the red pixel at the original corner
        // shows.
        click(R.id.fuwu_Id);
        assertEquals(100, percent());
        assertEquals(Color.RED, frame().getPixel(left + 1, top + 1));
    }

    @Test
    public void selectionDrawsFillsMovesAndClears() {
        // The selection outline is drawn in the accent colour, so finding that colour locates the
        // selection.
        int accent = activity.getResources().getColor(R.color.colorAccent);
        click(R.id.xuxian_Id);
        // The band y 5..15 around picture row 10 must hold part of the outline's top edge.
        drag(left + 10, top + 10, left + 40, top + 30);
        assertTrue(count(frame(), accent, left + 5, top + 5, left + 45, top + 15) > 0);

        click(R.id.tianchong_color_Id);
        // The fill turns the middle of the selection, picture point (25, 20), white.
        assertEquals(Color.WHITE, frame().getPixel(left + 25, top + 20));

        // A drag starting inside the selection moves it by (30, 20), so its top edge moves to
        // picture row 30 between columns 40 and 70. The first band checks there, and the second
        // checks that nothing is left at the old edge.
        drag(left + 20, top + 20, left + 50, top + 40);
        assertTrue(count(frame(), accent, left + 35, top + 25, left + 75, top + 35) > 0);
        assertEquals(0, count(frame(), accent, left + 5, top + 5, left + 35, top + 15));

        // Clearing removes every accent pixel but keeps the filled pixels.
        click(R.id.quxiao_xuanze_Id);
        assertEquals(0, count(frame(), accent, 0, 0, huaban.getWidth(), huaban.getHeight()));
        assertEquals(Color.WHITE, frame().getPixel(left + 25, top + 20));
    }

    @Test
    public void eyedropperTakesColourUnderFinger() {
        click(R.id.xiguan_Id);
        // The eyedropper sets both StyleConfig.textColor and the front swatch from where the
        // finger ends, picture point (76, 41), in the blue half.
        drag(left + 75, top + 40, left + 76, top + 41);
        assertEquals(Color.BLUE, StyleConfig.textColor);
        assertEquals(Color.BLUE, swatch(R.id.qian_color_Id));
        fillCorner();
        // fillCorner switched to the selection tool, so the eyedropper has to be chosen again.
        click(R.id.xiguan_Id);
        drag(left + 20, top + 20, left + 21, top + 21);
        assertEquals(Color.WHITE, swatch(R.id.qian_color_Id));
    }

    @Test
    public void eyedropperOnTheRightOrBottomEdgeTakesTheLastPixel() {
        click(R.id.xiguan_Id);
        // This drag starts over red and ends at x = left+100, one column past the picture, yet
        // gives blue. The colour comes from the end point, clamped to the last column, 99.
        drag(left + 10, top + 40, left + 100, top + 40);
        assertEquals(Color.BLUE, StyleConfig.textColor);
        // Ending one row past the bottom, at picture x 20, takes red from row 79.
        drag(left + 90, top + 40, left + 20, top + 80);
        assertEquals(Color.RED, StyleConfig.textColor);
    }

    private int inkIn(Bitmap bitmap) {
        // Counts pure black inside the picture's on-screen rectangle at 1:1.
        return count(bitmap, Color.BLACK, left, top, left + 100, top + 80);
    }

    /** Text tool: places "WW" at the picture's top-left area and returns the frame's black pixels. */
    private void placeText(String value) {
        click(R.id.wenzi_Id);
        // A tap at picture point (10, 40) places the text box there; typing afterwards redraws the
        // preview.
        touch(MotionEvent.ACTION_DOWN, left + 10, top + 40);
        touch(MotionEvent.ACTION_UP, left + 10, top + 40);
        type(R.id.wenben_Id, value);
    }

    @Test
    public void textIsPlacedTypedCommittedOrDropped() {
        placeText("WW");
        // Once text is typed, the test expects this status view to be hidden.
        assertEquals(View.GONE, view(R.id.wenben_zhuangtai_Id).getVisibility());
        int ink = inkIn(frame());
        assertTrue(ink > 0);
        // Dragging from the anchor moves the text 20 pixels right, which puts black into columns
        // 40 and past.
        drag(left + 10, top + 40, left + 30, top + 40);
        assertTrue(count(frame(), Color.BLACK, left + 40, top, left + 100, top + 80) > 0);

        // Committing hides the text box and adds one undo record. The black count stays the same,
        // so the move did not change the size of the drawn text.
        click(R.id.wenben_baocun_Id);
        assertFalse(huaban.getWenben_keshi());
        assertEquals(ink, inkIn(frame()));
        assertEquals(1, huaban.getJilu_tiaoshu());

        placeText("MM");
        // Cancelled text leaves the earlier black count and the single record untouched.
        click(R.id.wenben_quxiao_Id);
        assertEquals(ink, inkIn(frame()));
        assertEquals(1, huaban.getJilu_tiaoshu());
    }

    @Test
    public void textSettingsChangeThePreview() {
        placeText("AB");
        // The black count at the starting size, used as the baseline below.
        int small = inkIn(frame());
        click(R.id.wenzi_bianji_shezhi_Id);
        assertEquals(View.VISIBLE, view(R.id.wenben_shezhi_Id).getVisibility());
        type(R.id.wenben_shezhi_size_Id, "30");
        Bitmap big = frame();
        // Size 30 must more than double the black pixels.
        assertTrue(inkIn(big) > small * 2);

        select(R.id.wenben_wenziyangshi_Id, 1);
        // Style position 1 must draw fewer black pixels than the regular style at the same size;
        // position 0 restores that style for the checks that follow.
        assertTrue(inkIn(frame()) < inkIn(big));
        select(R.id.wenben_wenziyangshi_Id, 0);

        // The vertical direction stacks characters downward from anchor row 40, so black reaches
        // the lower half of the picture.
        select(R.id.wenben_wenzifangxiang_Id, 1);
        assertFalse(StyleConfig.horizontal);
        Bitmap vertical = frame();
        assertTrue(count(vertical, Color.BLACK, left, top + 40, left + 100, top + 80) > 0);
        select(R.id.wenben_wenzifangxiang_Id, 0);

        click(R.id.wenzi_bianji_bianxing_Id);
        assertEquals(View.VISIBLE, view(R.id.wenben_bianxing_Id).getVisibility());
        select(R.id.wenben_bianxing_yangshi_Id, 1);
        type(R.id.bianxing_wanqu_Id, "150");
        Bitmap arc = frame();
        assertFalse(arc.sameAs(big));
        // 400 is out of range and is written back into the field as 180.
        type(R.id.bianxing_wanqu_Id, "400");
        assertEquals("180", text(R.id.bianxing_wanqu_Id));
    }

    @Test
    public void eachSliderToggleSwapsFieldForBar() {
        click(R.id.wenzi_Id);
        String[] rows = {"wenben_shezhi_size", "wenben_zijianju", "wenben_hangjianju", "wenben_bicuxi",
                "wenben_qingxie", "wenben_xuanzhuan", "wenben_toumingdu", "bianxing_wanqu", "tupian_shezhi_liangdu"};
        for (String row : rows) {
            // Each row's three ids are looked up by name from its prefix and a fixed suffix;
            // getIdentifier returns 0 for a name that is not in the resources.
            int kg = activity.getResources().getIdentifier(row + "_kg_Id", "id", activity.getPackageName());
            int wz = activity.getResources().getIdentifier(row + "_wz_Id", "id", activity.getPackageName());
            int bar = activity.getResources().getIdentifier(row + "_huadongtiao_Id", "id", activity.getPackageName());
            click(kg);
            assertEquals(row, View.GONE, view(wz).getVisibility());
            assertEquals(row, View.VISIBLE, view(bar).getVisibility());
            if (row.equals("wenben_shezhi_size")) {
                ((SeekBar) view(bar)).setProgress(((SeekBar) view(bar)).getProgress() + 5);
                assertEquals("20", text(R.id.wenben_shezhi_size_Id));
            }
            // Clicking the same id again shows the field and hides the bar.
            click(kg);
            assertEquals(row, View.VISIBLE, view(wz).getVisibility());
            assertEquals(row, View.GONE, view(bar).getVisibility());
        }
    }

    @Test
    public void customFontIsListedByItsNameAndApplied() throws Exception {
        // The font folder under external storage; the files are copied straight into it.
        File fonts = new File(Environment.getExternalStorageDirectory(), "M3h/ttf");
        File dejavu = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        Files.copy(dejavu.toPath(), new File(fonts, "dv.ttf").toPath());
        // Its name table lies past the file's end, so its name can't be read.
        Files.write(new File(fonts, "bad.ttf").toPath(), new byte[]{0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 'n', 'a', 'm', 'e', 0, 0, 0, 0, 0, 0, 16, 0, 0, 0, 0, 0});
        // Enough fonts to scroll, the last one bold.
        for (int i = 1; i < 9; i++) {
            // The files sort as bad.ttf, dv.ttf, f1..f8 and zb.ttf: eleven entries at positions 0
            // to 10, with the bold font last.
            Files.copy(dejavu.toPath(), new File(fonts, "f" + i + ".ttf").toPath());
        }
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf").toPath(), new File(fonts, "zb.ttf").toPath());
        placeText("AB");
        click(R.id.wenzi_bianji_shezhi_Id);
        // Position 4 of the typeface spinner opens the floating window with the font list.
        select(R.id.wenben_zitiyangshi_Id, 4);
        assertEquals(View.VISIBLE, view(R.id.fudong_chuangkou_Id).getVisibility());
        RecyclerView list = (RecyclerView) view(R.id.ziti_liebiao_Id);
        // A font whose name cannot be read is listed by its file name, and a readable one by the
        // name stored inside it.
        assertEquals(java.util.Arrays.asList("bad.ttf", "DejaVu Sans"), MainActivityTest.rowTexts(list, R.id.ziti).subList(0, 2));
        // A jump to the end binds the last rows before the ones between.
        list.scrollToPosition(10);
        idle();
        TextView row = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ziti);
        assertEquals("DejaVu Sans Bold", row.getText().toString());
        // Choosing a row closes the window, puts the font's name into the spinner and sets
        // StyleConfig.typeface.
        row.performClick();
        idle();
        assertEquals(View.GONE, view(R.id.fudong_chuangkou_Id).getVisibility());
        assertEquals("DejaVu Sans Bold", ((Spinner) view(R.id.wenben_zitiyangshi_Id)).getSelectedItem());
        assertNotNull(StyleConfig.typeface);
    }

    @Test
    public void brightnessDarkensThenApplies() {
        click(R.id.shezhi);
        // Brightness starts at 100 percent.
        assertEquals("100", text(R.id.tupian_shezhi_liangdu_Id));
        type(R.id.tupian_shezhi_liangdu_Id, "50");
        int dark = Color.red(frame().getPixel(left + 10, top + 10));
        // At 50 percent the red channel halves: 255 * 0.5 = 127.5, accepted as 127 within 1. The
        // background outside the picture is unchanged.
        assertEquals(127, dark, 1);
        assertEquals(background(), frame().getPixel(left - 2, top + 10));
        // Applying resets the field to 100 while the pixel stays darkened, so the change becomes
        // part of the picture rather than a setting on top of it.
        click(R.id.tupian_shezhi_baocun_Id);
        assertEquals("100", text(R.id.tupian_shezhi_liangdu_Id));
        assertEquals(dark, Color.red(frame().getPixel(left + 10, top + 10)));
    }

    /** Fills a selection at the picture's top-left corner with the background colour (white). */
    private void fillCorner() {
        click(R.id.xuxian_Id);
        // Selects picture points (5, 5) to (30, 30), inside the red half.
        drag(left + 5, top + 5, left + 30, top + 30);
        click(R.id.tianchong_color_Id);
    }

    private List<String> undoRows() {
        // The type label of each visible row, in list order.
        return MainActivityTest.rowTexts((RecyclerView) view(R.id.caozuo_chexiao_liebiao_Id), R.id.caozuo_chexiao_leixing_Id);
    }

    /** A fill record, then a committed text record. */
    private void fillAndAddText() {
        fillCorner();
        placeText("WW");
        click(R.id.wenben_baocun_Id);
    }

    @Test
    public void undoListRemovesARecord() {
        fillAndAddText();
        int ink = inkIn(frame());
        click(R.id.chexiao);
        // Fill comes first and text second, the order in which they were made; the labels are the
        // app's own text.
        assertEquals(java.util.Arrays.asList("填充颜色", "添加文字"), undoRows());
        removeFirstRecord();
        assertEquals(java.util.Arrays.asList("添加文字"), undoRows());
        // Removing the fill record brings back red under it, while the later text stays with the
        // same black count.
        assertEquals(Color.RED, frame().getPixel(left + 20, top + 20));
        assertEquals(ink, inkIn(frame()));
    }

    private void removeFirstRecord() {
        RecyclerView list = (RecyclerView) view(R.id.caozuo_chexiao_liebiao_Id);
        // Clicks the delete control in the top visible row, which here is the fill record.
        list.getChildAt(0).findViewById(R.id.caozuo_chexiao_shanchu_Id).performClick();
        idle();
    }

    @Test
    public void removingARecordAfterASaveTakesItOffTheScreenNotTheFile() {
        fillCorner();
        // Extension position 1 saves a PNG.
        save("p1_副本", 1);
        click(R.id.chexiao);
        removeFirstRecord();
        // The fill is gone from the screen, but the PNG written earlier still has white at (20,
        // 20).
        assertEquals(Color.RED, frame().getPixel(left + 20, top + 20));
        Bitmap png = BitmapFactory.decodeFile(new File(folder, "p1_副本.png").getPath());
        assertEquals(Color.WHITE, png.getPixel(20, 20));
    }

    /** Opens the colour picker from a swatch and waits for its surfaces to draw. */
    private View openPicker(int swatch) throws Exception {
        click(swatch);
        // The colour field draws its gradient on a worker thread.
        DeviceSurfaceShadow field = Shadow.extract(view(R.id.shiseqi_Id));
        // Polls up to 500 times at 10 ms, five seconds in all, for the field's first frame. It
        // then sleeps 50 ms more and idles so the main thread runs what the worker posted.
        for (int i = 0; i < 500 && field.getPostedFrame() == null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        idle();
        return view(R.id.fudong_chuangkou_Id);
    }

    @Test
    public void coloursSwapAndPickerSetsThem() throws Exception {
        click(R.id.color_huhuan_Id);
        // Swapping shows that the colours start as black in front and white behind.
        assertEquals(Color.WHITE, swatch(R.id.qian_color_Id));
        assertEquals(Color.BLACK, swatch(R.id.hou_color_Id));

        View picker = openPicker(R.id.qian_color_Id);
        assertEquals(View.VISIBLE, picker.getVisibility());
        shiseqi_zhuse hues = (shiseqi_zhuse) view(R.id.zhuse_Id);
        // The hue strip is expected to be red at the top, blue at a third of its height and green
        // at two thirds.
        assertNear(Color.RED, hues.getColorAt(0));
        assertNear(Color.BLUE, hues.getColorAt(hues.getHeight() / 3f));
        assertNear(Color.GREEN, hues.getColorAt(hues.getHeight() * 2 / 3f));
        Bitmap field = ((DeviceSurfaceShadow) Shadow.extract(view(R.id.shiseqi_Id))).getPostedFrame();
        // The field is white at its top-left, red at its top-right and black at its bottom-right.
        assertNear(Color.BLACK, field.getPixel(field.getWidth() - 1, field.getHeight() - 1));
        assertNear(Color.RED, field.getPixel(field.getWidth() - 1, 1));
        assertNear(Color.WHITE, field.getPixel(1, 1));

        View colourField = view(R.id.shiseqi_Id);
        long now = SystemClock.uptimeMillis();
        // A move past the right edge and above the top is clamped to the top-right corner, which
        // is pure red.
        colourField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, colourField.getWidth() + 50, -10, 0));
        idle();
        assertTrue(Integer.parseInt(text(R.id.rgb_r_Id)) > 245 && Integer.parseInt(text(R.id.rgb_g_Id)) < 10);
        assertNull(colourField.getBackground());
        // Six hex digits fill the three channels: FF, 80 and 00 give 255, 128 and 0.
        type(R.id.shiliu_Id, "FF8000");
        assertEquals("255", text(R.id.rgb_r_Id));
        assertEquals("128", text(R.id.rgb_g_Id));
        assertEquals("0", text(R.id.rgb_b_Id));
        // A string with non-hex digits changes nothing, so green stays 128.
        type(R.id.shiliu_Id, "FF80GG");
        assertEquals("128", text(R.id.rgb_g_Id));
        // A channel above 255 is written back as 255, so the chosen colour becomes (255, 128,
        // 255).
        type(R.id.rgb_b_Id, "300");
        assertEquals("255", text(R.id.rgb_b_Id));
        assertEquals(Color.rgb(255, 128, 255), swatch(R.id.xuanze_color_Id));
        // Confirming closes the picker and gives the chosen colour to the front swatch and
        // StyleConfig.textColor.
        click(R.id.queding_Id);
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(Color.rgb(255, 128, 255), StyleConfig.textColor);
        assertEquals(Color.rgb(255, 128, 255), swatch(R.id.qian_color_Id));

        openPicker(R.id.hou_color_Id);
        type(R.id.shiliu_Id, "00FF00");
        // Cancel drops the typed green; the back swatch and StyleConfig.brushColor keep the black
        // they got from the swap.
        click(R.id.quxiao_Id);
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(Color.BLACK, StyleConfig.brushColor);
        assertEquals(Color.BLACK, swatch(R.id.hou_color_Id));
    }

    /** Opens the save dialog, names the file, picks the extension and saves. */
    private Dialog save(String name, int extension) {
        // Each call checks that the name field is prefilled with "p1_副本", including after earlier
        // saves. Extension position 0 saves .jpg and position 1 saves .png.
        click(R.id.baocun_Id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("p1_副本", ((EditText) dialog.findViewById(R.id.baocun_wenjian_name_Id)).getText().toString());
        ((EditText) dialog.findViewById(R.id.baocun_wenjian_name_Id)).setText(name);
        ((Spinner) dialog.findViewById(R.id.baocun_leixing_Id)).setSelection(extension);
        idle();
        dialog.findViewById(R.id.baocun_tupian_Id).performClick();
        idle();
        return dialog;
    }

    @Test
    public void saveWritesTheEditedPictureBesideTheOriginal() {
        fillAndAddText();
        save("p1_副本", 1);
        Bitmap png = BitmapFactory.decodeFile(new File(folder, "p1_副本.png").getPath());
        assertEquals(100, png.getWidth());
        // White at (20, 20) comes from the fill and blue at (90, 70) from the original; the PNG
        // keeps the picture's own 100x80 size.
        assertEquals(Color.WHITE, png.getPixel(20, 20));
        assertEquals(Color.BLUE, png.getPixel(90, 70));
        // The PNG holds as many black pixels as the 1:1 screen, so the text is saved unscaled.
        assertEquals(inkIn(frame()), count(png, Color.BLACK, 0, 0, 100, 80));

        // A successful save closes the dialog. JPEG is lossy, so its pixels are only checked to
        // within 6 per channel.
        Dialog dialog = save("copy", 0);
        assertFalse(dialog.isShowing());
        Bitmap jpg = BitmapFactory.decodeFile(new File(folder, "copy.jpg").getPath());
        assertNear(Color.WHITE, jpg.getPixel(15, 20));
        assertNear(Color.BLUE, jpg.getPixel(90, 70));
        assertNear(Color.RED, jpg.getPixel(20, 70));

        // An empty name keeps the dialog open with an error message and writes nothing; the folder
        // holds only p1.png, p1_副本.png and copy.jpg.
        dialog = save("", 1);
        assertTrue(dialog.isShowing());
        assertTrue(MainActivityTest.showsText(dialog.getWindow().getDecorView(), "文件名不能为空！"));
        assertEquals(3, folder.list().length);
    }

    @Test
    public void backLeavesOrAsksAboutUnsavedWork() throws Exception {
        openPicker(R.id.qian_color_Id);
        // With the picker open, back only closes the picker.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.fudong_chuangkou_Id).getVisibility());
        assertFalse(activity.isFinishing());

        placeText("WW");
        // With text not yet committed, back asks with the text message shown and the picture
        // message hidden; cancel closes the dialog and the activity stays.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_baocun_wenzi_Id).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.no_baocun_tupian_Id).getVisibility());
        dialog.findViewById(R.id.no_baocun_quxiao_Id).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.wenben_baocun_Id);
        // After the text is committed, back shows the picture message, and leaving without saving
        // finishes the activity.
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.no_baocun_wenzi_Id).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_baocun_tupian_Id).getVisibility());
        dialog.findViewById(R.id.no_baocun_tuichu_Id).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithNothingUnsavedLeaves() {
        // With nothing changed, back finishes at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private int image(int id) {
        // The resource id the image's drawable was created from.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void panelsSlideOutAndBack() {
        View toolbar = view(R.id.gongjulan_layout_Id);
        click(R.id.gongjulan_kaiguan_Id);
        // Hiding slides the toolbar layout left by the toolbar's width and flips the icon; the
        // second click brings both back.
        assertEquals(-view(R.id.gongjulan_Id).getWidth(), toolbar.getTranslationX(), 0.5f);
        assertEquals(R.drawable.ic_you, image(R.id.gongjulan_kaiguan_Id));
        click(R.id.gongjulan_kaiguan_Id);
        assertEquals(0, toolbar.getTranslationX(), 0.5f);
        assertEquals(R.drawable.ic_zuo, image(R.id.gongjulan_kaiguan_Id));

        click(R.id.wenzi_Id);
        View panel = view(R.id.wenzi_bianji_layout_Id);
        click(R.id.wenzi_bianjilan_kaiguan_Id);
        // Hiding the text panel slides it down by the settings layout's height, which must be
        // above zero.
        assertEquals(view(R.id.wenzi_shezhi_layout_Id).getHeight(), panel.getTranslationY(), 0.5f);
        assertTrue(panel.getTranslationY() > 0);
        assertEquals(R.drawable.ic_shang, image(R.id.wenzi_bianjilan_kaiguan_Id));
        click(R.id.wenzi_bianjilan_kaiguan_Id);
        assertEquals(0, panel.getTranslationY(), 0.5f);
        assertEquals(R.drawable.ic_xia, image(R.id.wenzi_bianjilan_kaiguan_Id));
    }

    @Test
    public void selectionIsClampedToThePicture() {
        click(R.id.xuxian_Id);
        // The first selection starts 20 pixels outside the top-left corner and the second ends
        // past the bottom-right. Both fills reach the corners, while pixels just outside stay
        // background.
        drag(left - 20, top - 20, left + 20, top + 20);
        click(R.id.tianchong_color_Id);
        click(R.id.quxiao_xuanze_Id);
        drag(left + 80, top + 60, left + 150, top + 120);
        click(R.id.tianchong_color_Id);
        click(R.id.quxiao_xuanze_Id);
        Bitmap frame = frame();
        assertEquals(Color.WHITE, frame.getPixel(left + 1, top + 1));
        assertEquals(Color.WHITE, frame.getPixel(left + 98, top + 78));
        assertEquals(background(), frame.getPixel(left - 3, top + 5));
        assertEquals(background(), frame.getPixel(left + 5, top - 3));
        assertEquals(background(), frame.getPixel(left + 102, top + 70));
        assertEquals(background(), frame.getPixel(left + 90, top + 82));

        // clampRect takes {left, top, right, bottom} and limits x to 0..100 and y to 0..80. {150,
        // 90, 120, 85} clamps to the far corner. In {50, 50, 20, 10}, right and bottom lie before
        // left and top and are raised to 50, giving an empty rectangle.
        assertArrayEquals(new float[]{0, 0, 100, 80}, huaban.clampRect(new float[]{-5, -5, 200, 300}), 0);
        assertArrayEquals(new float[]{100, 80, 100, 80}, huaban.clampRect(new float[]{150, 90, 120, 85}), 0);
        assertArrayEquals(new float[]{50, 50, 50, 50}, huaban.clampRect(new float[]{50, 50, 20, 10}), 0);
    }

    @Test
    public void zoomStopsAtOneTenth() {
        // A huge step stops the zoom at 0.1 and a second one leaves it there; -50 from that floor
        // gives 0.15.
        huaban.setSize(100000);
        assertEquals(0.1f, huaban.getBeilv(), 0);
        huaban.setSize(100000);
        assertEquals(0.1f, huaban.getBeilv(), 0);
        huaban.setSize(-50);
        assertEquals(0.15f, huaban.getBeilv(), 0.001f);
    }
}
