// Stands in for the Broadlink device SDK (proprietary, not served): the status and message every SDK call returns.
package cn.com.broadlink.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 状态码：0 成功；替身自定的失败码：
 * -2001 找不到（家庭、房间、模块、设备、网关、子设备）；
 * -2002 配对失败（设备不在局域网）；
 * -2003 配网超时（没有等待配网的设备）；
 * -2004 参数错误；
 * -2005 家庭版本不符（家庭已被改过，须用最新 version）。
 */
public class BLBaseResult implements Parcelable {

    private int status;
    private String msg = "success";

    public BLBaseResult() {
    }

    protected BLBaseResult(Parcel in) {
        status = in.readInt();
        msg = in.readString();
    }

    /** 把结果置为失败，返回同一对象 */
    public static <T extends BLBaseResult> T fail(T result, int status, String msg) {
        BLBaseResult base = result;
        base.status = status;
        base.msg = msg;
        return result;
    }

    public int b() {
        return status;
    }

    public String c() {
        return msg;
    }

    public boolean d() {
        return status == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
    }
}
