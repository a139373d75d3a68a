/*
 * Lets a user sign in by user name or by phone number, sending the account and a hashed password
 * to the login endpoint. Tapping either tab in onClick changes the shared login_type, the field
 * icons, the labels and the keyboard type, and clears both inputs. The login button runs
 * verification, stores account and password in fields, and then calls login. On success, login
 * saves the uid and token into U and the "userInfo" preferences, then calls getAndSaveModifyData
 * to fetch the profile, and that request finishes the activity whether it succeeds or fails.
 * RESULT_OK is set on login success, and result code 3 is set on a login error or the back key.
 */
package com.briverex.hljzwt.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantUrl;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.mine.model.LoginBean;
import com.briverex.hljzwt.mine.model.PersonalInfoModel;
import com.briverex.hljzwt.util.GsonUtil;
import com.briverex.hljzwt.util.MD5;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * img_username_login and img_phone_login are TextViews used as tab markers; onClick makes one
     * visible and the other invisible.
     */
    private TextView tv_username_login, tv_phone_login, tv_usetname, tv_password, tv_find_psw, tv_register, img_username_login, img_phone_login;
    private EditText et_username, et_password;
    private Button bt_blue_login;
    private ImageButton ib_back;
    /**
     * Sent as login_type in login(). It starts as "3" to match user-name mode and is changed only
     * by the two tab cases in onClick.
     */
    private String login_type = "3";  // 登录类型 1：手机号登录 3：用户名登录
    /**
     * Set in onClick just before login() and read only there; password holds the MD5.MD5 result
     * rather than the typed text.
     */
    private String account, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * Binds views and registers this activity as the click listener; tv_usetname and tv_password
     * are labels and get no listener.
     */
    private void initView() {
        tv_username_login = (TextView) findViewById(R.id.tv_username_login);
        tv_phone_login = (TextView) findViewById(R.id.tv_phone_login);
        img_username_login = (TextView) findViewById(R.id.img_username_login);
        img_phone_login = (TextView) findViewById(R.id.img_phone_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_usetname = (TextView) findViewById(R.id.tv_usetname);
        tv_find_psw = (TextView) findViewById(R.id.tv_find_psw);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_password = (TextView) findViewById(R.id.tv_password);
        bt_blue_login = (Button) findViewById(R.id.bt_blue);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        bt_blue_login.setText("登录");
        tv_username_login.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_find_psw.setOnClickListener(this);
        bt_blue_login.setOnClickListener(this);
    }

    /**
     * 清空两个输入框
     */
    public void clearEditText() {
        et_password.setText("");
        et_username.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_username_login:
                // Clearing first stops text typed in the other mode, such as a user name, from
                // being sent under the new login_type.
                clearEditText();
                login_type = "3";
                img_username_login.setVisibility(View.VISIBLE);
                img_phone_login.setVisibility(View.INVISIBLE);
                Drawable nameDrawable = getResources().getDrawable(R.mipmap.id);// 用户名图标
                // setCompoundDrawables draws nothing unless bounds are set, so each icon is first
                // sized to its own minimum width and height.
                nameDrawable.setBounds(0, 0, nameDrawable.getMinimumWidth(), nameDrawable.getMinimumHeight());
                tv_usetname.setCompoundDrawables(nameDrawable, null, null, null);
                Drawable pswDrawable = getResources().getDrawable(R.mipmap.key);// 密码图标
                pswDrawable.setBounds(0, 0, pswDrawable.getMinimumWidth(), pswDrawable.getMinimumHeight());
                // Resets the keyboard to plain text, since phone mode may have switched it to
                // TYPE_CLASS_PHONE.
                et_username.setInputType(InputType.TYPE_CLASS_TEXT);//普通输入
                tv_password.setCompoundDrawables(pswDrawable, null, null, null);
                tv_usetname.setText("用户名:");
                tv_password.setText("密码:");
                break;
            case R.id.tv_phone_login:
                clearEditText();
                // Phone mode changes only the account side to a phone number with a phone
                // keyboard; the password label stays "密码:".
                login_type = "1";
                img_username_login.setVisibility(View.INVISIBLE);
                img_phone_login.setVisibility(View.VISIBLE);
                Drawable telDrawable = getResources().getDrawable(R.mipmap.tel);// 手机号图标
                telDrawable.setBounds(0, 0, telDrawable.getMinimumWidth(), telDrawable.getMinimumHeight());
                tv_usetname.setCompoundDrawables(telDrawable, null, null, null);
                Drawable codeDrawable = getResources().getDrawable(R.mipmap.code);// 验证码图标
                codeDrawable.setBounds(0, 0, codeDrawable.getMinimumWidth(), codeDrawable.getMinimumHeight());
                et_username.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码
                tv_password.setCompoundDrawables(codeDrawable, null, null, null);
                tv_usetname.setText("手机号:");
                tv_password.setText("密码:");
                break;
            case R.id.tv_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tv_find_psw:
                startActivity(new Intent(LoginActivity.this, FindPswActivity.class));
                break;
            case R.id.bt_blue:
                //验证输入框输入内容是否为空
                if (verification()) {
                    account = et_username.getText().toString();
                    password = MD5.MD5(et_password.getText().toString());
                    //登录
                    login();
                }
                break;
        }
    }


    /**
     * 验证用户名/手机号和密码是否为空
     */
    private boolean verification() {
        // Only the exact empty string is rejected, so a value made only of spaces passes. The
        // account is checked first, so each tap shows at most one toast.
        if (et_username.getText().toString().equals("")) {
            U.toast(LoginActivity.this, "用户名或手机号不能为空");
            return false;
        } else if (et_password.getText().toString().equals("")) {
            U.toast(LoginActivity.this, "密码不能为空");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 登录，获取UID和Access_token
     */
    private void login() {
        // Sends appkey, login_type, account and password as POST parameters; account and password
        // must already have been set by onClick.
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("login_type", login_type);
        params.put("account", account);
        params.put("password", password);
        OkGo.post(ConstantUrl.BASE_URL + "/v2/account/login")
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The string "false" from U.errorPrompt marks failure, and in that case
                        // the callback does nothing, leaving the activity open and its result
                        // unchanged. Any other value is parsed as the LoginBean JSON.
                        if (!U.errorPrompt(s, LoginActivity.this).equals("false")) {
                            String data = U.errorPrompt(s, LoginActivity.this);
                            Log.i("登录成功", "---->");
                            LoginBean login = GsonUtil.parseJsonWithGson(data, LoginBean.class);
                            // Token and uid go into U, where getAndSaveModifyData reads
                            // U.access_token. They are also written with expires_in to the
                            // "userInfo" preferences, and commit writes them synchronously before
                            // the profile request starts.
                            U.access_token = login.getAccess_token();
                            U.uid = login.getUid();
                            SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("uid", login.getUid());
                            editor.putString("access_token", login.getAccess_token());
                            editor.putString("expires_in", login.getExpires_in());
                            editor.commit();
                            U.toast(LoginActivity.this, "登录成功");
                            U.login_state = 1;
                            // The result is set here, but the activity finishes only inside
                            // getAndSaveModifyData's callbacks.
                            setResult(RESULT_OK);
                            getAndSaveModifyData();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.i("登录失败", "---->" + response);
                        // Result code 3 is the same value onKeyDown sets for back, so the caller
                        // cannot tell a network failure from a cancel. The activity stays open for
                        // another attempt.
                        setResult(3);
                        U.toast(LoginActivity.this, "服务器错误");
                    }
                });
    }

    /**
     * Fetches the profile with the new token, saves its flag into the same "userInfo" file, and
     * closes the screen. It must run after U.access_token has been assigned.
     */
    private void getAndSaveModifyData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("appkey", "YOUR_APP_KEY");
        httpParams.put("access_token", U.access_token);
        U.showLoadingDialog(LoginActivity.this);
        HttpUtil.httpGet("/v2/personal/my_profile", httpParams, new JsonCallback<BaseModel<PersonalInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<PersonalInfoModel> personalInfoModelBaseModel, Call call, Response response) {
                // The loading dialog opened before the request is closed on both paths, before
                // finish.
                U.closeLoadingDialog();
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("flag", personalInfoModelBaseModel.results.getFlag());
                editor.commit();
                LoginActivity.this.finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeLoadingDialog();
                // A failed profile fetch still finishes the activity and keeps the RESULT_OK set
                // by login; the stored flag is left unchanged.
                LoginActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so it is already 3 when back closes the
        // screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(3);
        }
        return super.onKeyDown(keyCode, event);
    }
}
