// Stands in for the Broadlink IR library (proprietary, not served): turns an air-conditioner state and a downloaded code table into an IR code.
package cn.com.broadlink.blirdaconlib;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

public class BLIrdaConLib {

    /**
     * 码表是私有格式，替身不解析它：读不到或为空返回 null；否则返回一帧
     * [频率kHz, subId, 电源, 温度, 模式, 风速, 小时, 分钟, 码表 CRC32（4 字节，大端）]。
     */
    public byte[] a(String tablePath, int subId, int freqKhz, BLIrdaConState state) {
        if (tablePath == null || state == null) {
            return null;
        }
        byte[] table;
        try {
            table = Files.readAllBytes(Paths.get(tablePath));
        } catch (IOException e) {
            return null;
        }
        if (table.length == 0) {
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(table);
        return ByteBuffer.allocate(12)
                .put((byte) freqKhz).put((byte) subId)
                .put((byte) state.a).put((byte) state.b).put((byte) state.c).put((byte) state.d)
                .put((byte) state.e).put((byte) state.f)
                .putInt((int) crc.getValue())
                .array();
    }
}
