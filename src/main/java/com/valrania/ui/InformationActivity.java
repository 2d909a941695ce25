/*
 * Runs the information center: a ViewPager shows one page of notices fetched from the server, with
 * a row of dots marking the current item, drag-revealed buttons to request the next or previous
 * page, and a home layout that can be hidden. Worker threads fetch into the shared
 * mInformationList and page number mCurPageCode, then send an empty message to mUIHandler, which
 * rebuilds the dots and adapter on the main thread. The saved "status" value chooses the start
 * layout, and the saved "isShow" flag restores whether the home layout is hidden each time the
 * screen resumes.
 */
package com.valrania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.adapter.InformationAdapter;
import com.valrania.entity.Info;
import com.valrania.http.CheckNetState;
import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @包名：com.valrania.ui
 * @描述： 信息中心 Activity
 */
public class InformationActivity extends Activity {
    ViewPager viewPager;
    TextView three, six, five, four, two, one;
    LinearLayout view;
    LinearLayout tv_linear;
    LinearLayout lodinglayout;
    private List<View> dots;
    /**
     * Index of the page last selected in the pager; onPageScrollStateChanged reads it to choose
     * which button a drag offers.
     */
    private int currentItem = 0;
    InformationAdapter adapter;
    Button mRefreshBtn;
    Button mHomeBtn;
    Button mMoreBtn;
    LinearLayout noData, noNetwork;
    Button mMoreDataBtn;
    Button mDetailsBtn;
    Animation animationRight, animationLeft;
    TextView mTitleTxt;
    LinearLayout homePageLin;
    ImageView mHiddenIv;
    ImageView mImgView;
    
    String status;
    List<Info> mInformationList = new ArrayList<Info>();
    /**
     * True while the home layout is shown; onResume derives it from the saved flag and left2
     * toggles it.
     */
    boolean isShow = false;
    /**
     * Server page number, starting at 1. "more" raises it before the request and lowers it back
     * when nothing loads; refresh lowers it only while it is above 1, so it never drops below 1.
     */
    int mCurPageCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
        initView();

        // Without a network no fetch starts and only the no-network view is shown; with one, the
        // loading view stays until the handler's first message.
        if (checkNet()) {
            showLoading();
            loadingNewInformation();
        } else {
            showNoNetwork();
        }

    }

    /**
     * Keeps the dot row in step with the pager and offers the paging buttons on a drag.
     * oldPosition starts at 0 because the handler highlights dot 0 when it builds the row, and a
     * new listener is set on each rebuild.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {

            currentItem = position;
            // Unhighlights the previous dot before highlighting the new one; for a move from page
            // 1 to page 2, dot 1 turns load_n and dot 2 load_h.
            dots.get(oldPosition).setBackgroundResource(R.drawable.load_n);
            dots.get(position).setBackgroundResource(R.drawable.load_h);
            oldPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag starting on index 4 offers "more", a drag on index 0 offers refresh, and a drag
            // on any other page hides both.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {

                if (currentItem == 4) {
                    mMoreDataBtn.setVisibility(View.VISIBLE);
                    mMoreDataBtn.startAnimation(animationRight);
                    mMoreDataBtn.setOnClickListener(new mOnClickListener());
                } else if (currentItem == 0) {
                    mRefreshBtn.setVisibility(View.VISIBLE);
                    mRefreshBtn.startAnimation(animationLeft);
                    mRefreshBtn.setOnClickListener(new mOnClickListener());
                } else {
                    mMoreDataBtn.setVisibility(View.GONE);
                    mRefreshBtn.setVisibility(View.GONE);

                }

            }
        }
    }

    /**
     * Created on the main thread with the activity, so worker threads send messages here to touch
     * views. Each message rebuilds the dots and the adapter from mInformationList; the adapter gets
     * its own copy, so the workers never change the list that the pager shows. A null list shows
     * noData instead. Either way the loading view goes.
     */
    Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 条目一多的话必须要实时更改
            if (mInformationList != null) {
                // The dot row is rebuilt from scratch each time, one 15 by 15 pixel view with a 10
                // pixel left margin per notice, so three notices give three dots.
                dots = new ArrayList<View>();
                view.removeAllViews();
                for (int i = 0; i < mInformationList.size(); i++) {
                    ImageView v = new ImageView(InformationActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            15, 15);
                    layoutParams.setMargins(10, 0, 0, 0);
                    v.setBackgroundResource(R.drawable.load_n);
                    // Ids are v_dot0 plus the index, so only the first dot, where i is 0, starts
                    // highlighted, matching the pager's first page.
                    v.setId(R.id.v_dot0 + i);
                    if (v.getId() == R.id.v_dot0) {
                        v.setBackgroundResource(R.drawable.load_h);
                    }
                    v.setLayoutParams(layoutParams);
                    view.addView(v);
                    dots.add(v);
                }
                adapter = new InformationAdapter(InformationActivity.this,
                        new ArrayList<Info>(mInformationList));
                // A fresh listener also resets oldPosition to 0, in step with the freshly
                // highlighted first dot.
                viewPager.setOnPageChangeListener(new MyPageChangeListener());
                viewPager.setAdapter(adapter);
                hiddenLoading();
                noNetwork.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);

            } else {
                hiddenLoading();
                // A null list leaves the old dots and adapter in place, since only the non-null
                // branch rebuilds them.
                noData.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 重新加载最新公告
     */
    public void loadingNewInformation() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The request starts only after this two-second sleep, so the loading view is
                    // shown for at least that long.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // requestService returns null on failure, which the handler turns into the no-data
                // view.
                mInformationList = requestService(mCurPageCode);
                mUIHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        view = (LinearLayout) findViewById(R.id.view);
        mDetailsBtn = (Button) findViewById(R.id.details);
        mDetailsBtn.setOnClickListener(new mOnClickListener());
        tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
        mMoreBtn = (Button) findViewById(R.id.right);
        mTitleTxt = (TextView) findViewById(R.id.text);
        mTitleTxt.setText(R.string.information_center);
        mHomeBtn = (Button) findViewById(R.id.left2);
        mHiddenIv = (ImageView) findViewById(R.id.hidden);
        mHiddenIv.setOnClickListener(new mOnClickListener());
        homePageLin = (LinearLayout) findViewById(R.id.home_page);
        mMoreBtn.setOnClickListener(new mOnClickListener());
        mHomeBtn.setOnClickListener(new mOnClickListener());
        noData = (LinearLayout) findViewById(R.id.no_data);
        noNetwork = (LinearLayout) findViewById(R.id.no_network);
        lodinglayout = (LinearLayout) findViewById(R.id.loding);
        noNetwork.setOnClickListener(new mOnClickListener());
        mMoreDataBtn = (Button) findViewById(R.id.more);
        mRefreshBtn = (Button) findViewById(R.id.refresh);
        mImgView = (ImageView) findViewById(R.id.valrania);
        mImgView.setVisibility(View.VISIBLE);
        
        animationRight = AnimationUtils.loadAnimation(InformationActivity.this,
                R.anim.view_in_from_right);
        animationLeft = AnimationUtils.loadAnimation(InformationActivity.this,
                R.anim.view_in_from_left);
        // The saved "status" picks the start layout: an empty value, the default when none is
        // saved, shows the network toast; "0" hides the home layout; "1" shows it together with
        // the home button; any other value changes nothing.
        status = Cfg.loadStr(this, "status", "");
        if (!"".equals(status)) {
            if (!"".equals(status) && status != null) {
                if ("0".equals(status)) {
                    hiddenHomePage();
                } else if ("1".equals(status)) {
                    mHomeBtn.setVisibility(View.VISIBLE);
                    showHomePage();

                }
            }

        } else {
            MyToast.showShort(InformationActivity.this, "当前网络不可用,请您检查网络");
        }

    }

    class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {

                case R.id.left2:

                    // The toggle works only under status "1", the only status for which initView
                    // makes this button visible. The saved "isShow" flag is the opposite of the
                    // field: true is stored when the home layout is hidden, which is what onResume
                    // expects.
                    if ("1".equals(status)) {
                        if (isShow) {
                            hiddenHomePage();
                            isShow = false;
                            showTxTtitle();
                            Cfg.saveBool(InformationActivity.this, "isShow", true);
                        } else {
                            showHomePage();
                            isShow = true;
                            hiddenTxTtitle();
                            Cfg.saveBool(InformationActivity.this, "isShow", false);
                        }
                    }


                    break;

                // Opens MoreActivity without finishing this screen.
                case R.id.right:
                    intent = new Intent(InformationActivity.this, MoreActivity.class);
                    startActivity(intent);
                    break;
                case R.id.hidden:
                    // Same steps as hiding through left2, so the field, the title and the saved
                    // flag stay consistent with what onResume reads.
                    isShow = false;
                    hiddenHomePage();
                    showTxTtitle();
                    Cfg.saveBool(InformationActivity.this, "isShow", true);
                    break;
                case R.id.refresh:// 点击刷新按钮请求服务
                    // On page 1 there is no earlier page, so the tap only hides the button; on
                    // page 3 it requests page 2 after a three-second sleep.
                    if (mCurPageCode > 1) {
                        showLoading();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    Looper.prepare();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                refreshData(--mCurPageCode);
                                mUIHandler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                    mRefreshBtn.setVisibility(View.GONE);
                    break;

                case R.id.more: // 点击加载更多消息
                    // Unlike refresh, "more" has no upper bound here; a page for which the server
                    // returns no list is undone by loadMoreData.
                    mMoreDataBtn.setVisibility(View.GONE);
                    showLoading();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Thread.sleep(3000);
                                Looper.prepare();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Pre-increment, so the request uses the next page number;
                            // loadMoreData steps it back when nothing was loaded.
                            loadMoreData(++mCurPageCode);
                            mUIHandler.sendEmptyMessage(0);
                        }
                    }).start();
                    break;

                // Opens NewestActivity without passing any extras.
                case R.id.details:
                    intent = new Intent(InformationActivity.this,
                            NewestActivity.class);
                    startActivity(intent);
                    break;
            }
        }

    }

    /**
     * Posts cmd "informlist", type 1, for the given page. It returns null when result is not "1"
     * or a request throws.
     */
    private List<Info> requestService(int mCurPageCod) {
        List<Info> list = null;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "informlist");
        map.put("type", 1);
        map.put("page", mCurPageCod);
        try {
            String resultStr = HttpUtil.httpPost1("http://api.example/Default.aspx",
                    HttpUtil.toJSONString(map));
            String result = HttpUtil.resolveJson(resultStr, "result");
            if ("1".equals(result)) {
                list = HttpUtil.parseInfoList(HttpUtil.resolveJson(resultStr, "data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces the shown notices with the requested page rather than adding to them. Example: with
     * mCurPageCode already raised to 3, a null answer or a missing network sets it back to 2, so
     * the next "more" asks for page 3 again.
     */
    private void loadMoreData(int mCurPage) {
        if (checkNet()) {
            List<Info> mMoreInfo = requestService(mCurPage);
            if (mMoreInfo != null) {
                // 加载前清除之前的数据 (a refresh that failed left no list)
                if (mInformationList != null) {
                    mInformationList.clear();
                } else {
                    mInformationList = new ArrayList<Info>();
                }

                mInformationList.addAll(mMoreInfo);
            } else {
                mCurPageCode = mCurPage - 1;
            }

        } else {
            MyToast.showShort(InformationActivity.this, R.string.checkNetwork);
            mCurPageCode = mCurPage - 1;
        }

    }

    /**
     * Runs only when a list is present; it clears that list and then takes whatever requestService
     * returns, so a failed request leaves mInformationList null and the handler shows the no-data
     * view.
     */
    private void refreshData(int mCurPage) {
        if (checkNet()) {
            if (mInformationList != null) {
                mInformationList.clear();
                mInformationList = requestService(mCurPage);
            }

        } else {
            MyToast.showShort(InformationActivity.this, R.string.checkNetwork);
        }

    }

    // 显示首页布局
    private void showHomePage() {
        homePageLin.setVisibility(View.VISIBLE);
    }

    // 隐藏首页布局
    public void hiddenHomePage() {
        homePageLin.setVisibility(View.GONE);
    }

    // 显示加载效果
    private void showLoading() {
        lodinglayout.setVisibility(View.VISIBLE);
    }

    // 隐藏加载效果
    private void hiddenLoading() {
        lodinglayout.setVisibility(View.GONE);
    }

    // 显示没有网络
    private void showNoNetwork() {
        noNetwork.setVisibility(View.VISIBLE);
    }

    // 检测网络状态
    private boolean checkNet() {
        // Called before each fetch: onCreate checks it before the first load, and refreshData and
        // loadMoreData check it on their worker threads.
        return CheckNetState.NetState(InformationActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // 根据保存的状态切换首页布局和标题 (a status of "0" keeps the home layout hidden)
        if (Cfg.loadBool(this, "isShow") || "0".equals(status)) {
            hiddenHomePage();
            isShow = false;
        } else {
            showHomePage();
            isShow = true;
        }
        if (isShow) {
            hiddenTxTtitle();
        } else {
            showTxTtitle();
        }
    }

    /**
     * Paired with the analytics report in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The title text and the image are shown one at a time; hiddenTxTtitle below is the exact
     * reverse.
     */
    public void showTxTtitle() {
        tv_linear.setVisibility(View.VISIBLE);
        mImgView.setVisibility(View.GONE);

    }

    public void hiddenTxTtitle() {
        tv_linear.setVisibility(View.GONE);
        mImgView.setVisibility(View.VISIBLE);

    }

}
