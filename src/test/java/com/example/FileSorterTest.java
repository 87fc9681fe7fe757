/*
 * Tests FileSorter.sortFiles on real files made in a fresh temporary folder. The expected lists
 * put folders ahead of files and digit runs in numeric order. They put letters in the order a A b
 * B and a shorter name ahead of a longer one with the same start. They leave out files that are
 * neither images nor fonts, and names ending in a dot.
 */
package com.example;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileSorterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Makes the files (a trailing "/" makes a folder) in a fresh folder, in the given order. */
    private List<String> sort(String... names) throws Exception {
        // TemporaryFolder gives each call its own empty folder, so calls within one test don't see
        // each other's files.
        File dir = tmp.newFolder();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            // Removing "/" leaves the bare name; the trailing slash only decides between folder
            // and file.
            files[i] = new File(dir, names[i].replace("/", ""));
            if (names[i].endsWith("/")) {
                files[i].mkdir();
            } else {
                files[i].createNewFile();
            }
        }
        return new FileSorter().sortFiles(files);
    }

    @Test
    public void foldersComeBeforeImages() throws Exception {
        assertEquals(Arrays.asList("y2", "z", "a.png", "b.jpg"), sort("b.jpg", "z/", "a.png", "y2/"));
        // .ttf files are kept and placed after the folder.
        assertEquals(Arrays.asList("b", "a.ttf", "c.ttf"), sort("a.ttf", "b/", "c.ttf"));
    }

    @Test
    public void digitRunsCompareAsNumbers() throws Exception {
        assertEquals(Arrays.asList("page2.png", "page10.png", "page11.png"), sort("page10.png", "page2.png", "page11.png"));
        // Seven digits sort after six, and the 12-digit runs, past int's maximum of 2147483647,
        // are still expected in numeric order.
        assertEquals(Arrays.asList("p999999.png", "p1234567.png"), sort("p1234567.png", "p999999.png"));
        assertEquals(Arrays.asList("n100000000001.png", "n100000000002.png"), sort("n100000000002.png", "n100000000001.png"));
    }

    @Test
    public void lettersGoInTheOrderaAbB() throws Exception {
        assertEquals(Arrays.asList("a.png", "A.png", "b.png", "B.png"), sort("B.png", "b.png", "A.png", "a.png"));
    }

    @Test
    public void shorterNameGoesBeforeLongerWithTheSameStart() throws Exception {
        assertEquals(Arrays.asList("ab.png", "abc.png"), sort("abc.png", "ab.png"));
        // Both input orders give the same result.
        assertEquals(Arrays.asList("ab.png", "abc.png"), sort("ab.png", "abc.png"));
    }

    @Test
    public void skipsOtherFilesAndNamesEndingInADot() throws Exception {
        // notes.txt is not an image, and "odd." and "x.png." end in a dot, so only k.png remains.
        assertEquals(Arrays.asList("k.png"), sort("notes.txt", "k.png", "odd.", "x.png."));
    }
}
