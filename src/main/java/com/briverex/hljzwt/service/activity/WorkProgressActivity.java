/*
 * Looks up an application's progress from its number and password, then opens
 * ProgressDetailActivity with the server's result. The number can come from the launching intent's
 * "data" extra, from typing, or from a QR scan. A numeric scan fills the number field, an http or
 * https link opens in WebviewActivity, and anything else is ignored. The hint text contains a
 * tappable login link.
 */
package com.briverex.hljzwt.service.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.R;
import com.briverex.hljzwt.base.BaseActivity;
import com.briverex.hljzwt.homepage.activity.WebviewActivity;
import com.briverex.hljzwt.mine.activity.LoginActivity;
import com.briverex.hljzwt.qrcode.CaptureActivity;
import com.briverex.hljzwt.service.model.ServiceProgressModel;
import com.briverex.hljzwt.util.MD5;
import com.briverex.hljzwt.util.RegularUtil;
import com.briverex.hljzwt.util.StrUtils;
import com.briverex.hljzwt.util.ToastUtil;
import com.briverex.hljzwt.util.U;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

@ContentView(R.layout.activity_work_progress)
public class WorkProgressActivity extends BaseActivity {
    @ViewInject(R.id.et_num)
    private EditText et_num;
    @ViewInject(R.id.et_psw)
    private EditText et_psw;
    @ViewInject(R.id.textView17)
    private TextView tv_customMultiHyperLink;

    @Override
    public void initViews() {
        // The movement method is what lets the ClickableSpan in the text receive taps.
        tv_customMultiHyperLink.setText(getClickableSpan());
        tv_customMultiHyperLink.setMovementMethod(LinkMovementMethod.getInstance());
        setTitle(R.string.title_activity_work_progress);
        if (getIntent() != null) {
            // Without a "data" extra this sets null, which leaves the field empty.
            et_num.setText(getIntent().getStringExtra("data"));
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit(View view) {
        // The request goes out only when both fields are non-empty.
        if (checked()) {
            getWorkProgress();
        }
    }

    /**
     * 获取办事进度，并把办事进度封装起来，跳转到ProgressDetailActivity
     */
    public void getWorkProgress() {
        U.showLoadingDialog(this);
        HttpParams params = new HttpParams();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("runnumber", StrUtils.getEdtTxtContent(et_num));
        // The password is sent as the MD5 digest of the entered text rather than the raw text.
        params.put("password", MD5.MD5(StrUtils.getEdtTxtContent(et_psw)));
        HttpUtil.httpGet("/v2/projects/progress", params, new JsonCallback<BaseModel<ServiceProgressModel>>() {
            @Override
            public void onSuccess(BaseModel<ServiceProgressModel> serviceProgressModelBaseModel, Call call, Response response) {
                U.closeDialog();
                Bundle bundle = new Bundle();
                // The results object is passed as a Serializable under "data" for
                // ProgressDetailActivity to read.
                bundle.putSerializable("data", serviceProgressModelBaseModel.results);
                Intent intent = new Intent(WorkProgressActivity.this, ProgressDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                U.closeDialog();
            }
        });
    }

    @OnClick(R.id.ll_sacn)
    public void sacn(View view) {
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        // The scanner is expected to return its text as the "result" string extra.
        startActivityForResult(openCameraIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            // The numeric test runs first. A scan such as 12345 fills the number field, a string
            // with an http or https scheme opens in WebviewActivity, and any other text is dropped
            // without feedback.
            if (RegularUtil.isNumeric(scanResult)) {
                et_num.setText(scanResult);
            } else if (isWebUrl(scanResult)) {
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", scanResult);
                startActivity(intent);
            }
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 判断编号和密码是否为空
     */
    public Boolean checked() {
        // Returns false at the first empty field and shows the hint for that field.
        Boolean isChecked = true;
        if (StrUtils.isEdtTxtEmpty(et_num)) {
            isChecked = false;
            ToastUtil.showToast(R.string.service_et_hint1);
        } else if (StrUtils.isEdtTxtEmpty(et_psw)) {
            isChecked = false;
            ToastUtil.showToast(R.string.service_et_hint2);
        }
        return isChecked;
    }

    /**
     * 得到一个带点击事件和颜色改变的可变字符串
     */
    private SpannableString getClickableSpan() {
        SpannableString spannableString = new SpannableString("您可以凭申请编号和登录密码查询办事进度，如果您已有注册账号可登录后直接进入「我的申报」查看办件。");
        // All three spans use offsets 30 to 32, end exclusive, which covers the two characters 登录
        // in the text. If the sentence changes, all three ranges must be updated together.
        spannableString.setSpan(new UnderlineSpan(), 30, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The login screen opens only for a logged-out user; otherwise a toast says the
                // user is already logged in.
                if (!U.isLogin()) {
                    startActivity(new Intent(WorkProgressActivity.this, LoginActivity.class));
                } else {
                    ToastUtil.showToast("您已经登录！");
                }
            }
        }, 30, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same two characters blue so the link stands out alongside the underline.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 30, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
