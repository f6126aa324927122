/*
 * Feeds an AdapterView with scanned access points, one row per ApScanItem. Each row shows a signal
 * icon, the decoded name, a lock icon for encrypted networks and a highlight if it is the one
 * selected row. Callers replace the list with setDataSet or change the list returned by
 * getDataSet, and setSelectItem marks a row and redraws. getView reuses recycled rows through the
 * ViewHolder stored as the view tag.
 */
package com.renmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.renmelio.constant.model.ApScanItem;
import com.renmelio.util.wifi.ByteIntConverter;

import java.util.ArrayList;
import java.util.List;

public class ApScanAdapter extends BaseAdapter {

    private List<ApScanItem> dataSet = new ArrayList<>();
    Context context;
    private String apEssid = null;
    /**
     * -1 means no row is selected, because positions start at 0; setSelectItem(-1) clears the
     * highlight.
     */
    private int selectItem = -1;
    /**
     * Governs only whether the selection icon appears on the selected row; the background
     * highlight is applied either way.
     */
    private boolean isEnableSelection; // 默认不使能选择按钮 true enable , false disable

    public void setSelectItem(int position) {
        selectItem = position;
        // Forces getView to run again so the previously selected and newly selected rows repaint.
        notifyDataSetChanged();
    }
    public int getSelectItem() {
        return selectItem;
    }


    public ApScanAdapter(Context context) {
        super();
        this.context = context;
    }

    public ApScanAdapter(Context context, boolean enable) {
        super();
        this.context = context;
        isEnableSelection = enable;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    public List<ApScanItem> getDataSet() {
        return dataSet;
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a holder set as the tag. Recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_wifi_config_new, null);
            holder.level = (ImageView) convertView
                    .findViewById(R.id.wifi_level);
            holder.title = (TextView) convertView.findViewById(R.id.wifi_name);
            holder.check = (ImageView) convertView
                    .findViewById(R.id.wifi_checked);
            holder.selection = (ImageView) convertView.findViewById(R.id.wifi_select);
            holder.item = convertView.findViewById(R.id.net_sound_add_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApScanItem item = dataSet.get(position);// 会连接的具体实体对象
        if (selectItem == position) {// 选中为蓝色
            holder.item.setBackgroundResource(R.color.cyan_color);
            if (isEnableSelection) {
                holder.selection.setVisibility(View.VISIBLE);
            }
        } else {// 未选的都是白色
            holder.item.setBackgroundResource(R.color.white);
            holder.selection.setVisibility(View.INVISIBLE);
        }

        // The icon is chosen by RSSI band: below 25, 25–59, 60–89, and 90 or more. For example, 70
        // fails the first two tests and gets icon_wifi_2.
        if (item.RSSI < 25) {
            holder.level.setImageResource(R.mipmap.icon_wifi_4);
        } else if (item.RSSI < 60) {
            holder.level.setImageResource(R.mipmap.icon_wifi_3);
        } else if (item.RSSI < 90) {
            holder.level.setImageResource(R.mipmap.icon_wifi_2);
        } else {
            holder.level.setImageResource(R.mipmap.icon_wifi_1);
        }

        // The raw SSID field is decoded from hex as GBK text before display.
        holder.title.setText(ByteIntConverter.convertHex2GBK(item.SSID));
        holder.level.setVisibility(View.VISIBLE);
        // Both a null Encry and the exact string "NONE" hide the lock; any other value shows it.
        if (null == item.Encry) {
            holder.check.setVisibility(View.INVISIBLE);
        } else if (!"NONE".equals(item.Encry)) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageResource(R.mipmap.icon_wifi_lock);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView level;
        ImageView check;
        TextView title;
        View item;
        ImageView selection;
    }

    public void setDataSet(List<ApScanItem> dataSet) {
        // Swaps the list reference without calling notifyDataSetChanged, so the caller must
        // trigger a redraw. From then on, the adapter and the caller share that list.
        this.dataSet = dataSet;
    }

    public void setapEssid(String essid){
        this.apEssid = essid;
    }

}
