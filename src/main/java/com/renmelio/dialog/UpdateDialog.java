/*
 * Shows a full-screen dialog that the user cannot cancel, starts a firmware upgrade when it
 * appears, and tracks progress in `status` with one Handler timeout. onStart registers on EventBus
 * and calls startUpdate, which loads the firmware from assets and calls uploadFirmwareOne. An "OK"
 * result leads to uploadFirmwareTwo, whose success starts uploadFirmwareThree and a one-second
 * polling loop. Progress returns as MessageUpdate events that update the UI, move `status` and
 * reschedule timeOutRunnable. timeOutRunnable reads `status` to report failure, keep waiting, or
 * open the main activity and dismiss.
 */
package com.renmelio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.renmelio.activity.link.WiFiItem;
import com.renmelio.base.MApplication;
import com.renmelio.util.event.MessageUpdate;
import com.renmelio.util.network.DirectApCallBack;
import com.renmelio.util.network.WiimuUpgrade;
import com.renmelio.util.storage.ReadAssetsFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class UpdateDialog extends Dialog {
    private View cView;
    private SeekBar v_progress_bar;
    private TextView v_update_info;
    private EventBus eventBus;
    private int progress = 0;
    /**
     * Time the last real progress was seen; the stall check for status 3 is measured from it.
     */
    private long lastTime = System.currentTimeMillis();

    public UpdateDialog(Activity ctx) {
        super(ctx);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable());
        }
        // The back key cannot close the dialog mid-upgrade, so only timeOutRunnable dismisses it.
        this.setCancelable(false);
        Display display = ctx.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Sizes the content to the whole display.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        cView = LayoutInflater.from(ctx).inflate(R.layout.dialog_update, null);
        setContentView(cView, params);
        v_progress_bar = (SeekBar) cView.findViewById(R.id.v_progress_bar);
        v_update_info = (TextView) cView.findViewById(R.id.v_update_info);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * onStart calls this after startUpdate, which has already set isUpdating to true by then.
     */
    private void DisplayStart() {
        if (isUpdating) {
            v_progress_bar.setVisibility(View.VISIBLE);
            v_update_info.setVisibility(View.VISIBLE);
        } else {
            v_progress_bar.setVisibility(View.GONE);
            v_update_info.setVisibility(View.GONE);
        }
    }

    /**
     * Set once by startUpdate and never cleared, so the upgrade starts only once per dialog
     * instance, even if onStart runs again.
     */
    boolean isUpdating = false;

    WiimuUpgrade upgrade ;
    private void startUpdate() {
        if (!isUpdating) {
            isUpdating = true;
             upgrade = new WiimuUpgrade();
            final String firmware = ReadAssetsFile.assetFile2Str(MApplication.getAppContext(),
                    "a31slavedcs_sichuan_telecom_new_uImage_20190123.img");
            v_update_info.setText(R.string.ready_update);
            progress = 0;

            // Removing before posting keeps a single pending timeout. 120000 ms gives the first
            // two steps two minutes; if it fires at status 1 it reports failure.
            handler.removeCallbacks(timeOutRunnable);
            status = 1;
            handler.postDelayed(timeOutRunnable, 120000);
            upgrade.uploadFirmwareOne(
                    firmware, new DirectApCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            // Any result other than the string "OK" does nothing, so the
                            // two-minute timeout then reports failure.
                            if (object instanceof String && "OK".equals(object)) {
                                Log.e("tag", "fine----------->>>:" + object);
                                upgrade.uploadFirmwareTwo(new DirectApCallBack() {
                                    @Override
                                    public void onSuccess(Object object) {

                                        handler.removeCallbacks(timeOutRunnable);
                                        status = 2;
                                        // Status 2 gets 180000 ms, three minutes, for the third
                                        // step to produce progress.
                                        handler.postDelayed(timeOutRunnable, 180000);
                                        v_update_info.setText(R.string.download_file);
                                        upgrade.uploadFirmwareThree();
                                        // Starts polling for progress after one second.
                                        handler.postDelayed(updateProgress, 1000);
                                        lastTime = System.currentTimeMillis();
                                    }

                                });

                            }
                        }
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check stops double registration; onStop clears the field, so a later onStart
        // registers again.
        if( eventBus ==null) {
            eventBus = EventBus.getDefault();
            eventBus.register(this);
        }
        startUpdate();

        DisplayStart();
    }

    @Override
    protected void onStop() {
        if(eventBus !=null ) {
            eventBus.unregister(this);
            eventBus = null;
        }
        // Stops the polling loop.
        handler.removeCallbacks(updateProgress);
        super.onStop();
    }

    private int status = 0;

    /**
     * Created on the thread that builds the dialog, so every posted Runnable runs on that thread's
     * looper.
     */
    Handler handler = new Handler();

    private Runnable updateProgress = new Runnable() {

        @Override
        public void run() {
            // Reschedules before reading, so polling repeats every second until updateProgress is
            // removed at 100% or in onStop.
            handler.postDelayed(updateProgress, 1000);
            upgrade.readUpgradeProgress();
        }
    };

    private Runnable timeOutRunnable = new Runnable() {

        @Override
        public void run() {
            // Status 4 is set five seconds after progress reaches 100%; this branch then leaves
            // for the main activity.
            if (status == 4) {
                MApplication.me().gotoMainActivity();
                dismiss();
            } else if (status == 3) {

                // 3 * 60 * 1000 = 180000 ms without new progress counts as a stall; otherwise the
                // check runs again in five seconds.
                if ((System.currentTimeMillis() - lastTime) > 3 * 60 * 1000) {
                    v_update_info.setText(R.string.update_error);
                    handler.removeCallbacks(timeOutRunnable);
                    status = 5;
                    // Status 5 matches no earlier branch, so 3.5 s later the final else opens the
                    // main activity and dismisses.
                    handler.postDelayed(timeOutRunnable, 3500);

                    WiFiItem.item.addStatus("升级失败：3");
                } else {
                    handler.postDelayed(timeOutRunnable, 5 * 1000);
                }

            } else if (status < 3) {
                // Status 0, 1 or 2 means a stage timed out; the status number is added to the
                // recorded message.
                WiFiItem.item.addStatus("升级失败：" + status);
                v_update_info.setText(R.string.update_error);
                handler.removeCallbacks(timeOutRunnable);
                status = 5;
                handler.postDelayed(timeOutRunnable, 3500);
            } else {
                MApplication.me().gotoMainActivity();
                dismiss();
            }
        }
    };

    /**
     * No threadMode is given, so EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    public void onEventMainThread(MessageUpdate event) {

        switch (event.getType()) {
            // Type 1 carries an upload percentage. 100 only changes the text; any other value
            // resets the timeout to three minutes without changing `status`.
            case 1:
                if (event.getObject() instanceof Integer) {
                    int per = (Integer) event.getObject();
                    if (per == 100) {
                        v_update_info.setText(R.string.upload_success);
                    } else {
                        v_update_info.setText(R.string.download_file);
                        handler.removeCallbacks(timeOutRunnable);
                        handler.postDelayed(timeOutRunnable, 3 * 60 * 1000);
                        v_progress_bar.setProgress(per);
                    }
                }
                break;
            case 2:
                // Type 2 events count only when isStatus is true.
                if (event.isStatus()) {
                    if (event.getObject() instanceof JSONObject) {
                        JSONObject json = (JSONObject) event.getObject();
                        try {
                            int perProgress = json.getInt("progress");
                            // A progress of 0 or less is ignored entirely, including the lastTime
                            // refresh.
                            if (perProgress > 0) {
                                progress = perProgress;
                                v_progress_bar.setProgress(progress);
                                if (progress == 100) {
                                    v_update_info.setText(R.string.update_success);
                                    handler.removeCallbacks(updateProgress);
                                    // Only statuses 2 and 3 move to success, so an event during
                                    // stage 1 or after failure (5) changes no state.
                                    if (status == 3 || status == 2) {
                                        handler.removeCallbacks(timeOutRunnable);
                                        status = 4;
                                        WiFiItem.item.addStatus("升级成功,设备重启");
                                        handler.postDelayed(timeOutRunnable, 5000);
                                    }
                                } else {
                                    lastTime = System.currentTimeMillis();
                                    v_update_info.setText(R.string.update_file);
                                    if (status == 2 || status == 3) {
                                        handler.removeCallbacks(timeOutRunnable);
                                        // Entering status 3 changes the timeout into a five-second
                                        // stall check driven by lastTime.
                                        status = 3;
                                        handler.postDelayed(timeOutRunnable, 5 * 1000);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A missing or non-integer "progress" field makes getInt throw, which
                            // ends here with only a stack trace.
                            e.printStackTrace();
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

}
