package com.example;

import android.content.Intent;
import android.widget.TextView;

import com.example.m3h.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsTitle() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("漫画汉化", ((TextView) activity.findViewById(R.id.biaoti_Id)).getText().toString());
    }
}
