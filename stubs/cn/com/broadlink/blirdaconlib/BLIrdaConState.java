// Stands in for the Broadlink IR library (proprietary, not served): an air-conditioner state to encode as an IR code.
package cn.com.broadlink.blirdaconlib;

public class BLIrdaConState {

    /** 电源 */
    public int a;
    /** 温度 */
    public int b;
    /** 模式 */
    public int c;
    /** 风速 */
    public int d;
    /** 小时 */
    public int e;
    /** 分钟 */
    public int f;
}
