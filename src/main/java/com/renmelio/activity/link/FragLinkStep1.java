/*
 * Runs the first step of the new-device link flow. It shows the power-on image and instructions
 * for the model held in Model.item. The start view leads to step 2 and the help view leads to the
 * help screen, both through LinkIntent. It also records its own class name in WiFiItem.item's
 * status list.
 */
package com.renmelio.activity.link;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;

public class FragLinkStep1 extends BaseFragment {

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_new_step1, parent, false);
    }

    private TextView device_power_on_info;
    private TextView get_start_btn;

    @Override
    public void onContentViewCreated(View cView) {

        ImageView powerImg=(ImageView)cView.findViewById(R.id.product_power_show);
        powerImg.setImageResource(Model.item.getPowerOnImaId());
        device_power_on_info = (TextView) cView.findViewById(R.id.device_power_on_info);
        device_power_on_info.setText(Model.item.getPowerOnInfoId());
        get_start_btn = (TextView) cView.findViewById(R.id.get_start_btn);
        get_start_btn.setOnClickListener(onClickListener);
        cView.findViewById(R.id.v_help).setOnClickListener(onClickListener);
//        test
        if (hasInternetPermission(getContext())) {
            Log.e("tag", "tag");
        } else {
            Log.e("tag", "tag");
        }
        // Records the simple class name, "FragLinkStep1", so WiFiItem.item's status list shows
        // this step was reached.
        WiFiItem.item.addStatus(this.getClass().getSimpleName());
    }

    /**
     * Returns true for a null context. Otherwise it reports whether the calling process or this
     * app holds the INTERNET permission.
     */
    public static boolean hasInternetPermission(Context context) {
        if (context == null) return true;

        int perm = context.checkCallingOrSelfPermission(Manifest.permission.INTERNET);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Created with the fragment, before get_start_btn is assigned; clicks only arrive after
     * onContentViewCreated has assigned it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Any view other than the start button, which here is only v_help, falls through to
            // the help screen.
            if (view.equals(get_start_btn)) {
                LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP2);
            } else {
                LinkIntent.intentToFragment(getActivity(), StepLink.LINK_HELP);
            }
        }
    };

}
