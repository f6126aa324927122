/*
 * Sends GET requests through the inherited requestGet to one interest-set endpoint: one call reads
 * a page of tags, the other saves a chosen tag string. Both send the same fixed source value, and
 * only the action parameter decides between reading and writing. The read goes through the nested
 * parser, which wraps the decoded tag list in an EntryResponse whose status comes from the list's
 * own status and message fields.
 */
package com.baidu.duer.smartmate.unicast.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.base.data.DuerBaseApi;
import com.baidu.duer.smartmate.unicast.bean.UnicastTagList;
import com.leon.parser.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class UnicastApi extends DuerBaseApi {

    public void fetchTagList(Context context, int num, NetResultCallBack<UnicastTagList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "show");
        params.put("sfrom", "cfcd208495d565ef66e7dff9f98764da");
        // The requested page size is sent as decimal text, e.g. 20 becomes "20"; no range check is
        // made here.
        params.put("psize", String.valueOf(num));
        TagListParser parser = new TagListParser();
        requestGet(context, "https://xiaodu.baidu.com/unicast/api/interestset", params, parser, callback);
    }

    public void setTags(Context context, String tags, NetResultCallBack<Object> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "set");
        params.put("sfrom", "cfcd208495d565ef66e7dff9f98764da");
        params.put("tags", tags);
        // The write result is parsed into a plain Object, so callers get no typed bean back.
        BaseParser parser = new BaseParser(Object.class);
        requestGet(context, "https://xiaodu.baidu.com/unicast/api/interestset", params, parser, callBack);
    }

    public class TagListParser extends BaseParser {
        public TagListParser() {
            super(UnicastTagList.class);
        }

        /**
         * Returns null for empty content, for JSON that fails to parse, and for JSON that parses
         * to null; otherwise copies the list's status and message into a new Status on the
         * response.
         */
        public EntryResponse<UnicastTagList> parseTagList(String content) {
            if (!TextUtils.isEmpty(content)) {
                JsonHelper jsonHelper = new JsonHelper();
                UnicastTagList tagList;
                try {
                    tagList = jsonHelper.fromJson(content, UnicastTagList.class);
                    if (tagList == null) {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }
                EntryResponse<UnicastTagList> response = new EntryResponse<>();
                response.setData(tagList);
                Status status = new Status(tagList.getStatus(), tagList.getMsg());
                response.setStatus(status);
                return response;
            }
            return null;
        }

        @Override
        public Object parse(String content) {
            return parseTagList(content);
        }
    }

}
