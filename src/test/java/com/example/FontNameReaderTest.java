/*
 * Tests FontNameReader on a system DejaVu font, on a hand-built font whose name string sits far
 * into its storage, and on a file that is not TrueType, for which getFontName returns null.
 */
package com.example;

import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FontNameReaderTest {
    @Test
    public void readsTheFullNameFromTheNameTable() throws Exception {
        FontNameReader reader = new FontNameReader();
        reader.loadFile("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf");
        assertEquals("DejaVu Sans Bold", reader.getFontName());
        // With no record for id 99, the reader is expected to fall back to another of the font's
        // names.
        reader.preferredNameId = 99;
        assertEquals("DejaVu Sans", reader.getFontName());
    }

    @Test
    public void readsANameStoredPastOffset32767() throws Exception {
        // The bytes form a header with one table entry, "name" at offset 28, and a name table with
        // one 4-byte record whose string starts 40000 bytes into the storage at 28 + 18. Read as a
        // signed 16-bit value, 40000 would be -25536, so the offset must be read unsigned. 28 + 18
        // + 40000 + 4 = 40050 is the buffer's size.
        ByteBuffer font = ByteBuffer.allocate(40050);
        font.putInt(0x00010000).putShort((short) 1);
        font.position(12);
        font.put("name".getBytes()).putInt(0).putInt(28).putInt(40022);
        font.putShort((short) 0).putShort((short) 1).putShort((short) 18);
        font.putShort((short) 3).putShort((short) 1).putShort((short) 0x409).putShort((short) 4).putShort((short) 4).putShort((short) 40000);
        font.position(28 + 18 + 40000);
        font.put("Ab".getBytes(StandardCharsets.UTF_16BE));
        File file = File.createTempFile("font", ".ttf");
        java.nio.file.Files.write(file.toPath(), font.array());
        FontNameReader reader = new FontNameReader();
        reader.loadFile(file.getPath());
        assertEquals("Ab", reader.getFontName());
    }

    @Test
    public void fileThatIsNoTrueTypeFontHasNoName() throws Exception {
        File notAFont = File.createTempFile("font", ".ttf");
        // Fifteen bytes of text starting with "OTTO" instead of a TrueType header.
        java.nio.file.Files.write(notAFont.toPath(), "OTTO not a font".getBytes());
        FontNameReader reader = new FontNameReader();
        reader.loadFile(notAFont.getPath());
        assertNull(reader.getFontName());
    }
}
