package com.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.example.host.DeviceSurfaceShadow;
import com.example.m3h.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BianjiActivityTest {
    private File folder;
    private BianjiActivity activity;
    private My_huaban huaban;

    /** A 100x80 picture: red on the left half, blue on the right. */
    @Before
    public void writePicture() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "pages");
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        canvas.clipRect(50, 0, 100, 80);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "p1.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("tupian_lujing", folder.getPath() + "/").putExtra("tupian_name", "p1.png");
        activity = Robolectric.buildActivity(BianjiActivity.class, intent).setup().get();
        huaban = (My_huaban) activity.findViewById(R.id.huaban_Id);
    }

    private Bitmap frame() {
        return ((DeviceSurfaceShadow) Shadow.extract(huaban)).getPostedFrame();
    }

    @Test
    public void opensPictureOneToOneCentred() {
        Bitmap frame = frame();
        int left = huaban.getWidth() / 2 - 50, top = huaban.getHeight() / 2 - 40;
        assertEquals(Color.RED, frame.getPixel(left + 1, top + 1));
        assertEquals(Color.BLUE, frame.getPixel(left + 98, top + 78));
        assertEquals(activity.getResources().getColor(R.color.colorBeijing), frame.getPixel(left - 2, top + 40));
        assertEquals(activity.getResources().getColor(R.color.colorBeijing), frame.getPixel(left + 101, top + 40));
    }
}
