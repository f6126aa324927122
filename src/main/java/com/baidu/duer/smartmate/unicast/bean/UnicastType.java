/*
 * Fixed catalogue of listening categories, each pairing a display label with the address of its
 * category page. In every constant the address ends in a tag query parameter equal to its own
 * label, so any edit to a label must also change its address.
 */
package com.baidu.duer.smartmate.unicast.bean;

public enum UnicastType {

    XIANGSHENG(
            "相声",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=相声"),

    XIAOPIN(
            "小品",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=小品"),

    XIQU(
            "戏曲",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=戏曲"),

    XIAOSHUO(
            "小说",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=小说"),

    YOUSHENGSHU(
            "有声书",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=有声书"),

    PINGSHU(
            "评书",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=评书"),

    GUANGBOJU(
            "广播剧",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=广播剧"),

    LISHI(
            "历史",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=历史"),

    SHIGE(
            "诗歌",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=诗歌"),

    GONGKAIKE(
            "公开课",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=公开课"),

    JIANGZUO(
            "讲座",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=讲座"),

    YANJIANG(
            "演讲",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=演讲"),

    RENWEN(
            "人文",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=人文"),

    TUOKOUXIU(
            "脱口秀",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=脱口秀"),

    ERTONG(
            "儿童",
            "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=儿童"),

    /**
     * The lone semicolon closes the constant list so the fields and constructor below can follow.
     */
    ;


    /**
     * Both fields are set once in the constructor and only read through the getters below.
     */
    private String name;
    private String url;

    private UnicastType(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Returns the display label, which is also the tag value at the end of the page address.
     */
    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
