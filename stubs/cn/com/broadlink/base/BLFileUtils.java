// Stands in for the Broadlink device SDK (proprietary, not served): file names for downloaded files.
package cn.com.broadlink.base;

public class BLFileUtils {

    /** URL 的最后一段路径（去掉查询串和锚点）作为文件名 */
    public static String b(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut != -1) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut != -1) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
