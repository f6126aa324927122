/*
 * Integer error codes, grouped by thousands: 1xxx OAuth outcomes, 2xxx bad parameters, 3xxx web
 * page load failure, 4xxx missing privilege, 5xxx login, account and network problems, 6xxx
 * Dumiuid not found.
 */
package com.baidu.duer.smartmate.out;

public class DuerConstant {

    public static final int OAUTH_REDIRECT_ERROR = 1001;//授权回调地址错误(网页授权回调)
    public static final int OAUTH_CANCELLED = 1002;//用户取消授权
    public static final int OAUTH_CODE_ERROR = 1003;//授权失败错误回调

    public static final int OAUTH_PARAM_ERROR = 2001;//参数错误

    public static final int WEBVIEW_CLIENT_ERROR = 3001;//网页加载失败回调

    public static final int OAUTH_PRIVILEGE_ERROR = 4001;//无权限

    /**
     * The 5xxx codes cover both account lookup failures and plain network errors.
     */
    public static final int NOT_LOGIN_ERROR = 5001;//用户未登录
    public static final int NO_DUMIUID_RELATED_RECORDS_ERROR = 5002;//业务云账号查无关联记录
    public static final int EMPTY_BAIDU_USERINFO_ERROR = 5003;//业务云账号查无对应百度账号
    public static final int NETWORK_ERROR = 5004;//网络错误

    public static final int DUMIUID_UNFOUND = 6001;//Dumiuid not found
}
