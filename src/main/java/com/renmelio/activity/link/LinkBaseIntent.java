/*
 * Launches BaseActivity from the given activity, passing a title and the fragment class name as
 * extras plus any entries from an optional bundle.
 */
package com.renmelio.activity.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.base.BaseActivity;

/**
 * 进入新手盒子跳转基类
 *
 */
public class LinkBaseIntent {
	/**
	 * 带bundle
	 */
	public static void showFragmentAct(Activity activity, String title, Class<?> fragClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("fragment_type", fragClass.getName());
		if (bundle != null) {
			// Added last, so bundle keys named "title" or "fragment_type" override the values set
			// above.
			intent.putExtras(bundle);
		}
		intent.setClass(activity, BaseActivity.class);
		activity.startActivity(intent);
	}
}
