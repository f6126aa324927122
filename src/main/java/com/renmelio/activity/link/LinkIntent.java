/*
 * Maps each StepLink value to the fragment class for that step and opens it through
 * showFragmentAct inherited from LinkBaseIntent. A step with no case leaves the class null, and
 * nothing is opened.
 */
package com.renmelio.activity.link;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.SinglePageFragment;
import com.renmelio.activity.FragDeviceInfo;
import com.renmelio.activity.FragDeviceList;
import com.renmelio.activity.FragPayList;

/**
 * 进入新手盒子跳转
 *
 */
public class LinkIntent extends LinkBaseIntent {
	/**
	 * 进入SinglePageFragment
	 */
	public static void intentToSinglePageFragment(Activity activity, String title) {
		LinkIntent.showFragmentAct(activity, title, SinglePageFragment.class);
	}

	/**
	 * Same as the three-argument overload with a null title.
	 */
	public static void intentToFragment(Activity activity, StepLink step) {
		intentToFragment(activity, null, step);
	}

	/**
	 * 进入图文页面的fragment
	 * 
	 * @param title
	 *            界面title
	 */
	public static void intentToFragment(Activity activity, String title, StepLink step) {
		Class<?> clazz = null;
		switch (step) {
			case LINK_NEW_STEP1_1:
				clazz = FragLinkStep1.class;
				break;
			case LINK_NEW_STEP1:
				clazz = FragLinkStep1_1.class;
				break;
			case LINK_NEW_STEP2:
				clazz = FragLinkStep2.class;
				break;
			case LINK_NEW_STEP3:
				clazz = FragLinkStep3.class;
				break;
			case LINK_NEW_STEP4:
				clazz = FragLinkStep4.class;
				break;
			case LINK_NEW_STEP5:
				clazz = FragLinkStep5.class;
				break;
			case FRAG_CHANGE_NAME:
				clazz = FragLinkChangeName.class;
				break;
			case FRAG_DEV_INFO:
				clazz = FragDeviceInfo.class;
				break;
			case LINK_HELP:
				clazz = FragLinkHelp.class;
				break;
			case FRAG_DEV_LIST:
				clazz = FragDeviceList.class;
				break;
			case LINK_RETRY:
				clazz = FragLinkFailed.class;
				break;
			case FRAG_PLAY_LIST:
				clazz = FragPayList.class;
				break;
		}
		if (clazz != null) {
			LinkIntent.showFragmentAct(activity, title, clazz);
		}
	}

	/**
	 * 不带bundle
	 */
	public static void showFragmentAct(Activity activity, String title, Class<?> fragClass) {
		// Builds a bundle with extra-state-notify set to true and passes it to the four-argument
		// overload, which receives the title and fragment class unchanged.
		final Bundle bundle = new Bundle();
		bundle.putBoolean("extra-state-notify", true);
		showFragmentAct(activity, title, fragClass, bundle);
	}
}
