/*
 * Checks VerticalText layout by drawing text into a 200x200 layer and measuring the box of opaque
 * pixels. Each test compares boxes. Horizontal text should be wider than tall, with extra lines
 * extending downward. Vertical text should be taller than wide, with extra lines becoming columns
 * further left. Style 1 at angles 150 and 30 should make the box taller than straight text.
 */
package com.example.verticaltext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VerticalTextTest {
    /** {left, top, right, bottom} of the drawn pixels, exclusive right and bottom. */
    private static int[] ink(Bitmap bitmap) {
        // The box starts inverted, so the first inked pixel sets all four edges; with no ink it
        // stays inverted and widths come out negative.
        int[] box = {bitmap.getWidth(), bitmap.getHeight(), 0, 0};
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only pixels more than half opaque count, so faint antialiased edges do not widen
                // the box.
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x + 1);
                    box[3] = Math.max(box[3], y + 1);
                }
            }
        }
        return box;
    }

    /** Draws black 20 px text at (100, 60) in a 200x200 layer, as drawDefault's defaults do. */
    private static int[] draw(String text, boolean horizontal, int style, int angle) {
        VerticalText layer = new VerticalText();
        layer.setSize(200, 200);
        layer.drawText(Color.BLACK, Color.WHITE, 20, 0, 0, null, Paint.Style.FILL, false, 0, horizontal,
                0, 0, 100, 60, text, 0, style, angle, 10);
        return ink(layer.getBitmap());
    }

    @Test
    public void horizontalLinesGoDownFromTheBaseline() {
        int[] one = draw("ABCD", true, 0, 180);
        assertTrue(one[2] - one[0] > one[3] - one[1]);
        // The ink ends within a pixel of baseline y=60 and starts no further left than one pixel
        // before x=100.
        assertTrue(one[3] <= 61 && one[0] >= 99);
        int[] two = draw("ABCD\nABCD", true, 0, 180);
        assertEquals(one[0], two[0]);
        // Two lines must be nearly twice one line's height, with 2 px of slack.
        assertTrue(two[3] - two[1] > 2 * (one[3] - one[1]) - 2);
    }

    @Test
    public void verticalLinesAreColumnsSteppingLeft() {
        int[] column = draw("ABCD", false, 0, 180);
        assertTrue(column[3] - column[1] > column[2] - column[0]);
        assertTrue(column[1] >= 40 && column[0] >= 99);
        int[] columns = draw("AB\nCD", false, 0, 180);
        // The second column starts more than 10 px left of the x=100 anchor.
        assertTrue(columns[0] < 90);
        int[] single = draw("A\nB", false, 0, 180);
        assertTrue(single[0] < 90);
    }

    @Test
    public void arcBendsTheLine() {
        int[] straight = draw("ABCDEFGH", true, 0, 180);
        int[] up = draw("ABCDEFGH", true, 1, 150);
        int[] down = draw("ABCDEFGH", true, 1, 30);
        // The 5 px margin keeps small rounding differences from passing as a bend.
        assertTrue(up[3] - up[1] > straight[3] - straight[1] + 5);
        assertTrue(down[3] - down[1] > straight[3] - straight[1] + 5);
    }
}
