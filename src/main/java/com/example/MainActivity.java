/*
 * Shows a file browser over external storage in a panel that slides in and out, previews a chosen
 * image scaled to fit the panel, and passes that image's folder and file name to BianjiActivity.
 * The current folder is rootPath plus the entries of pathSegments. loadFiles lists it on a worker
 * thread and fills the RecyclerView back on the UI thread. The animating flag makes the add and
 * back buttons ignore clicks while an animation runs. The loading flag makes the back button and
 * the slide-in reload wait until a listing finishes. onCreate must set rootPath before any
 * listing, because loadFiles builds every path from it.
 */
package com.example;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.m3h.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /**
     * Measured lazily the first time the panel opens, as the background height minus 80 dp; 0
     * means not yet measured. For example, a 1920 px background at density 3 gives 1920 - 240 =
     * 1680.
     */
    private int slideDistance = 0;//让linearLayout滑动的距离
    /**
     * Set true when a slide or preview animation starts, and cleared in its end listener or on an
     * early return, so clicks that arrive mid-animation are dropped.
     */
    private boolean animating = false;
    private RecyclerView fileList;
    private String rootPath;//根目录
    /**
     * Folder names below rootPath, innermost last. With rootPath "/sdcard/" and entries ["M3h",
     * "ttf"], the current folder is "/sdcard/M3h/ttf/".
     */
    private List<String> pathSegments = new ArrayList<>();
    /**
     * Also read by the back button and the slide-in end listener, which skip reloading while this
     * is true.
     */
    private boolean loading = false;//文件是否正在加载中
    /**
     * Folder path with a trailing slash, recorded when a preview opens and sent to BianjiActivity
     * as "tupian_lujing".
     */
    private String selectedPath;//已选择的图片位置
    /**
     * Image file name recorded with selectedPath and sent as "tupian_name".
     */
    private String selectedName;//已选择的图片名字
    private SwipeRefreshLayout refreshLayout;

    //回收Bitmap
    private void recycleBitmap(Bitmap bm) {
        // Skips null and already recycled bitmaps, so the close path and the worker thread can
        // both call this on the same bitmap without recycling it twice.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    //显示菜单
    private void showMenu(View anchor) {
        PopupMenu p = new PopupMenu(this, anchor);
        // Every item in this menu opens ShezhiActivity; the item is never checked.
        p.getMenuInflater().inflate(R.menu.menu_main, p.getMenu());
        p.show();
        // The listener is attached after show(), which still works because item clicks can only
        // arrive later on the UI thread.
        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ShezhiActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * //获取文件信息并填充到RecycleView
     **/
    private void loadFiles() {
        // Set on the calling thread before the worker starts, so a second click sees the flag at
        // once. The adapter is also built here, off the worker thread.
        loading = true;
        final FileListAdapter adapter = new FileListAdapter(this, (ImageView) findViewById(R.id.wenjian_yulan_Id));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the folder path the same way showPreview does; each segment gets a
                // trailing slash.
                String temp = rootPath;
                for (String segment : pathSegments)
                    temp += segment + "/";
                //  加载文件夹中的文件列表
                File[] files = new File(temp).listFiles();
                Log.e("地址：", temp);
                //排序
                FileSorter sorter = new FileSorter();
                // The names and their type map come from the same sorter, and the loop below keeps
                // the two in step.
                final List<String> fileNames = sorter.sortFiles(files);
                final Map<String, Integer> fileTypes = sorter.getFileTypes();
                //过滤掉.ttf文件
                for (int i = 0; i < fileNames.size(); ++i) {
                    String name = fileNames.get(i);
                    if (name.endsWith(".ttf")) {
                        fileNames.remove(i);
                        fileTypes.remove(name);
                        --i;
                    }
                }

                // Widgets may only be touched on the UI thread, so the list and the spinner are
                // updated through post.
                fileList.post(new Runnable() {
                    @Override
                    public void run() {
                        fileList.removeAllViews();
                        //填充UI
                        adapter.setData(fileNames, fileTypes);
                        fileList.setAdapter(adapter);
                        //刷新布局
                        refreshLayout.setRefreshing(false);
                        // Cleared only after the adapter is installed, so callers of isLoading
                        // wait for the new list to appear, not just for the scan to finish.
                        loading = false;
                    }
                });
            }
        }).start();
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     * device's density
     */
    public int dpToPx(float dipValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 20 dp at density 2.75 is
        // 55.0 + 0.5, giving 55, and 3 dp at 2.75 is 8.25 + 0.5, giving 8.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 进入文件夹
     **/
    public void enterFolder(String folder) {
        // Appends the folder first so that loadFiles lists the new path; the back button undoes
        // this by removing the last segment.
        pathSegments.add(folder);
        refreshLayout.setRefreshing(true);
        loadFiles();
    }

    /*
    显示或隐藏文件选择
     */
    public void showPreview(boolean show, String uri) {
        // Every early return below resets this flag, because no animation runs on those paths to
        // clear it.
        animating = true;
        final FloatingActionButton backbutton = (FloatingActionButton) findViewById(R.id.fanhui_Id);
        final ImageView preview = (ImageView) findViewById(R.id.wenjian_yulan_Id);
        if (show) {//如果显示图片
            //已选择的图片的路径
            String temp = rootPath;
            for (String segment : pathSegments)
                temp += segment + "/";
            // The selection is recorded before decoding, so an image that fails to load still
            // replaces the previous path and name.
            selectedPath = temp;
            selectedName = uri;
            uri = temp + uri;
            //判断图片大小，进行采样
            final int outHeight;
            final int outWidth;
            //得到图片高度和宽度，不用占内存

            final int viewHeight = findViewById(R.id.wenjian_Id).getHeight();
            final int viewWidth = findViewById(R.id.wenjian_Id).getWidth();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode returns no bitmap but fills outWidth and outHeight; outHeight
            // stays -1 when the file can't be decoded as an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri, options);
            outHeight = options.outHeight;
            outWidth = options.outWidth;
            if (outHeight == -1) {//图片不可用
                Snackbar.make(findViewById(R.id.beijing_main_Id), "无法加载图片！", Snackbar.LENGTH_LONG).show();
                preview.setVisibility(View.GONE);
                animating = false;
                return;
            }
            //读取图片到内存，里面保存的是二进制数字
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel and no alpha, half of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;//设置每个像素点占用2个字节
            // The full-resolution image is decoded here on the UI thread; only the downscale runs
            // on the worker.
            final Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
            if (bitmap == null) {//无法加载
                Snackbar.make(findViewById(R.id.beijing_main_Id), "无法加载图片！", Snackbar.LENGTH_LONG).show();
                preview.setVisibility(View.GONE);
                animating = false;
                return;
            }
            //把bitmap放入ImageView
            ObjectAnimator rotate = ObjectAnimator.ofFloat(backbutton, "rotation", 0f, -90f);
            rotate.setDuration(200);
            rotate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //动画结束后才能点击事件触发
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The preview becomes visible when the animation starts, before the scaled
                    // bitmap exists; the close path depends on this state.
                    preview.setVisibility(View.VISIBLE);

                    //在子线程中对图片进行采样并创建新的Bitmap对象
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the longer side is compared with the matching panel size, and
                            // nothing is enlarged. A 3000 x 4000 image in a 1600 px tall panel
                            // gets scale 1600/4000 = 0.4, so 1200 x 1600.
                            float scale = 1;
                            if (outHeight > outWidth) {
                                if (outHeight > viewHeight)
                                    scale = viewHeight / (float) outHeight;
                            } else {
                                if (outWidth > viewWidth)
                                    scale = viewWidth / (float) outWidth;
                            }
                            Log.e("图片大小：", "" + scale);
                            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (outWidth * scale), (int) (scale * outHeight), true);
                            Log.e("图片大小：", scaledBitmap.getHeight() + "    " + scaledBitmap.getWidth() + "     " + scaledBitmap.getByteCount() + "    " + bitmap.getByteCount());
                            // When the size is unchanged, createScaledBitmap can return the source
                            // itself, and recycling it would free the bitmap about to be shown.
                            if (bitmap != scaledBitmap)
                                recycleBitmap(bitmap);
                            // setImageBitmap must run on the main thread. A preview closed before
                            // the picture arrives gets no picture; the picture is freed instead.
                            preview.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (preview.getVisibility() == View.VISIBLE)
                                        preview.setImageBitmap(scaledBitmap);
                                    else
                                        recycleBitmap(scaledBitmap);
                                }
                            });
                        }
                    }).start();
                }
            });
            rotate.start();
        } else {
            // Closing starts from the -90 degrees the open animation left on the button.
            ObjectAnimator rotate = ObjectAnimator.ofFloat(backbutton, "rotation", -90f, 0);
            rotate.setDuration(200);
            rotate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) preview.getDrawable();
                    // The view drops the bitmap before it is recycled, so it never draws a
                    // recycled bitmap. It has none yet when the picture is still being scaled.
                    preview.setImageBitmap(null);
                    //释放占用的内存
                    if (bitmapDrawable != null)
                        recycleBitmap(bitmapDrawable.getBitmap());
                    // Hidden only after the bitmap is freed. A scaled bitmap that arrives after
                    // this is recycled by the visibility check in the worker's post.
                    preview.setVisibility(View.GONE);
                    animating = false;
                }
            });
            rotate.start();
        }
    }

    /****
     * 返回文件是否在加载中
     ****/
    public boolean isLoading() {
        // Read from click handlers on the UI thread; loadFiles writes the flag there and in its
        // UI-thread post.
        return loading;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //存储权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 以下不需要检测权限权限
            int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        // The trailing slash lets loadFiles and showPreview append each segment plus "/" directly.
        rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
        StyleConfig.rootPath = rootPath;
        //创建文件夹
        File file = new File(rootPath + "M3h/ttf");
        if (!file.exists()) {
            file.mkdirs();
        }
        //刷新文件列表
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wenjian_shuaxin_Id);
        // A pull gesture reloads the current folder unchanged; the spinner is turned off by
        // loadFiles' UI-thread post.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFiles();
            }
        });
        //预览图片，防止文件列表滑动
        findViewById(R.id.wenjian_yulan_Id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //初始化文件列表
        fileList = (RecyclerView) findViewById(R.id.wenjian_liebiao_Id);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        fileList.setLayoutManager(layoutManager);
        fileList.setHasFixedSize(true);

        final LinearLayout filePanel = (LinearLayout) findViewById(R.id.wenjian_Id);
        final TextView textView = (TextView) findViewById(R.id.biaoti_Id);
        final FloatingActionButton backbutton = (FloatingActionButton) findViewById(R.id.fanhui_Id);
        //回退键点击事件
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clicks are ignored while a listing is in progress, so a segment is never
                // removed mid-load.
                if (!isLoading()) {
                    //显示着文件列表
                    if (findViewById(R.id.wenjian_yulan_Id).getVisibility() == View.GONE) {

                        // At the root folder, with no segments, back does nothing.
                        if (pathSegments.size() > 0) {
                            pathSegments.remove(pathSegments.size() - 1);
                            loadFiles();
                            refreshLayout.setRefreshing(true);
                        }
                    }
                    //显示着文件预览
                    else {
                        if (!animating) {
                            // Only starts the closing animation; BianjiActivity is opened at once,
                            // without waiting for the preview to hide.
                            showPreview(false, null);
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, BianjiActivity.class);
                            intent.putExtra("tupian_lujing", selectedPath);
                            intent.putExtra("tupian_name", selectedName);
                            startActivity(intent);
                        }
                    }

                }

            }
        });
        //添加按钮
        View addbutton = findViewById(R.id.add_Id);
        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One button both opens and closes the panel; the panel's visibility decides
                // which.
                if (!animating) {
                    animating = true;
                    //linearLayout隐藏状态
                    if (filePanel.getVisibility() == View.GONE) {
                        // Measured here rather than in onCreate, because views have no height
                        // until layout has run.
                        if (slideDistance == 0)
                            slideDistance = findViewById(R.id.beijing_main_Id).getHeight() - dpToPx(80);
                        // The panel slides down from slideDistance above into place while the add
                        // button turns 45 degrees. The back button rises by the add button's
                        // height plus 20 dp, and the title grows to 1.3 times its size.
                        final ObjectAnimator translate1 = ObjectAnimator.ofFloat(filePanel, "TranslationY", -slideDistance, 0);
                        final ObjectAnimator rotate = ObjectAnimator.ofFloat(v, "rotation", 0f, 45f);
                        final ObjectAnimator translate2 = ObjectAnimator.ofFloat(backbutton, "TranslationY", 0, -(v.getHeight() + dpToPx(20)));
                        final ObjectAnimator textChange2 = ObjectAnimator.ofFloat(textView, "scaleY", 1f, 1.3f);
                        final ObjectAnimator textChange1 = ObjectAnimator.ofFloat(textView, "scaleX", 1f, 1.3f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translate1, rotate, translate2, textChange2, textChange1);
                        animatorSet.setDuration(400);
                        // The listener sits on translate1, not on the set; all parts share the 400
                        // ms duration, so its end marks the end of the slide.
                        translate1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                animating = false;
                                //刷新文件列表
                                if (!isLoading()) {
                                    // Files are listed only after the slide finishes, and the
                                    // listing is skipped if one is already running.
                                    refreshLayout.setRefreshing(true);
                                    loadFiles();
                                }

                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                filePanel.setVisibility(View.VISIBLE);
                                backbutton.setVisibility(View.VISIBLE);
                                //改变标题
                                textView.setText("选择文件");
                            }
                        });
                        animatorSet.start();

                    } else {//linearLayout显示状态
                        System.out.println("走了");
                        //文件预览状态
                        ImageView preview = (ImageView) findViewById(R.id.wenjian_yulan_Id);
                        System.out.println(preview.getVisibility() + "    显示");
                        if (preview.getVisibility() == View.GONE) {
                            // The reverse motion reuses the slideDistance measured when the panel
                            // opened.
                            final ObjectAnimator translate1 = ObjectAnimator.ofFloat(filePanel, "TranslationY", 0, -slideDistance);
                            final ObjectAnimator rotate = ObjectAnimator.ofFloat(v, "rotation", 45f, 0f);
                            final ObjectAnimator translate2 = ObjectAnimator.ofFloat(backbutton, "TranslationY", -(v.getHeight() + dpToPx(20)), 0);
                            final ObjectAnimator textChange1 = ObjectAnimator.ofFloat(textView, "scaleY", 1.3f, 1f);
                            final ObjectAnimator textChange2 = ObjectAnimator.ofFloat(textView, "scaleX", 1.3f, 1f);
                            AnimatorSet animatorSet1 = new AnimatorSet();
                            animatorSet1.playTogether(translate1, rotate, translate2, textChange1, textChange2);
                            animatorSet1.setDuration(400);
                            animatorSet1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    filePanel.setVisibility(View.GONE);
                                    backbutton.setVisibility(View.GONE);
                                    fileList.removeAllViews();
                                    // Clearing the segments makes the next opening start again at
                                    // the root folder.
                                    pathSegments.clear();
                                    textView.setText("漫画汉化");
                                    animating = false;
                                }

                            });
                            animatorSet1.start();
                        } else {
                            // Reset before the call because showPreview sets the flag itself and
                            // clears it when its own animation ends.
                            animating = false;
                            showPreview(false, null);
                        }
                    }
                }
            }
        });
        //最右边菜单按钮
        findViewById(R.id.caidan_Id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is for READ_EXTERNAL_STORAGE, the first
        // permission requested. If it was denied, the activity finishes and the process exits.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Log.e("拒绝了", "走了");
            finish();
            System.exit(0);
        }
    }
}
