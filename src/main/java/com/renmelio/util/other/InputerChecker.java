/*
 * Validation helpers for user input: alias, username, search key, password and router password
 * checks, plus IP and port checks that delegate to IPCheckerUtil. Most string rules delete each
 * allowed character class with replaceAll and accept only when nothing is left.
 */
package com.renmelio.util.other;

/**
 * 对用户输入的数据进行验证
 */
public class InputerChecker {

	public static boolean isDigit(char c) {
		return Character.isDigit(c);
	}

	/**
	 * 别名验证
	 */
	public static boolean isValidAlias(String alias) {
		String trimedAlias = alias.trim();

		// Length is counted after trimming, so 1 to 29 characters are allowed and an all-space
		// alias is rejected.
		if (trimedAlias.length() <= 0 || trimedAlias.length() >= 30)
			return false;

		// This removes CJK ideographs in the range shown, digits, hyphen, underscore, ASCII
		// letters and spaces. For example, "我是好人%#" leaves "%#" and fails.
		return trimedAlias.replaceAll("[\u4e00-\u9fa5]",
                "").replaceAll("[0-9]",
                "").replaceAll("[-_]",
                "").replaceAll("[a-zA-Z]",
                "").replaceAll(" ",
                "").length() == 0;
	}

	/**
	 * 豆瓣用户名验证规则
	 */
	public static boolean isValidDoubanUserName(String userName) {

		if (userName.length() > 0 && userName.length() < 30) {
			// Unlike isValidAlias, the name is not trimmed, must start with an ASCII letter, and
			// may not contain spaces.
			if (userName.charAt(0) >= 'a' && userName.charAt(0) <= 'z'
					|| userName.charAt(0) >= 'A' && userName.charAt(0) <= 'Z') {
				String noZH = userName.replaceAll(
                        "[\u4e00-\u9fa5]", "")
						.replaceAll("[0-9]", "")
						.replaceAll("[-_]", "")
						.replaceAll("[a-zA-Z]", "");
				return noZH.length() == 0;
			}
		}
		return false;
	}

	public static boolean isValidIP(String ip) {
		return IPCheckerUtil.isValidIP(ip);
	}

	public static boolean isValidPort(String port) {
		return IPCheckerUtil.isValidPort(port);
	}

	public static boolean isValidProxyIP(String proxyIP) {

		return IPCheckerUtil.isValidIP(proxyIP);
	}

	public static boolean isValidSearchKey(String searchKey) {
		if (searchKey.trim().length() == 0)
			return false;
		// Trimmed text must be non-empty, but the 80-character limit applies to the untrimmed
		// string.
		return searchKey.length() > 0 && searchKey.length() < 80? true : false;
	}

	/**
	 * 验证用户密码合法性
	 */
	public static boolean isValidUserPwd(String userpwd) {
		int len = userpwd.length();
		if (len == 0)
			return true;

		// Accepts lengths 0 through 5.
		return len > 5 ? false : true;
	}

	/**
	 * 用户名验证规则
	 */
	public static boolean isValidUsername(String username) {
		return isValidAlias(username);
	}

	/**
	 * 验证路由器密码
	 */
	public static boolean isVliadRouterPwd(String routerPwd) {
		if (routerPwd == null || routerPwd.contains(" "))
			return false;
		boolean flag = false;
		if (routerPwd.length() >= 8 && routerPwd.length() <= 32) {
			flag = true;
		}

		if (flag) {

			// Only digits, hyphen, underscore and ASCII letters may remain. Any other character
			// leaves noDesc non-empty and the check fails.
			String noDesc = routerPwd.replaceAll("[0-9]", "")
					.replaceAll("[-_]", "")
					.replaceAll("[a-zA-Z]", "");
			flag = noDesc.length() > 0 ? false : true;
		}
		return flag;
	}

	public static void main(String[] args) {

		String[] strings = { "abc012", "@@#$%", "-_-", "我是好人", "我是好人%#",
				"我是好人我是好人我是好人我是好人我是好人我是好人" };
		for (String str : strings) {

			System.out.println(isValidAlias(str));

		}
	}

	public static boolean isAaZz(char c) {
		if (c <= 'z' && c >= 'a') {
			return true;
		} else if (c <= 'Z' && c >= 'A') {
			return true;
		}

		return false;
	}

	public static boolean isSpererator(char c) {
		if (c == '-' || c == '_') {
			return true;
		}
		return false;
	}

}
