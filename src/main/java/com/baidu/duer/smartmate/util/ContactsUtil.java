package com.baidu.duer.smartmate.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.module.storage.PerfrenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的联系人（登出时清除）
 */
public class ContactsUtil {

    private static final String CONTACTS_KEY = "contacts";

    public static List<String> getContacts(Context context) {
        String json = PerfrenceHelper.getString(context, CONTACTS_KEY);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static void clearContacts(List<String> contacts) {
        if (contacts != null) {
            contacts.clear();
        }
    }

    /**
     * 保存联系人，contacts为null时删除缓存
     */
    public static void saveContacts(List<String> contacts, Context context) {
        if (contacts == null) {
            PerfrenceHelper.clearKey(context, CONTACTS_KEY);
        } else {
            PerfrenceHelper.putString(context, CONTACTS_KEY, new Gson().toJson(contacts));
        }
    }
}
