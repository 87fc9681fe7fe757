package com.example;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FontNameReaderTest {
    @Test
    public void readsTheFullNameFromTheNameTable() throws Exception {
        FontNameReader reader = new FontNameReader();
        reader.loadFile("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf");
        assertEquals("DejaVu Sans Bold", reader.getFontName());
        reader.preferredNameId = 99;
        assertEquals("DejaVu Sans", reader.getFontName());
    }

    @Test
    public void fileThatIsNoTrueTypeFontHasNoName() throws Exception {
        File notAFont = File.createTempFile("font", ".ttf");
        java.nio.file.Files.write(notAFont.toPath(), "OTTO not a font".getBytes());
        FontNameReader reader = new FontNameReader();
        reader.loadFile(notAFont.getPath());
        assertNull(reader.getFontName());
    }
}
