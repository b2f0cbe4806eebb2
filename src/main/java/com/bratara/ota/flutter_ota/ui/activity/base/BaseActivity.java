/*
 * Base screen for the app's activities: it joins the application's activity list, uses a
 * language-adjusted context on Android 8.0 and later, colors the status bar, and wires a shared
 * title bar whose buttons call overridable hooks. A progress dialog is shown and hidden through a
 * three-state flag, always on the UI thread, and is hidden again whenever the activity stops.
 * Subclasses must call initView (through initTitleBar) after setContentView and before using the
 * title-bar setters or the progress-dialog methods, because those read views found there.
 */
package com.bratara.ota.flutter_ota.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.bratara.ota.flutter_ota.R;
import com.bratara.ota.flutter_ota.Tools.L;
import com.bratara.ota.flutter_ota.sdk.MyApplication;
import com.bratara.ota.flutter_ota.sdk.Type.ToolbarType;
import com.bratara.ota.flutter_ota.ui.view.DefineProgressDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView titleBack;
    private TextView titleBackText;
    private TextView titleName;
    private ImageView ivConfirm;
    private ImageView ivTime;
    private ImageView ivMore;
    private ImageView ivEdit;
    private ImageView ivSearch;
    private ImageView ivRefresh;
    private ExecutorService Timeout_DetectionThreadExecutor = Executors.newFixedThreadPool(5);            //创建五个线程的执行器
    protected EditText etTitle;
    private DefineProgressDialog Progressdialog;
    protected int communicationType;
    private Animation mAnimation;

    protected Context mContext;
    protected Activity mActivity;

    /**
     * Set to true once the user taps the progress dialog's cancel button; nothing here resets it,
     * so subclasses that read it must clear it themselves.
     */
    protected boolean isCancel = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        Log.e("Language", "LoadActivity attachBaseContext");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {                     //安卓8.0之前调用该方法
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(MyApplication.getInstance().initLanguage(newBase));   //安卓8.0 及以上版本使用设置语言后的 Context
        }
    }


    /**
     * Adds this activity to MyApplication's list, which onDestroy undoes, and creates the one
     * progress dialog reused for the whole lifetime of the activity.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        mActivity = this;
        Progressdialog = new DefineProgressDialog(BaseActivity.this);
        L.i(TAG + "onCreate");
        L.i(TAG + "  progressDialog  新建");
        // The subclass hook runs before stopprogressDialog, so an override still sees
        // isshowProgress at 1; isCancel is set last.
        Progressdialog.setDialogListen(new DefineProgressDialog.DialogListen() {
            @Override
            public void clickCancel() {
                L.e("手动取消");
                clickCancelProgressdialog();
                stopprogressDialog();
                isCancel = true;
            }
        });

    }

    /**
     * Field initializers run when the object is built, so TAG is already set when onCreate logs
     * with it even though it is declared further down.
     */
    protected String TAG = "MManager_";

    /**
     * Only startprogressDialog and stopprogressDialog change this; both -1 and 0 count as hidden,
     * so the difference between them only shows in the log lines.
     */
    private int isshowProgress = -1; //progressdialog 是否处于显示状态  //-1   dimess（未显示）   0       dimess （显示->未显示）  1      show

    private boolean Timeout_Detection_Switch = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar(getStatusBarColor());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setStatusBar(getStatusBarColor());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Below API 23 nothing changes. setSystemUiVisibility replaces the whole flag set, so the dark
     * branch passing 0 also clears any other system UI flags set earlier.
     */
    protected void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 检查版本是否>=6.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(color);

            // 如果状态栏颜色较浅，还需要设置状态栏文本的颜色为深色
            if (isLightColor(color)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * calculateLuminance returns 0 to 1; opaque white gives 1.0, so it counts as light and gets
     * dark status-bar icons, while opaque black gives 0 and keeps light icons.
     */
    private boolean isLightColor(int color) {
        // 计算颜色的亮度，如果亮度不小于0.5，认为是浅色
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }


    protected int getStatusBarColor() {
        return getResources().getColor(R.color.main_color);
    }

    /**
     * Posted to the UI thread so worker threads can call it. It dismisses only when the flag is 1,
     * so repeated calls do nothing, and its log line reads titleName, which initView must already
     * have found.
     */
    protected void stopprogressDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isshowProgress == 1) {
                    L.e(TAG + titleName.getText().toString() + "  stopprogressDialog:" + isshowProgress, true);

                    isshowProgress = 0;
                    Progressdialog.dismiss();
                }
            }
        });
    }

    //progress 设置一个立即取消的按钮
    protected void setprogressDialogButton(boolean showorhide) {
        Progressdialog.setBuCancelVisibility(showorhide);
    }

    /**
     * Shows only when the flag says hidden, so calling it twice in a row does not show the dialog
     * twice; like the stop method it needs titleName to be found already.
     */
    protected void startprogressDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isshowProgress == 0 || isshowProgress == -1) {
                    L.e(TAG + titleName.getText().toString() + "  startprogressDialog:" + isshowProgress, true);
                    isshowProgress = 1;
                    Progressdialog.show();
                }
            }
        });
    }

    /**
     * Hook called when the user cancels the dialog; the default only logs, and subclasses override
     * it to stop the work the dialog was waiting on.
     */
    protected void clickCancelProgressdialog() {
        L.e(TAG + " clickCancelProgressdialog");
    }


    protected void initTitleBar() {
        initView();
    }

    /**
     * Sets the title text, then picks the layout by style. Each branch only makes views visible,
     * except MAIN, which hides the back controls, and DRAWFENCE, which hides the title text, so
     * icons a style does not name keep the visibility the layout gave them. A style that matches
     * no branch changes only the text.
     */
    protected void setupBackAsUp(String title, Byte style) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
        }

        titleName.setText(title);
        if (ToolbarType.NONE.getStyle() == style) {
            // 无需调整标题栏
        } else if (ToolbarType.MAIN.getStyle() == style) {
            // INVISIBLE, unlike GONE, keeps the back controls' space in the layout.
            titleBack.setVisibility(View.INVISIBLE);
            titleBackText.setVisibility(View.INVISIBLE);
        } else if (ToolbarType.SETTING.getStyle() == style) {
            titleName.setVisibility(View.VISIBLE);
            titleBack.setVisibility(View.VISIBLE);
            titleBackText.setVisibility(View.VISIBLE);
            ivConfirm.setVisibility(View.VISIBLE);
        } else if (ToolbarType.BLEREFRESH.getStyle() == style) {
            titleName.setVisibility(View.VISIBLE);
            titleBack.setVisibility(View.VISIBLE);
            titleBackText.setVisibility(View.VISIBLE);
            ivRefresh.setVisibility(View.VISIBLE);
        } else if (ToolbarType.TIME.getStyle() == style) {
            titleName.setVisibility(View.VISIBLE);
            titleBack.setVisibility(View.VISIBLE);
            titleBackText.setVisibility(View.VISIBLE);
            ivTime.setVisibility(View.VISIBLE);
        } else if (ToolbarType.MORE.getStyle() == style) {
            titleName.setVisibility(View.VISIBLE);
            titleBack.setVisibility(View.VISIBLE);
            titleBackText.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
        } else if (ToolbarType.SEARCH.getStyle() == style) {
            titleName.setVisibility(View.VISIBLE);
            titleBack.setVisibility(View.VISIBLE);
            titleBackText.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.VISIBLE);
        } else if (ToolbarType.DRAWFENCE.getStyle() == style) {
            // The fixed title is swapped for the editable etTitle field.
            titleName.setVisibility(View.GONE);
            titleBack.setVisibility(View.VISIBLE);
            titleBackText.setVisibility(View.VISIBLE);
            etTitle.setVisibility(View.VISIBLE);
            ivConfirm.setVisibility(View.VISIBLE);
        } else if (ToolbarType.DRAWEDIT.getStyle() == style) {
            titleName.setVisibility(View.VISIBLE);
            titleBack.setVisibility(View.VISIBLE);
            titleBackText.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the rotation used by setRefreshClick and finds the title-bar views. Listeners are
     * attached without null checks, so the layout must contain every one of these ids; etTitle is
     * found but gets no click listener.
     */
    protected void initView() {
        mAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_anim);

        titleBack = findViewById(R.id.title_back);
        titleBackText = findViewById(R.id.title_back_text);
        titleName = findViewById(R.id.title_name);
        ivConfirm = findViewById(R.id.iv_confirm);
        ivTime = findViewById(R.id.iv_time);
        ivMore = findViewById(R.id.iv_more);
        ivEdit = findViewById(R.id.iv_edit);
        ivSearch = findViewById(R.id.iv_search);
        ivRefresh = findViewById(R.id.iv_refresh);
        titleBackText.setBackgroundColor(getResources().getColor(R.color.transparent));
        ivConfirm.setOnClickListener(this);
        titleBackText.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        ivTime.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);

        etTitle = findViewById(R.id.ed_title);
    }


    protected void loadViewSuccess() {
    }

    protected void clickTime() {
    }


    /**
     * Back and confirm are tinted with the click color and starttime clears the tint a second
     * later; the other icons call their hooks directly. Any other view a subclass registers with
     * this listener goes to otherclick.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_back) {
            // Both back targets tint the text label, not the arrow image, so tapping either
            // highlights the same view.
            titleBackText.setBackgroundColor(getResources().getColor(R.color.click));
            starttime();
            clickBack();

        } else if (viewId == R.id.title_back_text) {
            titleBackText.setBackgroundColor(getResources().getColor(R.color.click));
            starttime();
            clickBack();

        } else if (viewId == R.id.iv_confirm) {
            ivConfirm.setBackgroundColor(getResources().getColor(R.color.click));
            starttime();
            clickConfirm();
        } else if (viewId == R.id.iv_time) {
            clickTime();

        } else if (viewId == R.id.iv_more) {
            clickMore();
        } else if (viewId == R.id.iv_edit) {
            clickEdit();
        } else if (viewId == R.id.iv_search) {
            clickSearch();
        } else if (viewId == R.id.iv_refresh) {
            clickRefresh();
        } else {
            otherclick(v);
        }
    }

    protected void otherclick(View v) {
    }


    protected void clickEdit() {

    }

    protected void clickSearch() {


    }

    protected void clickRefresh() {

    }


    // 一秒后恢复标题栏按钮的透明背景
    protected void starttime() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upButtransparent();
                    }
                });
            }
        }).start();
    }


    /**
     * Resets the three tintable views to transparent in one pass; any exception thrown here is
     * discarded.
     */
    protected void upButtransparent() {
        try {
            titleBackText.setBackgroundColor(getResources().getColor(R.color.transparent));
            ivConfirm.setBackgroundColor(getResources().getColor(R.color.transparent));
            ivTime.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
    }

    /**
     * The keyboard is hidden before finish, while the focused view still has its window token. The
     * dialog is dismissed directly, without changing isshowProgress.
     */
    protected void clickBack() {
        hideInputMethod();
        if (Progressdialog != null && Progressdialog.isShowing()) {
            Progressdialog.dismiss();
        }
        finish();
    }

    /**
     * The keyboard is tied to the focused view's window; with no focused view there is nothing to
     * hide.
     */
    protected void hideInputMethod() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the view that holds focus; 0 passes
     * no extra flags.
     */
    protected void showInputMethod(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        }
    }


    /**
     * The default only hides the keyboard on the UI thread; subclasses that override it must call
     * super to keep that.
     */
    protected void clickConfirm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                L.i("hideInputMethod+clickConfirm");
                hideInputMethod();
            }
        });
    }

    protected void clickMore() {

    }

    @Override
    protected void onDestroy() {
        L.e("gressDialog+onDestroy");
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Same steps as clickBack, so it still works when a subclass has overridden clickBack.
     */
    protected void finishActivity() {
        hideInputMethod();
        if (Progressdialog != null && Progressdialog.isShowing()) {
            Progressdialog.dismiss();
        }
        finish();
    }


    /**
     * Starts from the title's width (0 before layout), measures every adapter row with no size
     * limit and keeps the widest. If that is wider than the screen, the result is the screen width
     * minus 50 px. Example: title 200, rows 180 and 320 gives 320; on a 300 px screen it becomes
     * 250. With no adapter the title width is returned unchanged, even when it exceeds the screen.
     * Every row view is built, so the cost grows with the row count.
     */
    protected int getMaxWidth(TextView title, ListView listView) {
        int max = title.getWidth();
        if (listView.getAdapter() == null) {
            return max;
        }
        // 自动计算宽度
        int newlen = listView.getAdapter().getCount();
        for (int i = 0; i < newlen; i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int itemint = item.getMeasuredWidth();

            if (itemint > max) {
                max = itemint;
            }

        }
        if (getResources().getDisplayMetrics().widthPixels < max) {
            max = getResources().getDisplayMetrics().widthPixels - 50;
        }
        return max;
    }

    /**
     * Same calculation as the TextView overload, but it starts from the given minimum width.
     */
    protected int getMaxWidth(int max, ListView listView) {
        if (listView.getAdapter() == null) {
            return max;
        }
        // 自动计算宽度
        int newlen = listView.getAdapter().getCount();
        for (int i = 0; i < newlen; i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int itemint = item.getMeasuredWidth();

            if (itemint > max) {
                max = itemint;
            }

        }
        if (getResources().getDisplayMetrics().widthPixels < max) {
            max = getResources().getDisplayMetrics().widthPixels - 50;
        }
        return max;
    }


    /**
     * Shows exactly one of the editable field and the fixed title, never both.
     */
    protected void setEdtitleVisibility(boolean show) {
        if (show) {
            etTitle.setVisibility(View.VISIBLE);
            titleName.setVisibility(View.GONE);
        } else {
            etTitle.setVisibility(View.GONE);
            titleName.setVisibility(View.VISIBLE);
        }
    }

    protected void setConfirmVisibility(boolean show) {
        if (show) {
            ivConfirm.setVisibility(View.VISIBLE);
        } else {
            ivConfirm.setVisibility(View.GONE);
        }
    }

    protected void setTitleVisibility(boolean show) {
        if (show) {
            titleName.setVisibility(View.VISIBLE);
        } else {
            titleName.setVisibility(View.GONE);
        }
    }

    protected void setTitletext(String titletext) {
        titleName.setText(titletext);
    }

    protected void setEditVisibility(boolean show) {
        if (show) {
            ivEdit.setVisibility(View.VISIBLE);
        } else {
            ivEdit.setVisibility(View.GONE);
        }
    }

    protected void setMoreVisibility(boolean show) {
        if (show) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
    }

    protected void setSearchVisibility(boolean show) {
        if (show) {
            ivSearch.setVisibility(View.VISIBLE);
        } else {
            ivSearch.setVisibility(View.GONE);
        }
    }

    protected void setRefreshVisibility(boolean show) {
        if (show) {
            ivRefresh.setVisibility(View.VISIBLE);
        } else {
            ivRefresh.setVisibility(View.GONE);
        }
    }

    //刷新按钮可用时停止旋转动画，不可用时开始旋转动画
    protected void setRefreshClick(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivRefresh.setEnabled(show);
                if (show) {
                    mAnimation.cancel();
                } else {
                    ivRefresh.startAnimation(mAnimation);
                }
            }
        });
    }


    /**
     * Takes a string resource id, not literal text.
     */
    protected void setSearchHint(int reason) {
        etTitle.setHint(reason);
    }

    protected String getEdtitle() {
        return etTitle.getText().toString();
    }

    protected void setEdTitle(String title) {
        etTitle.setText(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.e(TAG + " onStart", true);
    }

    @Override
    protected void onStop() {
        L.e(TAG + " onStop", true);
        stopprogressDialog();
        super.onStop();
    }
}
