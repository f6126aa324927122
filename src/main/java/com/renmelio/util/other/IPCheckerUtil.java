/*
 * Validates IP address and port strings without regular expressions. isValidIP splits on dots,
 * rejects leading zeros after the first slice, then checks each slice with Min255, which calls
 * hasNoneDigit before parsing. isValidPort checks the first character and the length, then lets
 * Long.parseLong reject everything else.
 */
package com.renmelio.util.other;

public class IPCheckerUtil {
	static final int MINLEN = 1;
	static final int MAXLEN = 3;

	private static boolean Min255(String ipSlices) {
		int len = ipSlices.length();
		// filter
		if (len > MAXLEN || len < MINLEN)
			return false;

		// The digit check runs before parsing so that signed slices such as "+1", which
		// Integer.parseInt would accept, are rejected.
		if (hasNoneDigit(ipSlices.toCharArray()))
			return false;

		int ip = 0;
		try {
			ip = Integer.parseInt(ipSlices);
			if (ip > 255)
				return false;

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	private static boolean hasNoneDigit(char[] charArr) {
		boolean hasNone = false;
		for (char c : charArr) {
			// The flag is reassigned for each character and the loop stops at the first non-digit,
			// so an empty array yields false.
			hasNone = !Character.isDigit(c);
			if (hasNone)
				break;
		}
		return hasNone;
	}

	/**
	 * 判断字符串代表的ip是否有效 ipSlices.length must be 1 - 4, every slice's length
	 * must be MINLEN - MAXLEN
	 */
	public static boolean isValidIP(String IP) {

		// common filter
		String[] ipSlices = IP.split("\\.");
		int len = ipSlices.length;

		// filter IP slice count > 4 or 0
		if (len > 4 || len == 0)
			return false;

		// start check
		for (int i = 0; i < len; i++) {
			String tempStr = ipSlices[i];

			// no leading zeros except in the first slice
			if (i != 0 && (tempStr.startsWith("0") && (tempStr.length() != 1)))
				return false;
		}

		// if had passed this test
		for (int i = 0; i < ipSlices.length; i++) {
			if (!Min255(ipSlices[i]))
				return false;
		}

		return true;
	}

    /**
     * validate port
     */
	public static boolean isValidPort(String port) {
		try {
			char[] portCharArray = port.toCharArray();
			// An empty string makes this index throw, and the catch turns that into false. "0" on
			// its own is accepted.
			if (portCharArray[0] == '0') {
				if (portCharArray.length != 1) {
					return false;
				}
			} else if (!Character.isDigit(portCharArray[0])
                    || portCharArray.length > 10) {
				return false;
			}

			// This parses only to reject non-digits after the first character, such as "9090a",
			// and the value is discarded.
			Long.parseLong(port);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static void main(String[] args) {
		String[] strings = {"ok", "a.0", "0.023.00.0", "a,b,c,d", "890.0.0.0", "890.0.0.0.0", "我.你.他.它", "+.-.x.*", "127.0.0.127", "12.0.0.0"};

		for (String str : strings) {
			System.out.println(isValidIP(str));
		}

		String[] strings2 = new String[]{"abc", "909090", "a9090", "9090a", "--:90"};
		System.out.println("port---validate---");
		for (String str : strings2) {
			System.out.println(isValidPort(str));
		}

	}

}
