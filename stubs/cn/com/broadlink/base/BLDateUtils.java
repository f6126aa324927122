// Stands in for the Broadlink device SDK (proprietary, not served): the current hour and minute that IR air-conditioner codes carry.
package cn.com.broadlink.base;

import java.util.Calendar;

public class BLDateUtils {

    /** 当前小时 */
    public static int a() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** 当前分钟 */
    public static int b() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
