/*
 * Fixes each skill store section to a Chinese label and a full page URL. The sections differ only
 * in the fragment after #/, and the category sections end in skilllist/ plus a number.
 */
package com.baidu.duer.smartmate.extension.bean;

public enum SkillStoreType {
    /**主页**/
    MAIN("主页","https://dueros.baidu.com/skills/skill-store/main/main#/"),
    /**热门技能**/
    HOT("热门技能","https://dueros.baidu.com/skills/skill-store/main/main#/hot"),
    /**最新技能**/
    LATEST("最新技能","https://dueros.baidu.com/skills/skill-store/main/main#/latest"),
    /**我的**/
    MY("我的","https://dueros.baidu.com/skills/skill-store/main/main#/my"),
    /**分类**/
    CATEGORY("分类","https://dueros.baidu.com/skills/skill-store/main/main#/category"),
    /**休闲娱乐**/
    FUN("休闲娱乐","https://dueros.baidu.com/skills/skill-store/main/main#/skilllist/1"),
    /**新闻信息**/
    NEWS("新闻信息","https://dueros.baidu.com/skills/skill-store/main/main#/skilllist/2"),
    /**生活服务**/
    LIFE("生活服务","https://dueros.baidu.com/skills/skill-store/main/main#/skilllist/4"),
    /**智能家居**/
    SMARTHOME("智能家居","https://dueros.baidu.com/skills/skill-store/main/main#/skilllist/5"),
    /**工具效率**/
    TOOLS("工具效率","https://dueros.baidu.com/skills/skill-store/main/main#/skilllist/6"),
    /**内容资源**/
    RESOURCE("内容资源","https://dueros.baidu.com/skills/skill-store/main/main#/skilllist/7"),
    /**益智游戏**/
    GAMES("益智游戏","https://dueros.baidu.com/skills/skill-store/main/main#/skilllist/37")
    ;
    /**
     * getName returns this label; it is unrelated to Enum.name(). For example, HOT.name() is "HOT"
     * while HOT.getName() is "热门技能".
     */
    private String name;
    private String url;

    /**
     * Both fields are set only here and have no setters, so every constant's label and URL are
     * fixed.
     */
    SkillStoreType( String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
