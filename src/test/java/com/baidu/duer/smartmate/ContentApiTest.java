package com.baidu.duer.smartmate;

import static com.baidu.duer.smartmate.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.cloud.BaiduCloud;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceListResponse;
import com.baidu.duer.smartmate.extension.bean.smarthome.DeviceType;
import com.baidu.duer.smartmate.extension.bean.smarthome.RemoveDeviceRequest;
import com.baidu.duer.smartmate.extension.bean.smarthome.RemoveDeviceResponse;
import com.baidu.duer.smartmate.home.bean.DirectiveBean;
import com.baidu.duer.smartmate.home.data.HomeApi;
import com.baidu.duer.smartmate.location.bean.LocAddress;
import com.baidu.duer.smartmate.location.data.LocationApi;
import com.baidu.duer.smartmate.music.bean.MusicTagList;
import com.baidu.duer.smartmate.music.data.MusicApi;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.bean.ProductInfo;
import com.baidu.duer.smartmate.unicast.bean.UnicastTagList;
import com.baidu.duer.smartmate.unicast.data.UnicastApi;
import com.baidu.duer.smartmate.extension.data.SmartHomeApi;
import com.google.gson.JsonObject;

import com.renmelio.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * SDK 的内容接口经云端替身：音乐标签、有声兴趣、地址、智能家居设备、历史消息
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSession.App.class)
public class ContentApiTest {
    private Activity activity;

    /** 记录 doSuccess 的数据或 doError 的错误码 */
    static class Result<T> extends NetResultCallBack<T> {
        T data;
        Integer errno;

        @Override
        public void doSuccess(int requestCode, boolean fromCache, T t) {
            data = t;
        }

        @Override
        public void doError(int requestCode, int errno, String error) {
            this.errno = errno;
        }

        Result<T> await() throws Exception {
            CloudSession.await(() -> data != null || errno != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DuerSDK.initialize(activity.getApplication());
        DuerSDK.logout(activity, null);
        BaiduCloud.start();
        String name = "frank-" + System.nanoTime();
        String uid = BaiduCloud.addAccount(name, "pw-frank");
        BaiduCloud.addSpeaker(uid, "client-h", "cuid-h1", "客厅");
        CloudSession.signIn(activity, name, "pw-frank");
    }

    @Test
    public void musicAndUnicastTags() throws Exception {
        BaiduCloud.addTags("music", "流行", "摇滚");
        BaiduCloud.addTags("unicast", "相声");
        Result<MusicTagList> music = new Result<>();
        new MusicApi().getTagList(activity, 10, music);
        assertEquals(0, music.await().data.getStatus());
        assertEquals("流行", music.data.getData().get(0).getName());

        Result<Object> submitted = new Result<>();
        new MusicApi().submitTags(activity, "摇滚", submitted);
        assertTrue(submitted.await().errno == null);
        Result<Object> unknown = new Result<>();
        new MusicApi().submitTags(activity, "不存在", unknown);
        assertEquals(Integer.valueOf(1), unknown.await().errno);

        Result<Object> set = new Result<>();
        new UnicastApi().setTags(activity, "相声", set);
        assertTrue(set.await().errno == null);
        Result<UnicastTagList> shown = new Result<>();
        new UnicastApi().fetchTagList(activity, 10, shown);
        assertTrue(shown.await().data.getData().get(0).isSelected());
    }

    @Test
    public void homeAddress() throws Exception {
        Result<Object> saved = new Result<>();
        new LocationApi().saveAddress(activity, 116.40, 39.91, "北京市东城区", "family", saved);
        assertTrue(saved.await().errno == null);
        Result<LocAddress> read = new Result<>();
        new LocationApi().getLocation(activity, read);
        assertEquals("北京市东城区", read.await().data.getHome().getAddress());
    }

    @Test
    public void smartHomeDevices() throws Exception {
        BaiduCloud.addAppliance("cuid-h1", "light-1", "台灯", "LIGHT");
        BaiduCloud.addAppliance("cuid-h1", "socket-1", "插座", "SOCKET");
        Result<DeviceListResponse> listed = new Result<>();
        new SmartHomeApi().getDeviceList(activity, new DeviceListRequest("cuid-h1", DeviceType.ALL, "android"), listed);
        assertEquals("台灯", listed.await().data.getAppliances().get(0).getName());

        Result<RemoveDeviceResponse> removed = new Result<>();
        new SmartHomeApi().removeDevice(activity, new RemoveDeviceRequest("light-1", "cuid-h1", "android"), removed);
        assertEquals(1, removed.await().data.getAffected());
        Result<RemoveDeviceResponse> again = new Result<>();
        new SmartHomeApi().removeDevice(activity, new RemoveDeviceRequest("light-1", "cuid-h1", "android"), again);
        assertEquals(0, again.await().data.getAffected());
    }

    @Test
    public void historyMessages() throws Exception {
        for (String name : new String[] {"TextCard", "StandardCard", "TextCard"}) {
            BaiduCloud.addMessage("client-h", "cuid-h1", "{\"header\":{\"namespace\":\"dlp.screen\",\"name\":\"Render"
                    + name + "\"},\"payload\":{\"type\":\"" + name + "\",\"content\":\"你好\"}}");
        }
        Result<List<DirectiveBean>> page = new Result<>();
        new HomeApi().getDirectiveList(activity, "client-h", "cuid-h1", null, 2, page);
        assertEquals(2, page.await().data.size());
        assertEquals("RenderTextCard", page.data.get(0).getHeader().getName());
        Result<ProductInfo> product = new Result<>();
        new HomeApi().getProductInfo(activity, "client-h", product);
        assertEquals(1, product.await().data.getDeviceCount());
    }
}
