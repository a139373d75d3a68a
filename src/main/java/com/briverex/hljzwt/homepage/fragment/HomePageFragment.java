/*
 * Runs the app's home page: a header with location, search, scan and announcement entries, plus
 * five tab icons that swap child panes inside fl_fragment_content. onCreateView wires every click
 * to onClick, installs DoFragment as the first pane and starts an announcement request that fills
 * the auto-scrolling list when it succeeds. Tapping the location opens a popup that dims the
 * window, loads the open areas into a grid and, when one is picked, rewrites the static
 * ConstantUrl base URLs and saves the choice. Scanning uses request code 1, and onActivityResult
 * sends a numeric result to WorkProgressActivity, a web URL to WebviewActivity and anything else
 * to an error toast.
 */
package com.briverex.hljzwt.homepage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantUrl;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.homepage.activity.AnnouncementInformationActivity;
import com.briverex.hljzwt.homepage.activity.HotServiceActivity;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.homepage.adapter.NoticeAdapter;
import com.briverex.hljzwt.homepage.adapter.OpenAreaAdapter;
import com.briverex.hljzwt.homepage.model.AnnouncementModel;
import com.briverex.hljzwt.homepage.model.OpenAreaModel;
import com.briverex.hljzwt.mine.helper.HomePageHelper;
import com.briverex.hljzwt.qrcode.CaptureActivity;
import com.briverex.hljzwt.search.SearchActivity;
import com.briverex.hljzwt.service.activity.WorkProgressActivity;
import com.briverex.hljzwt.ui.AutoPollRecyclerView;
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
 * A simple {@link Fragment} subclass.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    /**
     * The five tab icons; every tab case in onClick sets its own icon to the selected image and
     * the other four to normal, so one tab looks active at a time.
     */
    ImageView img_ban, img_cha, img_kan, img_ping, img_wen;
    View view;
    private FrameLayout fl_fragment_content;
    /**
     * The pane fragments are created on first use and then cached, so switching back to a tab
     * reuses the same instance.
     */
    private DoFragment doFragment;
    private InquireFragment inquireFragment;
    private LookFragment lookFragment;
    private CommentFragment commentFragment;
    private AskFragment askFragment;
    private AutoPollRecyclerView recyclerView;

    private TextView tv_search, tv_scan, tv_convenient, tv_public_service, tv_hot_service;
    private LinearLayout ll_recycler;
    private String TAG = "123";

    public HomePageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home_page, container, false);
        img_ban = view.findViewById(R.id.img_ban);
        img_cha = view.findViewById(R.id.img_cha);
        img_kan = view.findViewById(R.id.img_kan);
        img_ping = view.findViewById(R.id.img_ping);
        img_wen = view.findViewById(R.id.img_wen);
        tv_hot_service = view.findViewById(R.id.tv_hot_service);
        tv_scan = view.findViewById(R.id.tv_scan);
        tv_public_service = view.findViewById(R.id.tv_public_service);

        tv_search = view.findViewById(R.id.tv_search);
        tv_convenient = view.findViewById(R.id.tv_convenient);
        tv_loaction = view.findViewById(R.id.tv_loaction);
        ll_recycler = view.findViewById(R.id.ll_recycler);
        fl_fragment_content = view.findViewById(R.id.fl_fragment_content);


        // Header view whose position on screen is used later in showPopwindow to place the area
        // popup.
        ll_head = view.findViewById(R.id.ll_head);
        recyclerView = (AutoPollRecyclerView) view.findViewById(R.id.recyclerView);
        img_ban.setOnClickListener(this);
        img_cha.setOnClickListener(this);
        img_kan.setOnClickListener(this);
        img_ping.setOnClickListener(this);
        img_wen.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
        tv_convenient.setOnClickListener(this);
        tv_public_service.setOnClickListener(this);
        tv_hot_service.setOnClickListener(this);
        ll_recycler.setOnClickListener(this);
        tv_loaction.setOnClickListener(this);
        // Gives the location label its initial text through the helper, before the user has picked
        // anything in the popup.
        HomePageHelper.setDefaultArea(getContext(), tv_loaction);
        // Installs the first pane here, so the content area is not empty before any tab is tapped.
        setDefaultFragment();
        // 获取公告
        getNoticeData();
        return view;
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click. Cases that only launch an activity leave it
        // empty, and it is still committed at the end. The panes are this fragment's children, kept
        // in its own container.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.tv_public_service://公共服务
                // Opens a fixed page in the in-app web view, passing the page through the "url"
                // and "title" extras.
                Intent intent_ggfw = new Intent(getContext(), WebviewActivity.class);
                intent_ggfw.putExtra("url", "http://203.0.113.10:8888/hz_ggfw_ml/pubser/pubserindex");
                intent_ggfw.putExtra("title", "公共服务");
                getContext().startActivity(intent_ggfw);
                break;

            case R.id.tv_loaction:
                // The id is passed so that showPopwindow can find this view in the host activity
                // and use it as the parent for showAtLocation.
                showPopwindow(getContext(), R.id.tv_loaction);
                break;

            case R.id.tv_search:    //点击搜索进入搜索页面
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.tv_scan:      //点击扫一扫
                Intent openCameraIntent = new Intent(getContext(), CaptureActivity.class);
                // Request code 1 is the only code handled in onActivityResult.
                startActivityForResult(openCameraIntent, 1);
                break;
            case R.id.ll_recycler:
                startActivity(new Intent(getContext(), AnnouncementInformationActivity.class));
                break;
            case R.id.img_ban:
                img_ban.setImageResource(R.mipmap.ban_selected);
                img_cha.setImageResource(R.mipmap.cha_normal);
                img_kan.setImageResource(R.mipmap.kan_normal);
                img_ping.setImageResource(R.mipmap.pin_normal);
                img_wen.setImageResource(R.mipmap.wen_normal);
                if (doFragment == null) {
                    doFragment = new DoFragment();
                }
                // replace removes whatever pane is in the container and puts this one in its
                // place; the other tab cases do the same.
                transaction.replace(R.id.fl_fragment_content, doFragment);
                break;
            case R.id.img_cha:
                img_ban.setImageResource(R.mipmap.ban_normal);
                img_cha.setImageResource(R.mipmap.cha_selected);
                img_kan.setImageResource(R.mipmap.kan_normal);
                img_ping.setImageResource(R.mipmap.pin_normal);
                img_wen.setImageResource(R.mipmap.wen_normal);
                if (inquireFragment == null) {
                    inquireFragment = new InquireFragment();
                }
                transaction.replace(R.id.fl_fragment_content, inquireFragment);
                break;
            case R.id.img_kan:
                img_ban.setImageResource(R.mipmap.ban_normal);
                img_cha.setImageResource(R.mipmap.cha_normal);
                img_kan.setImageResource(R.mipmap.kan_selected);
                img_ping.setImageResource(R.mipmap.pin_normal);
                img_wen.setImageResource(R.mipmap.wen_normal);
                if (lookFragment == null) {
                    lookFragment = new LookFragment();
                }
                transaction.replace(R.id.fl_fragment_content, lookFragment);
                break;
            case R.id.img_ping:
                img_ban.setImageResource(R.mipmap.ban_normal);
                img_cha.setImageResource(R.mipmap.cha_normal);
                img_kan.setImageResource(R.mipmap.kan_normal);
                img_ping.setImageResource(R.mipmap.ping_selected);
                img_wen.setImageResource(R.mipmap.wen_normal);

                if (commentFragment == null) {
                    commentFragment = new CommentFragment();
                }
                transaction.replace(R.id.fl_fragment_content, commentFragment);
                break;
            case R.id.img_wen:
                img_ban.setImageResource(R.mipmap.ban_normal);
                img_cha.setImageResource(R.mipmap.cha_normal);
                img_kan.setImageResource(R.mipmap.kan_normal);
                img_ping.setImageResource(R.mipmap.pin_normal);
                img_wen.setImageResource(R.mipmap.wen_selected);
                if (askFragment == null) {
                    askFragment = new AskFragment();
                }
                transaction.replace(R.id.fl_fragment_content, askFragment);
                break;
            case R.id.tv_convenient:
                Intent intent_convenient = new Intent(getContext(), WebviewActivity.class);
                intent_convenient.putExtra("url", "http://www.service.example/hz_root/bmfw/index?side=m");
                intent_convenient.putExtra("title", "便民服务");
                startActivity(intent_convenient);
                break;
            case R.id.tv_hot_service:
                Intent intent_hot_service = new Intent(getContext(), HotServiceActivity.class);
                getContext().startActivity(intent_hot_service);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or one without extras is ignored, so a scan that returns no data does
        // nothing.
        if (requestCode == 1 && data != null && data.getExtras() != null) {
            Log.i("0922", "******************");
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            // The numeric check runs first, so a value that passes both checks goes to
            // WorkProgressActivity rather than to the web view.
            if (RegularUtil.isNumeric(scanResult)) {
                Intent intent = new Intent(getContext(), WorkProgressActivity.class);
                // The scanned number is passed on unchanged under the "data" key.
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

    /**
     * Always creates a new DoFragment and stores it in doFragment, so a later tap on img_ban
     * reuses this same instance.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        doFragment = new DoFragment();
        transaction.replace(R.id.fl_fragment_content, doFragment);
        transaction.commit();
    }

    /**
     * Sends a GET with an appkey parameter; on success it closes the dialog and shows the results
     * in recyclerView.
     */
    private void getNoticeData() {
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APPKEY");
        HttpUtil.httpGet("/v2/extra/announcements", params, new JsonCallback<BaseModel<List<AnnouncementModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AnnouncementModel>> listBaseModel, Call call, Response response) {
                U.closeDialog();
                List<AnnouncementModel> announcementList = listBaseModel.results;
                // An empty result leaves the list with no adapter and stops it from starting to
                // scroll.
                if (announcementList.size() > 0) {
                    NoticeAdapter adapter = new NoticeAdapter(getContext(), announcementList);
                    recyclerView.setAdapter(adapter);
                    // Scrolling starts only after the adapter is set, so it always has items to
                    // move through.
                    recyclerView.start();
                }
            }
        });
    }


    /**
     * Popup state: tv_loaction shows the chosen area's name, while window and gridView hold the
     * most recently opened popup and its grid.
     */
    private TextView tv_loaction;
    private GridView gridView;
    private PopupWindow window;
    private RelativeLayout ll_head;

    /**
     * 选择区域的弹出页面
     */
    private void showPopwindow(Context context, int id) {
        //设置屏幕透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Sets the window's alpha to 0.5 to dim it while the popup is open; both the dismiss
        // listener and the load-error path put it back to 1.0.
        lp.alpha = Float.parseFloat("0.5");
        getActivity().getWindow().setAttributes(lp);
        //去设置弹窗中的view
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_location, null);
        // The final true makes the popup focusable from the start, so it takes input before the
        // later setFocusable call.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景颜色
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        gridView = (GridView) contentView.findViewById(R.id.grideView);
        // Starts the area request before the popup is shown; the grid is filled later, when the
        // response arrives.
        setPopLayout(gridView, window);

        //设置可接触
        window.setOutsideTouchable(true);
        //设置动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style_down);
        contentView.measure(0, 0);
        int[] location = new int[2];
        // 用头部view的坐标作为弹出pop的起始坐标
        ll_head.getLocationOnScreen(location);
        window.showAtLocation((View) ((Activity) context).findViewById(id),
                Gravity.NO_GRAVITY,
                location[0],
                location[1] * 3);
        window.setFocusable(true);   //设置弹窗焦点
        window.setOutsideTouchable(true);   //设置点击窗口外边窗口消失

        // The popup can be closed by a touch outside it or by picking an item, and both paths run
        // this listener, which undoes the dimming.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复屏幕透明度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Shows a loading dialog and fetches the open areas. On success it fills the grid and handles
     * item clicks; on error it closes the dialog and undoes the dimming.
     */
    private void setPopLayout(final GridView gridView, final PopupWindow window) {
        U.showLoadingDialog(getContext());
        final HttpParams param = new HttpParams();
        param.put("appkey", "YOUR_APPKEY");
        Log.i("1234", HttpUtil.getAbsolteUrl("/v2/extra/open_areas"));
        HttpUtil.httpGet("/v2/extra/open_areas", param, new JsonCallback<BaseModel<List<OpenAreaModel>>>() {
            @Override
            public void onSuccess(final BaseModel<List<OpenAreaModel>> listData, Call call, Response response) {
                U.closeLoadingDialog();
                OpenAreaAdapter adapter = new OpenAreaAdapter(listData.results, getContext());
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismissing first runs the dismiss listener, which restores the window's
                        // alpha before the choice is applied.
                        window.dismiss();
                        // position indexes the same results list that the adapter was built from,
                        // so the item clicked matches the area read here.
                        tv_loaction.setText(listData.results.get(position).getArea_name());
                        // These are static fields, so any code that reads ConstantUrl afterwards
                        // gets the selected area's app and web sites, not the previous ones.
                        ConstantUrl.BASE_URL = listData.results.get(position).getAppsite();
                        ConstantUrl.BASE_URL_WEB_VIEW = listData.results.get(position).getWebsite();
                        // The selected area model is handed to the helper for saving.
                        HomePageHelper.saveOpenAreaInfo(getContext(), listData.results.get(position));
                    }
                });
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                //恢复屏幕透明度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // The popup was opened with the window dimmed, so a failed load puts the alpha
                // back to 1.0 here.
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }
}
