/*
 * Shows the personal page: a fixed seven-row menu and a header that switches between a logged-out
 * panel and a logged-in panel with the user's name and avatar. onCreateView fills the paired title
 * and icon lists before building the views, and onResume re-reads U.login_state each time the page
 * is shown, fetching the profile when it is 1. A successful profile request stores its result in
 * personalInfoModel, which the edit-data link passes on to the next screen. It also caches the
 * real name in the "userInfo" preferences, so the next view creation can show the name before any
 * request returns. Menu rows and header links open other activities, and some of them send the
 * user to login first.
 */
package com.briverex.hljzwt.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.activity.AlterPswActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.mine.activity.ModfiedDataActivity;
import com.briverex.hljzwt.mine.activity.MyCollectionActivity;
import com.briverex.hljzwt.mine.activity.MyComplainActivity;
import com.briverex.hljzwt.mine.activity.MyConsluteActivity;
import com.briverex.hljzwt.mine.activity.MyEvaluateActivity;
import com.briverex.hljzwt.mine.activity.MyMaterialLibraryActivity;
import com.briverex.hljzwt.mine.activity.RegisterActivity;
import com.briverex.hljzwt.mine.activity.SetActivity;
import com.briverex.hljzwt.mine.activity.UnBindPhoneActivity;
import com.briverex.hljzwt.mine.model.PersonalInfoModel;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:我的页面
 */

public class PersonalCenterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Root layout inflated in onCreateView; every lookup in initView runs against it, so it must
     * be set before initView is called.
     */
    private View view;
    private TextView tv_modified_data,tv_login,tv_register,tv_set;
    private ListView lv_my;
    /**
     * Menu titles; the title at index i pairs with the icon at the same index in imglist, and
     * onItemClick matches these exact strings.
     */
    private List<String> list=new ArrayList<>();
    private ArrayList<Integer> imglist=new ArrayList<>();
    private ImageView iv_head;
    private RelativeLayout rl_not_logged,rl_logged_in;
    private TextView tv_name;
    /**
     * Set in initView; read there for the cached name and written by the profile request's success
     * callback.
     */
    private SharedPreferences sp;

    /**
     * Null until a profile request succeeds; replaced by each later successful response.
     */
    private PersonalInfoModel personalInfoModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal_center,container,false);
        // initData must run before initView, because the adapter created in initView reads both
        // lists.
        initData();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display and a return from another screen, so
        // the header panel matches the current login state.
        initPageData();
    }

    /**
     * Only values 0 and 1 change the panels; any other value leaves them as they were and skips
     * the request. A value of 1 sends a new profile request on every resume.
     */
    private void initPageData() {
        //未登录界面数据初始化
        if (U.login_state==0){
            rl_not_logged.setVisibility(View.VISIBLE);
            rl_logged_in.setVisibility(View.GONE);
        }
        //登录界面数据初始化
        else if (U.login_state==1){
            rl_not_logged.setVisibility(View.GONE);
            rl_logged_in.setVisibility(View.VISIBLE);
            getModifyData();
        }
    }



    private void initView() {

        // Same preference file and mode that getModifyData writes to, so the name cached there is
        // read back here.
        sp=getContext().getSharedPreferences("userInfo",Context.MODE_PRIVATE);

        tv_modified_data=(TextView)view.findViewById(R.id.tv_modified_data);
        tv_login=(TextView)view.findViewById(R.id.tv_login);
        tv_register=(TextView)view.findViewById(R.id.tv_register);
        lv_my=(ListView)view.findViewById(R.id.lv_my);

        rl_not_logged=(RelativeLayout)view.findViewById(R.id.rl_not_logged);
        rl_logged_in=(RelativeLayout)view.findViewById(R.id.rl_logged_in);

        tv_set=(TextView)view.findViewById(R.id.tv_set);

        tv_name=(TextView)view.findViewById(R.id.tv_name);

        iv_head=(ImageView)view.findViewById(R.id.iv_head);

        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_modified_data.setOnClickListener(this);
        tv_set.setOnClickListener(this);

        LvAdapter adapter=new LvAdapter();
        lv_my.setAdapter(adapter);
        lv_my.setOnItemClickListener(this);


        // Shows the last cached name, or an empty string if none is stored, until a profile
        // response replaces it.
        tv_name.setText(sp.getString("realName",""));

    }

    private void initData() {
        // The lists are fields and outlive the fragment's view, so without clearing them a second
        // onCreateView would append a second set of seven rows.
        list.clear();
        imglist.clear();
        list.add(0,"更改密码");
        list.add(1,"更改手机");
        list.add(2,"我的材料库");
        list.add(3,"我的咨询");
        list.add(4,"我的投诉");
        list.add(5,"我的评价");
        list.add(6,"我的收藏");


        // Icons follow the title order; getView reads imglist.get(i) for title i, so a title added
        // without an icon would throw IndexOutOfBoundsException when that row is drawn.
        imglist.add(0, R.mipmap.me_ggmm);
        imglist.add(1,R.mipmap.tel_new);
        imglist.add(2,R.mipmap.me_data);
        imglist.add(3,R.mipmap.me_consult);
        imglist.add(4,R.mipmap.me_complain);
        imglist.add(5,R.mipmap.me_evaluate);
        imglist.add(6,R.mipmap.me_collection);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the clicked row's own TextView from item_my, not the header's tv_name field;
        // the parameter view shadows the field here.
        TextView tv_title= (TextView) view.findViewById(R.id.tv_name);
        String menuTitle = tv_title.getText().toString();

        // Dispatches on the row text rather than the position, so reordering initData needs no
        // change here but renaming a title does; a title with no matching case does nothing. Each
        // case treats any nonzero login_state as logged in, unlike initPageData, which acts only
        // on 1.
        switch (menuTitle){
            case "更改密码":
                if (U.login_state!=0) {
                    Intent intent = new Intent(getContext(), AlterPswActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case "更改手机":
                if (U.login_state!=0) {
                    startActivity(new Intent(getContext(), UnBindPhoneActivity.class));
                }else {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case "我的评价":
                if (U.login_state!=0) {
                    startActivity(new Intent(getContext(), MyEvaluateActivity.class));
                }else {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case "我的咨询":
                if (U.login_state!=0) {
                    startActivity(new Intent(getContext(), MyConsluteActivity.class));
                }else {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case "我的投诉":
                if (U.login_state!=0) {
                    startActivity(new Intent(getContext(), MyComplainActivity.class));
                }else {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case "我的收藏":
                if (U.login_state!=0) {
                    Intent intent = new Intent(getContext(), MyCollectionActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case "我的材料库":
                if (U.login_state!=0) {
                    Intent intent = new Intent(getContext(), MyMaterialLibraryActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Register, settings and login open with no login check.
            case R.id.tv_register:
                Intent intent=new Intent(getContext(),RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_set:
                intent=new Intent(getContext(),SetActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login:
                intent=new Intent(getContext(),LoginActivity.class);
                startActivity(intent);
                break;
            // Gates on U.isLogin() rather than login_state; when it is true, the model from the
            // last successful profile request goes to the next screen as a Serializable under the
            // key "data".
            case R.id.tv_modified_data:
                if (U.isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", personalInfoModel);
                    intent = new Intent(getContext(), ModfiedDataActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;

        }
    }

    /**
     * 获取我的资料
     */

    private void getModifyData(){
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("access_token", U.access_token);
        // The dialog shown here is closed in both onError and onSuccess, so each path must keep
        // its closeLoadingDialog call.
        U.showLoadingDialog(getContext());
        HttpUtil.httpGet("/v2/personal/my_profile" , params, new JsonCallback<BaseModel<PersonalInfoModel>>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                // On failure the avatar falls back to the default image, and the name keeps its
                // cached value.
                Glide.with(getContext()).load(R.mipmap.questioner_b)
                        .placeholder(R.mipmap.questioner_b)
                        .error(R.mipmap.questioner_b)
                        .into(iv_head);
            }

            @Override
            public void onSuccess(BaseModel<PersonalInfoModel> baseModel, Call call, Response response) {
                personalInfoModel = baseModel.results;
                U.closeLoadingDialog();
                // A flag of "1" picks the personal avatar and any other flag picks the company
                // avatar; both use the default image as placeholder and on error.
                if(personalInfoModel.getFlag().equals("1")){
                    Glide.with(getContext()).load(R.mipmap.user_personal)
                            .placeholder(R.mipmap.questioner_b)
                            .error(R.mipmap.questioner_b)
                            .into(iv_head);
                }else {
                    Glide.with(getContext()).load(R.mipmap.user_company)
                            .placeholder(R.mipmap.questioner_b)
                            .error(R.mipmap.questioner_b)
                            .into(iv_head);
                }
                // commit writes synchronously, so the cached name is stored before tv_name is
                // updated and before the next initView reads it.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("realName",personalInfoModel.getReal_name());
                editor.commit();
                tv_name.setText(personalInfoModel.getReal_name());
            }
        });
    }

    /**
     * Row count follows the size of list; row i shows the title from list and the icon from
     * imglist at the same index.
     */
    class LvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; onItemClick ignores the id and uses the row text instead.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row and caches its child lookups in a ViewHolder tag only when no view is
            // recycled; reused rows skip findViewById.
            if (convertView==null){
                holder=new ViewHolder();
                convertView=View.inflate(getContext(), R.layout.item_my,null);
                holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
                holder.img_my_consult= (ImageView) convertView.findViewById(R.id.img_my_consult);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(list.get(i));
            holder.img_my_consult.setImageResource(imglist.get(i));
            return convertView;
        }

        /**
         * Holds a row's two child views so that recycled rows are rebound without new lookups.
         */
        public class ViewHolder {
            public TextView tv_name;
            public ImageView img_my_consult;

        }
    }
}
