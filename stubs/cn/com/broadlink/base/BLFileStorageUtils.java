// Stands in for the Broadlink device SDK (proprietary, not served): where downloaded IR code tables are kept (BLLet.init puts it under the app's files dir).
package cn.com.broadlink.base;

import java.io.File;

public class BLFileStorageUtils {

    /** 红外码表目录 */
    public static String d = System.getProperty("java.io.tmpdir") + File.separator + "broadlink" + File.separator + "ircode";
}
