// Stands in for the Broadlink device SDK (proprietary, not served): a device state as parallel lists of param names and their values.
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class BLStdData implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<BLStdData> CREATOR = new Parcelable.Creator<BLStdData>() {
        @Override
        public BLStdData createFromParcel(Parcel in) {
            return new BLStdData(in);
        }

        @Override
        public BLStdData[] newArray(int size) {
            return new BLStdData[size];
        }
    };

    private ArrayList<String> params = new ArrayList<String>();
    private ArrayList<ArrayList<Value>> vals = new ArrayList<ArrayList<Value>>();

    public BLStdData() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected BLStdData(Parcel in) {
        in.readStringList(params);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            ArrayList<Value> list = new ArrayList<Value>();
            int size = in.readInt();
            for (int j = 0; j < size; j++) {
                Value v = new Value();
                v.a(in.readInt());
                v.a(in.readValue(Value.class.getClassLoader()));
                list.add(v);
            }
            vals.add(list);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(params);
        dest.writeInt(vals.size());
        for (ArrayList<Value> list : vals) {
            dest.writeInt(list.size());
            for (Value v : list) {
                dest.writeInt(v.b());
                dest.writeValue(v.a());
            }
        }
    }

    /** 参数名 */
    public ArrayList<String> a() {
        return params;
    }

    public void a(ArrayList<String> params) {
        this.params = params;
    }

    /** 与参数名一一对应的取值列表 */
    public ArrayList<ArrayList<Value>> b() {
        return vals;
    }

    public void b(ArrayList<ArrayList<Value>> vals) {
        this.vals = vals;
    }

    /** 一个取值：val 与其下标 idx */
    public static class Value<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        private T val;
        private int idx;

        public T a() {
            return val;
        }

        public void a(T val) {
            this.val = val;
        }

        public int b() {
            return idx;
        }

        public void a(int idx) {
            this.idx = idx;
        }
    }
}
