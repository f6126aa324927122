/*
 * Shows details of the device selected in DevManager as a fixed list of label and value rows, and
 * lets the user rename it, re-authorize it, unbind it or fetch its system log.
 * onContentViewCreated builds the rows and, for a connected device, requests a device-info status;
 * the reply arrives in onDataChanaged and refreshes the values. The click listeners depend on row
 * order: position 0 is the name row and position 5 the IP row. Rename and unbind results are
 * written back to DevManager and flagged with setReqUpdate. The info observer is registered when
 * the view is created and removed in onDestroy.
 */
package com.renmelio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import baidu.com.matedemo.R;

import com.baidu.DemoApp;
import com.baidu.base.BaseFragment;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.pair.DevicePairWrapper;
import com.baidu.pair.OauthType;
import com.renmelio.base.MApplication;
import com.renmelio.device.DevManager;
import com.renmelio.device.MDuerDevice;
import com.renmelio.dialog.DlgAliasEditor;
import com.renmelio.util.network.BaiduHTTPRequestAction;
import com.renmelio.util.network.DirectApCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 */
public class FragDeviceInfo extends BaseFragment implements View.OnClickListener, DCSDataObserver<DeviceInfoPayLoad> {

    /**
     * Holds the fragment's top-level views, looked up once from the inflated layout.
     */
    public static class ViewHolder {
        View rootView;
        ListView listView;
        TextView dev_unbind, dev_reLogin, dev_waring;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.listView = rootView.findViewById(R.id.list);
            this.dev_unbind = rootView.findViewById(R.id.dev_unbind);
            this.dev_reLogin = rootView.findViewById(R.id.dev_reLogin);
            this.dev_waring = rootView.findViewById(R.id.dev_waring);
        }
    }

    private ViewHolder viewHolder;
    private MDuerDevice duerDevice;
    private Context context;
    /**
     * Row model behind the adapter; the order is fixed when the view is created, and the list
     * listeners address rows by index.
     */
    private List<Item> items = new ArrayList<>();

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_device_info, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        // duerDevice is set only once the content view exists, so the null check covers a fragment
        // destroyed before that point.
        if (duerDevice != null) {
            duerDevice.getDuerDevice().getControllerManager().unregisterDeviceInfoObserver(this);
        }
        super.onDestroy();
    }

    @Override
    public void onContentViewCreated(final View cView) {
        context = cView.getContext();
        viewHolder = new ViewHolder(cView);
        viewHolder.dev_reLogin.setOnClickListener(this);
        viewHolder.dev_unbind.setOnClickListener(this);
        viewHolder.dev_waring.setOnClickListener(this);
        duerDevice = DevManager.getInstance().getSelectDevice();
        // The observer is registered before getDeviceInfoStatus is called below, so the status
        // reply can be delivered here.
        duerDevice.getDuerDevice().getControllerManager().registerDeviceInfoObserver(this);

        String devName = duerDevice.getDeviceBean().getName();
        Item item0 = new Item(R.string.about_dev_name, devName);
        // Only the name row shows the arrow, and it is the only row with a tap action.
        item0.hasNext = true;
        items.add(item0);

        // Connected devices fill the rows from the live device and its bean; the protocol version
        // has no local source and stays empty until a Status reply arrives.
        if (duerDevice.isConnected()) {
            viewHolder.dev_waring.setVisibility(View.GONE);
            viewHolder.dev_reLogin.setVisibility(View.VISIBLE);
            items.add(new Item(R.string.wifi_mac, duerDevice.getDuerDevice().getMacAddress()));
            items.add(new Item(R.string.dev_serial, duerDevice.getDuerDevice().getDeviceId()));
            items.add(new Item(R.string.dev_firmware, duerDevice.getDeviceBean().getSoftwareVersion()));
            items.add(new Item(R.string.dev_protocolVer, null));
            items.add(new Item(R.string.dev_ip, duerDevice.getDuerDevice().getIp()));
            // The answer comes back through onDataChanaged, which overwrites the five value rows.
            duerDevice.getDuerDevice().getControllerManager().getDeviceInfoStatus();
        } else {
            // When offline, every row except the name is empty, the re-login action is hidden, and
            // no status request is sent, so the rows stay blank.
            viewHolder.dev_waring.setVisibility(View.GONE);
            viewHolder.dev_reLogin.setVisibility(View.GONE);
            items.add(new Item(R.string.wifi_mac, null));
            items.add(new Item(R.string.dev_serial, null));
            items.add(new Item(R.string.dev_firmware, null));
            items.add(new Item(R.string.dev_protocolVer, null));
            items.add(new Item(R.string.dev_ip, null));
        }

        viewHolder.listView.setAdapter(adapter);
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the name row, so tapping it opens the rename dialog.
                if (position == 0) {
                    doChangeSsid();
                }
            }
        });

        viewHolder.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                                           View view, int position, long id) {
                // Rows run name, MAC, serial, firmware, protocol version, IP, so index 5 is the IP
                // row and a long press there fetches the log; returning false leaves the event
                // unconsumed.
                if (position == 5) {
                    getLog();
                }
                return false;
            }
        });
    }

    @Override
    public void onDataChanaged(String event, DeviceInfoPayLoad message) {
        // Only Status events with a payload are used. Each row is matched by its label resource,
        // so the name row is never touched and the loop does not depend on row order.
        if ("Status".equals(event) && message != null) {
            for (Item item : items) {
                switch (item.nameSrc) {
                    case R.string.wifi_mac:
                        item.value = message.getMac();
                        break;
                    case R.string.dev_serial:
                        item.value = message.getSn();
                        break;
                    case R.string.dev_firmware:
                        item.value = message.getSoftwareVersion();
                        break;
                    case R.string.dev_protocolVer:
                        item.value = message.getProtocolVersion();
                        break;
                    case R.string.dev_ip:
                        item.value = message.getIp();
                        break;
                }
            }
            // The list is redrawn once, after all rows are updated.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens an editor dialog; on confirm it sends the new name to the device asynchronously and
     * closes the dialog at once, without waiting for the reply.
     */
    void doChangeSsid() {
        DlgAliasEditor dlg = new DlgAliasEditor(getActivity());
        dlg.setDlgTitle(getString(R.string.devproperty_DeviceName));
        dlg.setDlgPlaceHolder(getString(R.string.alias_editor_dlg_title));
        dlg.setEditListener(new DlgAliasEditor.IAliasEditorListener() {
            @Override
            public void onConfirm(Dialog dialog, final String content) {
                duerDevice.getDuerDevice().asyncSetDeviceName(getMActivity(), content, new IResponseCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getActivity(), R.string.dev_changeName_success, Toast.LENGTH_SHORT).show();
                        // On success, the cached bean, the name row and DevManager's update flag
                        // all change, so this screen and other screens that read the flag can show
                        // the new name.
                        duerDevice.getDeviceBean().setName(content);

                        for (Item item : items) {
                            if (item.nameSrc == R.string.about_dev_name) {
                                item.value = content;
                                break;
                            }
                        }
                        DevManager.getInstance().setReqUpdate(true);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(long statusCode, String errDescription) {
                        Toast.makeText(getActivity(), R.string.dev_changeName_fail, Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * One list row: a string resource for the label, a value that may be null (the TextView then
     * shows it empty) and whether to show the arrow.
     */
    class Item {
        int nameSrc;
        String value;
        boolean hasNext = false;

        Item(int name, String value) {
            this.nameSrc = name;
            this.value = value;
        }
    }

    /**
     * Adapter over items; click handling works by position rather than through getItem or
     * getItemId.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            AlbumViewHolder hold = null;
            // A recycled view is reused only if it was built for this same position, because its
            // id is set to the position when inflated; any other view is replaced by a fresh
            // inflation.
            if (v != null && v.getId() == position) {
                hold = (AlbumViewHolder) v.getTag();
            } else {
                hold = new AlbumViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.item_device_info, parent, false);
                hold.vName = v.findViewById(R.id.vName);
                hold.more = v.findViewById(R.id.more);
                hold.vValue = v.findViewById(R.id.vValue);
                v.setId(position);
                v.setTag(hold);
            }
            Item item = items.get(position);
            if (item.hasNext) {
                hold.more.setVisibility(View.VISIBLE);
            } else {
                hold.more.setVisibility(View.GONE);
            }

            // nameSrc is a resource id, so setText(int) resolves it to the label string.
            hold.vName.setText(item.nameSrc);
            hold.vValue.setText(item.value);
            return v;
        }

        class AlbumViewHolder {
            TextView vName = null;
            ImageView more;
            TextView vValue;
        }
    };

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Runs the same authorization-code pairing used when adding a device; on success the
        // device is registered with DemoApp, this activity closes and the main activity opens.
        if (id == R.id.dev_reLogin) {
            /**
             * 同开始获取权限授权码的方式
             */
            IResponseCallback pairCallback = new IResponseCallback() {
                @Override
                public void onSuccess() {
                    dismissProgressBar();
                    DemoApp.getInstance().addDuerDevice(duerDevice.getDuerDevice());
                    if (getActivity() != null) {
                        getActivity().finish();
                        MApplication.me().gotoMainActivity();
                    }
                    Log.e("tag", "帐号授权成功");
                }

                @Override
                public void onError(long statusCode, String errDescription) {
                    dismissProgressBar();
                    Log.e("tag", "帐号授权失败");
                }
            };
            DevicePairWrapper pairWrapper = new DevicePairWrapper();
            pairWrapper.startPair(this.getActivity(), OauthType.AUTHORIZATION_CODE, duerDevice.getDuerDevice(), pairCallback);


        } else if (id == R.id.dev_unbind) {
            // Revokes the device's authorization. Only on success is the device removed from
            // DevManager's list, the screen closed and the update flag set.
            duerDevice.getDuerDevice().unoauth(new IResponseCallback() {
                @Override
                public void onSuccess() {
                    // If the fragment is already detached, this early return skips the toast and
                    // every step below it, including removal from the list.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), R.string.dev_unbind_success, Toast.LENGTH_LONG).show();
                    DevManager.getInstance().getmDuerDeviceList().remove(duerDevice);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    DevManager.getInstance().setReqUpdate(true);
                }

                @Override
                public void onError(long statusCode, String errDescription) {
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), R.string.dev_unbind_fail, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The address comes from the IP row, so when that row is empty (as for an offline device)
     * nothing is requested.
     */
    void getLog() {
        String devAddr = null;
        for (Item item : items) {
            if (item.nameSrc == R.string.dev_ip) {
                devAddr = item.value;
                break;
            }
        }
        if (devAddr == null) return;
        String url = String.format("http://%s/httpapi.asp?command=getsyslog", devAddr);
        BaiduHTTPRequestAction.getInstance().getSysLog(url, new DirectApCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A String reply containing data/sys.log leads to opening the log. Any other
                // String reply does nothing, and a non-String reply shows the failure toast.
                if (object instanceof String) {
                    String resp = (String) object;
                    if (resp.contains("data/sys.log")) {
                        Log.e("tag","fine");
                        // The IP is read again from the rows, which onDataChanaged may have
                        // updated since the request was sent.
                        String devAddr = null;
                        for (Item item : items) {
                            if (item.nameSrc == R.string.dev_ip) {
                                devAddr = item.value;
                                break;
                            }
                        }
                        if (devAddr == null) return;
                        String url = String.format("http://%s/data/sys.log", devAddr);
                        startDownloadForExplorer(url);
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.get_log_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for it, such as a browser, which then
     * shows or downloads the log.
     */
    private void startDownloadForExplorer(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }
}
