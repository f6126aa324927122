/*
 * Home page fragment that switches its content area between an add-device screen and a device web
 * view, and shows a play/pause bar for the selected speaker. updatePage picks the screen from the
 * bound-device list and the current device in DevManager, and moves the connection and player
 * observers over whenever that device changes. Connection callbacks refresh the bar's visibility
 * and re-query player status. Player callbacks store the latest playback token and update the
 * title text and play icon. Clicks send commands through the controller manager with that token,
 * so nothing is sent until a player event has supplied one.
 */
package com.renmelio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.renmelio.activity.link.LinkIntent;
import com.renmelio.activity.link.StepLink;
import com.renmelio.device.DevManager;
import com.renmelio.device.MDuerDevice;
import com.renmelio.util.view.AutoScrollTextView;
import com.renmelio.util.view.FragTabUtils;

import java.util.List;

public class FragFirstPage extends BaseFragment implements IConnectionListener, View.OnClickListener, ISendMessageHandler, DCSRenderPlayerObserver {

    private ViewHolder viewHolder;
    private DuerDevice curDevice;
    private FragAddDevice fragAddDevice;
    private ControllerManager manager;
    private List<MDuerDevice> mDuerDevices;

    /**
     * The list is read from DevManager and the argument is only logged; when reqUpdate is true,
     * updatePage runs 500 ms later through the fragment's handler.
     */
    public void setmDuerDevices(List<MDuerDevice> mDuerDevices,boolean reqUpdate) {
        Log.e("tag","setDuerDevices:"+mDuerDevices);
        this.mDuerDevices =  DevManager.getInstance().getmDuerDeviceList();
        if(reqUpdate)
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePage();
            }
        },500);
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.frag_first_page, viewGroup, false);
    }

    @Override
    public void onContentViewCreated(final View cView) {
        viewHolder = new ViewHolder(cView);
        viewHolder.v_song_play.setOnClickListener(this);
        viewHolder.v_song_list.setOnClickListener(this);
        // The playlist button starts hidden, and nothing in this class makes it visible again.
        viewHolder.v_song_list.setVisibility(View.GONE);
        // Shows the web view with no device until updatePage chooses one.
        FragTabUtils.replaceFrag(getActivity(), R.id.vFrag, DuerSDK.getDuerWebViewFragment(WebType.UNICAST, getActivity(), null), false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onStart and onResume re-query audio and render status while connected, so the icon
        // and titles catch up after the page returns; the answers arrive through the observer
        // callbacks below.
        if(curDevice!=null&&curDevice.isConnected()) {
            manager = curDevice.getControllerManager();
            manager.getAudioPlayerStatus();
            manager.getRenderPlayerInfoStatus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(curDevice!=null&&curDevice.isConnected()) {
            manager = curDevice.getControllerManager();
            manager.getAudioPlayerStatus();
            manager.getRenderPlayerInfoStatus();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the listener and both observers so device events stop reaching this fragment
        // once it is destroyed.
        if (curDevice != null) {
            curDevice.unregisterConnectionListener(this);
            if (manager != null) {
                manager.unregisterAudioPlayerObserver(this);
                manager.unregisterPlayListObserver(observer);
            }
        }
        super.onDestroy();
    }

    /**
     * Bound to the looper of the thread that creates the fragment; the delayed updatePage from
     * setmDuerDevices runs there.
     */
    Handler handler=new Handler();
    /**
     * Token of the last player event, sent with button commands; null until an event arrives and
     * cleared when the device changes.
     */
    private String mToken=null;
    public void updatePage() {
        // The add-device screen is shown only when both conditions hold: no bound devices, and no
        // current device or a disconnected one. For example, an empty list with a connected device
        // falls through to the device branch.
        if (mDuerDevices == null || mDuerDevices.size() <= 0)//没有绑定设备
            if (curDevice == null || !curDevice.isConnected()) {
                if (fragAddDevice == null)
                    fragAddDevice = new FragAddDevice();
                FragTabUtils.replaceFrag(getActivity(), R.id.vFrag, fragAddDevice, false);
                update();
                return;
            }
        DuerDevice duerDevice = DevManager.getInstance().getDuerDevice();
        // Reference comparison: when DevManager still returns the same device, nothing is
        // re-registered or replaced, and update is not called.
        if (curDevice != duerDevice) {
            // Observers come off the old device first so its callbacks stop. The token is dropped
            // because it belongs to the old device's player.
            if (curDevice != null) {
                curDevice.unregisterConnectionListener(this);
                mToken=null;
                if(manager != null) {
                    manager.unregisterAudioPlayerObserver(this);
                    manager.unregisterPlayListObserver(observer);
                }
            }
            curDevice = duerDevice;
            if (curDevice != null)
            {
                curDevice.registerConnectionListener(this);
                manager = curDevice.getControllerManager();
                // The controller manager may be null, in which case no player observers are
                // registered.
                if (manager != null) {
                    manager.registerAudioPlayerObserver(this);
                    manager.registerPlayListObserver(observer);
                }
            }
            // The web view is rebuilt for the new device even when curDevice is null.
            FragTabUtils.replaceFrag(getActivity(), R.id.vFrag, DuerSDK.getDuerWebViewFragment(WebType.UNICAST, getActivity(), curDevice), false);
            update();
        }
    }
    private void update()
    {
        // The bar is hidden if any of three things holds: no device, a disconnected one, or an
        // empty bound list. For example, a connected device with zero bound devices still hides
        // it.
        if (curDevice == null || !curDevice.isConnected() || (mDuerDevices == null || mDuerDevices.size() <= 0)) {
            viewHolder.fun_bar_layout.setVisibility(View.GONE);
        } else {
            viewHolder.fun_bar_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnected() {
        update();
        // manager is set by updatePage. After a reconnect, player state is requested again so the
        // bar matches the device.
        if(manager!=null)
        {
            manager.getAudioPlayerStatus();
            manager.getRenderPlayerInfoStatus();

        }
    }

    @Override
    public void onConnectionFailed() {
        update();
    }

    @Override
    public void onDisconnected() {
        update();
    }

    @Override
    public void onLocalConnected() {
        update();
    }

    @Override
    public void onStatus(SendMessageStatus sendMessageStatus, String s) {
            Log.e("e",sendMessageStatus+"-->>:"+s);
    }

    @Override
    public void onRenderPlayInfoDataChanged(String event, RenderPlayerMessage renderPlayerMessage) {
        // The token is stored even when the message has no content.
        if(renderPlayerMessage==null)  return;
                mToken = renderPlayerMessage.getToken();
                Log.e("e",  "onRenderPlayInfoDataChanged:" + event + ">" + renderPlayerMessage);

                RenderPlayerMessage.Content content = renderPlayerMessage.getContent();
                if (content == null)
                    return;
                // getActivity is null once the fragment is detached, and the title's init needs
                // the activity's window manager.
                if (getActivity() == null)
                    return;
                viewHolder.main_title.setText(content.getTitle());
                // init must run before startScroll so the scrolling text has the window metrics.
                viewHolder.main_title.init(getActivity().getWindowManager());
                //开始滚动
                viewHolder.main_title.startScroll();

                // The subtitle prefers the first subtext and falls back to the second when the
                // first is empty.
                if (TextUtils.isEmpty(content.getTitleSubtext1()))
                viewHolder.sub_title.setText(content.getTitleSubtext2());
                else  viewHolder.sub_title.setText(content.getTitleSubtext1());
    }

    @Override
    public void onPlaybackInfoDataChanged(String event, PlaybackInfoPayload playbackInfoPayload) {
        mToken=playbackInfoPayload.getToken();
        Log.e("e", "onPlaybackInfoDataChanged:" + event + ">" + playbackInfoPayload);
                // Stopped or paused shows the pause icon, and started shows the play icon; any
                // other event leaves the icon as it is.
                if ("PlaybackStopped".equals(event) || "PlaybackPaused".equals(event)) {
                    viewHolder.v_song_play.setImageResource(R.mipmap.icon_cur_pause);
                } else if ("PlaybackStarted".equals(event)) {
                    viewHolder.v_song_play.setImageResource(R.mipmap.icon_cur_play);
                }

    }

    @Override
    public void onDataChanaged(String event, AudioplayerStatusPayload audioplayerStatusPayload) {
        if(audioplayerStatusPayload==null) return;
        mToken=audioplayerStatusPayload.getToken();
                Log.e("e", "onDataChanaged:" + event + ">" + audioplayerStatusPayload);
                // PLAYING shows the play icon and every other activity shows the pause icon; a
                // null activity changes nothing.
                if(audioplayerStatusPayload.getPlayerActivity()!=null){
                    switch (audioplayerStatusPayload.getPlayerActivity()) {
                        case PLAYING:
                            viewHolder.v_song_play.setImageResource(R.mipmap.icon_cur_play);
                            break;
                        default:
                            viewHolder.v_song_play.setImageResource(R.mipmap.icon_cur_pause);
                            break;
                    }
                }
    }

    /**
     * Holds the views looked up once from the page's root view.
     */
    public static class ViewHolder {
        View rootView;
        View fun_bar_layout;
        TextView sub_title;
        AutoScrollTextView main_title;
        View v_song_list;
        ImageView v_song_play;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            fun_bar_layout = rootView.findViewById(R.id.fun_bar_layout);
            sub_title = (TextView) rootView.findViewById(R.id.sub_title);
            main_title = (AutoScrollTextView) rootView.findViewById(R.id.main_title);
            v_song_list = rootView.findViewById(R.id.v_song_list);
            v_song_play = (ImageView) rootView.findViewById(R.id.v_song_play);
        }
    }

    @Override
    public void onClick(View v) {
        // Play/pause is sent only when both a manager and a token exist.
        if (viewHolder.v_song_play.equals(v)) {
            if(manager!=null&&mToken!=null)
                manager.btnClickedCommand(ButtonClicked.PLAY_PAUSE, mToken);
        } else if (viewHolder.v_song_list.equals(v)) {
            // Opening the playlist page is gated by the same manager-and-token check.
            if(manager!=null&&mToken!=null)
            LinkIntent.intentToFragment(getActivity(), StepLink.FRAG_PLAY_LIST);
        }
    }
    /**
     * Playlist observer registered with the device; here it only logs what arrives.
     */
    DCSDataObserver<RenderPlayListMessage> observer = new DCSDataObserver<RenderPlayListMessage>() {

        @Override
        public void onDataChanaged(String event, RenderPlayListMessage renderPlayListMessage) {
            Log.e("e", renderPlayListMessage + "-->>:" + event);
        }
    };
}
