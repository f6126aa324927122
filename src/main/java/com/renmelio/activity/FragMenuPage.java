/*
 * Menu screen fragment that inflates its layout and sends clicks on four views through one onClick
 * handler. It also writes the installed app version into a label. Logging out returns to the login
 * screen, and a fast tap sequence on the title bar opens a test activity. The update view checks
 * for a newer version, and the delete view unbinds every device held by DevManager. The fields
 * devCount, preTime and enterCount keep state across clicks and async callbacks.
 */
package com.renmelio.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import baidu.com.matedemo.R;

import com.baidu.TestMainActivity;
import com.baidu.base.BaseFragment;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.baidu.login.LoginActivity;
import com.renmelio.device.DevManager;
import com.renmelio.device.MDuerDevice;
import com.renmelio.update.Update;
import com.renmelio.update.UpdateUtil;
import com.renmelio.util.event.Msg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragMenuPage extends BaseFragment implements View.OnClickListener {


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.frag_menu_page, viewGroup, false);
    }

    @Override
    public void onContentViewCreated(final View cView) {
        // Each clickable view shares this fragment as its listener; onClick tells them apart by
        // view id.
        cView.findViewById(R.id.exit_login).setOnClickListener(this);
        cView.findViewById(R.id.v_update).setOnClickListener(this);
        cView.findViewById(R.id.v_del_all_dev).setOnClickListener(this);
        cView.findViewById(R.id.title_bar).setOnClickListener(this);
        showVersion(cView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_login:
                DuerSDK.logout(getActivity(), new LogoutAccountCallback() {
                    @Override
                    public void onComplete() {
                        // Logout may complete after the fragment has left its activity; without
                        // this check startActivity and finish would run with no host.
                        if (getActivity() == null)
                            return;
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // CLEAR_TOP closes any activities above an existing LoginActivity in the
                        // task, and the current activity is then finished.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                break;
            case R.id.title_bar:
                // A preTime of zero means no earlier tap was seen. Taps at 0, 200, 400, 600 and
                // 800 ms each land within 300 ms of the previous one, so enterCount reaches 5 and
                // the test screen opens. A gap of 300 ms or more restarts the count at 1.
                if (preTime == 0) {
                    preTime = System.currentTimeMillis();
                    enterCount = 1;
                } else {
                    if (System.currentTimeMillis() - preTime < 300) {
                        enterCount++;
                        preTime = System.currentTimeMillis();
                        if (enterCount >= 5) {
                            // Restarting at 1 with preTime set to this tap means four more quick
                            // taps reopen the test screen.
                            enterCount = 1;
                            //开启App测试界面
                            Intent intent = new Intent(getActivity(), TestMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        preTime = System.currentTimeMillis();
                        enterCount = 1;
                    }
                }
                break;
            case R.id.v_update:
                UpdateUtil updateUtil = new UpdateUtil(getActivity());
                // Any failure is shown to the user as no new version; success opens the update
                // dialog for the returned Update.
                updateUtil.checkNewVersion(true, new UpdateUtil.updateListener() {
                    @Override
                    public void onFailed(String err) {
                        if (getActivity() == null)
                            return;
                        Toast.makeText(getActivity(), R.string.txt_no_new_version, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Update update) {
                        if (getActivity() == null)
                            return;
                        UpdateUtil updateUtil = new UpdateUtil(getActivity());
                        updateUtil.showDialog(update);
                    }
                });
                break;
            case R.id.v_del_all_dev: {
                // Each device adds one to devCount before its unbind request, and each success or
                // error reply subtracts one. The last reply to arrive brings the count to zero and
                // posts Msg(1): with three devices the count rises to 3 and the post follows the
                // third reply.
                List<MDuerDevice> mDuerDeviceList = DevManager.getInstance().getmDuerDeviceList();
                if (mDuerDeviceList != null && mDuerDeviceList.size() > 0) {
                    for (MDuerDevice mDuerDevice : mDuerDeviceList) {
                        devCount++;
                        mDuerDevice.getDuerDevice().unoauth(new IResponseCallback() {
                            @Override
                            public void onSuccess() {
                                devCount--;
                                if (devCount == 0) {//全部设备已解绑
                                    // The event is posted before the activity check so listeners
                                    // hear of the unbinding even when no toast can be shown.
                                    EventBus.getDefault().post(new Msg(1));
                                    if (getActivity() == null)
                                        return;
                                    Toast.makeText(getActivity(), R.string.txt_unbound_ok, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(long err, String s) {
                                devCount--;
                                if (devCount == 0) {
                                    EventBus.getDefault().post(new Msg(1));
                                    if (getActivity() == null)
                                        return;
                                    // Which toast appears depends only on whether the final reply
                                    // was a success or an error.
                                    Toast.makeText(getActivity(), R.string.txt_unbound_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.txt_no_bound, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }

    }

    /**
     * Unbind requests still waiting for a reply.
     */
    private int devCount = 0;
    /**
     * Time in ms of the last counted title-bar tap, zero before the first.
     */
    private long preTime = 0;
    /**
     * Taps counted in the current fast sequence.
     */
    private int enterCount = 0;

    private void showVersion(View cView) {

        PackageManager pkgManager = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 ask for basic package info, which includes versionName.
            packageInfo = pkgManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup failed the label keeps its layout text; a versionName of 1.0 gives the
        // appver string followed by V1.0.
        if(packageInfo!=null){
            String ver= packageInfo.versionName;
            String verinfo=getResources().getString(R.string.appver)+"V"+ver;
            TextView verTv=cView.findViewById(R.id.ver_info);
            verTv.setText(verinfo);
        }
    }
}
