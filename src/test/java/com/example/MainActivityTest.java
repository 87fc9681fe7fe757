/*
 * Robolectric tests for MainActivity, the start screen with a file browser over external storage.
 * Setup writes a folder, images, a font, a text file and an unreadable PNG. Tests open the browser
 * with the add button, then check titles, list order and icons, navigation and refresh, previews
 * scaled on a worker thread, the hand-off to BianjiActivity, the settings menu and storage
 * permission handling. settle spins the main looper until isLoading reports false. rowTexts and
 * showsText are static so that BianjiActivityTest reuses them.
 */
package com.example;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.m3h.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File root;
    private MainActivity activity;

    @Before
    public void makeFiles() throws Exception {
        // The root list is expected to show comics, M3h, broken.png, page2.jpg and page10.png,
        // leaving out font.ttf and notes.txt.
        root = Environment.getExternalStorageDirectory();
        new File(root, "comics").mkdirs();
        writeImage(new File(root, "comics/ch1.png"), 40, 30);
        // A 1000x300 picture lets the preview test check aspect scaling; page2.jpg holds PNG data
        // despite its name.
        writeImage(new File(root, "page10.png"), 1000, 300);
        writeImage(new File(root, "page2.jpg"), 20, 20);
        new File(root, "font.ttf").createNewFile();
        new File(root, "notes.txt").createNewFile();
        // Text bytes under a .png name, which the decoder cannot read.
        try (FileOutputStream out = new FileOutputStream(new File(root, "broken.png"))) {
            out.write("not a picture".getBytes());
        }
    }

    static void writeImage(File file, int w, int h) throws Exception {
        // A solid green PNG of the given size, whatever the file's extension.
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private MainActivity start() {
        // A launcher intent, as the home screen would send it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        return activity;
    }

    /** Runs the main looper past animations, then waits for the list's worker thread and its post. */
    private void settle() throws Exception {
        // Runs up to 200 rounds of idling the looper 500 ms and sleeping 10 ms while the list
        // loads on its worker; the final idle runs what the worker posted once it stopped loading.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (!activity.isLoading()) {
                break;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.wenjian_liebiao_Id);
    }

    /** The text each row of the list shows in its TextView with the given id. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private List<String> rows() {
        return rowTexts(list(), R.id.wenjian_dizhi_Id);
    }

    private int icon(int row) {
        ImageView icon = (ImageView) list().getChildAt(row).findViewById(R.id.wenjian_leixing_Id);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void tapRow(String name) throws Exception {
        // indexOf returns -1 for a name that is not on screen; getChildAt then gives null and the
        // click throws.
        list().getChildAt(rows().indexOf(name)).performClick();
        settle();
        // A preview is scaled on a worker thread and shown through post.
        for (int i = 0; i < 500 && preview().getVisibility() == View.VISIBLE && ((ImageView) preview()).getDrawable() == null; i++) {
            // Waits up to 500 rounds while the preview is visible without a drawable; folders and
            // unreadable files leave the preview hidden, so for them the loop ends at once.
            Thread.sleep(10);
            settle();
        }
    }

    /** True when the view or one inside it is a TextView showing the text. */
    static boolean showsText(View view, String text) {
        // Searches depth-first, the view itself and then each child in order, stopping at the
        // first match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View preview() {
        return activity.findViewById(R.id.wenjian_yulan_Id);
    }

    @Test
    public void launcherShowsTitle() {
        start();
        assertEquals("漫画汉化", ((TextView) activity.findViewById(R.id.biaoti_Id)).getText().toString());
    }

    @Test
    public void startAsksForStorageAndMakesFontFolder() {
        start();
        // Starting creates M3h/ttf and asks for read and write storage together.
        assertTrue(new File(root, "M3h/ttf").isDirectory());
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        SecurityManager before = System.getSecurityManager();
        // This SecurityManager refuses System.exit, so an exit during result handling ends in a
        // caught SecurityException instead of stopping the test JVM. The empty checkPermission
        // lets every other check pass, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit refused");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        } catch (SecurityException exitRefused) {
        } finally {
            System.setSecurityManager(before);
        }
        // Denying both permissions must finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openListsRootInSorterOrder() throws Exception {
        start();
        // Add opens the browser at the storage root, with a new title and the back button shown.
        click(R.id.add_Id);
        assertEquals("选择文件", ((TextView) activity.findViewById(R.id.biaoti_Id)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fanhui_Id).getVisibility());
        // Folders come first, then images in natural order, so page2 precedes page10.
        assertEquals(Arrays.asList("comics", "M3h", "broken.png", "page2.jpg", "page10.png"), rows());
        assertEquals(R.drawable.ic_wenjianjia, icon(0));
        assertEquals(R.drawable.ic_tupian, icon(2));
    }

    @Test
    public void browseEntersGoesBackAndRefreshes() throws Exception {
        start();
        click(R.id.add_Id);
        tapRow("comics");
        assertEquals(Arrays.asList("ch1.png"), rows());
        writeImage(new File(root, "comics/ch2.png"), 10, 10);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly triggers a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.wenjian_shuaxin_Id))).onRefresh();
        settle();
        assertEquals(Arrays.asList("ch1.png", "ch2.png"), rows());
        // Back from comics returns to the root's five rows, and back at the root keeps them.
        click(R.id.fanhui_Id);
        assertEquals("comics", rows().get(0));
        assertEquals(5, rows().size());
        click(R.id.fanhui_Id);
        assertEquals(5, rows().size());
        assertEquals("comics", rows().get(0));
    }

    @Test
    public void previewShowsImageScaledToPanel() throws Exception {
        start();
        click(R.id.add_Id);
        tapRow("page10.png");
        assertEquals(View.VISIBLE, preview().getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview()).getDrawable()).getBitmap();
        View panel = activity.findViewById(R.id.wenjian_Id);
        assertEquals(panel.getWidth(), shown.getWidth());
        // The preview is shown at the panel's width, with its height scaled from 1000x300: a
        // 320-pixel panel gives 96, checked within 1.
        assertEquals(panel.getWidth() * 300 / 1000, shown.getHeight(), 1);
    }

    @Test
    public void closingPreviewBeforeItsPictureArrivesLeavesNoPicture() throws Exception {
        start();
        click(R.id.add_Id);
        // Holding the main queue's lock keeps the scaling thread from posting the picture.
        synchronized (Looper.getMainLooper().getQueue()) {
            // MessageQueue.enqueueMessage synchronizes on the queue, so the worker blocks there.
            // The main thread already holds the lock and can re-enter it, so the add click closes
            // the preview before the picture is posted.
            list().getChildAt(rows().indexOf("page10.png")).performClick();
            settle();
            click(R.id.add_Id);
        }
        // Once the lock is released, joins every thread running code from MainActivity's nested or
        // anonymous classes, so the delayed post is queued before the last settle.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    thread.join();
                }
            }
        }
        settle();
        assertEquals(View.GONE, preview().getVisibility());
        // The late picture is not put into the view; the view's drawable holds no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) preview()).getDrawable()).getBitmap());
    }

    @Test
    public void previewOfUnreadableFileShowsMessage() throws Exception {
        start();
        click(R.id.add_Id);
        tapRow("broken.png");
        assertEquals(View.GONE, preview().getVisibility());
        // An unreadable image hides the preview and shows this message somewhere in the main
        // layout.
        assertTrue(showsText(activity.findViewById(R.id.beijing_main_Id), "无法加载图片！"));
    }

    @Test
    public void backDuringPreviewOpensEditor() throws Exception {
        start();
        click(R.id.add_Id);
        tapRow("page2.jpg");
        // Back while previewing starts BianjiActivity with the folder path, ending in "/", and the
        // file name as extras, and it closes the preview.
        click(R.id.fanhui_Id);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BianjiActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(root.getPath() + "/", edit.getStringExtra("tupian_lujing"));
        assertEquals("page2.jpg", edit.getStringExtra("tupian_name"));
        assertEquals(View.GONE, preview().getVisibility());
    }

    @Test
    public void addClosesPreviewThenPanel() throws Exception {
        start();
        click(R.id.add_Id);
        tapRow("comics");
        tapRow("ch1.png");
        // Add closes the preview first and leaves the browser panel open; a second press closes
        // the panel and restores the title.
        click(R.id.add_Id);
        assertEquals(View.GONE, preview().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wenjian_Id).getVisibility());
        click(R.id.add_Id);
        assertEquals(View.GONE, activity.findViewById(R.id.wenjian_Id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fanhui_Id).getVisibility());
        assertEquals("漫画汉化", ((TextView) activity.findViewById(R.id.biaoti_Id)).getText().toString());
        // Reopening lists the root again, not the comics folder shown last.
        click(R.id.add_Id);
        assertEquals("comics", rows().get(0));
    }

    @Test
    public void menuItemOpensSettings() throws Exception {
        start();
        click(R.id.caidan_Id);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        // The first menu item opens ShezhiActivity.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShezhiActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void settingsShowVersionName() throws Exception {
        ShezhiActivity settings = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        String versionName = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        // The version name from the package manager is shown after the "版本：" prefix.
        assertEquals("1.0", versionName);
        assertEquals("版本：1.0", ((TextView) settings.findViewById(R.id.banbenhao_Id)).getText().toString());
    }
}
