/*
 * Fragment that lists the current device player's tracks and highlights the one now playing. On
 * start it registers a playlist observer, and itself as player observer, on the controller manager
 * of DevManager's current device, then asks for render-player info. Each player callback stores
 * the playback token and, while no list has arrived, sends a SHOW_PLAYLIST button command with it.
 * The playlist observer then fills audioItems and refreshes the adapter, which compares each item
 * with the last render content to choose the title colour.
 */
package com.renmelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.renmelio.device.DevManager;

import java.util.List;

public class FragPayList extends BaseFragment implements DCSRenderPlayerObserver {


    /**
     * Token from the latest player callback, passed with each SHOW_PLAYLIST request.
     */
    private String mToken;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.frag_device_list, viewGroup, false);
    }

    /**
     * Context of the content view, used to inflate list rows.
     */
    private Context context;
    private ViewHolder viewHolder;

    @Override
    public void onContentViewCreated(final View cView) {
        context = cView.getContext();
        viewHolder = new ViewHolder(cView);
        viewHolder.listView.setAdapter(adapter);
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check guards the lookup when the list is shorter than the clicked
                // position.
                if (audioItems.size() > position) {
                    RenderPlayListMessage.ListItem listItem = audioItems.get(position);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removes the observers from the previous manager first, so a repeated onStart does not
        // register them twice on the same manager.
        if(manager!=null) {
            manager.unregisterPlayListObserver(observer);
            manager.unregisterAudioPlayerObserver(this);
        }
        // The device is fetched again on each start, so a device switch made elsewhere takes
        // effect here.
        duerDevice= DevManager.getInstance().getDuerDevice();
        if(duerDevice!=null&&duerDevice.isConnected()) {
            manager = duerDevice.getControllerManager();
            manager.registerPlayListObserver(observer);
            manager.registerAudioPlayerObserver(this);
            // The render info reply drives onRenderPlayInfoDataChanged, which asks for the
            // playlist if none is loaded.
            manager.getRenderPlayerInfoStatus();
        }
    }

    private DuerDevice duerDevice;
    private ControllerManager manager;

    @Override
    public void onDestroy() {
        // Unregisters both observers so the manager stops calling into a destroyed fragment.
        if(manager!=null) {
            manager.unregisterPlayListObserver(observer);
            manager.unregisterAudioPlayerObserver(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device is fetched again after a resume and render info is requested again.
        duerDevice= DevManager.getInstance().getDuerDevice();
        if(duerDevice!=null&&duerDevice.isConnected()) {
            manager = duerDevice.getControllerManager();
            manager.registerPlayListObserver(observer);
            manager.getRenderPlayerInfoStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    public static class ViewHolder {
        View rootView;

        ListView listView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            // Hides the button area of the layout, leaving only the list.
            rootView.findViewById(R.id.button_layout).setVisibility(View.GONE);
            listView = (ListView) rootView.findViewById(R.id.list);
        }
    }

    /**
     * Null until the first playlist message arrives; getCount returns 0 meanwhile.
     */
    private List<RenderPlayListMessage.ListItem> audioItems;
    /**
     * Last render content, used only to pick which row to highlight.
     */
    private RenderPlayerMessage.Content content;

    DCSDataObserver<RenderPlayListMessage> observer = new DCSDataObserver<RenderPlayListMessage>() {

        @Override
        public void onDataChanaged(String event, RenderPlayListMessage renderPlayListMessage) {
            // A null message is ignored and the previous list stays on screen.
            if (renderPlayListMessage == null) return;
            audioItems = renderPlayListMessage.getAudioItems();
            adapter.notifyDataSetChanged();
        }
    };
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return audioItems != null ? audioItems.size() : 0;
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
            AlbumViewHolder vh = null;
            // A recycled row is reused only if its id equals this position, since each new row's
            // id is set to its position. For example, a row built for position 3 is reused only
            // for position 3; any other position inflates a fresh row.
            if (convertView != null && convertView.getId() == position) {
                vh = (AlbumViewHolder) convertView.getTag();
            } else {
                vh = new AlbumViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_play_list, parent, false);
                vh.title = (TextView) convertView.findViewById(R.id.vName);
                vh.index = (TextView) convertView.findViewById(R.id.index);
                vh.vSubTitle = (TextView) convertView.findViewById(R.id.vSubTitle);
                convertView.setId(position);
                convertView.setTag(vh);
            }
            RenderPlayListMessage.ListItem item = audioItems.get(position);
            vh.title.setText(item.getTitle());
            // The number shown is 1-based: position 0 shows "1".
            vh.index.setText(position + 1 + "");

            // Shows the first subtext, or the second when the first is empty.
            if (TextUtils.isEmpty(item.getTitleSubtext1())) {
                vh.vSubTitle.setText(item.getTitleSubtext2());
            } else {
                vh.vSubTitle.setText(item.getTitleSubtext1());
            }
            // A row is highlighted only when title and both subtexts match the current content,
            // with two nulls counted as equal.
            if (content != null && isEquals(content.getTitle(), item.getTitle())
                    && isEquals(content.getTitleSubtext1(), item.getTitleSubtext1())
                    && isEquals(content.getTitleSubtext2(), item.getTitleSubtext2())) {
                vh.title.setTextColor(getResources().getColor(R.color.red_color));
            } else {
                vh.title.setTextColor(getResources().getColor(R.color.black));
            }

            return convertView;
        }

        class AlbumViewHolder {
            TextView title = null;
            TextView index = null;
            TextView vSubTitle;
        }
    };

    /**
     * Null-safe string equality: it returns true for two nulls or equal strings. One null against
     * a value returns false, so isEquals(null, "a") is false.
     */
    private boolean isEquals(String cTitle, String rTitle) {
        if (cTitle == null && rTitle == null) {
            return true;
        } else if (cTitle != null && cTitle.equals(rTitle)) {
            return true;
        } else if (rTitle != null && rTitle.equals(cTitle)) {
            return true;
        }
        return false;
    }

    @Override
    public void onRenderPlayInfoDataChanged(String event, RenderPlayerMessage renderPlayerMessage) {
        if(renderPlayerMessage==null)  return;
                mToken = renderPlayerMessage.getToken();
                content = renderPlayerMessage.getContent();
                // The playlist is requested only until one arrives; once audioItems is set, render
                // updates only repaint the highlight.
                if (audioItems == null) {
                    manager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, mToken);
                }
                // Repaints the rows so the highlight follows the new content.
                adapter.notifyDataSetChanged();

    }

    @Override
    public void onPlaybackInfoDataChanged(String event, PlaybackInfoPayload playbackInfoPayload) {

        mToken=playbackInfoPayload.getToken();

                // Playback events also request the playlist while none is loaded.
                if (audioItems == null) {
                    manager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, mToken);
                }
    }

    @Override
    public void onDataChanaged(String event, AudioplayerStatusPayload audioplayerStatusPayload) {
        if(audioplayerStatusPayload==null) return;
        mToken=audioplayerStatusPayload.getToken();
                // Status replies follow the same rule: a playlist request goes out only while
                // audioItems is null.
                if (audioItems == null) {
                    manager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, mToken);
                }
    }
}
