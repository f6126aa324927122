/*
 * A popup list of devices that is shown pinned to the top of the window and reports which device
 * the user taps. The constructor inflates the layout, wires a close control to dismiss, and binds
 * an adapter that reads the supplied list by position. A tap is forwarded to whatever listener is
 * registered at that moment, together with this popup. The popup does not dismiss itself on
 * selection; the listener decides.
 */
package com.renmelio.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.renmelio.device.MDuerDevice;

import java.util.List;

public class DlgDeviceSelect extends PopupWindow {

    View cView;
    ListView list;
    /**
     * Held by reference, not copied: the adapter reads its size and names each time rows are
     * drawn.
     */
    List<MDuerDevice> device;
    Context mContext;

    public DlgDeviceSelect(final Context context, List<MDuerDevice> dev) {

        super(context);
        device = dev;
        mContext = context;

        cView = LayoutInflater.from(context).inflate(R.layout.dlg_device_select,
                null);

        this.setContentView(cView);

        // Full width and only as tall as its content, so the list sits as a strip across the top.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);

        setFocusable(true);

        setAnimationStyle(R.style.dlg_favorite_anim_style);

        list = (ListView) cView.findViewById(R.id.list);

        cView.findViewById(R.id.vdev_drag_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return device.size();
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row ids are set to their own position below, so a recycled row from another
                // position is rebuilt rather than re-bound.
                AlbumViewHolder holder;

                // a recycled row is reused only if it was created for this position
                if (convertView != null && convertView.getId() == position) {
                    holder = (AlbumViewHolder) convertView.getTag();
                } else {
                    holder = new AlbumViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_dlg_list, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.vName);
                    convertView.setId(position);
                    convertView.setTag(holder);
                }
                String name = device.get(position).getDeviceBean().getName();

                // Devices with a null or empty name show a fixed placeholder label instead of a
                // blank row.
                if(TextUtils.isEmpty(name)){
                    name = "未命名";
                }
                holder.title.setText(name);

                return convertView;
            }
        };
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked at tap time, so a listener set after construction still applies; with
                // none set, the tap does nothing and the popup stays open.
                if (onClickListener != null)
                    onClickListener.onConfirm(DlgDeviceSelect.this, device.get(position));
            }
        });
    }

    class AlbumViewHolder {
        TextView title = null;
    }

    public interface OnClickListener {
        void onConfirm(PopupWindow dialog, MDuerDevice dev);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void show(View v ){
        // Gravity.TOP with zero offsets places it at the top of the window that holds v; v only
        // supplies that window.
        showAtLocation(v, Gravity.TOP, 0, 0);
    }
}
