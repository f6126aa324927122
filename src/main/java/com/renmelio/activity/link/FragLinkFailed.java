/*
 * Shows the failure screen for a device link attempt: it inflates the layout, shows the current
 * product image from Model.item, and picks an error title and description from the code stored in
 * WiFiItem.item. For code 2, part of the description becomes a tappable link that opens the link
 * text in a viewer app. The retry and help views return to the main activity and then route to the
 * first link step or the help screen through LinkIntent. onContentViewCreated fills viewHolder,
 * which onClick later reads to tell the two buttons apart.
 */
package com.renmelio.activity.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.com.matedemo.R;

import com.baidu.base.BaseFragment;
import com.renmelio.base.MApplication;

public class FragLinkFailed extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_link_failed, parent, false);
    }

    /**
     * Set in onContentViewCreated; onClick relies on it being non-null, which holds because
     * listeners are attached only after it is built.
     */
    private ViewHolder viewHolder;

    @Override
    public void onContentViewCreated(View cView) {
        viewHolder = new ViewHolder(cView);
        viewHolder.image.setImageResource(Model.item.getProductImaId());
        viewHolder.v_retry.setOnClickListener(this);
        viewHolder.help.setOnClickListener(this);
        // Only codes 0 to 3 are handled; any other value leaves both text views showing whatever
        // the layout defines.
        int error=WiFiItem.item.getError();
        switch (error){
            case 1:
                viewHolder.error_code.setText(R.string.time_out);
                viewHolder.error_info.setText(R.string.time_out_info);
                break;
            case 2:
                viewHolder.error_code.setText(R.string.oauth_err);
                String allInfo=getResources().getString(R.string.oauth_err_info);
                final String textScan=getResources().getString(R.string.oauth_err_link);
                SpannableString span = new SpannableString(allInfo);
                // Finds the link phrase inside the full message so that only that phrase is
                // styled; for example, a phrase of 8 characters found at index 12 gives the span
                // 12 to 20.
                int start = span.toString().indexOf(textScan);
                int end = start + textScan.length();

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        // The visible phrase itself is used as the address that gets opened.
                        startDownloadForExplorer(textScan);
                    }
                };
                // Exclusive-exclusive bounds keep text inserted at either edge from joining the
                // link span.
                span.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(0xff1c567b), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.error_info.setText(span);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan,
                // so the link would do nothing.
                viewHolder.error_info.setMovementMethod(LinkMovementMethod
                        .getInstance());
                break;
            case 3:
                viewHolder.error_code.setText(R.string.link_err);
                viewHolder.error_info.setText(R.string.link_err_info);
                break;
            case 0:
                viewHolder.error_code.setText("");
                viewHolder.error_info.setText("");
                break;
        }
    }

    /**
     * Builds an ACTION_VIEW intent from the parsed string and starts it from the host activity, so
     * any app that handles that URI can open it.
     */
    private void startDownloadForExplorer(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view with the cached holder views; a click from any other view does
        // nothing.
        if (viewHolder.v_retry.equals(view)) {
            //retry
            if (getActivity() != null) {
                // Returns to the main activity before routing, so the next link step opens from
                // there rather than on top of this failure screen.
                MApplication.me().gotoMainActivity();
                LinkIntent.intentToFragment(getActivity(), StepLink.LINK_NEW_STEP1);
            }

        } else if (viewHolder.help.equals(view)) {
            //help
            if (getActivity() != null) {
                MApplication.me().gotoMainActivity();
                LinkIntent.intentToFragment(getActivity(), StepLink.LINK_HELP);
            }
        }
    }

    /**
     * Looks up each child view once at creation; the help field is bound to the v_help id.
     */
    public static class ViewHolder {
        View rootView;

        ImageView image;
        TextView v_retry;
        TextView error_code;
        TextView error_info;

        TextView help;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.image = (ImageView) rootView.findViewById(R.id.image);
            this.v_retry = (TextView) rootView.findViewById(R.id.v_retry);
            this.error_code = (TextView) rootView.findViewById(R.id.error_code);
            this.error_info = (TextView) rootView.findViewById(R.id.error_info);
            this.help = (TextView) rootView.findViewById(R.id.v_help);
        }

    }


}
