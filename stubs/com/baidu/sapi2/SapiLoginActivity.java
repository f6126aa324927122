// Stand-in for Baidu passport SAPI's sign-in page: posts the account and password to passport.baidu.com's login API.
package com.baidu.sapi2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SapiLoginActivity extends Activity {
    static final String LOGIN_URL = "https://passport.baidu.com/v2/api/login";

    EditText account;
    EditText password;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        account = new EditText(this);
        account.setHint("account");
        password = new EditText(this);
        password.setHint("password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submit = new Button(this);
        submit.setText("登录");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit.setEnabled(false);
                login(account.getText().toString(), password.getText().toString());
            }
        });
        layout.addView(account);
        layout.addView(password);
        layout.addView(submit);
        setContentView(layout);
    }

    private void login(final String name, final String pwd) {
        new Thread() {
            @Override
            public void run() {
                int errno;
                String msg;
                String uid = null;
                String bduss = null;
                try {
                    Request request = new Request.Builder().url(LOGIN_URL)
                            .post(new FormBody.Builder().add("username", name).add("password", pwd).build())
                            .build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        JSONObject result = new JSONObject(response.body().string());
                        errno = result.optInt("errno", -1);
                        msg = result.optString("msg");
                        uid = result.optString("uid");
                        bduss = result.optString("bduss");
                    }
                } catch (Exception e) {
                    errno = -1;
                    msg = String.valueOf(e.getMessage());
                }
                final int code = errno;
                final String message = msg;
                final String resultUid = uid;
                final String resultBduss = bduss;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SapiAccountManager.LoginCallback callback = SapiAccountManager.getInstance().takeLoginCallback();
                        if (callback != null) {
                            if (code == 0) {
                                callback.onSuccess(resultUid, resultBduss);
                            } else {
                                callback.onFailure(code, message);
                            }
                        }
                        finish();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未完成登录就离开登录页
        SapiAccountManager.LoginCallback callback = SapiAccountManager.getInstance().takeLoginCallback();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
