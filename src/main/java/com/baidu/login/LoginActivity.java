/*
 * Shows a login screen whose start button runs the DuerSDK login flow and, once login completes,
 * opens MainActivity and closes itself. onCreateContentViewCompat supplies the inflated login
 * layout, and onContentViewCreated then wires the button and starts a check for a newer app
 * version through UpdateUtil. Cancel and error only show a warning toast, so the user stays on
 * this screen and can press the button again.
 */
package com.baidu.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baidu.com.matedemo.R;

import com.baidu.base.BaseActivity;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.renmelio.activity.MainActivity;
import com.renmelio.update.Update;
import com.renmelio.update.UpdateUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "BaiduILoginAdaptorImpl";


    @Override
    public View onCreateContentViewCompat(LayoutInflater layoutInflater, ViewGroup root, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the caller.
        return layoutInflater.inflate(R.layout.login, root, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        findViewById(R.id.get_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a new login attempt with a new callback; only onCompleted
                // leaves this screen.
                DuerSDK.login(LoginActivity.this, new ILoginCallback() {
                    @Override
                    public void onCancel() {
                        ToastUtil.toastWarnning(LoginActivity.this, "已取消登录");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.toastWarnning(LoginActivity.this, errorMessage);
                    }

                    @Override
                    public void onCompleted() {
                        ToastUtil.toastSuccess(LoginActivity.this, "登录成功");
                        gotoMainActivity();
                    }
                });
            }
        });

        //判断新版本
        UpdateUtil updateUtil = new UpdateUtil(this);
        // Runs every time the content view is created, separately from login. A failure is only
        // logged, and a success shows the update dialog through a new UpdateUtil bound to this
        // activity.
        updateUtil.checkNewVersion(new UpdateUtil.updateListener() {
            @Override
            public void onFailed(String msg) {
                Log.e("new version", "no:" + msg);
            }

            @Override
            public void onSuccess(Update update) {
                Log.e("new version", "yes:" + update.getInfo().getVersion());
                new UpdateUtil(LoginActivity.this).showDialog(update);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this.getApplication(), MainActivity.class);
        // CLEAR_TOP drops any activities above an existing MainActivity instance. finish then
        // removes this login screen, so Back from MainActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
