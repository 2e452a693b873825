/*
 * Hosts five tab pages in one container and switches between them from the bottom bar. onCreate
 * adds all five fragments at once, hides every one but the first and colors the first tab. Later
 * taps call setCurrent, which shows the chosen fragment, hides the rest and recolors the tabs.
 * Tab, fragment and switch indexes must stay in the same order, from 0 for the first tab to 4.
 */
package com.rentevan.jiejing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.BaseActivity;
import com.rentevan.jiejing.fragment.FirstFragment;
import com.rentevan.jiejing.fragment.FouthFragment;
import com.rentevan.jiejing.fragment.MiddleFragment;
import com.rentevan.jiejing.fragment.SecondFragment;
import com.rentevan.jiejing.fragment.ThirdFragment;

/**
 * 主页面：五个标签页，底部栏切换
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance, through which the public setCurrent can be reached
     * statically.
     */
    public static MainActivity is;
    private Fragment[] fragments;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        is = this;
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tab_shouye_tv),
                (TextView) findViewById(R.id.tab_chengshi_tv),
                (TextView) findViewById(R.id.tab_diqiu_tv),
                (TextView) findViewById(R.id.tab_gongju_tv),
                (TextView) findViewById(R.id.tab_wode_tv)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Array order must match the tabs array, since both are indexed by the same tab index.
        fragments = new Fragment[]{new FirstFragment(), new SecondFragment(), new MiddleFragment(),
                new ThirdFragment(), new FouthFragment()};
        // 五个页面一次加入，只显示首页；页面用 activity.findViewById 找控件，所以都要在这里加入
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.main_content_lay, fragments[i]);
            if (i != 0) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow runs the transaction at once, so all five fragments are attached before
        // onCreate returns; setCurrent uses commit, which is queued.
        transaction.commitNow();
        setTabColor(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_shouye_tv:
                setCurrent(0);
                break;
            case R.id.tab_chengshi_tv:
                setCurrent(1);
                break;
            case R.id.tab_diqiu_tv:
                setCurrent(2);
                break;
            case R.id.tab_gongju_tv:
                setCurrent(3);
                break;
            case R.id.tab_wode_tv:
                setCurrent(4);
                break;
        }
    }

    /**
     * 切换标签页：显示选中的页面，隐藏其它页面（页面的 onHiddenChanged 随之调用）
     */
    public void setCurrent(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // An index outside 0 to 4 matches no fragment, so every page is hidden and every tab
            // turns gray.
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
        setTabColor(index);
    }

    //底部栏选中的颜色
    private void setTabColor(int index) {
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                tabs[i].setTextColor(getResources().getColor(R.color.bar_1));
            } else {
                tabs[i].setTextColor(Color.GRAY);
            }
        }
    }
}
