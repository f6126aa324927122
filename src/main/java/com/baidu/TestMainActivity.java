package com.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseActivity;
import com.baidu.network.BLEConfigurationActivity;
import com.baidu.network.LanDiscoveryAndOauthFragment;
import com.baidu.network.LanDiscoveryFragment;
import com.baidu.pair.OauthType;

/**
 * 开发者测试菜单（在“我的”页面标题栏上快速点击5次打开）：
 * 选择授权方式，进入BLE配网、局域网发现、局域网发现+授权
 */
public class TestMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView oauthDescView = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        return inflater.inflate(R.layout.demo_test_main, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        setTitle(R.string.demo_test_main_title);

        oauthDescView = (TextView) contentView.findViewById(R.id.demo_oauth_desc);
        RadioGroup oauthGroup = (RadioGroup) contentView.findViewById(R.id.demo_oauth_group);
        OauthType currentType = DemoApp.getInstance().getOauthType();
        oauthGroup.check(getOauthTypeViewId(currentType));
        showOauthDesc(currentType);
        oauthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                OauthType type = getOauthType(checkedId);
                if (type != null) {
                    DemoApp.getInstance().setOauthType(type);
                    showOauthDesc(type);
                }
            }
        });

        contentView.findViewById(R.id.demo_ble_config).setOnClickListener(this);
        contentView.findViewById(R.id.demo_lan_discovery).setOnClickListener(this);
        contentView.findViewById(R.id.demo_lan_discovery_oauth).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.demo_ble_config:
                startActivity(new Intent(this, BLEConfigurationActivity.class));
                break;
            case R.id.demo_lan_discovery:
                DemoIntent.intentToFragment(this, getString(R.string.demo_lan_discovery),
                        LanDiscoveryFragment.class);
                break;
            case R.id.demo_lan_discovery_oauth:
                DemoIntent.intentToFragment(this, getString(R.string.demo_lan_discovery_oauth),
                        LanDiscoveryAndOauthFragment.class);
                break;
            default:
                break;
        }
    }

    private void showOauthDesc(OauthType type) {
        switch (type) {
            case AUTHORIZATION_CODE:
                oauthDescView.setText(R.string.demo_oauth_authorization_code_desc);
                break;
            case PRIVILEGE_OAUTH:
                oauthDescView.setText(R.string.demo_oauth_privilege_desc);
                break;
            case DEVICE_CODE:
                oauthDescView.setText(R.string.demo_oauth_device_code_desc);
                break;
            default:
                break;
        }
    }

    private static int getOauthTypeViewId(OauthType type) {
        switch (type) {
            case PRIVILEGE_OAUTH:
                return R.id.demo_oauth_privilege;
            case DEVICE_CODE:
                return R.id.demo_oauth_device_code;
            case AUTHORIZATION_CODE:
            default:
                return R.id.demo_oauth_authorization_code;
        }
    }

    private static OauthType getOauthType(int viewId) {
        switch (viewId) {
            case R.id.demo_oauth_authorization_code:
                return OauthType.AUTHORIZATION_CODE;
            case R.id.demo_oauth_privilege:
                return OauthType.PRIVILEGE_OAUTH;
            case R.id.demo_oauth_device_code:
                return OauthType.DEVICE_CODE;
            default:
                return null;
        }
    }
}
