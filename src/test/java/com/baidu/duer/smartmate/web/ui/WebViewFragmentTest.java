package com.baidu.duer.smartmate.web.ui;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import baidu.com.matedemo.R;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.smartmate.CloudSession;
import com.baidu.duer.smartmate.extension.bean.SkillStoreType;
import com.baidu.duer.smartmate.extension.ui.DialogFlowWebFragment;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.web.utils.WebUtils;

import com.renmelio.AppSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * SDK 的网页：带登录 cookie 打开页面，应答页面经 JS 桥的调用，新页面在 CommonWebActivity 中打开，加载失败显示错误页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class WebViewFragmentTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        CloudSession.WebViewCookies.install();
        CloudSession.restart();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ShadowWebView show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return shadowOf(((WebBaseFragment) fragment).getWebView());
    }

    /** 页面调用处理器：桥取回消息队列，返回桥发回页面的脚本 */
    public static String pageCalls(ShadowWebView page, WebView webView, String messages) {
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://__wvjb_queue_message__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(messages));
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void pagesOpenWithTheAccountsCookie() throws Exception {
        CloudSession.signInNewAccount(activity);
        ShadowWebView page = show(DuerSDK.getDuerWebViewFragment(WebType.SKILLSTORE, activity, null));
        assertEquals(SkillStoreType.MAIN.getUrl(), page.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(".baidu.com").contains("BDUSS=" + WebUtils.getBduss()));
        assertTrue(page.getLastLoadedUrl(), show(DuerSDK.getDuerWebViewFragment(WebType.UNICAST, activity, null))
                .getLastLoadedUrl().startsWith("https://xiaodu.baidu.com/saiya/unicast/index.html#/"));

        DuerSDK.logout(activity, null);
        page = show(DuerSDK.getDuerWebViewFragment(WebType.SMARTHOME, activity));
        assertEquals(com.baidu.duer.smartmate.Config.smartHomeUrl, page.getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(".baidu.com");
        assertTrue(cookies, cookies == null || !cookies.contains("BDUSS"));
    }

    @Test
    public void theBridgeAnswersRegisteredHandlersAndOpensPagesInCommonWebActivity() throws Exception {
        WebViewFragment fragment = WebViewFragment.newInstance(SkillStoreType.MAIN.getUrl());
        ShadowWebView page = show(fragment);
        WebView webView = fragment.getWebView();
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://__bridge_loaded__"));
        assertTrue(page.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));

        String detail = "https://dueros.baidu.com/skills/skill-store/main/main#/detail/1";
        String answer = pageCalls(page, webView, "[{\"handlerName\":\"openWebView\",\"callbackId\":\"cb_1\","
                + "\"data\":{\"url\":\"" + detail + "\"}},{\"handlerName\":\"nope\",\"callbackId\":\"cb_2\"}]");
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleMessageFromObjC(")
                && answer.contains("\\\"responseId\\\":\\\"cb_2\\\"") && answer.contains("no handler: nope"));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, opened).setup().get();
        WebViewFragment inner = web.webViewFragment;
        ShadowWebView innerPage = shadowOf(inner.getWebView());
        assertEquals(detail, innerPage.getLastLoadedUrl());
        innerPage.getWebChromeClient().onReceivedTitle(inner.getWebView(), "技能详情");
        assertEquals("技能详情", ((TextView) web.findViewById(R.id.TitleBar1_Title)).getText().toString());

        // 页面内跳转了一次：WebView 的历史有两页
        innerPage.pushEntryToHistory(detail);
        innerPage.pushEntryToHistory(detail + "/more");
        web.findViewById(R.id.TitleBar1_Left).performClick();
        assertEquals(1, innerPage.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.TitleBar1_Text_Left).performClick();
        assertTrue(web.isFinishing());

        CommonWebActivity closed = Robolectric.buildActivity(CommonWebActivity.class, opened).setup().get();
        closed.findViewById(R.id.TitleBar1_Text_Close).performClick();
        assertTrue(closed.isFinishing());

        // 只有博联的页面由 BroadlinkWebFragment 承载
        pageCalls(page, webView, "[{\"handlerName\":\"openWebView\",\"data\":{\"url\":\"https://www.myibroadlink.com/\"}}]");
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("intent-fragment-type"));
    }

    @Test
    public void dialogFlowOpensItsPageWithTheDeviceAndToken() throws Exception {
        String uid = CloudSession.signInNewAccount(activity);
        BaiduCloud.addSpeaker(uid, "client-doss", "cuid-flow", "客厅");
        WebViewFragment fragment = DialogFlowWebFragment.newInstance("https://xiaodu.baidu.com/dialogflow",
                DuerSDK.getDuerDevice("cuid-flow", "client-doss"));
        ShadowWebView page = show(fragment);
        await(() -> page.getLastLoadedUrl() != null);
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().matches(
                "https://xiaodu\\.baidu\\.com/dialogflow\\?token=Bearer \\w+&device_id=client-doss\\|cuid-flow"));
        String answer = pageCalls(page, fragment.getWebView(),
                "[{\"handlerName\":\"openWebView\",\"callbackId\":\"cb_7\",\"data\":{\"url\":\"\"}}]");
        assertTrue(answer, answer.contains("cb_7") && answer.contains("status\\\\\\\":-1"));
    }

    @Test
    public void aPageThatFailsShowsTheErrorPageUnlessDisabled() throws Exception {
        WebViewFragment fragment = WebViewFragment.newInstance("https://xiaodu.baidu.com/gone");
        ShadowWebView page = show(fragment);
        WebView webView = fragment.getWebView();
        page.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://__bridge_loaded__");
        assertEquals("https://xiaodu.baidu.com/gone", page.getLastLoadedUrl());
        page.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://xiaodu.baidu.com/gone");
        assertEquals(WebBaseFragment.ERROR_PAGE, page.getLastLoadedUrl());

        WebViewFragment quiet = WebViewFragment.newInstance("https://xiaodu.baidu.com/gone");
        quiet.disableDefaultErrorPage(true);
        ShadowWebView quietPage = show(quiet);
        quietPage.getWebViewClient().onReceivedError(quiet.getWebView(), -2, "net::ERR", "https://xiaodu.baidu.com/gone");
        assertEquals("https://xiaodu.baidu.com/gone", quietPage.getLastLoadedUrl());
    }
}
