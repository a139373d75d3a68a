/*
 * Builds a home screen whose scroll view holds a header bar, a grid of shortcut tiles and a
 * radio-button tab strip above a frame that swaps in one of four child fragments. A tab change
 * replaces the child fragment, recolors the four indicator bars and scrolls by an offset built
 * from heights measured in onResume and onClick; the first and third child fragments reuse that
 * offset once their data loads. Scroll callbacks animate the header between translucent and blue,
 * with two flags making the two transitions alternate. Tapping the location text opens a popup of
 * areas fetched from the server, and picking one rewrites the global base URLs and saves the area.
 * The scan shortcut opens a capture screen whose result leads to a progress screen, a web page or
 * a toast.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantUrl;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.PersonalBusinessActivity;
import com.briverex.hljzwt.homepage.activity.PublicityActivity;
import com.briverex.hljzwt.homepage.activity.SunshineGovernmentAffairsActivity;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.homepage.activity.WebviewMapActivity;
import com.briverex.hljzwt.homepage.adapter.OpenAreaAdapter;
import com.briverex.hljzwt.homepage.model.OpenAreaModel;
import com.briverex.hljzwt.mine.helper.HomePageHelper;
import com.briverex.hljzwt.qrcode.CaptureActivity;
import com.briverex.hljzwt.search.SearchActivity;
import com.briverex.hljzwt.service.activity.DepartmentListActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.briverex.hljzwt.ui.ScrollViewListener;
import com.briverex.hljzwt.ui.ScrollViewWithListener;
import com.briverex.hljzwt.util.RegularUtil;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页碎片
 */
public class HomePageFragment2 extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ScrollViewListener {

    View view;

    private RadioGroup rg_select;
    private FrameLayout frame;
    /**
     * Reassigned on every showFragment call, because a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;

    private IndexFragment1 indexFragment1;
    private IndexFragment2 indexFragment2;
    private IndexFragment3 indexFragment3;
    private IndexFragment4 indexFragment4;
    private LinearLayout ll_head;

    private TextView tv_scan, tv_search, tv_loaction;
    private PopupWindow window;
    private ScrollViewWithListener sv;
    /**
     * Scroll offset that the tab changes jump to and the child load listeners restore; reset to 0
     * in onResume and onPause, so a load finishing before any tab change scrolls to the top.
     */
    private int moveToY = 0;
    private RadioButton rb_1;
    /**
     * headerWhiteColor and headerBlueColor are the header's end colors for turnWhite/turnBlue;
     * tabSelectedColor marks the selected tab indicator and tabNormalColor the unselected ones.
     */
    int headerWhiteColor = Color.parseColor("#10000000");
    int headerBlueColor = Color.parseColor("#1e88e5");
    int tabSelectedColor = Color.parseColor("#333333");
    int tabNormalColor = Color.parseColor("#ffffff");
    /**
     * isUpChanged allows turnBlue to run and isDownChanged allows turnWhite; each animation clears
     * its own flag and sets the other, and onResume sets both.
     */
    private Boolean isUpChanged = true, isDownChanged = true;
    /**
     * These three heights come from measure(0, 0) and only feed moveToY and the frame height; they
     * stay 0 until the first measurement.
     */
    private int barHigh = 0;
    private int topHigh = 0;
    private int rgHeight = 0;
    /**
     * Read once in initFragments to size the child fragment frame.
     */
    private int screenHeight = 0;
    private int statusBarHeight = -1;
    private LinearLayout ll_index_01;
    private LinearLayout ll_index_02;
    private LinearLayout ll_index_03;
    private LinearLayout ll_index_04;
    private LinearLayout ll_index_05;
    private LinearLayout ll_index_06;
    private LinearLayout ll_index_07;
    private LinearLayout ll_index_08;
    private GridView gridView;
    private LinearLayout ll_topbar;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    private LinearLayout ll_top1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page2, container, false);
        rg_select = (RadioGroup) view.findViewById(R.id.rg_select);
        frame = (FrameLayout) view.findViewById(R.id.frame_layout_home_page);
        sv = (ScrollViewWithListener) view.findViewById(R.id.sv);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
        tv_scan = (TextView) view.findViewById(R.id.tv_scan);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_loaction = (TextView) view.findViewById(R.id.tv_loaction);
        ll_index_01 = (LinearLayout) view.findViewById(R.id.ll_index_01);
        ll_index_02 = (LinearLayout) view.findViewById(R.id.ll_index_02);
        ll_index_03 = (LinearLayout) view.findViewById(R.id.ll_index_03);
        ll_index_04 = (LinearLayout) view.findViewById(R.id.ll_index_04);
        ll_index_05 = (LinearLayout) view.findViewById(R.id.ll_index_05);
        ll_index_06 = (LinearLayout) view.findViewById(R.id.ll_index_06);
        ll_index_07 = (LinearLayout) view.findViewById(R.id.ll_index_07);
        ll_index_08 = (LinearLayout) view.findViewById(R.id.ll_index_08);
        ll_topbar = (LinearLayout) view.findViewById(R.id.ll_topbar);
        ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        ll3 = (LinearLayout) view.findViewById(R.id.ll3);
        ll4 = (LinearLayout) view.findViewById(R.id.ll4);
        ll_top1 = (LinearLayout) view.findViewById(R.id.ll_top1);
        HomePageHelper.setDefaultArea(getContext(), tv_loaction);

        initFragments();
        initListener();

        return view;
    }

    @Override
    public void onResume() {
        // measure(0, 0) passes an UNSPECIFIED spec, so each view reports its full wanted height
        // regardless of its parent, which is what the offset arithmetic needs.
        ll_top1.measure(0, 0);
        ll_head.measure(0, 0);
        rg_select.measure(0, 0);
        topHigh = ll_top1.getMeasuredHeight();
        barHigh = ll_head.getMeasuredHeight();
        rgHeight = rg_select.getMeasuredHeight();
        // Both flags are set so the first scroll after returning may animate in either direction.
        isDownChanged = true;
        isUpChanged = true;
        moveToY = 0;
        super.onResume();
    }

    @Override
    public void onPause() {
        // Checking rb_1 and then clearing the group leaves no tab checked, so on the next visit
        // tapping any tab, rb_1 included, fires onCheckedChanged; the cleared state arrives as -1
        // and falls to the default branch.
        rb_1.setChecked(true);
        rg_select.clearCheck();
        moveToY = 0;
        sv.scrollTo(0, 0);
        super.onPause();
    }

    /**
     * 初始页面碎片
     */
    private void initFragments() {

        // All four children are created up front but only one is in the frame at a time, since
        // showFragment uses replace.
        indexFragment1 = new IndexFragment1();
        indexFragment2 = new IndexFragment2();
        indexFragment3 = new IndexFragment3();
        indexFragment4 = new IndexFragment4();
        // After the child's data arrives the content height changes, so the scroll is put back at
        // moveToY, which still holds the offset chosen by the last tab change.
        indexFragment3.setListener(new IndexFragment3.onDataLoadSuccessListener() {
            @Override
            public void onDataLoadSuccess() {
                sv.scrollTo(0, moveToY);
            }
        });
        indexFragment1.setListener(new IndexFragment1.onDataLoadSuccessListener() {
            @Override
            public void onDataLoadSuccess(Boolean isNoData) {
                sv.scrollTo(0, moveToY);
            }
        });

        // status_bar_height is looked up by name in the "android" package; if it is not found
        // statusBarHeight stays -1.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The spacer at the top takes exactly the status bar height.
        ll_topbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        // Pixel height of the default display, used only for the frame height below.
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();


        // initFragments runs from onCreateView, before onResume measures rg_select, so rgHeight is
        // still 0 here on first creation; for example a 1920-pixel screen with a 72-pixel status
        // bar gives 1920 - 0 - 216 = 1704.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                screenHeight - rgHeight * 2 - statusBarHeight * 3);
        params.setMargins(40, 0, 40, 0);
        frame.setLayoutParams(params);
        // Starts on the first tab's fragment; the indicator bars are left as the layout defines
        // them until a tab is checked.
        showFragment(indexFragment1);
    }

    /**
     * 显示选择地点的弹框
     */
    private void showPopwindow(Context context, int id) {

        // The activity window is dimmed to alpha 0.5 while the popup is up; the dismiss listener
        // and the request's error path set it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = Float.parseFloat("0.5");
        getActivity().getWindow().setAttributes(lp);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_location, null);
        // The final true makes the popup focusable so it takes input and closes on outside
        // touches.
        window = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        gridView = (GridView) contentView.findViewById(R.id.grideView);
        // The area request starts here but completes later, so the popup is shown first and the
        // grid fills in once the response arrives.
        setPopLayout(gridView, window);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style_down);
        contentView.measure(0, 0);
        int[] location = new int[2];
        ll_head.getLocationOnScreen(location);
        // NO_GRAVITY makes x and y absolute screen coordinates; y is three times the header's top,
        // so the popup's position depends on where the header sits.
        window.showAtLocation((View) ((Activity) context).findViewById(id), Gravity.NO_GRAVITY, location[0], location[1] * 3);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 设置popWindow界面
     */
    private void setPopLayout(final GridView gridView, final PopupWindow window) {
        // The loading dialog is closed on both the error and success paths.
        U.showLoadingDialog(getContext());
        HttpParams param = new HttpParams();
        param.put("appkey", "YOUR_APP_KEY");
        HttpUtil.httpGet("/v2/extra/open_areas",
                param,
                new JsonCallback<BaseModel<List<OpenAreaModel>>>() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // No list will arrive, so the dimming applied in showPopwindow is undone
                        // here.
                        super.onError(call, response, e);
                        U.closeLoadingDialog();
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1f;
                        getActivity().getWindow().setAttributes(lp);
                    }

                    @Override
                    public void onSuccess(final BaseModel<List<OpenAreaModel>> listData, Call call, Response response) {
                        U.closeLoadingDialog();
                        // The same results list backs both the adapter and the click handler, so a
                        // grid position indexes straight into it.
                        OpenAreaAdapter adapter = new OpenAreaAdapter(listData.results, getContext());
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                window.dismiss();
                                tv_loaction.setText(listData.results.get(position).getArea_name());
                                // The chosen area's app and web sites overwrite the static
                                // ConstantUrl fields, so code reading them afterwards uses that
                                // area; the choice is also persisted through HomePageHelper.
                                ConstantUrl.BASE_URL = listData.results.get(position).getAppsite();
                                ConstantUrl.BASE_URL_WEB_VIEW = listData.results.get(position).getWebsite();
                                HomePageHelper.saveOpenAreaInfo(getContext(), listData.results.get(position));
                            }
                        });
                    }
                });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Every clickable view shares this fragment as its listener; onClick tells them apart by
        // view id.
        tv_search.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
        tv_loaction.setOnClickListener(this);
        ll_index_01.setOnClickListener(this);
        ll_index_02.setOnClickListener(this);
        ll_index_03.setOnClickListener(this);
        ll_index_04.setOnClickListener(this);
        ll_index_05.setOnClickListener(this);
        ll_index_06.setOnClickListener(this);
        ll_index_07.setOnClickListener(this);
        ll_index_08.setOnClickListener(this);
        rg_select.setOnCheckedChangeListener(this);
        sv.setScrollViewListener(this);
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Scrolling down turns the header blue; scrolling up to within 20 pixels of the top turns
        // it white.
        if (y - oldy > 0 && isUpChanged) {
            // Repeated callbacks in the same direction do nothing after the first, because
            // turnBlue and turnWhite check and flip their flags.
            turnBlue();
        } else if (y - oldy < 0 && isDownChanged && (y == 0 || y < 20)) {
            turnWhite();
        }
    }

    /**
     * 变成白色背景
     */
    private void turnWhite() {
        if (isDownChanged) {
            ll_head.animate()
                    .setDuration(500)
                    .start();

            // Animating the backgroundColor property calls setBackgroundColor on each frame;
            // ArgbEvaluator blends each channel separately, whereas plain int interpolation
            // between the two packed colors would produce unrelated colors.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(ll_head, "backgroundColor", headerBlueColor, headerWhiteColor);
            objectAnimator.setDuration(500);
            objectAnimator.setEvaluator(new ArgbEvaluator());
            objectAnimator.start();
            // turnWhite cannot run again until turnBlue has run, and the other way round.
            isDownChanged = false;
            isUpChanged = true;
        }
    }

    /**
     * 变成蓝色背景
     */
    private void turnBlue() {
        if (isUpChanged) {
            ll_head.animate()
                    .setDuration(500)
                    .start();

            // Same animation as turnWhite with the two colors swapped.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(ll_head, "backgroundColor", headerWhiteColor, headerBlueColor);
            objectAnimator.setDuration(500);
            objectAnimator.setEvaluator(new ArgbEvaluator());
            objectAnimator.start();
            isUpChanged = false;
            isDownChanged = true;
        }
    }


    @Override
    public void onClick(View v) {

        // Heights are refreshed before any click so that a later tab change computes moveToY from
        // current sizes.
        ll_top1.measure(0, 0);
        ll_head.measure(0, 0);
        topHigh = ll_top1.getMeasuredHeight();
        barHigh = ll_head.getMeasuredHeight();
        switch (v.getId()) {
            case R.id.tv_loaction:          // 选择地址
                showPopwindow(getContext(), R.id.tv_loaction);
                break;
            case R.id.tv_search:            // 搜索
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.tv_scan:              // 扫描
                Intent openCameraIntent = new Intent(getContext(), CaptureActivity.class);
                // Request code 1 is the value onActivityResult matches to read the scan result.
                startActivityForResult(openCameraIntent, 1);
                break;
            case R.id.ll_index_01:          // 个人业务
                Intent personalIntent = new Intent(getContext(), PersonalBusinessActivity.class);
                // Both business tiles open the same activity and differ only in the "type" extra.
                personalIntent.putExtra("type", "grbs");
                startActivity(personalIntent);
                break;
            case R.id.ll_index_02:          // 法人业务
                Intent legalPersonIntent = new Intent(getContext(), PersonalBusinessActivity.class);
                legalPersonIntent.putExtra("type", "frbs");
                startActivity(legalPersonIntent);
                break;
            case R.id.ll_index_03:
                Intent departmentIntent = new Intent(getContext(), DepartmentListActivity.class);
                departmentIntent.putExtra("JUMP_TO_DEPARTMENT_LIST_KEY", "department_work");
                startActivity(departmentIntent);
                break;
            case R.id.ll_index_04:          // 公共服务
                Intent publicServiceIntent = new Intent(getContext(), WebviewActivity.class);
                // Opens a fixed address in the web view activity with a title; unlike the other
                // tiles it is started through the context rather than the fragment.
                publicServiceIntent.putExtra("url", "http://203.0.113.10:8888/hz_ggfw_ml/pubser/pubserindex");
                publicServiceIntent.putExtra("title", "公共服务");
                getContext().startActivity(publicServiceIntent);
                break;
            case R.id.ll_index_05:          // 阳光政务
                startActivity(new Intent(getContext(), SunshineGovernmentAffairsActivity.class));
                break;
            case R.id.ll_index_06:          // 办事统计
                Intent statisticsIntent = new Intent(getContext(), WebviewActivity.class);
                // No title extra is passed for this page.
                statisticsIntent.putExtra("url", "http://www.gov-portal.example/hz_root/keyStatis/tongjiTree");
                startActivity(statisticsIntent);
                break;
            case R.id.ll_index_07:
                startActivity(new Intent(getContext(), PublicityActivity.class));
                break;
            case R.id.ll_index_08:          // 地图服务
                Intent mapIntent = new Intent(getContext(), WebviewMapActivity.class);
                mapIntent.putExtra("url", "http://203.0.113.20:8080/GovBSDT3/indexGovBSDT.html");
                mapIntent.putExtra("title", "地图服务");
                startActivity(mapIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Scrolling by topHigh would bring the content after ll_top1 to the top of the scroll
        // view; subtracting the header and status bar heights stops that far earlier, e.g. 900 -
        // 150 - 72 = 678. It is recomputed even when the group is cleared.
        moveToY = topHigh - barHigh - statusBarHeight;   // 滑动的高度
        switch (checkedId) {
            // 热门服务
            case R.id.rb_1:
                showFragment(indexFragment1);
                // The first bar passed is the one highlighted; the order of the other three does
                // not matter.
                changeDownTips(ll1, ll2, ll3, ll4);
                Log.i("123", "moveToY1:" + moveToY);
                sv.scrollTo(0, moveToY);
                // Jumping down leaves the top of the page, so the header turns blue; this does
                // nothing if it is already blue.
                turnBlue();
                break;
            case R.id.rb_2:
                showFragment(indexFragment2);
                frame.requestFocus();
                changeDownTips(ll2, ll1, ll3, ll4);
                Log.i("123", "moveToY2:" + moveToY);
                sv.scrollTo(0, moveToY);
                turnBlue();
                break;
            case R.id.rb_3:
                showFragment(indexFragment3);
                changeDownTips(ll3, ll2, ll1, ll4);
                Log.i("123", "moveToY3:" + moveToY);
                sv.scrollTo(0, moveToY);
                turnBlue();
                break;
            case R.id.rb_4:
                showFragment(indexFragment4);
                changeDownTips(ll4, ll2, ll3, ll1);
                Log.i("123", "moveToY4:" + moveToY);
                sv.scrollTo(0, moveToY);
                turnBlue();
                break;
            default:
                break;
        }
    }

    /**
     * 改变下方指示
     */
    private void changeDownTips(LinearLayout ll1, LinearLayout ll2, LinearLayout ll3, LinearLayout ll4) {
        // Only the first argument gets the selected color; callers pass the chosen tab's bar first
        // and the rest in any order.
        ll1.setBackgroundColor(tabSelectedColor);
        ll2.setBackgroundColor(tabNormalColor);
        ll3.setBackgroundColor(tabNormalColor);
        ll4.setBackgroundColor(tabNormalColor);
    }

    /**
     * 显示碎片
     */
    private void showFragment(Fragment fragment) {
        // replace removes whatever child is in the frame before adding this one, and commit
        // schedules the change rather than applying it at once.
        transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout_home_page, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null data Intent is acted on, and the result code is not consulted.
        if (requestCode == 1) {
            if (data != null) {
                String scanResult = data.getExtras().getString("result");
                // The numeric test comes first, so a string such as "12345" opens the progress
                // screen; otherwise a web URL opens in the web view, and anything else shows a
                // toast.
                if (RegularUtil.isNumeric(scanResult)) {
                    Intent intent = new Intent(getContext(), WorkProgressActivity.class);
                    intent.putExtra("data", scanResult);
                    startActivity(intent);
                } else if (RegularUtil.isWebUrl(scanResult)) {
                    Intent intent = new Intent(getContext(), WebviewActivity.class);
                    intent.putExtra("url", scanResult);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("请扫描正确二维码");
                }
            }
        }
    }
}
