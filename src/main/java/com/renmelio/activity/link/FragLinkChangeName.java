/*
 * Rename step of device linking. It prefills an edit field with WiFiItem.item's SSID and lists
 * preset names from a string array; tapping a preset copies it into the field. Tapping the title
 * sends the trimmed text to the linked DuerDevice through asyncSetDeviceName, and both success and
 * error close the activity and return to the main screen. onContentViewCreated stores the root
 * view before initView runs, because every view lookup goes through cView.
 */
package com.renmelio.activity.link;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.renmelio.base.MApplication;
import com.renmelio.device.DevManager;

public class FragLinkChangeName extends BaseFragment {
    private String[] listName = null;
    private View cView = null;
    EditText editText;
    private boolean isGetAlexSupport = false;

    private int retry = 0;

    /**
     * Called after initView, so the retry count is reset on each new content view.
     */
    public void bindSlots() {
        retry = 0;
    }

    public void initView() {
        // Loaded before the adapter is attached; getCount also returns 0 while the array is still
        // null.
        listName = getResources().getStringArray(R.array.devicemanage_devicerename_list_002);
        editText = (EditText) cView.findViewById(R.id.edit_name);
        ListView listView = (ListView) cView.findViewById(R.id.list);
        MyAdapter adapter = new MyAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the preset into the field and puts the caret at its end; a 6-character
                // name leaves the caret at index 6.
                String name = listName[position];
                editText.setText(name);
                editText.setSelection(name.length());
            }
        });
        cView.findViewById(R.id.txt_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed before the name is sent.
                saveNameToDevice(editText.getText().toString().trim());
            }
        });
        showSoftKeyboard();
        cView.findViewById(R.id.main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the background layout dismisses the keyboard.
                hideSoftKeyboard();
            }
        });
        WiFiItem.item.getDevice();
        editText.setText(WiFiItem.item.getObjectSsid());
    }

    /**
     * 通过sdk,设置 device name
     *
     * @param name 修改的名字
     */
    private void saveNameToDevice(String name) {
        // With no device on WiFiItem.item, nothing is sent and no update is requested.
        DuerDevice device = WiFiItem.item.getDevice();
        if (device != null) {
            // The result arrives asynchronously, so each callback checks getActivity() because the
            // fragment may already be detached.
            device.asyncSetDeviceName(getContext(), name, new IResponseCallback() {
                @Override
                public void onSuccess() {
                    if (getActivity() != null) {
                        getActivity().finish();
                        MApplication.me().gotoMainActivity();
                    }
                }

                @Override
                public void onError(long errorCode, String errorDetail) {
                    if (getActivity() != null) {
                        getActivity().finish();
                        MApplication.me().gotoMainActivity();
                    }
                }
            });
            // Runs right after the call is issued, not after it completes, so the update request
            // is set whether the rename succeeds or fails.
            DevManager.getInstance().setReqUpdate(true);
        }
    }

    public void hideSoftKeyboard() {
        // Focus is cleared on both the root and the field before the keyboard is hidden using the
        // field's window token.
        cView.clearFocus();
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard() {
        // Focus is requested first so the implicit keyboard attaches to the field; the toggle runs
        // only while the input method manager reports itself active.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_config_name, container, false);
    }

    @Override
    public void onContentViewCreated(View rootView) {
        // Must be assigned before initView, which finds every child view through this reference.
        cView = rootView;
        initView();
        bindSlots();
        initUtils();
    }

    public void initUtils() {
    }


    /**
     * Adapter over listName, showing one title row for each preset name.
     */
    public class MyAdapter extends BaseAdapter {
        Context context = null;

        MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return (listName == null) ? 0 : listName.length;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return listName[position];
        }

        View.OnClickListener clickListener = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;

            // A recycled row is reused only when its view id equals this position, so a row built
            // for one position is never rebound to another; otherwise a new row is inflated and
            // tagged with its holder.
            if (convertView != null && convertView.getId() == position) {
                holder = (AlbumViewHolder) convertView.getTag();
            } else {
                holder = new AlbumViewHolder();
                View subView = LayoutInflater.from(context).inflate(
                        R.layout.item_device_name, parent, false);
                holder.title = (TextView) subView.findViewById(R.id.vtitle);
                subView.setId(position);
                subView.setTag(holder);
                convertView = subView;
            }

            holder.title.setText(listName[position]);


            return convertView;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        class AlbumViewHolder {
            TextView title = null;
        }
    }
}
