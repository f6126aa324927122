/*
 * Shows device power-on instructions, with the text and image taken from resource ids held by
 * Model.item. It records its visit in WiFiItem.item's status trail. Its start button moves the
 * flow on to LINK_NEW_STEP3 through LinkIntent.
 */
package com.renmelio.activity.link;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;

public class FragLinkStep2 extends BaseFragment {

    private TextView get_start_btn;

    public FragLinkStep2()
    {
        super();
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_new_step2,container,
                false);
    }

    @Override
    public void onContentViewCreated(final View cView) {

        TextView device_power_on_info= cView.findViewById(R.id.device_power_on_info);
        // Both the instruction text and the picture come from the shared Model.item, so this
        // screen changes with whichever product was chosen earlier.
        device_power_on_info.setText(Model.item.getPairInfoId());
        ImageView product_power_show=cView.findViewById(R.id.product_power_show);
        product_power_show.setImageResource(Model.item.getPairImaId());
        get_start_btn=cView.findViewById(R.id.get_start_btn);
        get_start_btn.setOnClickListener(onClickListener);

        // Appends this class's simple name to the shared status trail, so each step that is shown
        // leaves an entry.
        WiFiItem.item.addStatus(this.getClass().getSimpleName());
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    View.OnClickListener onClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            // The listener compares the clicked view to the stored button, so no other view can
            // trigger navigation.
            if (v.equals(get_start_btn))
            {
                LinkIntent.intentToFragment(getActivity(),StepLink.LINK_NEW_STEP3);
            }
        }
    };

}
