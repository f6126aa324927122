/*
 * Offers a choice between two products. Each choice stores a model number in Model.item and then
 * moves on through LinkIntent with LINK_NEW_STEP1_1. Screens such as FragLinkStep1 and
 * FragLinkFailed read image and text ids from Model.item, so the choice is stored before
 * navigating.
 */
package com.renmelio.activity.link;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;

public class FragLinkStep1_1 extends BaseFragment {
    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_new_step1_1, parent, false);
    }

    @Override
    public void onContentViewCreated(View cView) {
        cView.findViewById(R.id.product_220).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product_220 view maps to model 1.
                Model.item.setModel(1);
                LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP1_1);
            }
        });
        cView.findViewById(R.id.product_39).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product_39 view maps to model 0, the same step is opened.
                Model.item.setModel(0);
                LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP1_1);

            }
        });
    }

}
