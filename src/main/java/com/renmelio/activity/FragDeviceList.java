/*
 * Lists the devices held by DevManager with their names and online state, and routes taps either
 * to choosing a device or to its info screen. When the view is created, it starts a connection for
 * each device not yet connected. It then redraws the list every 1250 ms, up to 12 times, so the
 * status labels can move from connecting to online or offline. The redraw loop stops in onPause
 * and resumes in onResume without resetting its count.
 */
package com.renmelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;
import com.renmelio.activity.link.LinkIntent;
import com.renmelio.activity.link.StepLink;
import com.renmelio.device.DevManager;
import com.renmelio.device.MDuerDevice;

import java.util.List;

/**
 * @desc 展示所有设备列表，点击跳转到设备详情页
 */
public class FragDeviceList extends BaseFragment {

    public static class ViewHolder {
        View rootView;
        ListView listView;
        TextView add_device;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.listView = rootView.findViewById(R.id.list);
            this.add_device = rootView.findViewById(R.id.add_device);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; it drives the periodic redraw.
     */
    private Handler handler = new Handler();

    private ViewHolder viewHolder;
    private List<MDuerDevice> list;
    private Context context;
    /**
     * Number of redraws done since the view was created, capped at 12.
     */
    private int count = 0;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_device_list, viewGroup, false);
    }

    @Override
    public void onContentViewCreated(final View cView) {
        context = cView.getContext();
        viewHolder = new ViewHolder(cView);

        // The adapter reads this list on every redraw, so devices DevManager removes from it, as
        // the unbind action does, drop out on the next redraw.
        list = DevManager.getInstance().getmDuerDeviceList();

        viewHolder.listView.setAdapter(adapter);
        viewHolder.add_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP1);
                    getActivity().finish();
                }
            }
        });

        if (null != list) {
            for (MDuerDevice item : list) {
                // Each device that is not connected gets a connect attempt; until it connects, its
                // row shows connecting or offline depending on getLastConnectTime.
                if (!item.getDuerDevice().isConnected()) {
                    item.connect(getContext());
                }
            }
        }

        count = 0;
        // First redraw after 1250 ms; the runnable then reposts itself.
        handler.postDelayed(runnable, 1250L);
    }

    Runnable runnable = new Runnable() {
        public void run() {
            adapter.notifyDataSetChanged();
            count++;
            // Stops after the 12th redraw, so refreshing lasts about 15 seconds (12 × 1250 ms) of
            // resumed time.
            if (count < 12) {
                handler.postDelayed(runnable, 1250L);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        // Removing first keeps a single pending redraw. count is not reset, so a loop that has
        // already run 12 times does not restart.
        handler.removeCallbacks(runnable);
        if (count < 12) {
            handler.postDelayed(runnable, 1250L);
        }
    }

    @Override
    public void onPause() {
        // No redraws while paused; the count is kept, so onResume continues from where it stopped.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    BaseAdapter adapter = new BaseAdapter() {

        public int getCount() {
            return list != null ? list.size() : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View v, ViewGroup parent) {
            AlbumViewHolder hold = null;
            // A recycled row is reused only if its id matches this position, since each inflated
            // row gets its position as id.
            if (v != null && v.getId() == position) {
                hold = (AlbumViewHolder) v.getTag();
            } else {
                hold = new AlbumViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false);
                hold.title = v.findViewById(R.id.vName);
                hold.info = v.findViewById(R.id.info);
                hold.vStatus = v.findViewById(R.id.vStatus);
                v.setId(position);
                v.setTag(hold);
            }

            MDuerDevice item = list.get(position);
            String title = item.getDeviceBean().getName();
            // Devices with an empty name show a fixed placeholder title.
            if (TextUtils.isEmpty(title)) title = "未命名";
            hold.title.setText(title);
            // Both the icon and the title carry the device as their tag, so the shared listener
            // can tell which row was tapped.
            hold.info.setOnClickListener(listener);
            hold.info.setTag(item);
            hold.title.setOnClickListener(listener);
            hold.title.setTag(item);

            if (item.getDuerDevice().isConnected()) {
                hold.vStatus.setText(R.string.dev_online);
            } else {
                // For a device that is not connected, the row shows offline once at least
                // MAX_CONNECT_TIME ms have passed since the last connect time, and connecting
                // before that. For example, with a last connect 1000 ms ago and a larger
                // MAX_CONNECT_TIME, the row reads connecting.
                long dis = System.currentTimeMillis() - item.getLastConnectTime();
                if (dis >= MDuerDevice.MAX_CONNECT_TIME) {
                    hold.vStatus.setText(R.string.dev_offline);
                } else {
                    hold.vStatus.setText(R.string.dev_connecting);
                }
            }
            return v;
        }

        class AlbumViewHolder {
            TextView title = null;
            ImageView info;
            TextView vStatus;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                Object tag = v.getTag();
                // The view id tells which control was tapped, and the tag tells which device.
                if (tag instanceof MDuerDevice) {
                    MDuerDevice item = (MDuerDevice) tag;
                    if (id == R.id.vName) {
                        // A title tap makes the device current, stores its id as the last device
                        // and closes the list.
                        DevManager.getInstance().setCurDevice(item);
                        DevManager.getInstance().setLastDeviceId(v.getContext(), item.getDuerDevice().getDeviceId());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if (id == R.id.info) {
                        // An info tap stores the device as the selected one, which FragDeviceInfo
                        // reads when it builds its rows.
                        DevManager.getInstance().setSelectDevice(item);
                        String title = getResources().getString(R.string.dev_information);
                        LinkIntent.intentToFragment(getActivity(), title, StepLink.FRAG_DEV_INFO);
                    }
                }
            }
        };
    };
}
