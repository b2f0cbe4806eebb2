/*
 * Abstract screen template: onCreate sets the layout from getContentViewLayoutResourceId, runs the
 * initactivity hook, then builds the title bar by finding its views, installing R.id.toolbar as
 * the action bar, applying getTitleResource and getTitleType, and finally calling loadViewSuccess.
 * initactivity runs before the title-bar views are found.
 */
package com.bratara.ota.flutter_ota.ui.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.bratara.ota.flutter_ota.R;

abstract public class MainBaseActivity extends BaseActivity {

    private Toolbar toolbar;


    protected abstract String getTitleResource();

    protected abstract byte getTitleType();

    protected abstract int getContentViewLayoutResourceId();


    protected void initactivity() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutResourceId());
        initactivity();
        initTitleBar();
    }


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupBackAsUp(getTitleResource(), getTitleType());
        loadViewSuccess();
    }

    @Override
    protected void initView() {
        super.initView();

    }



    /**
     * Scales by screen density and adds 0.5 to round; 10 dp at density 2.75 gives 27.5 + 0.5,
     * truncated to 28. It needs mContext from onCreate.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void otherclick(View v) {
        super.otherclick(v);
    }

}
