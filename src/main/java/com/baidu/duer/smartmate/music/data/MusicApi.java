/*
 * Reads the list of music style tags and posts back the tags a user picked, both against the same
 * style URL: GET to read, POST to submit. The GET uses TagListParser, which turns the raw body
 * into an EntryResponse holding a MusicTagList and a Status built from that list's own status and
 * code fields. Both calls report back through the caller's callback.
 */
package com.baidu.duer.smartmate.music.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.base.data.DuerBaseApi;
import com.baidu.duer.smartmate.music.bean.MusicTagList;
import com.leon.parser.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class MusicApi extends DuerBaseApi {

    /**
     * 获取音乐标签列表
     */
    public void getTagList(Context context, int psize,
                           NetResultCallBack<MusicTagList> callBack) {

        String url = "https://xiaodu.baidu.com/music/square/style";
        Map<String, String> keyValue = new HashMap<>();
        // The page size goes out as a decimal string, e.g. 20 becomes "20".
        keyValue.put("psize", String.valueOf(psize));
        BaseParser baseParser = new TagListParser();
        requestGet(context, url, keyValue, baseParser, callBack);
    }

    /**
     * 上传喜好的标签
     */
    public void submitTags(Context context, String tagStr, NetResultCallBack<Object> callBack) {
        String url = "https://xiaodu.baidu.com/music/square/style";
        Map<String, String> params = new HashMap<>();
        // The tag string is sent exactly as given; no format is checked here.
        params.put("tags", tagStr);
        requestPostWithStrParam(context, url, params, new BaseParser(Object.class), callBack);
    }

    public class TagListParser extends BaseParser {

        public TagListParser() {
            super(MusicTagList.class);
        }

        /**
         * Routes the generic parse entry point to the tag-list logic, so the response body is read
         * as MusicTagList.
         */
        @Override
        public Object parse(String body) {
            return parseTagList(body);
        }

        public EntryResponse<MusicTagList> parseTagList(String body) {
            // A null or empty body yields null without trying to parse.
            if (!TextUtils.isEmpty(body)) {
                MusicTagList dataEntry;
                EntryResponse<MusicTagList> response;
                try {
                    dataEntry = new JsonHelper().fromJson(body, MusicTagList.class);
                    if (dataEntry == null) {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }
                response = new EntryResponse<>();
                response.setData(dataEntry);
                // Success is judged from status and code inside the body itself, not from the HTTP
                // layer.
                Status status = new Status(dataEntry.getStatus(), dataEntry.getCode());
                response.setStatus(status);
                return response;
            }
            return null;
        }
    }

}
