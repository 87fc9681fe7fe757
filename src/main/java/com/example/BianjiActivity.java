/*
 * Runs the image editing screen. It loads a picture into a My_huaban view and routes touches on it
 * according to the chosen tool: pan and pinch zoom, a selection rectangle, drawBrush strokes, or
 * text drags. It also keeps the static StyleConfig values in step with text fields, seek bars and
 * spinners. A seek bar writes its number into its field, and that field's watcher parses it into
 * StyleConfig and repaints the view, so dragging and typing take the same path. The floating color
 * picker and font list share fudong_chuangkou_Id and the zhedangbu_Id blocker. Saving compresses
 * the view's bitmap into the source directory, and pressing back asks first when text is visible
 * or StyleConfig.hasItems is set.
 */
package com.example;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.m3h.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * State is split in two. Fields here track gestures, panel animation and which tool and tab are
 * active, while text and brush style live in static StyleConfig fields that the listeners below
 * read and write. Because those are static, onCreate resets them first so a new session does not
 * inherit the last one's style.
 */
public class BianjiActivity extends AppCompatActivity {

    /**
     * Assigned once in onCreate; every handler that calls into it is registered only after that
     * assignment.
     */
    private My_huaban drawingView;
    /**
     * Joined to imageFileName by plain concatenation to load the picture, and used again as the
     * folder for saved copies, so it is expected to end with a separator.
     */
    private String imageDirectory;
    /**
     * lastX and lastY hold the previous touch point for pan, selection moves and text drags.
     * During an unlocked selection drag they stay at the press point and act as the rectangle's
     * fixed corner. secondX and secondY hold pointer index 1 during a pinch.
     */
    private float lastX, lastY, secondX, secondY;
    /**
     * Finger distance at the last pinch sample; each two-finger move compares the new distance
     * with it to get the zoom step.
     */
    private float pinchDistance;
    /**
     * Both visibility flags flip only in onAnimationEnd, so during a slide they still describe the
     * state before the tap.
     */
    private boolean toolbarVisible = true;
    private boolean textPanelVisible = true;
    /**
     * Shared by the tool bar toggle and the text panel toggle, so only one of those slides runs at
     * a time; taps while it is true are ignored.
     */
    private boolean panelAnimating = false;
    /**
     * Position in toolIds of the active tool, and -1 until onCreate selects tool 0. The touch
     * listener and gongju_shezhi switch on it.
     */
    private int currentTool = -1;
    /**
     * Filled in onCreate in a fixed order, and a tool's number is its position here, from 0 for
     * zhuashou_Id to 5 for chexiao. exitEditor empties it.
     */
    private List<Integer> toolIds = new ArrayList<>();

    /**
     * Set on a tool 1 release from drawingView.hasSelection(). While it is true, drags move the
     * existing selection instead of drawing a new rectangle. It is cleared by quxiao_xuanze_Id and
     * when tool 3 or 4 is chosen.
     */
    private boolean selectionLocked = false;
    /**
     * Result of drawingView.isInsideImage for the last press. It decides the tool 1, 2 and 3 press
     * branches and is cleared on ACTION_POINTER_UP.
     */
    private boolean touchOnShape = false;
    /**
     * Set by each two-finger move of tool 0 and consumed by the next one-finger move, which
     * re-bases lastX and lastY before panning.
     */
    private boolean pinchPending = false;
    /**
     * Settings view most recently inflated into gongju_shezhilan_Id for tool 0 or 1.
     * updateZoomPercent reads fangda_beilv_Id from it, so that call needs tool 0's layout here;
     * gongju_onclick inflates that layout before its own first updateZoomPercent call.
     */
    private View settingsPanel;
    /**
     * Typeface received through setFont. It reaches StyleConfig.typeface only when the font
     * spinner selects position 5.
     */
    private Typeface selectedTypeface;

    /**
     * Created in baocun. baocun_tupian reads the name, type and quality from saveDialogView,
     * dismisses saveDialog and, after a successful save, clears the view reference.
     */
    private AlertDialog saveDialog;
    /**
     * Name part of the picture path from the intent; baocun drops its last four characters to
     * build the default copy name.
     */
    private String imageFileName;
    private View saveDialogView;
    /**
     * Selected text tab, 0 to 2, as passed to highlightTextTab. wenzi_bianji_onclick switches
     * panes only when the tapped tab differs from this value.
     */
    private int textTab = 0;

    /**
     * Last progress each seek bar reported. The bar listeners turn the gap between a new progress
     * and this value into a step on the matching StyleConfig value, and huadongtiao_kaiguan sets
     * it just before setProgress so that opening a bar causes no step.
     */
    private int lastSizeProgress = 0, lastLetterSpacingProgress = 0;
    private int lastLineSpacingProgress = 0, lastStrokeWidthProgress = 0;
    private int lastSkewProgress = 0, lastRotationProgress = 0;
    private int lastTransparencyProgress = 0, lastBrightnessProgress = 0;
    /**
     * Starts at 180, the same angle that resetPaintSettings sets.
     */
    private int lastCurveProgress = 180;

    /**
     * Order matters here. StyleConfig is reset before any listener can read it, and the picture is
     * loaded before the touch listener is attached. toolIds is also filled before gongju_onclick
     * selects tool 0, because that call indexes the list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianji);
        resetPaintSettings();

        // FLAG_TRANSLUCENT_STATUS lets the content extend under a translucent status bar; the
        // immersive flags are applied at the end of onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Whenever the system reports a visibility of 0, showSystemBars(false) is applied again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 0) {
                    showSystemBars(false);
                }
            }
        });

        // Registering a listener, even an empty one, makes the view clickable, so taps on the tool
        // bar are consumed there and do not fall through to the drawing view behind it.
        findViewById(R.id.gongjulan_Id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Hiding moves gongjulan_layout_Id left by the width of gongjulan_Id and
        // gongju_shezhilan_Id down by its own height, both in one 200 ms set. Showing plays the
        // reverse, and the arrow icon and toolbarVisible change only when the set finishes.
        final ImageView toolbarToggle = (ImageView) findViewById(R.id.gongjulan_kaiguan_Id);
        toolbarToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!panelAnimating) {
                    panelAnimating = true;
                    if (toolbarVisible) {
                        ObjectAnimator moveOut = ObjectAnimator.ofFloat(findViewById(R.id.gongjulan_layout_Id), "TranslationX", 0, -findViewById(R.id.gongjulan_Id).getWidth());
                        ObjectAnimator slideDown = ObjectAnimator.ofFloat(findViewById(R.id.gongju_shezhilan_Id), "TranslationY", 0, findViewById(R.id.gongju_shezhilan_Id).getHeight());
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(moveOut, slideDown);
                        animatorSet.setDuration(200);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animator) {
                                toolbarVisible = false;
                                toolbarToggle.setImageResource(R.drawable.ic_you);
                                panelAnimating = false;
                                // After the slide out, gongjulan_Id's own X offset is zeroed; the
                                // hidden position is held by the translation of
                                // gongjulan_layout_Id.
                                findViewById(R.id.gongjulan_Id).setTranslationX(0);
                            }
                        });
                        animatorSet.start();
                    } else {
                        // The bar's background is set to colorPrimary before it slides back in.
                        findViewById(R.id.gongjulan_Id).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        ObjectAnimator slideIn = ObjectAnimator.ofFloat(findViewById(R.id.gongjulan_layout_Id), "TranslationX", -findViewById(R.id.gongjulan_Id).getWidth(), 0);
                        ObjectAnimator slideUp = ObjectAnimator.ofFloat(findViewById(R.id.gongju_shezhilan_Id), "TranslationY", findViewById(R.id.gongju_shezhilan_Id).getHeight(), 0);
                        AnimatorSet animatorSet2 = new AnimatorSet();
                        animatorSet2.playTogether(slideIn, slideUp);
                        animatorSet2.setDuration(200);
                        animatorSet2.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animator) {
                                toolbarVisible = true;
                                toolbarToggle.setImageResource(R.drawable.ic_zuo);
                                panelAnimating = false;
                            }
                        });
                        animatorSet2.start();
                    }
                }
            }
        });

        // The empty listener makes the blocker consume taps while it is shown next to
        // fudong_chuangkou_Id, so they do not reach the canvas or tool buttons beneath it.
        findViewById(R.id.zhedangbu_Id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Both extras are later joined by plain concatenation, once to load the picture and once
        // to build the save path.
        imageDirectory = getIntent().getStringExtra("tupian_lujing");
        imageFileName = getIntent().getStringExtra("tupian_name");

        drawingView = (My_huaban) findViewById(R.id.huaban_Id);
        // 向画布对象传画路径
        // A picture that can't be read closes the editor.
        if (!drawingView.setTupian(imageDirectory + imageFileName)) {
            finish();
            // Returning skips all further setup, including the touch listener and the tool
            // selection, while the activity finishes.
            return;
        }

        // Every event returns true, so the view receives the whole gesture. What a press, drag or
        // release does depends on currentTool, and tools 4 and 5 have no branch here.
        drawingView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        // The result decides whether a tool 1 press starts a new rectangle,
                        // whether tool 2 calls set_qiancolor and whether tool 3 calls onTap.
                        touchOnShape = drawingView.isInsideImage(lastX, lastY);
                        if (currentTool == 1) {
                            // When no selection is locked and the press lies outside the image,
                            // the start point is pulled onto the nearest image edge, so a
                            // rectangle begun in the margin starts on the border. For example, a
                            // press at x 10 with getTupian_X at 40 anchors at x 40.
                            if (!selectionLocked && !touchOnShape) {
                                if (lastX < drawingView.getTupian_X()) {
                                    lastX = drawingView.getTupian_X();
                                } else if (lastX > drawingView.getTupian_X2()) {
                                    lastX = drawingView.getTupian_X2();
                                }
                                if (lastY >= drawingView.getTupian_Y()) {
                                    if (lastY > drawingView.getTupian_Y2()) {
                                        lastY = drawingView.getTupian_Y2();
                                        break;
                                    }
                                } else {
                                    lastY = drawingView.getTupian_Y();
                                    break;
                                }
                            }
                        } else if (currentTool == 2) {
                            if (touchOnShape) {
                                // On a press over the image, set_qiancolor receives the current
                                // StyleConfig.textColor.
                                drawingView.set_qiancolor(StyleConfig.textColor);
                            }
                        } else if (currentTool == 3 && !drawingView.getWenben_keshi() && touchOnShape) {
                            // With tool 3 and no visible text, a press on the image calls onTap at
                            // that point, hides wenben_zhuangtai_Id and redraws.
                            drawingView.onTap(lastX, lastY);
                            findViewById(R.id.wenben_zhuangtai_Id).setVisibility(View.GONE);
                            drawingView.redraw();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (currentTool == 1) {
                            // After each tool 1 release, a selection reported by the view locks
                            // it, so the next drag moves that selection instead of starting a new
                            // one.
                            selectionLocked = drawingView.hasSelection();
                        } else if (currentTool == 2) {
                            // Tool 2 redraws only on release; its move steps call drawBrush
                            // without redraw.
                            drawingView.redraw();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (currentTool) {
                            case 0:
                                // The distance is computed from the points saved on earlier
                                // events, not from this event's coordinates, which are stored
                                // afterwards. delta is the old distance minus the new one, so it
                                // is positive when the fingers close: 200 then 180 gives 20.
                                // Rounding keeps two decimals, so 12.3456 becomes 12.35 before
                                // setSize.
                                if (event.getPointerCount() == 2) {
                                    float dist = (float) Math.sqrt(
                                            (lastX - secondX) * (lastX - secondX) +
                                            (lastY - secondY) * (lastY - secondY));
                                    float delta = pinchDistance - dist;
                                    pinchDistance = dist;
                                    secondX = event.getX(1);
                                    secondY = event.getY(1);
                                    delta = Math.round(delta * 100.0f) / 100.0f;
                                    drawingView.setSize(delta);
                                    // This relies on settingsPanel holding tool 0's layout, which
                                    // is the case while currentTool is 0.
                                    updateZoomPercent();
                                    pinchPending = true;
                                } else if (event.getPointerCount() == 1) {
                                    // After a pinch, the first one-finger move re-bases lastX and
                                    // lastY to where that finger is. pan then gets a zero step
                                    // instead of a jump from the last two-finger sample.
                                    if (pinchPending) {
                                        lastX = event.getX();
                                        lastY = event.getY();
                                        pinchPending = false;
                                    }
                                    // pan receives the previous point minus the current one, so
                                    // dragging right by 10 px passes -10 for x.
                                    drawingView.pan(lastX - event.getX(), lastY - event.getY());
                                }
                                // Updated after both one- and two-finger moves; after a two-finger
                                // move this is pointer 0, which the next pinch step uses as the
                                // first finger.
                                lastX = event.getX();
                                lastY = event.getY();
                                break;
                            case 1:
                                // While unlocked, the current point is clamped into the image
                                // bounds only when isInsideImage is false. selectRect then spans
                                // from the fixed press point to that point, and lastX and lastY
                                // are not updated, so the start corner stays put. With
                                // getTupian_X2 at 300, a finger at x 340 ends the rectangle at x
                                // 300.
                                if (!selectionLocked) {
                                    float endX = event.getX();
                                    float endY = event.getY();
                                    if (!drawingView.isInsideImage(event.getX(), event.getY())) {
                                        if (event.getX() < drawingView.getTupian_X()) {
                                            endX = drawingView.getTupian_X();
                                        } else if (event.getX() > drawingView.getTupian_X2()) {
                                            endX = drawingView.getTupian_X2();
                                        }
                                        if (event.getY() < drawingView.getTupian_Y()) {
                                            endY = drawingView.getTupian_Y();
                                        } else if (event.getY() > drawingView.getTupian_Y2()) {
                                            endY = drawingView.getTupian_Y2();
                                        }
                                    }
                                    drawingView.selectRect(lastX, lastY, endX, endY);
                                    drawingView.redraw();
                                    // This break ends the move handling so the locked path below
                                    // does not also run.
                                    break;
                                }
                                // While locked, the selection moves by the previous point minus
                                // the current one, and the stored point follows the finger so each
                                // step is incremental.
                                drawingView.moveSelection(lastX - event.getX(), lastY - event.getY());
                                lastX = event.getX();
                                lastY = event.getY();
                                break;
                            case 2:
                                // After each drawBrush call, the qian_color_Id swatch is repainted
                                // from whatever StyleConfig.textColor holds at that moment.
                                drawingView.drawBrush(event.getX(), event.getY());
                                findViewById(R.id.qian_color_Id).setBackgroundColor(StyleConfig.textColor);
                                break;
                            case 3:
                                // Text moves by the incremental offset and is redrawn on every
                                // sample.
                                drawingView.moveText(lastX - event.getX(), lastY - event.getY());
                                lastX = event.getX();
                                lastY = event.getY();
                                drawingView.redraw();
                                break;
                        }
                        break;
                    // getAction() keeps the pointer index bits, so this constant matches the event
                    // in which the pointer at index 0 lifts.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchOnShape = false;
                        break;
                    // When a second finger goes down (pointer index 1), its point and its starting
                    // distance to the stored first point are recorded; the next two-finger move
                    // compares against that distance.
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                        secondX = event.getX(1);
                        secondY = event.getY(1);
                        pinchDistance = (float) Math.sqrt(
                                (lastX - secondX) * (lastX - secondX) +
                                (lastY - secondY) * (lastY - secondY));
                        break;
                }
                return true;
            }
        });

        // The order of these adds fixes the tool numbers that currentTool and every switch on it
        // use.
        toolIds.add(R.id.zhuashou_Id);
        toolIds.add(R.id.xuxian_Id);
        toolIds.add(R.id.xiguan_Id);
        toolIds.add(R.id.wenzi_Id);
        toolIds.add(R.id.shezhi);
        toolIds.add(R.id.chexiao);

        // 默认选择抓手工具
        gongju_onclick(findViewById(R.id.zhuashou_Id));

        // These watchers turn each field change, whether typed or written by a seek bar, into
        // StyleConfig values and a repaint.
        bindTextListeners();

        bindSeekBarListeners();

        // Only the layout manager is set here; gongju_onclick attaches a fresh UndoListAdapter
        // each time tool 5 is chosen.
        RecyclerView undoList = (RecyclerView) findViewById(R.id.caozuo_chexiao_liebiao_Id);
        undoList.setLayoutManager(new LinearLayoutManager(this));
        undoList.setHasFixedSize(true);
        // Both swatches start from the colors that resetPaintSettings just stored.
        findViewById(R.id.qian_color_Id).setBackgroundColor(StyleConfig.textColor);
        findViewById(R.id.hou_color_Id).setBackgroundColor(StyleConfig.brushColor);
        showSystemBars(false);
    }

    /**
     * Restores every StyleConfig value for a new session. Several defaults match numbers used
     * elsewhere: skew 10 is the skew watcher's value for an empty field, angle 180 is what the
     * deform spinner restores, and brightness 100 is what tupian_shezhi_baocun_Id writes back.
     * hasItems false means nothing counts as unsaved yet.
     */
    private void resetPaintSettings() {
        StyleConfig.textColor = Color.parseColor("#000000");
        StyleConfig.brushColor = Color.parseColor("#FFFFFF");
        StyleConfig.textSize = 15;
        StyleConfig.horizontal = true;
        StyleConfig.letterSpacing = 0;
        StyleConfig.lineSpacing = 0;
        StyleConfig.paintStyle = Paint.Style.FILL;
        StyleConfig.doubleLayer = false;
        StyleConfig.strokeWidth = 0;
        StyleConfig.alpha = 0;
        StyleConfig.fontStyle = Typeface.NORMAL;
        StyleConfig.brightness = 100;
        StyleConfig.typeface = null;
        StyleConfig.rotation = 0;
        StyleConfig.angle = 180;
        StyleConfig.deformStyle = 0;
        StyleConfig.skew = 10;
        StyleConfig.hasItems = false;
    }

    /**
     * Both highlight helpers index toolIds with currentTool, so they need it in the range 0 to 5;
     * gongju_onclick skips the unhighlight while it is still -1.
     */
    private void highlightCurrentTool() {
        findViewById(toolIds.get(currentTool)).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    private void unhighlightCurrentTool() {
        findViewById(toolIds.get(currentTool)).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows getBeilv as a truncated percentage, so 1.256 displays 125.
     */
    private void updateZoomPercent() {
        EditText zoomField = (EditText) settingsPanel.findViewById(R.id.fangda_beilv_Id);
        zoomField.setText("" + ((int) (drawingView.getBeilv() * 100.0f)));
    }

    /**
     * Empties toolIds and calls drawingView.release before leaving. super.onBackPressed bypasses
     * this class's override, so the unsaved check does not run again.
     */
    private void exitEditor() {
        toolIds.clear();
        drawingView.release();
        super.onBackPressed();
    }

    /**
     * Reads the three channel fields through the activity, with an empty field counting as 0, and
     * paints xuanze_color_Id in the given picker view. Fields 255, 128 and empty give
     * Color.rgb(255, 128, 0).
     */
    private void applyRgbPreview(View view) {
        EditText rText = (EditText) findViewById(R.id.rgb_r_Id);
        int r = 0;
        if (!rText.getText().toString().equals("")) {
            r = Integer.parseInt(rText.getText().toString());
        }
        EditText gText = (EditText) findViewById(R.id.rgb_g_Id);
        int g = 0;
        if (!gText.getText().toString().equals("")) {
            g = Integer.parseInt(gText.getText().toString());
        }
        EditText bText = (EditText) findViewById(R.id.rgb_b_Id);
        int b = 0;
        if (!bText.getText().toString().equals("")) {
            b = Integer.parseInt(bText.getText().toString());
        }
        view.findViewById(R.id.xuanze_color_Id).setBackgroundColor(Color.rgb(r, g, b));
    }

    /**
     * Parses shiliu_Id as six hex digits after "#", e.g. "FF8000" gives 255, 128, 0.
     * Text that is not hex leaves the fields as they are. Setting the three fields fires their
     * watchers, which refresh the preview.
     */
    private void syncRgbFromHex(View view) {
        int hexColor;
        try {
            hexColor = Color.parseColor("#" + ((EditText) findViewById(R.id.shiliu_Id)).getText().toString());
        } catch (IllegalArgumentException e) {
            return;
        }
        // splitArgb drops the alpha byte that parseColor adds for a six-digit value.
        int[] rgb = splitArgb(hexColor);
        ((EditText) findViewById(R.id.rgb_r_Id)).setText("" + rgb[0]);
        ((EditText) findViewById(R.id.rgb_g_Id)).setText("" + rgb[1]);
        ((EditText) findViewById(R.id.rgb_b_Id)).setText("" + rgb[2]);
    }

    /**
     * false hides the status and navigation bars in sticky immersive mode; true only keeps the
     * layout stable. Both onCreate and the visibility listener use false.
     */
    private void showSystemBars(boolean show) {
        if (show) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Masking before shifting keeps the alpha byte, which makes opaque colors negative ints, out
     * of the results, so each part is 0 to 255. 0xFF336699 gives 51, 102 and 153.
     */
    private int[] splitArgb(int color) {
        return new int[]{
                (color & 0xff0000) >> 16,
                (color & 0xff00) >> 8,
                color & 0xff
        };
    }

    /**
     * Marks the chosen tab label with colorPrimaryDark and the other two with colorPrimary; a
     * value outside 0 to 2 leaves all three unchanged.
     */
    private void highlightTextTab(int tab) {
        TextView tab1 = (TextView) findViewById(R.id.wenzi_bianji_wenben_Id);
        TextView tab2 = (TextView) findViewById(R.id.wenzi_bianji_shezhi_Id);
        TextView tab3 = (TextView) findViewById(R.id.wenzi_bianji_bianxing_Id);
        if (tab == 0) {
            tab1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            tab2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tab3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (tab == 1) {
            tab1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tab2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            tab3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (tab == 2) {
            tab1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tab2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tab3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Linear search that maps a view id to its position in toolIds, returning -1 when the id is
     * not in the list.
     */
    private int indexOfTool(int toolId) {
        for (int i = 0; i < toolIds.size(); i++) {
            if (toolIds.get(i) == toolId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Undoes what font spinner position 4 sets up: empties and hides fudong_chuangkou_Id, hides
     * the blocker and then redraws the view.
     */
    public void hideFontPanel() {
        LinearLayout panel = (LinearLayout) findViewById(R.id.fudong_chuangkou_Id);
        panel.removeAllViews();
        panel.setVisibility(View.GONE);
        findViewById(R.id.zhedangbu_Id).setVisibility(View.GONE);
        drawingView.redraw();
    }

    /**
     * Each bar writes its StyleConfig value plus or minus the change in progress into its field,
     * and that field's watcher then stores the number. Because the text is built from StyleConfig
     * and not from progress, a bar opened at 25 for a text size of 30 sets the size to 31 at
     * progress 26. When progress equals the stored last value nothing is written.
     */
    public void bindSeekBarListeners() {
        final SeekBar sizeBar = (SeekBar) findViewById(R.id.wenben_shezhi_size_huadongtiao_Id);
        final EditText sizeField = (EditText) findViewById(R.id.wenben_shezhi_size_Id);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, with textSize 15 and lastSizeProgress 15, dragging to 18 writes 18.
                // The watcher stores 18 in textSize and lastSizeProgress becomes 18, ready for the
                // next step.
                if (lastSizeProgress > progress) {
                    sizeField.setText("" + (StyleConfig.textSize - (lastSizeProgress - progress)));
                } else if (lastSizeProgress < progress) {
                    sizeField.setText("" + (StyleConfig.textSize + (progress - lastSizeProgress)));
                }
                lastSizeProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final SeekBar letterSpacingBar = (SeekBar) findViewById(R.id.wenben_zijianju_huadongtiao_Id);
        final EditText letterSpacingField = (EditText) findViewById(R.id.wenben_zijianju_Id);
        letterSpacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastLetterSpacingProgress > progress) {
                    letterSpacingField.setText("" + (StyleConfig.letterSpacing - (lastLetterSpacingProgress - progress)));
                } else if (lastLetterSpacingProgress < progress) {
                    letterSpacingField.setText("" + (StyleConfig.letterSpacing + (progress - lastLetterSpacingProgress)));
                }
                lastLetterSpacingProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final SeekBar lineSpacingBar = (SeekBar) findViewById(R.id.wenben_hangjianju_huadongtiao_Id);
        final EditText lineSpacingField = (EditText) findViewById(R.id.wenben_hangjianju_Id);
        lineSpacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastLineSpacingProgress > progress) {
                    lineSpacingField.setText("" + (StyleConfig.lineSpacing - (lastLineSpacingProgress - progress)));
                } else if (lastLineSpacingProgress < progress) {
                    lineSpacingField.setText("" + (StyleConfig.lineSpacing + (progress - lastLineSpacingProgress)));
                }
                lastLineSpacingProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final SeekBar strokeWidthBar = (SeekBar) findViewById(R.id.wenben_bicuxi_huadongtiao_Id);
        final EditText strokeWidthField = (EditText) findViewById(R.id.wenben_bicuxi_Id);
        strokeWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastStrokeWidthProgress > progress) {
                    strokeWidthField.setText("" + (StyleConfig.strokeWidth - (lastStrokeWidthProgress - progress)));
                } else if (lastStrokeWidthProgress < progress) {
                    strokeWidthField.setText("" + (StyleConfig.strokeWidth + (progress - lastStrokeWidthProgress)));
                }
                lastStrokeWidthProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Steps that push the field above 360 are rewritten to 360 by the rotation watcher.
        final SeekBar rotationBar = (SeekBar) findViewById(R.id.wenben_xuanzhuan_huadongtiao_Id);
        final EditText rotationField = (EditText) findViewById(R.id.wenben_xuanzhuan_Id);
        rotationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastRotationProgress > progress) {
                    rotationField.setText("" + (StyleConfig.rotation - (lastRotationProgress - progress)));
                } else if (lastRotationProgress < progress) {
                    rotationField.setText("" + (StyleConfig.rotation + (progress - lastRotationProgress)));
                }
                lastRotationProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Steps that push the field above 255 are rewritten to 255 by the transparency watcher.
        final SeekBar transparencyBar = (SeekBar) findViewById(R.id.wenben_toumingdu_huadongtiao_Id);
        final EditText transparencyField = (EditText) findViewById(R.id.wenben_toumingdu_Id);
        transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastTransparencyProgress > progress) {
                    transparencyField.setText("" + (StyleConfig.alpha - (lastTransparencyProgress - progress)));
                } else if (lastTransparencyProgress < progress) {
                    transparencyField.setText("" + (StyleConfig.alpha + (progress - lastTransparencyProgress)));
                }
                lastTransparencyProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The default brightness of 100 opens this bar at 25, so moving it to 20 writes 95.
        final SeekBar brightnessBar = (SeekBar) findViewById(R.id.tupian_shezhi_liangdu_huadongtiao_Id);
        final EditText brightnessField = (EditText) findViewById(R.id.tupian_shezhi_liangdu_Id);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastBrightnessProgress > progress) {
                    brightnessField.setText("" + (StyleConfig.brightness - (lastBrightnessProgress - progress)));
                } else if (lastBrightnessProgress < progress) {
                    brightnessField.setText("" + (StyleConfig.brightness + (progress - lastBrightnessProgress)));
                }
                lastBrightnessProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The watcher caps the field at 180, and lastCurveProgress starts at the default angle of
        // 180.
        final SeekBar curveBar = (SeekBar) findViewById(R.id.bianxing_wanqu_huadongtiao_Id);
        final EditText curveField = (EditText) findViewById(R.id.bianxing_wanqu_Id);
        curveBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastCurveProgress > progress) {
                    curveField.setText("" + (StyleConfig.angle - (lastCurveProgress - progress)));
                } else if (lastCurveProgress < progress) {
                    curveField.setText("" + (StyleConfig.angle + (progress - lastCurveProgress)));
                }
                lastCurveProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The skew watcher rewrites anything above 20 to 20, so steps past that keep landing back
        // on 20.
        final SeekBar skewBar = (SeekBar) findViewById(R.id.wenben_qingxie_huadongtiao_Id);
        final EditText skewField = (EditText) findViewById(R.id.wenben_qingxie_Id);
        skewBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (lastSkewProgress > progress) {
                    skewField.setText("" + (StyleConfig.skew - (lastSkewProgress - progress)));
                } else if (lastSkewProgress < progress) {
                    skewField.setText("" + (StyleConfig.skew + (progress - lastSkewProgress)));
                }
                lastSkewProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Installs one watcher per text field. The numeric watchers parse the text with
     * Integer.parseInt, store it in StyleConfig and repaint, and an empty field maps to a fallback
     * value instead. Where a cap applies, the capped text is written back into the field, which
     * runs the same watcher once more with the capped value.
     */
    public void bindTextListeners() {
        ((EditText) findViewById(R.id.wenben_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // The raw text goes to drawingView on every edit, including when gongju_onclick or
                // the text actions set or clear the field.
                drawingView.setText(editable.toString());
                drawingView.redraw();
            }
        });
        ((EditText) findViewById(R.id.wenben_shezhi_size_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // Clearing the field before typing a new number briefly sets the size to 0 and
                // redraws.
                if (editable.toString().equals("")) {
                    StyleConfig.textSize = 0;
                } else {
                    StyleConfig.textSize = Integer.parseInt(editable.toString());
                }
                drawingView.redraw();
            }
        });
        ((EditText) findViewById(R.id.wenben_zijianju_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    StyleConfig.letterSpacing = 0;
                } else {
                    StyleConfig.letterSpacing = Integer.parseInt(editable.toString());
                }
                Log.e("字间距：", editable.toString());
                drawingView.redraw();
            }
        });
        ((EditText) findViewById(R.id.wenben_bicuxi_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    StyleConfig.strokeWidth = 0;
                } else {
                    StyleConfig.strokeWidth = Integer.parseInt(editable.toString());
                }
                drawingView.redraw();
            }
        });
        ((EditText) findViewById(R.id.wenben_hangjianju_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    StyleConfig.lineSpacing = 0;
                } else {
                    StyleConfig.lineSpacing = Integer.parseInt(editable.toString());
                }
                drawingView.redraw();
            }
        });
        ((EditText) findViewById(R.id.wenben_xuanzhuan_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    StyleConfig.rotation = 0;
                } else if (Integer.parseInt(editable.toString()) > 360) {
                    StyleConfig.rotation = 360;
                    ((EditText) findViewById(R.id.wenben_xuanzhuan_Id)).setText("360");
                } else {
                    StyleConfig.rotation = Integer.parseInt(editable.toString());
                }
                drawingView.redraw();
            }
        });
        ((EditText) findViewById(R.id.wenben_toumingdu_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    StyleConfig.alpha = 0;
                } else if (Integer.parseInt(editable.toString()) > 255) {
                    StyleConfig.alpha = 255;
                    ((EditText) findViewById(R.id.wenben_toumingdu_Id)).setText("255");
                } else {
                    StyleConfig.alpha = Integer.parseInt(editable.toString());
                }
                drawingView.redraw();
            }
        });
        ((EditText) findViewById(R.id.tupian_shezhi_liangdu_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // Brightness has no cap here, and this watcher calls drawToScreen instead of
                // redraw.
                if (editable.toString().equals("")) {
                    StyleConfig.brightness = 0;
                } else {
                    StyleConfig.brightness = Integer.parseInt(editable.toString());
                }
                drawingView.drawToScreen();
            }
        });
        ((EditText) findViewById(R.id.bianxing_wanqu_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    // Empty maps to 90 here, not to the 180 that resetPaintSettings and the
                    // deform spinner use. Values above 180 are capped and written back, which
                    // re-enters this watcher once.
                    StyleConfig.angle = 90;
                } else if (Integer.parseInt(editable.toString()) > 180) {
                    StyleConfig.angle = 180;
                    ((EditText) findViewById(R.id.bianxing_wanqu_Id)).setText("180");
                } else {
                    StyleConfig.angle = Integer.parseInt(editable.toString());
                }
                drawingView.redraw();
            }
        });
        ((EditText) findViewById(R.id.wenben_qingxie_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    // An empty field falls back to 10, the reset default, not 0.
                    StyleConfig.skew = 10;
                } else if (Integer.parseInt(editable.toString()) > 20) {
                    StyleConfig.skew = 20;
                    ((EditText) findViewById(R.id.wenben_qingxie_Id)).setText("20");
                } else {
                    StyleConfig.skew = Integer.parseInt(editable.toString());
                }
                drawingView.redraw();
            }
        });
        // Setting an adapter makes a Spinner report its initial position 0 after layout, so
        // horizontal becomes true and one redraw runs at startup.
        List<String> directionOptions = new ArrayList<>();
        directionOptions.add("横向");
        directionOptions.add("竖向");
        ArrayAdapter<String> dirAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, directionOptions);
        Spinner directionSpinner = (Spinner) findViewById(R.id.wenben_wenzifangxiang_Id);
        directionSpinner.setAdapter(dirAdapter);
        // Position 0 sets horizontal; any other position clears it.
        directionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    StyleConfig.horizontal = true;
                } else {
                    StyleConfig.horizontal = false;
                }
                drawingView.redraw();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        List<String> styleOptions = new ArrayList<>();
        styleOptions.add("正常");
        styleOptions.add("真空");
        styleOptions.add("加粗");
        styleOptions.add("描边");
        ArrayAdapter<String> styleAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, styleOptions);
        Spinner styleSpinner = (Spinner) findViewById(R.id.wenben_wenziyangshi_Id);
        styleSpinner.setAdapter(styleAdapter);
        styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Positions 2 and 3 both use FILL_AND_STROKE and differ only in doubleLayer.
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    StyleConfig.paintStyle = Paint.Style.FILL;
                    StyleConfig.doubleLayer = false;
                } else if (i == 1) {
                    StyleConfig.paintStyle = Paint.Style.STROKE;
                    StyleConfig.doubleLayer = false;
                } else if (i == 2) {
                    StyleConfig.paintStyle = Paint.Style.FILL_AND_STROKE;
                    StyleConfig.doubleLayer = false;
                } else if (i == 3) {
                    StyleConfig.paintStyle = Paint.Style.FILL_AND_STROKE;
                    StyleConfig.doubleLayer = true;
                }
                drawingView.redraw();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        List<String> fontStyleOptions = new ArrayList<>();
        fontStyleOptions.add("正常");
        fontStyleOptions.add("斜体");
        fontStyleOptions.add("粗体");
        fontStyleOptions.add("粗斜体");
        fontStyleOptions.add("自定义");
        // Attaches the five built-in entries without changing the selection; the item listener is
        // set just afterwards.
        populateFontSpinner(fontStyleOptions, false);
        Spinner fontStyleSpinner = (Spinner) findViewById(R.id.wenben_zitiyangshi_Id);
        fontStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 to 3 pick a Typeface style constant and clear StyleConfig.typeface.
                // Position 4 opens the font list without changing any value. Position 5 copies
                // selectedTypeface and exists only after populateFontSpinner has been given more
                // than five names.
                if (i == 0) {
                    StyleConfig.fontStyle = Typeface.NORMAL;
                    StyleConfig.typeface = null;
                } else if (i == 1) {
                    StyleConfig.fontStyle = Typeface.ITALIC;
                    StyleConfig.typeface = null;
                } else if (i == 2) {
                    StyleConfig.fontStyle = Typeface.BOLD;
                    StyleConfig.typeface = null;
                } else if (i == 3) {
                    StyleConfig.fontStyle = Typeface.BOLD_ITALIC;
                    StyleConfig.typeface = null;
                } else if (i == 4) {
                    // Shows the floating panel and the blocker and inflates the font list into it;
                    // hideFontPanel or a back press closes it.
                    LinearLayout panel = (LinearLayout) findViewById(R.id.fudong_chuangkou_Id);
                    panel.setVisibility(View.VISIBLE);
                    findViewById(R.id.zhedangbu_Id).setVisibility(View.VISIBLE);
                    View fontListView = getLayoutInflater().inflate(R.layout.ziti_liebiao, panel, false);
                    panel.addView(fontListView);
                    // rootPath is joined directly to "M3h/ttf", so it is expected to end with a
                    // separator.
                    File fontDir = new File(StyleConfig.rootPath + "M3h/ttf");
                    List<String> fontFiles = new FileSorter().sortFiles(fontDir.listFiles());
                    // Removes image entries in place. j-- followed by j++ keeps j on the element
                    // that slid into the freed slot, so for a.ttf, b.png, c.ttf, b.png is removed
                    // at index 1 and c.ttf is checked next at index 1.
                    int j = 0;
                    while (j < fontFiles.size()) {
                        if (fontFiles.get(j).endsWith(".jpg") || fontFiles.get(j).endsWith(".png")) {
                            fontFiles.remove(j);
                            j--;
                        }
                        j++;
                    }
                    // The filtered names go to a new FontAdapter together with this activity.
                    FontAdapter fontAdapter = new FontAdapter(fontFiles, BianjiActivity.this);
                    RecyclerView fontList = (RecyclerView) fontListView.findViewById(R.id.ziti_liebiao_Id);
                    fontList.setLayoutManager(new LinearLayoutManager(BianjiActivity.this));
                    fontList.setHasFixedSize(true);
                    fontList.setAdapter(fontAdapter);
                } else if (i == 5) {
                    StyleConfig.typeface = selectedTypeface;
                }
                // The redraw runs for every position, including 4, where no style value changed.
                drawingView.redraw();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        List<String> deformOptions = new ArrayList<>();
        deformOptions.add("无");
        deformOptions.add("扇形");
        ArrayAdapter<String> deformAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, deformOptions);
        Spinner deformSpinner = (Spinner) findViewById(R.id.wenben_bianxing_yangshi_Id);
        deformSpinner.setAdapter(deformAdapter);
        deformSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any style other than 1 puts the angle back to 180. deformStyle stores the
                // position itself.
                if (position != 1) {
                    StyleConfig.angle = 180;
                }
                StyleConfig.deformStyle = position;
                drawingView.redraw();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void kong(View view) {
    }

    /**
     * Only stores the typeface; it takes effect when the font spinner reaches position 5.
     */
    public void setFont(Typeface typeface) {
        selectedTypeface = typeface;
    }

    /**
     * Replaces the font spinner's adapter with the given names. With selectLast the last name is
     * selected and the change reaches the item listener; for a six-name list that is index 5,
     * which applies selectedTypeface.
     */
    public void populateFontSpinner(List<String> fontNames, boolean selectLast) {
        ArrayAdapter<String> fontAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, fontNames);
        Spinner fontSpinner = (Spinner) findViewById(R.id.wenben_zitiyangshi_Id);
        fontSpinner.setAdapter(fontAdapter);
        if (selectLast) {
            fontSpinner.setSelection(fontNames.size() - 1);
        }
    }

    /**
     * Builds and shows the save dialog and keeps it in fields for baocun_tupian. The extension
     * choices are .jpg then .png, and the name field is filled from imageFileName minus its last
     * four characters plus a suffix, so "photo.jpg" becomes "photo" followed by the suffix.
     */
    public void baocun(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        saveDialogView = getLayoutInflater().inflate(R.layout.baocun, null);
        dialogBuilder.setView(saveDialogView);
        saveDialog = dialogBuilder.show();
        List<String> extensions = new ArrayList<>();
        extensions.add(".jpg");
        extensions.add(".png");
        ArrayAdapter<String> extAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, extensions);
        Spinner extSpinner = (Spinner) saveDialogView.findViewById(R.id.baocun_leixing_Id);
        extSpinner.setAdapter(extAdapter);
        EditText defaultName = (EditText) saveDialogView.findViewById(R.id.baocun_wenjian_name_Id);
        defaultName.setText(imageFileName.substring(0, imageFileName.length() - 4) + "_副本");
    }

    /**
     * Saves into imageDirectory as the typed name plus the chosen extension. An empty name shows a
     * message and keeps the dialog open. When the file can't be opened or written, a failure
     * message appears, the dialog stays open and hasItems is kept.
     */
    public void baocun_tupian(View view) {
        try {
            EditText nameField = (EditText) saveDialogView.findViewById(R.id.baocun_wenjian_name_Id);
            if (nameField.getText().toString().equals("")) {
                Snackbar.make(saveDialogView, "文件名不能为空！", Snackbar.LENGTH_LONG).show();
            } else {
                SeekBar qualityBar = (SeekBar) saveDialogView.findViewById(R.id.baocun_tupian_zhiliang_Id);
                Spinner extSpinner = (Spinner) saveDialogView.findViewById(R.id.baocun_leixing_Id);
                File outputFile = new File(imageDirectory + nameField.getText().toString() + extSpinner.getSelectedItem().toString());
                FileOutputStream fos = new FileOutputStream(outputFile);
                Bitmap bitmap = drawingView.getTupian();
                // JPEG uses the quality bar's progress; Bitmap.compress ignores the quality value
                // for PNG because that format is lossless.
                if (extSpinner.getSelectedItem().toString().equals(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, qualityBar.getProgress(), fos);
                    Log.e("图片质量：", "" + qualityBar.getProgress());
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, qualityBar.getProgress(), fos);
                }
                fos.flush();
                fos.close();
                saveDialog.dismiss();
                saveDialogView = null;
                Snackbar.make(findViewById(R.id.huaban_Id), "保存成功！", Snackbar.LENGTH_LONG).show();
                // After a save, committed items no longer count as unsaved when back is pressed.
                StyleConfig.hasItems = false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.huaban_Id), "保存失败！", Snackbar.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.huaban_Id), "保存失败！", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Settings bar buttons, chosen by the active tool and the view id. Tool 0 fits, fills or
     * resets the view and refreshes the zoom percent. Tool 1 either commits the selection or
     * clears and unlocks it. Other tools ignore these buttons.
     */
    public void gongju_shezhi(View view) {
        switch (currentTool) {
            case 0:
                switch (view.getId()) {
                    case R.id.tianchongpingmu_Id:
                        drawingView.fitAndCenterHeight();
                        updateZoomPercent();
                        break;
                    case R.id.shihepingmu_Id:
                        drawingView.fitAndCenter();
                        updateZoomPercent();
                        break;
                    case R.id.fuwu_Id:
                        drawingView.resetView();
                        updateZoomPercent();
                        break;
                }
                break;
            case 1:
                switch (view.getId()) {
                    case R.id.tianchong_color_Id:
                        // hasItems is set before commitSelection, so a later back press warns
                        // about unsaved changes.
                        StyleConfig.hasItems = true;
                        drawingView.commitSelection();
                        break;
                    case R.id.quxiao_xuanze_Id:
                        drawingView.clearSelection();
                        selectionLocked = false;
                        drawingView.redraw();
                        break;
                }
                break;
        }
    }

    /**
     * Handles the color swap button and the tool buttons. The swap exchanges textColor and
     * brushColor, repaints both swatches and redraws only when text is visible, without changing
     * the tool. Tapping the active tool does nothing; any other tool empties the settings bar,
     * hides the old tool's panels, sets up the new one and moves the highlight.
     */
    public void gongju_onclick(View view) {
        if (view.getId() == R.id.color_huhuan_Id) {
            int temp = StyleConfig.textColor;
            StyleConfig.textColor = StyleConfig.brushColor;
            StyleConfig.brushColor = temp;
            findViewById(R.id.qian_color_Id).setBackgroundColor(StyleConfig.textColor);
            findViewById(R.id.hou_color_Id).setBackgroundColor(StyleConfig.brushColor);
            if (drawingView.getWenben_keshi()) {
                drawingView.redraw();
            }
            return;
        }
        int newTool = indexOfTool(view.getId());
        if (newTool != currentTool) {
            LinearLayout panel = (LinearLayout) findViewById(R.id.gongju_shezhilan_Id);
            // Emptying the bar detaches any tool 0 or 1 settings view; settingsPanel keeps
            // pointing at the detached view until the next inflate.
            panel.removeAllViews();
            switch (currentTool) {
                case 3:
                    findViewById(R.id.wenzi_bianji_layout_Id).setVisibility(View.GONE);
                    findViewById(R.id.wenzi_shezhi_layout_Id).setVisibility(View.GONE);
                    // Leaving the text tool sets textTab to 1. On re-entry, the
                    // wenzi_bianji_wenben_Id click below then passes its textTab != 0 check and
                    // actually switches the panes back to the text tab.
                    textTab = 1;
                    break;
                case 4:
                    findViewById(R.id.wenzi_bianji_layout_Id).setVisibility(View.GONE);
                    findViewById(R.id.tupian_shezhi_layout_Id).setVisibility(View.GONE);
                    break;
                case 5:
                    findViewById(R.id.wenzi_bianji_layout_Id).setVisibility(View.GONE);
                    findViewById(R.id.caozuo_chexiao_Id).setVisibility(View.GONE);
                    break;
            }
            // Tool 2 has no case here, so choosing it leaves the settings bar empty.
            switch (newTool) {
                case 0:
                    settingsPanel = getLayoutInflater().inflate(R.layout.yidong_shezhi, panel, false);
                    panel.addView(settingsPanel);
                    updateZoomPercent();
                    break;
                case 1:
                    settingsPanel = getLayoutInflater().inflate(R.layout.xuanzekuang_shezhi, panel, false);
                    panel.addView(settingsPanel);
                    break;
                case 3:
                    findViewById(R.id.wenzi_shezhi_layout_Id).setVisibility(View.VISIBLE);
                    // Entering text mode drops any selection and unlocks it, so tool 1 starts
                    // fresh later.
                    drawingView.clearSelection();
                    selectionLocked = false;
                    drawingView.redraw();
                    findViewById(R.id.wenzi_bianji_layout_Id).setVisibility(View.VISIBLE);
                    highlightTextTab(0);
                    wenzi_bianji_onclick(findViewById(R.id.wenzi_bianji_wenben_Id));
                    EditText textInput = (EditText) findViewById(R.id.wenben_Id);
                    // The view's current text is copied into the field only when it is not empty;
                    // the field's watcher then hands the same text back to drawingView.
                    if (!drawingView.getText().equals("")) {
                        textInput.setText(drawingView.getText());
                    }
                    ((EditText) findViewById(R.id.wenben_shezhi_size_Id)).setText("" + StyleConfig.textSize);
                    ((EditText) findViewById(R.id.wenben_zijianju_Id)).setText("" + StyleConfig.letterSpacing);
                    ((EditText) findViewById(R.id.wenben_hangjianju_Id)).setText("" + StyleConfig.lineSpacing);
                    ((EditText) findViewById(R.id.wenben_bicuxi_Id)).setText("" + StyleConfig.strokeWidth);
                    ((EditText) findViewById(R.id.wenben_qingxie_Id)).setText("" + StyleConfig.skew);
                    ((EditText) findViewById(R.id.wenben_xuanzhuan_Id)).setText("" + StyleConfig.rotation);
                    ((EditText) findViewById(R.id.wenben_toumingdu_Id)).setText("" + StyleConfig.alpha);
                    ((EditText) findViewById(R.id.bianxing_wanqu_Id)).setText("" + StyleConfig.angle);
                    // The setText calls above each run their watcher once, which stores the same
                    // values back into StyleConfig and redraws. The wenben_zhuangtai_Id label is
                    // shown only when no text is visible.
                    if (!drawingView.getWenben_keshi()) {
                        findViewById(R.id.wenben_zhuangtai_Id).setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    drawingView.clearSelection();
                    selectionLocked = false;
                    // Reuses the wenben_quxiao_Id action to discard the text being edited before
                    // the image settings appear.
                    wenzi_bianji_onclick(findViewById(R.id.wenben_quxiao_Id));
                    findViewById(R.id.wenzi_bianji_layout_Id).setVisibility(View.VISIBLE);
                    // Right after this, the brightness field is filled from StyleConfig, which
                    // runs its watcher once: it parses and stores the value and then calls
                    // drawToScreen.
                    findViewById(R.id.tupian_shezhi_layout_Id).setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.tupian_shezhi_liangdu_Id)).setText("" + StyleConfig.brightness);
                    break;
                case 5:
                    findViewById(R.id.wenzi_bianji_layout_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.caozuo_chexiao_Id).setVisibility(View.VISIBLE);
                    // A new adapter over drawingView is built each time tool 5 is chosen.
                    UndoListAdapter undoAdapter = new UndoListAdapter(drawingView);
                    ((RecyclerView) findViewById(R.id.caozuo_chexiao_liebiao_Id)).setAdapter(undoAdapter);
                    break;
            }
            // Only an existing tool is unhighlighted; the first selection in onCreate starts from
            // -1.
            if (currentTool != -1) {
                unhighlightCurrentTool();
            }
            currentTool = newTool;
            highlightCurrentTool();
            Log.e("当前工具:", "当前选择的是" + currentTool);
        }
    }

    /**
     * Each button swaps between a typed row (the _wz_ view) and a seek bar. Opening a bar disables
     * the field so it changes only through the bar, then sets the stored last progress before
     * setProgress, so the listener sees no change and writes nothing. Closing re-enables typing.
     * Size, spacing, stroke width, skew and brightness open capped at 25; transparency, curve and
     * rotation open at their full value.
     */
    public void huadongtiao_kaiguan(View view) {
        SeekBar seekBar;
        switch (view.getId()) {
            case R.id.wenben_shezhi_size_kg_Id:
                if (findViewById(R.id.wenben_shezhi_size_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.wenben_shezhi_size_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.wenben_shezhi_size_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.wenben_shezhi_size_Id)).setEnabled(false);
                    // textSize 12 opens the bar at 12. textSize 30 opens it at 25 while the field
                    // still reads 30, and later steps are added to 30.
                    if (StyleConfig.textSize < 25) {
                        lastSizeProgress = StyleConfig.textSize;
                        seekBar.setProgress(StyleConfig.textSize);
                    } else {
                        lastSizeProgress = 25;
                        seekBar.setProgress(25);
                    }
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.wenben_shezhi_size_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_shezhi_size_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.wenben_shezhi_size_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
            case R.id.wenben_zijianju_kg_Id:
                if (findViewById(R.id.wenben_zijianju_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.wenben_zijianju_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.wenben_zijianju_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.wenben_zijianju_Id)).setEnabled(false);
                    if (StyleConfig.letterSpacing < 25) {
                        lastLetterSpacingProgress = StyleConfig.letterSpacing;
                        seekBar.setProgress(StyleConfig.letterSpacing);
                    } else {
                        lastLetterSpacingProgress = 25;
                        seekBar.setProgress(25);
                    }
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.wenben_zijianju_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_zijianju_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.wenben_zijianju_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
            case R.id.wenben_hangjianju_kg_Id:
                if (findViewById(R.id.wenben_hangjianju_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.wenben_hangjianju_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.wenben_hangjianju_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.wenben_hangjianju_Id)).setEnabled(false);
                    if (StyleConfig.lineSpacing < 25) {
                        lastLineSpacingProgress = StyleConfig.lineSpacing;
                        seekBar.setProgress(StyleConfig.lineSpacing);
                    } else {
                        lastLineSpacingProgress = 25;
                        seekBar.setProgress(25);
                    }
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.wenben_hangjianju_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_hangjianju_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.wenben_hangjianju_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
            case R.id.wenben_bicuxi_kg_Id:
                if (findViewById(R.id.wenben_bicuxi_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.wenben_bicuxi_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.wenben_bicuxi_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.wenben_bicuxi_Id)).setEnabled(false);
                    if (StyleConfig.strokeWidth < 25) {
                        lastStrokeWidthProgress = StyleConfig.strokeWidth;
                        seekBar.setProgress(StyleConfig.strokeWidth);
                    } else {
                        lastStrokeWidthProgress = 25;
                        seekBar.setProgress(25);
                    }
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.wenben_bicuxi_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_bicuxi_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.wenben_bicuxi_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
            case R.id.wenben_qingxie_kg_Id:
                if (findViewById(R.id.wenben_qingxie_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.wenben_qingxie_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.wenben_qingxie_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.wenben_qingxie_Id)).setEnabled(false);
                    if (StyleConfig.skew < 25) {
                        lastSkewProgress = StyleConfig.skew;
                        seekBar.setProgress(StyleConfig.skew);
                    } else {
                        lastSkewProgress = 25;
                        seekBar.setProgress(25);
                    }
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.wenben_qingxie_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_qingxie_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.wenben_qingxie_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
            case R.id.wenben_toumingdu_kg_Id:
                if (findViewById(R.id.wenben_toumingdu_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.wenben_toumingdu_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.wenben_toumingdu_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.wenben_toumingdu_Id)).setEnabled(false);
                    lastTransparencyProgress = StyleConfig.alpha;
                    seekBar.setProgress(StyleConfig.alpha);
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.wenben_toumingdu_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_toumingdu_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.wenben_toumingdu_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
            case R.id.bianxing_wanqu_kg_Id:
                if (findViewById(R.id.bianxing_wanqu_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bianxing_wanqu_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.bianxing_wanqu_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.bianxing_wanqu_Id)).setEnabled(false);
                    lastCurveProgress = StyleConfig.angle;
                    seekBar.setProgress(StyleConfig.angle);
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.bianxing_wanqu_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.bianxing_wanqu_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.bianxing_wanqu_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
            case R.id.wenben_xuanzhuan_kg_Id:
                if (findViewById(R.id.wenben_xuanzhuan_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.wenben_xuanzhuan_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.wenben_xuanzhuan_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.wenben_xuanzhuan_Id)).setEnabled(false);
                    lastRotationProgress = StyleConfig.rotation;
                    seekBar.setProgress(StyleConfig.rotation);
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.wenben_xuanzhuan_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_xuanzhuan_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.wenben_xuanzhuan_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
            case R.id.tupian_shezhi_liangdu_kg_Id:
                if (findViewById(R.id.tupian_shezhi_liangdu_wz_Id).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.tupian_shezhi_liangdu_wz_Id).setVisibility(View.GONE);
                    seekBar = (SeekBar) findViewById(R.id.tupian_shezhi_liangdu_huadongtiao_Id);
                    seekBar.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.tupian_shezhi_liangdu_Id)).setEnabled(false);
                    // Like text size, the bar opens at no more than 25, so the default brightness
                    // of 100 opens it at 25.
                    if (StyleConfig.brightness < 25) {
                        lastBrightnessProgress = StyleConfig.brightness;
                        seekBar.setProgress(StyleConfig.brightness);
                    } else {
                        lastBrightnessProgress = 25;
                        seekBar.setProgress(25);
                    }
                    ((ImageView) view).setImageResource(R.drawable.ic_zuo);
                } else {
                    findViewById(R.id.tupian_shezhi_liangdu_wz_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.tupian_shezhi_liangdu_huadongtiao_Id).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.tupian_shezhi_liangdu_Id)).setEnabled(true);
                    ((ImageView) view).setImageResource(R.drawable.ic_you);
                }
                break;
        }
    }

    /**
     * Handles the buttons of the lower panel; each case returns on its own.
     */
    public void wenzi_bianji_onclick(View view) {
        switch (view.getId()) {
            case R.id.tupian_shezhi_baocun_Id:
                // After applyFilter, brightness is reset in three places, and the field is written
                // last. setProgress(25) can first write brightness plus the step into the field;
                // with a last progress of 20 that is 105. Setting "100" afterwards makes the
                // watcher store 100 again, and lastBrightnessProgress is left at 25, matching how
                // the toggle opens the bar for 100.
                drawingView.applyFilter();
                drawingView.redraw();
                StyleConfig.brightness = 100;
                ((SeekBar) findViewById(R.id.tupian_shezhi_liangdu_huadongtiao_Id)).setProgress(25);
                ((EditText) findViewById(R.id.tupian_shezhi_liangdu_Id)).setText("100");
                return;
            case R.id.wenzi_bianji_wenben_Id:
                // Each tab case shows its own pane, hides the other two and does nothing when that
                // tab is already selected.
                if (textTab != 0) {
                    textTab = 0;
                    highlightTextTab(textTab);
                    findViewById(R.id.wenben_layout_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_shezhi_Id).setVisibility(View.GONE);
                    findViewById(R.id.wenben_bianxing_Id).setVisibility(View.GONE);
                }
                return;
            case R.id.wenzi_bianji_shezhi_Id:
                if (textTab != 1) {
                    textTab = 1;
                    highlightTextTab(textTab);
                    findViewById(R.id.wenben_layout_Id).setVisibility(View.GONE);
                    findViewById(R.id.wenben_shezhi_Id).setVisibility(View.VISIBLE);
                    findViewById(R.id.wenben_bianxing_Id).setVisibility(View.GONE);
                }
                return;
            case R.id.wenzi_bianji_bianxing_Id:
                if (textTab != 2) {
                    textTab = 2;
                    highlightTextTab(textTab);
                    findViewById(R.id.wenben_layout_Id).setVisibility(View.GONE);
                    findViewById(R.id.wenben_shezhi_Id).setVisibility(View.GONE);
                    findViewById(R.id.wenben_bianxing_Id).setVisibility(View.VISIBLE);
                }
                return;
            case R.id.wenben_quxiao_Id:
                // Discards the text being edited. Emptying the field also passes an empty string
                // to drawingView.setText through the watcher, and the state label comes back.
                drawingView.clearText();
                drawingView.redraw();
                ((EditText) findViewById(R.id.wenben_Id)).setText("");
                findViewById(R.id.wenben_zhuangtai_Id).setVisibility(View.VISIBLE);
                return;
            case R.id.wenben_baocun_Id:
                // Acts only while text is visible. It marks hasItems, hands the field's text to
                // addText, then clears the edited text, the field and the view's temporary text.
                if (drawingView.getWenben_keshi()) {
                    StyleConfig.hasItems = true;
                    EditText textInput = (EditText) findViewById(R.id.wenben_Id);
                    drawingView.addText(textInput.getText().toString());
                    drawingView.clearText();
                    textInput.setText("");
                    findViewById(R.id.wenben_zhuangtai_Id).setVisibility(View.VISIBLE);
                    drawingView.redraw();
                }
                return;
            case R.id.wenzi_bianjilan_kaiguan_Id:
                if (!panelAnimating) {
                    panelAnimating = true;
                    // The slide distance comes from the first visible layout among text settings,
                    // image settings and undo, in that order. When none is visible the distance is
                    // 0, so the panel does not move but the state and icon still flip.
                    int slideHeight = 0;
                    if (findViewById(R.id.wenzi_shezhi_layout_Id).getVisibility() == View.VISIBLE) {
                        slideHeight = findViewById(R.id.wenzi_shezhi_layout_Id).getHeight();
                    } else if (findViewById(R.id.tupian_shezhi_layout_Id).getVisibility() == View.VISIBLE) {
                        slideHeight = findViewById(R.id.tupian_shezhi_layout_Id).getHeight();
                    } else if (findViewById(R.id.caozuo_chexiao_Id).getVisibility() == View.VISIBLE) {
                        slideHeight = findViewById(R.id.caozuo_chexiao_Id).getHeight();
                    }
                    // Hiding slides the panel down by slideHeight and showing slides it back; the
                    // return after start keeps the show branch from running as well.
                    if (textPanelVisible) {
                        ObjectAnimator slideDown = ObjectAnimator.ofFloat(findViewById(R.id.wenzi_bianji_layout_Id), "TranslationY", 0, slideHeight);
                        slideDown.setDuration(200);
                        slideDown.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animator) {
                                textPanelVisible = false;
                                ((ImageView) findViewById(R.id.wenzi_bianjilan_kaiguan_Id)).setImageResource(R.drawable.ic_shang);
                                panelAnimating = false;
                            }
                        });
                        slideDown.start();
                        return;
                    }
                    ObjectAnimator slideUp = ObjectAnimator.ofFloat(findViewById(R.id.wenzi_bianji_layout_Id), "TranslationY", slideHeight, 0);
                    slideUp.setDuration(200);
                    slideUp.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            textPanelVisible = true;
                            ((ImageView) findViewById(R.id.wenzi_bianjilan_kaiguan_Id)).setImageResource(R.drawable.ic_xia);
                            panelAnimating = false;
                        }
                    });
                    slideUp.start();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Three outcomes. An open floating panel is closed. With no visible text and no hasItems the
     * editor exits. Otherwise a dialog shows which kinds of changes are unsaved, offering cancel
     * or an exit that discards them.
     */
    public void onBackPressed() {
        if (findViewById(R.id.fudong_chuangkou_Id).getVisibility() == View.VISIBLE) {
            LinearLayout panel = (LinearLayout) findViewById(R.id.fudong_chuangkou_Id);
            panel.removeAllViews();
            panel.setVisibility(View.GONE);
            findViewById(R.id.zhedangbu_Id).setVisibility(View.GONE);
        } else if (!drawingView.getWenben_keshi() && !StyleConfig.hasItems) {
            exitEditor();
        } else {
            // 有未保存的文字或图片时先询问
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View unsavedView = getLayoutInflater().inflate(R.layout.no_baocun, null);
            dialogBuilder.setView(unsavedView);
            if (drawingView.getWenben_keshi()) {
                unsavedView.findViewById(R.id.no_baocun_wenzi_Id).setVisibility(View.VISIBLE);
            }
            if (StyleConfig.hasItems) {
                unsavedView.findViewById(R.id.no_baocun_tupian_Id).setVisibility(View.VISIBLE);
            }
            final AlertDialog unsavedDialog = dialogBuilder.show();
            unsavedView.findViewById(R.id.no_baocun_quxiao_Id).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    unsavedDialog.dismiss();
                }
            });
            unsavedView.findViewById(R.id.no_baocun_tuichu_Id).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Exiting from the dialog discards the edited text and clears hasItems before
                    // exitEditor runs.
                    drawingView.clearText();
                    StyleConfig.hasItems = false;
                    exitEditor();
                }
            });
        }
    }

    /**
     * Opens the color picker in the floating panel for the swatch that was tapped: hou_color_Id
     * edits brushColor and any other view edits textColor. Confirm and cancel tear the picker down
     * the same way: empty the panel, release both picker bitmaps, hide panel and blocker, and
     * request garbage collection.
     */
    public void qh_color(final View view) {
        final LinearLayout panel = (LinearLayout) findViewById(R.id.fudong_chuangkou_Id);
        panel.setVisibility(View.VISIBLE);
        final View blocker = findViewById(R.id.zhedangbu_Id);
        blocker.setVisibility(View.VISIBLE);
        final View editor = getLayoutInflater().inflate(R.layout.shiseqi, null);
        final shiseqi_xzq colorPicker = (shiseqi_xzq) editor.findViewById(R.id.shiseqi_Id);
        final shiseqi_zhuse huePicker = (shiseqi_zhuse) editor.findViewById(R.id.zhuse_Id);
        // The picker is added before the channel fields are looked up further down, so the
        // activity-wide findViewById can reach them inside it.
        panel.addView(editor);
        String typeLabel;
        if (view.getId() == R.id.hou_color_Id) {
            // showRgbValues receives the current color split into red, green and blue.
            colorPicker.showRgbValues(editor, splitArgb(StyleConfig.brushColor));
            editor.findViewById(R.id.dangqian_color_Id).setBackgroundColor(StyleConfig.brushColor);
            typeLabel = "后景色";
        } else {
            colorPicker.showRgbValues(editor, splitArgb(StyleConfig.textColor));
            editor.findViewById(R.id.dangqian_color_Id).setBackgroundColor(StyleConfig.textColor);
            typeLabel = "前景色";
        }
        ((TextView) editor.findViewById(R.id.shiseqi_biaoti_Id)).setText("拾色器(" + typeLabel + ")");
        editor.findViewById(R.id.quxiao_Id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                panel.removeAllViews();
                colorPicker.releaseBitmap();
                huePicker.releaseBitmap();
                panel.setVisibility(View.GONE);
                blocker.setVisibility(View.GONE);
                System.gc();
            }
        });
        // Only ACTION_MOVE picks a color. The point is clamped to the view, so with a width of
        // 300, x 312 becomes 299 and x -5 becomes 0.
        colorPicker.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();
                        if (x < 0.0f) {
                            x = 0.0f;
                        } else if (x > v.getWidth() - 1) {
                            x = v.getWidth() - 1;
                        }
                        if (y < 0.0f) {
                            y = 0.0f;
                        } else if (y > v.getHeight() - 1) {
                            y = v.getHeight() - 1;
                        }
                        colorPicker.selectColorAt(x, y, editor);
                        break;
                }
                return true;
            }
        });
        // The hue strip clamps y the same way, reads the color at that height, rebuilds the
        // picker's gradient from its channels and moves the indicator.
        huePicker.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        if (y < 0.0f) {
                            y = 0.0f;
                        } else if (y > v.getHeight() - 1) {
                            y = v.getHeight() - 1;
                        }
                        int hue = huePicker.getColorAt(y);
                        int[] rgb = splitArgb(hue);
                        colorPicker.renderGradient(rgb[0], rgb[1], rgb[2], editor);
                        huePicker.drawIndicator(y);
                        break;
                }
                return true;
            }
        });
        final EditText rText = (EditText) findViewById(R.id.rgb_r_Id);
        final EditText gText = (EditText) findViewById(R.id.rgb_g_Id);
        final EditText bText = (EditText) findViewById(R.id.rgb_b_Id);
        // Reads the channel fields, with an empty field counting as 0, stores the result as brush
        // or text color and repaints that swatch. The view is redrawn only while text is visible.
        editor.findViewById(R.id.queding_Id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int r = 0;
                if (!rText.getText().toString().equals("")) {
                    r = Integer.parseInt(rText.getText().toString());
                }
                int g = 0;
                if (!gText.getText().toString().equals("")) {
                    g = Integer.parseInt(gText.getText().toString());
                }
                int b = 0;
                if (!bText.getText().toString().equals("")) {
                    b = Integer.parseInt(bText.getText().toString());
                }
                if (view.getId() == R.id.hou_color_Id) {
                    StyleConfig.brushColor = Color.rgb(r, g, b);
                    findViewById(R.id.hou_color_Id).setBackgroundColor(Color.rgb(r, g, b));
                } else {
                    StyleConfig.textColor = Color.rgb(r, g, b);
                    findViewById(R.id.qian_color_Id).setBackgroundColor(Color.rgb(r, g, b));
                }
                if (drawingView.getWenben_keshi()) {
                    drawingView.redraw();
                }
                panel.removeAllViews();
                colorPicker.releaseBitmap();
                huePicker.releaseBitmap();
                panel.setVisibility(View.GONE);
                blocker.setVisibility(View.GONE);
                System.gc();
            }
        });
        // Each channel watcher rewrites values above 255 to "255", which runs it once more, and
        // refreshes the preview on every change: typing 300 leaves 255.
        rText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("") && Integer.parseInt(editable.toString()) > 255) {
                    rText.setText("255");
                }
                applyRgbPreview(editor);
            }
        });
        gText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("") && Integer.parseInt(editable.toString()) > 255) {
                    gText.setText("255");
                }
                applyRgbPreview(editor);
            }
        });
        bText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("") && Integer.parseInt(editable.toString()) > 255) {
                    bText.setText("255");
                }
                applyRgbPreview(editor);
            }
        });
        ((EditText) editor.findViewById(R.id.shiliu_Id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // Only text exactly six characters long is parsed; any other length leaves the
                // channels as they are.
                if (editable.toString().length() == 6) {
                    syncRgbFromHex(editor);
                }
            }
        });
        // Paints the first preview from whatever the channel fields hold once the picker is set
        // up.
        applyRgbPreview(editor);
    }
}
