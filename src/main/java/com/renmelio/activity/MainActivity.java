/*
 * Hosts the app's four-tab main screen and keeps the header in step with the selected speaker
 * device. Tab buttons and page changes both drive curFunBar, which selects the pager page and the
 * highlighted tab icons. getDeviceList loads the account's devices from DuerSDK, picks the current
 * one, starts connecting each, and then polls updateTitle on the shared handler. updateTitle shows
 * the connection state and, once per device id, sends a "ping-test" status report through
 * HttpUtil. All timers run on the one handler, and onDestroy cancels them and unregisters the
 * event and device-info observers.
 */
package com.renmelio.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.base.BaseActivity;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.renmelio.activity.link.LinkIntent;
import com.renmelio.activity.link.StepLink;
import com.renmelio.activity.link.WiFiItem;
import com.renmelio.base.MApplication;
import com.renmelio.constant.Constant;
import com.renmelio.db.LocalWifiPwd;
import com.renmelio.device.DevManager;
import com.renmelio.device.MDuerDevice;
import com.renmelio.dialog.DlgDeviceSelect;
import com.renmelio.update.Update;
import com.renmelio.update.UpdateUtil;
import com.renmelio.util.event.Msg;
import com.renmelio.util.network.HttpUtil;
import com.renmelio.util.storage.ReadAssetsFile;
import com.renmelio.util.view.ScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, IConnectionListener, AuthenticationObserver {
    /**
     * Only its size is used, by getCount and the offscreen limit; onContentViewCreated adds the
     * four page fields while they are still null, giving 4.
     */
    List<Object> pageList = new ArrayList<>();
    private SlidingPagerAdapter adapter;
    private FragFirstPage firstPage;

    private EventBus eventBus;

    /**
     * Device ids that already had a status report prepared in updateTitle, so each id gets its
     * observer and report only once per activity instance.
     */
    private List<String> allSendUUID = new ArrayList<>();
    /**
     * Device-info observers registered in updateTitle, kept per device so onDestroy can unregister
     * each one from its own controller manager.
     */
    private Map<DuerDevice, DCSDataObserver<DeviceInfoPayLoad>> infoObservers = new HashMap<>();

    @NonNull
    @Override
    public View onCreateContentViewCompat(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_activity, container, false);
    }

    /**
     * Set in onContentViewCreated; the pager callbacks, onClick and updateTitle rely on it being
     * present.
     */
    ViewHolder viewHolder;

    /**
     * Caches every view looked up in the main layout, so later code uses fields instead of
     * repeated findViewById calls.
     */
    public static class ViewHolder {
        View rootView;
        View title_bar, first_page_button, function_page_button, smart_page_button, my_page_button;
        ImageView v_my_info, v_smart_info, v_function, v_first, v_dev_list, more_dev;
        TextView t_my_info, t_smart_info, t_function, t_first, t_dev_title, v_dev_info;
        ScrollViewPager viewPager;
        View dev_select;

        public ViewHolder(View view) {
            rootView = view;
            title_bar = rootView.findViewById(R.id.title_bar);
            first_page_button = rootView.findViewById(R.id.first_page_button);
            function_page_button = rootView.findViewById(R.id.function_page_button);
            smart_page_button = rootView.findViewById(R.id.smart_page_button);
            my_page_button = rootView.findViewById(R.id.my_page_button);
            v_my_info = rootView.findViewById(R.id.v_my_info);
            v_smart_info = rootView.findViewById(R.id.v_smart_info);
            v_function = rootView.findViewById(R.id.v_function);
            v_first = rootView.findViewById(R.id.v_first);
            t_my_info = rootView.findViewById(R.id.t_my_info);
            t_smart_info = rootView.findViewById(R.id.t_smart_info);
            t_function = rootView.findViewById(R.id.t_function);
            t_first = rootView.findViewById(R.id.t_first);
            viewPager = (ScrollViewPager) rootView.findViewById(R.id.main_pager);
            t_dev_title = rootView.findViewById(R.id.t_dev_title);
            v_dev_list = rootView.findViewById(R.id.v_dev_list);
            more_dev = rootView.findViewById(R.id.more_dev);
            dev_select = rootView.findViewById(R.id.dev_select);
            v_dev_info = rootView.findViewById(R.id.v_dev_info);
        }
    }

    @Override
    public void onContentViewCreated(@NonNull View rootView) {
        super.onContentViewCreated(rootView);
        // Clears any pending upload-device text so onResume only uploads what was set after this
        // launch.
        WiFiItem.item.setUploadDevice("");
        ReadAssetsFile.getFirmware("a31slavedcs_sichuan_telecom_new_uImage_20190123.img");
        viewHolder = new ViewHolder(rootView);
        // The base class title bar is hidden because this layout supplies its own title_bar and
        // device header.
        title_bar_layout.setVisibility(View.GONE);
        viewHolder.first_page_button.setOnClickListener(this);
        viewHolder.function_page_button.setOnClickListener(this);
        viewHolder.smart_page_button.setOnClickListener(this);
        viewHolder.my_page_button.setOnClickListener(this);
        viewHolder.v_dev_list.setOnClickListener(this);
        viewHolder.dev_select.setOnClickListener(this);
        // Shows the installed versionName in the device-info text view.
        showVersion(viewHolder.v_dev_info);
        pageList.add(firstFragment);
        pageList.add(functionFragment);
        pageList.add(smartFragment);
        pageList.add(myFragment);
        // Paints the tab bar for the starting tab, CUR_FUN_BAR_FIRST, before the pager exists.
        dispCurFunBarView();
        adapter = new SlidingPagerAdapter(getSupportFragmentManager());
        viewHolder.viewPager.setAdapter(adapter);
        // The limit is 4 for four pages, which covers the three neighbours of any page, so no page
        // is destroyed when the user switches tabs.
        viewHolder.viewPager.setOffscreenPageLimit(pageList.size());
        viewHolder.viewPager.setNoScroll(true);
        viewHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes feed back into curFunBar, so the tab highlight follows
                // setCurrentItem calls from onClick.
                curFunBar = position;
                dispCurFunBarView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The null check stops a second registration on the default bus; onDestroy unregisters and
        // nulls the field.
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
            eventBus.register(this);
        }
        UpdateUtil updateUtil = new UpdateUtil(this);
        // Asynchronous update check; only onSuccess acts, by showing the update dialog for the
        // returned Update.
        updateUtil.checkNewVersion(new UpdateUtil.updateListener() {
            @Override
            public void onFailed(String msg) {
                Log.e("new version", "no:" + msg);
            }

            @Override
            public void onSuccess(Update update) {
                Log.e("new version", "yes:" + update.getInfo().getVersion());
                UpdateUtil updateUtil = new UpdateUtil(MainActivity.this);
                updateUtil.showDialog(update);
            }
        });
        List<String> strings = new ArrayList<>();
        int count = 1000;
        while (count != 0) {
            --count;
            strings.add(LocalWifiPwd.getRandomString());
        }
        // Sends a startup report carrying only the phone info and the message "App started".
        upLooadStart("App启动");
    }

    /**
     * Writes "v" plus the package versionName, for example "v1.2.0", or an empty string if the
     * package lookup fails.
     */
    private void showVersion(TextView vEr) {
        String packname = getPackageName();
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            vEr.setText("v" + pi.versionName);
        } else {
            vEr.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        if (null != eventBus) {
            eventBus.unregister(this);
            eventBus = null;
        }
        // Drops connectRunnable, upLoadStatusRun and the delayed onResume upload so none of them
        // runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        for (Map.Entry<DuerDevice, DCSDataObserver<DeviceInfoPayLoad>> entry : infoObservers.entrySet()) {
            entry.getKey().getControllerManager().unregisterDeviceInfoObserver(entry.getValue());
        }
        // While still logged in, closing the main page exits the whole app; on the logout path it
        // does not.
        if (DuerSDK.isLogin()) { // 退出登录时主页关闭，登录页留下
            MApplication.me().exitApp();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(Msg msg) {
        // Type 1 is the only message handled and forces a fresh device list from the server.
        if (msg.getType() == 1) {
            /** 重新获取设备列表 */
            getDeviceList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending update request reloads the whole list, which also reconnects every device;
        // otherwise only the current device is reconnected if it dropped.
        if (DevManager.getInstance().isReqUpdate()) {
            getDeviceList();
        } else {
            if (DevManager.getInstance().getCurDevice() != null) {
                if (!DevManager.getInstance().getCurDevice().isConnected()) {
                    DevManager.getInstance().getCurDevice().connect(this);
                }
            }
        }
        updateTitle();
        if (firstPage != null) {
            // Pushes the current list to the home page again, since it may have changed while the
            // activity was in the background.
            firstPage.setmDuerDevices(mDuerDevices, true);
        }
        // Pending upload text or queued status lines are sent 6000 ms later through
        // upLoadStatus(); the delay task is cleared in onDestroy.
        if (!TextUtils.isEmpty(WiFiItem.item.getUploadDevice()) || WiFiItem.item.getStatus().size() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upLoadStatus();
                }
            }, 6000);
        }
    }

    /** 获取设备列表 */
    private void getDeviceList() {
        // The flag is cleared before the request, so a later onResume does not fetch again while
        // this request is still running.
        DevManager.getInstance().setReqUpdate(false);
        DuerSDK.getDeviceListByClientId(this, Constant.cli, new IResponseWithParamCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> param) {
                Log.e("tag", "from");
                // The list is rebuilt from scratch on each success, and the current device is
                // reset so the selection below starts fresh.
                mDuerDevices.clear();
                String curDeviceId = DevManager.getInstance().getLastDeviceId(MApplication.me());
                DevManager.getInstance().setCurDevice(null);
                for (DeviceBean bean : param) {
                    DuerDevice duerDevice = DuerSDK.getDuerDevice(bean.getCuid(), bean.getClientId());
                    MDuerDevice device = new MDuerDevice(duerDevice, bean);
                    // Substring match against the stored last id; if several devices match, the
                    // last one in the response becomes current.
                    if (curDeviceId != null && duerDevice.getDeviceId().contains((curDeviceId))) {
                        DevManager.getInstance().setCurDevice(device);
                    }
                    mDuerDevices.add(device);
                    Log.e("tag", "find:" + duerDevice.getDeviceId() + " ->" + duerDevice.toString() + "");
                    duerDevice.getLastConnectionStatus();
                    // Each device connects with a 5000 timeout and up to 3 reconnects, and its
                    // start time is stored for the offline check in updateTitle.
                    duerDevice.setMaxReconnectTimes(3);
                    duerDevice.connect(MApplication.me(), MainActivity.this, 5000);
                    device.setLastConnectTime(System.currentTimeMillis());
                }
                // With no stored id or no match, the first device becomes current; with an empty
                // response it stays null.
                if (DevManager.getInstance().getCurDevice() == null) {
                    if (mDuerDevices.size() > 0) {
                        DevManager.getInstance().setCurDevice(mDuerDevices.get(0));
                    }
                }
                DevManager.getInstance().setmDuerDeviceList(mDuerDevices);
                // The "more devices" marker appears only when there are at least two devices to
                // choose from, the same threshold dev_select uses.
                if (mDuerDevices.size() > 1) {
                    viewHolder.more_dev.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.more_dev.setVisibility(View.GONE);
                }
                if (firstPage != null) {
                    firstPage.setmDuerDevices(mDuerDevices, true);
                }
                if (DevManager.getInstance().getCurDevice() != null) {
                    // The header first shows the device name (or "unnamed") plus a grey
                    // "connecting..." note, which updateTitle later replaces with online or
                    // offline.
                    String dspName = TextUtils.isEmpty(DevManager.getInstance().getCurDevice().getDeviceBean().getName()) ? "未命名" : DevManager.getInstance().getCurDevice().getDeviceBean().getName();
                    String strHtml = String.format("%s  <font color='%s'><small>%s</small></font>", dspName, "#777777", "正在连接中...");
                    viewHolder.t_dev_title.setText(Html.fromHtml(strHtml));
                    // The app-wide current device is set here and in the selection dialog, before
                    // the web pages are refreshed.
                    DemoApp.getInstance().setCurrentDevice(DevManager.getInstance().getCurDevice().getDuerDevice());
                    updateWebPage();
                }
                if (mDuerDevices == null || mDuerDevices.size() <= 0) {
                    DevManager.getInstance().setCurDevice(null);
                }
                // Restarts the status polling: connectRunnable calls updateTitle every 1250 ms, 10
                // times in all, roughly 12.5 s.
                checkConnectCt = 0;
                handler.postDelayed(connectRunnable, 1250);
            }

            @Override
            public void onError(long code, String errorMessage) {
                // On failure the old list and selection are kept, and reqUpdate is already false,
                // so no retry happens until another type-1 message or update request.
                Log.e("tag", "error:" + code + " s:" + errorMessage);
            }
        });
    }

    @Override
    public void onConnectionFailed() {
    }

    private void updateWebPage() {
        if (firstPage != null) {
            firstPage.updatePage();
        }
    }

    /**
     * Index of the selected tab; it equals the pager position because the CUR_FUN_BAR_* constants
     * are 0 to 3 in page order.
     */
    int curFunBar = CUR_FUN_BAR_FIRST;

    /** 显示当前功能栏 */
    private void dispCurFunBarView() {
        // Exactly one tab gets the selected colour and icon and the other three are reset; any
        // other value leaves the bar unchanged.
        switch (curFunBar) {
            case CUR_FUN_BAR_FIRST: //首页
                viewHolder.t_first.setTextColor(getResources().getColor(R.color.fun_bar_select_color));
                viewHolder.t_function.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_smart_info.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_my_info.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.v_first.setImageResource(R.mipmap.first_page_sel_icon);
                viewHolder.v_function.setImageResource(R.mipmap.fun_page_icon);
                viewHolder.v_smart_info.setImageResource(R.mipmap.smart_page_icon);
                viewHolder.v_my_info.setImageResource(R.mipmap.my_page_icon);
                break;
            case CUR_FUN_BAR_FUNCTION:
                viewHolder.t_first.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_function.setTextColor(getResources().getColor(R.color.fun_bar_select_color));
                viewHolder.t_smart_info.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_my_info.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.v_first.setImageResource(R.mipmap.first_page_icon);
                viewHolder.v_function.setImageResource(R.mipmap.fun_page_sel_icon);
                viewHolder.v_smart_info.setImageResource(R.mipmap.smart_page_icon);
                viewHolder.v_my_info.setImageResource(R.mipmap.my_page_icon);
                break;
            case CUR_FUN_BAR_SMART:
                viewHolder.t_first.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_function.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_smart_info.setTextColor(getResources().getColor(R.color.fun_bar_select_color));
                viewHolder.t_my_info.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.v_first.setImageResource(R.mipmap.first_page_icon);
                viewHolder.v_function.setImageResource(R.mipmap.fun_page_icon);
                viewHolder.v_smart_info.setImageResource(R.mipmap.smart_page_sel_icon);
                viewHolder.v_my_info.setImageResource(R.mipmap.my_page_icon);
                break;
            case CUR_FUN_BAR_SETTINGS:
                viewHolder.t_first.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_function.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_smart_info.setTextColor(getResources().getColor(R.color.fun_bar_un_select_color));
                viewHolder.t_my_info.setTextColor(getResources().getColor(R.color.fun_bar_select_color));
                viewHolder.v_first.setImageResource(R.mipmap.first_page_icon);
                viewHolder.v_function.setImageResource(R.mipmap.fun_page_icon);
                viewHolder.v_smart_info.setImageResource(R.mipmap.smart_page_icon);
                viewHolder.v_my_info.setImageResource(R.mipmap.my_page_sel_icon);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The header bar is visible only on the home tab and hidden on the other three.
        switch (v.getId()) {
            case R.id.first_page_button:
                viewHolder.title_bar.setVisibility(View.VISIBLE);
                break;
            case R.id.function_page_button:
            case R.id.smart_page_button:
            case R.id.my_page_button:
                viewHolder.title_bar.setVisibility(View.GONE);
                break;
        }
        switch (v.getId()) {
            case R.id.first_page_button:
                // Tapping the tab that is already active does nothing; otherwise setCurrentItem
                // also fires onPageSelected, which repaints the bar again with the same value.
                if (curFunBar != CUR_FUN_BAR_FIRST) {
                    curFunBar = CUR_FUN_BAR_FIRST;
                    dispCurFunBarView();
                    viewHolder.viewPager.setCurrentItem(curFunBar);
                    viewHolder.title_bar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.function_page_button:
                if (curFunBar != CUR_FUN_BAR_FUNCTION) {
                    curFunBar = CUR_FUN_BAR_FUNCTION;
                    dispCurFunBarView();
                    viewHolder.viewPager.setCurrentItem(curFunBar);
                }
                break;
            case R.id.smart_page_button:
                if (curFunBar != CUR_FUN_BAR_SMART) {
                    curFunBar = CUR_FUN_BAR_SMART;
                    dispCurFunBarView();
                    viewHolder.viewPager.setCurrentItem(curFunBar);
                }
                break;
            case R.id.my_page_button:
                if (curFunBar != CUR_FUN_BAR_SETTINGS) {
                    curFunBar = CUR_FUN_BAR_SETTINGS;
                    dispCurFunBarView();
                    viewHolder.viewPager.setCurrentItem(curFunBar);
                }
                break;
            case R.id.v_dev_list:
                LinkIntent.intentToFragment(this, StepLink.FRAG_DEV_LIST);
                break;
            case R.id.dev_select:
                // The chooser opens only when there are two or more devices; a single device
                // cannot be switched.
                if (mDuerDevices.size() > 1) {
                    DlgDeviceSelect dlgDeviceSelect = new DlgDeviceSelect(this, mDuerDevices);
                    dlgDeviceSelect.setOnClickListener(new DlgDeviceSelect.OnClickListener() {
                        @Override
                        public void onConfirm(PopupWindow dialog, MDuerDevice device) {
                            dialog.dismiss();
                            DevManager.getInstance().setCurDevice(device);
                            // Saving the chosen id as the last device makes getDeviceList pick it
                            // again on the next reload.
                            DevManager.getInstance().setLastDeviceId(MainActivity.this, device.getDuerDevice().getDeviceId());
                            DemoApp.getInstance().setCurrentDevice(DevManager.getInstance().getCurDevice().getDuerDevice());
                            updateWebPage();
                            updateTitle();
                        }
                    });
                    dlgDeviceSelect.show(viewHolder.t_dev_title);
                }
                break;
        }
    }

    /**
     * Tab and pager indexes; getItem, getPageTitle and dispCurFunBarView all rely on this 0 to 3
     * order.
     */
    private static final int CUR_FUN_BAR_FIRST = 0;
    private static final int CUR_FUN_BAR_FUNCTION = 1;
    private static final int CUR_FUN_BAR_SMART = 2;
    private static final int CUR_FUN_BAR_SETTINGS = 3;

    /**
     * Serves the four tab fragments, creating each one lazily and caching it in the activity
     * fields.
     */
    private class SlidingPagerAdapter extends FragmentPagerAdapter {

        SlidingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Stays null only for positions outside 0 to 3, which getCount's value of 4 keeps from
            // being requested.
            Fragment fragment = null;
            switch (pos) {
                case CUR_FUN_BAR_FIRST:
                    // The home page gets the list without refreshing it (false); onResume and
                    // getDeviceList later call it with true.
                    if (firstPage == null) {
                        firstPage = new FragFirstPage();
                        firstPage.setmDuerDevices(mDuerDevices, false);
                    }
                    fragment = firstPage;
                    break;
                case CUR_FUN_BAR_FUNCTION:
                    if (functionFragment == null) {
                        // The skill-store page is bound to the device that is current when the
                        // page is first created; switching devices afterwards does not rebuild it
                        // here.
                        DuerDevice curDevice = DemoApp.getInstance().getCurreDuerDevice();
                        functionFragment = DuerSDK.getDuerWebViewFragment(WebType.SKILLSTORE, MainActivity.this, curDevice);
                    }
                    fragment = functionFragment;
                    break;
                case CUR_FUN_BAR_SMART:
                    if (smartFragment == null) {
                        // The smart-home page is created without a device argument.
                        smartFragment = DuerSDK.getDuerWebViewFragment(WebType.SMARTHOME, MainActivity.this);
                    }
                    fragment = smartFragment;
                    break;
                case CUR_FUN_BAR_SETTINGS:
                    if (myFragment == null) {
                        myFragment = new FragMenuPage();
                    }
                    fragment = myFragment;
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 have their own titles; every other position falls through to the
            // "my page" title.
            if (position == CUR_FUN_BAR_FIRST) {
                return getString(R.string.first_page);
            } else if (position == CUR_FUN_BAR_FUNCTION) {
                return getString(R.string.function_page);
            } else if (position == CUR_FUN_BAR_SMART) {
                return getString(R.string.smart_page);
            }
            return getString(R.string.my_page);
        }


    }

    /**
     * Added to pageList only to make up the count; the home page itself is held in firstPage.
     */
    Fragment firstFragment = null;
    WebViewFragment functionFragment = null;
    WebViewFragment smartFragment = null;
    FragMenuPage myFragment = null;

    /**
     * The devices from the last successful getDeviceList, shared by reference with the home page
     * and the selection dialog.
     */
    List<MDuerDevice> mDuerDevices = new ArrayList<>();

    @Override
    public void onConnected() {
        updateTitle();
    }

    @Override
    public void onDisconnected() {
        updateTitle();
    }

    @Override
    public void onDataChanaged(String dataName, AuthenticationMessage payload) {
        // A failed or missing user verification drops the connection; this always acts on
        // DemoApp's current device.
        if ("VerifyUserReturn".equals(dataName)) {
            if (payload != null && payload.isVerifySucc()) {
                DemoApp.getInstance().getCurreDuerDevice().setVerifySucc();
            } else {
                DemoApp.getInstance().getCurreDuerDevice().disconnect();
            }
        } else if ("Status".equals(dataName)) {
            // A Status message whose payload is null or not verified also disconnects the current
            // device.
            if (payload == null || !payload.isVerifySucc()) {
                DemoApp.getInstance().getCurreDuerDevice().disconnect();
            }
        }
    }

    @Override
    public void onDeviceCodePairReturn(@Nullable DeviceCodePairReturnPayload deviceCodePairReturnPayload) {

    }

    @Override
    public void onLocalConnected() {
        updateTitle();
    }

    /**
     * Refreshes the home page and the device header and, the first time a connected device is
     * seen, arranges its status report.
     */
    private void updateTitle() {
        MDuerDevice device = DevManager.getInstance().getCurDevice();
        if (firstPage != null) {
            firstPage.updatePage();
        }
        if (device != null) {
            String devName = "未命名";
            // Shows "online" with the stored name, or "unnamed" when the name is empty, and
            // requests the speaker status.
            if (device.getDuerDevice().isConnected()) {
                if (!TextUtils.isEmpty(device.getDeviceBean().getName())) {
                    devName = device.getDeviceBean().getName();
                }
                String strHtml = String.format("%s  <font color='%s'><small>%s</small></font>", devName, "#777777", "在线");
                viewHolder.t_dev_title.setText(Html.fromHtml(strHtml));
                device.getDuerDevice().getControllerManager().getSpeakerStatus();
                String devUUID = device.getDuerDevice().getDeviceId();
                if (!TextUtils.isEmpty(devUUID)) {
                    boolean isHave = false;
                    // Linear scan of the ids already handled; a match skips the observer
                    // registration and the report.
                    for (String uuid : allSendUUID) {
                        if (devUUID.equals(uuid)) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        DCSDataObserver<DeviceInfoPayLoad> infoObserver = new DCSDataObserver<DeviceInfoPayLoad>() {
                            @Override
                            public void onDataChanaged(String dataName, DeviceInfoPayLoad payload) {
                                // Only "Status" payloads are used; other device-info data is
                                // ignored.
                                if (!"Status".equals(dataName)) {
                                    return;
                                }
                                // A device reply cancels the delayed upload of sendStatus, so only
                                // this payload-based report is sent.
                                handler.removeCallbacks(upLoadStatusRun);
                                JSONObject rt = new JSONObject();
                                try {
                                    String testName = payload.getSsid();
                                    // The SSID is used as the device name, and the device version
                                    // when the SSID is empty.
                                    if (TextUtils.isEmpty(testName)) {
                                        testName = payload.getDeviceVersion();
                                    }
                                    rt.put("cmd", "ping-test");
                                    JSONObject detInfo = new JSONObject();
                                    detInfo.put("deviceName", testName);
                                    detInfo.put("mac", payload.getMac());
                                    detInfo.put("firmwareVersion", payload.getSoftwareVersion());
                                    detInfo.put("ip", payload.getIp());
                                    detInfo.put("deviceId", payload.getDeviceId());
                                    detInfo.put("model", payload.getDeviceVersion());
                                    detInfo.put("clientId", payload.getClientId());
                                    detInfo.put("tokenValid", payload.isOnlineStatus());
                                    detInfo.put("otherInfo", "在线" + "  protocolVer:" + payload.getProtocolVersion());
                                    detInfo.put("mobileInfo", WiFiItem.item.getMobileInfo(getApplicationContext()));
                                    rt.put("data", detInfo);
                                    upLoadStatus(rt.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Register first, then ask for the info status, so the observer is in
                        // place before the reply arrives.
                        device.getDuerDevice().getControllerManager().registerDeviceInfoObserver(infoObserver);
                        infoObservers.put(device.getDuerDevice(), infoObserver);
                        device.getDuerDevice().getControllerManager().getDeviceInfoStatus();
                        allSendUUID.add(device.getDuerDevice().getDeviceId());
                        // If no "Status" reply comes within 5000 ms, upLoadStatusRun sends the
                        // report built below from local data.
                        handler.postDelayed(upLoadStatusRun, 5000);
                        JSONObject rt = new JSONObject();
                        try {
                            String mac = "";
                            if (device.getDuerDevice().getMacAddress() != null) {
                                // The MAC is upper-cased, or left as an empty string when the
                                // device gives none.
                                mac = device.getDuerDevice().getMacAddress().toUpperCase();
                            }
                            rt.put("cmd", "ping-test");
                            JSONObject detInfo = new JSONObject();
                            detInfo.put("deviceName", devName);
                            detInfo.put("mac", mac);
                            // Protocol version, a dot, and the app protocol version cut to an int;
                            // 2 and 3.7 give "2.3".
                            detInfo.put("firmwareVersion", device.getDeviceBean().getProtocolVersion() + "." + (int) device.getDuerDevice().getAppProtocolVersion());

                            detInfo.put("ip", device.getDuerDevice().getIp());
                            detInfo.put("deviceId", device.getDuerDevice().getDeviceId());
                            detInfo.put("model", LocalWifiPwd.getModelName(getApplicationContext(), device.getDuerDevice().getDeviceId()));
                            detInfo.put("clientId", device.getDeviceBean().getClientId());
                            detInfo.put("tokenValid", 0);
                            detInfo.put("otherInfo", "在线" + "  lastStatus:" + device.getDuerDevice().getLastStatus());
                            detInfo.put("mobileInfo", WiFiItem.item.getMobileInfo(getApplicationContext()));
                            rt.put("data", detInfo);

                            allSendUUID.add(device.getDuerDevice().getDeviceId());
                            // A single field, so a later device's report replaces one still
                            // waiting to be sent.
                            sendStatus = rt.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            } else {
                // Offline is shown only once MAX_CONNECT_TIME has passed since the last connect
                // attempt; before that the "connecting" text stays.
                if (System.currentTimeMillis() - device.getLastConnectTime() > MDuerDevice.MAX_CONNECT_TIME) {
                    String strHtml = String.format("%s  <font color='%s'><small>%s</small></font>", TextUtils.isEmpty(device.getDeviceBean().getName()) ? devName : device.getDeviceBean().getName(), "#777777", "离线");
                    viewHolder.t_dev_title.setText(Html.fromHtml(strHtml));
                }
            }
        }
        List<MDuerDevice> mDuerDeviceList = DevManager.getInstance().getmDuerDeviceList();
        // INVISIBLE rather than GONE keeps the header's space in the layout when there are no
        // devices.
        if (mDuerDeviceList != null && mDuerDeviceList.size() > 0) {
            viewHolder.t_dev_title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.t_dev_title.setVisibility(View.INVISIBLE);
        }
    }

    private void upLoadStatus(String json) {
        // Empty or null JSON is not sent.
        if (!TextUtils.isEmpty(json)) {
            HttpUtil.uploadDeviceInfo(json, null);
        }
    }

    private void upLoadStatus() {
        // The pending device text is cleared before the upload starts, so it is sent at most once.
        if (!TextUtils.isEmpty(WiFiItem.item.getUploadDevice())) {
            String upDev = WiFiItem.item.getUploadDevice();
            WiFiItem.item.setUploadDevice("");
            HttpUtil.uploadDeviceInfo(upDev, null);
        }
        // Queued status lines are joined with newlines, and the trailing newline is removed;
        // ["a","b"] becomes "a\nb".
        if (WiFiItem.item.getStatus().size() > 0) {
            StringBuilder sBuf = new StringBuilder();
            for (String item : WiFiItem.item.getStatus()) {
                sBuf.append(item);
                sBuf.append("\n");
            }
            sBuf.deleteCharAt(sBuf.length() - 1);
            upLooadStart(sBuf.toString());
            // The queue is cleared only after the joined text has been handed to upLooadStart.
            WiFiItem.item.getStatus().clear();
        }
    }

    /**
     * Builds a "ping-test" report with blank device fields, deviceId "unknown" and the message as
     * otherInfo; a null message becomes "".
     */
    private void upLooadStart(String msg) {
        try {
            JSONObject rt = new JSONObject();
            rt.put("cmd", "ping-test");
            JSONObject detInfo = new JSONObject();
            detInfo.put("deviceName", "");
            detInfo.put("mac", "");
            detInfo.put("firmwareVersion", "");

            detInfo.put("ip", "");
            detInfo.put("deviceId", "unknown");
            detInfo.put("model", "");
            detInfo.put("clientId", "");
            detInfo.put("tokenValid", 0);
            detInfo.put("mobileInfo", WiFiItem.item.getMobileInfo(getApplicationContext()));
            detInfo.put("otherInfo", msg == null ? "" : msg);
            rt.put("data", detInfo);
            HttpUtil.uploadDeviceInfo(rt.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler on the thread that creates the activity; it carries every delayed task here and
     * is emptied in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Counts polling runs; getDeviceList resets it to 0 before each new chain.
     */
    private int checkConnectCt = 0;
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing queued copies first keeps only one polling chain, even if getDeviceList
            // posted again while a run was still waiting.
            handler.removeCallbacks(connectRunnable);
            updateTitle();
            ++checkConnectCt;
            // Reposts while the count is below 10, so updateTitle runs 10 times per chain.
            if (checkConnectCt < 10) {
                handler.postDelayed(connectRunnable, 1250);
            }
        }
    };

    /**
     * JSON report built from local device data in updateTitle, used only when the device does not
     * answer within 5000 ms.
     */
    private String sendStatus = null;

    private Runnable upLoadStatusRun = new Runnable() {
        @Override
        public void run() {
            // Does nothing when updateTitle has not produced a report.
            if (!TextUtils.isEmpty(sendStatus)) {
                upLoadStatus(sendStatus);
            }
        }
    };
}
