/*
 * Holds which of two device models is selected in one shared instance and maps that choice to the
 * text, image and network-name values the pairing screens show. Callers set the model through the
 * shared item, then each getter branches on it.
 */
package com.renmelio.activity.link;

import baidu.com.matedemo.R;

public class Model {
    public static final int MODEL_WB_39 = 0;
    public static final int MODEL_WB_220 = 1;
    /**
     * Single shared instance. Callers read and write this one rather than making their own, so
     * setModel here changes what every getter returns everywhere.
     */
    public static Model item = new Model();
    /**
     * Starts at MODEL_WB_39, so the getters give the WB_39 values until setModel is called.
     */
    private int model = MODEL_WB_39;

    /**
     * Any value other than MODEL_WB_39, not just MODEL_WB_220, takes the else branch of every
     * getter; for example, setModel(5) yields the WB_220 resources.
     */
    public void setModel(int model) {
        this.model = model;
    }

    public int getModel() {
        return model;
    }

    public int getPowerOnInfoId() {
        if (model == MODEL_WB_39) {
            return R.string.wb_39_power_on_info;
        } else {
            return R.string.wb_220_power_on_info;
        }
    }

    public int getPairInfoId() {
        if (model == MODEL_WB_39) {
            return R.string.wb_39_pair_key_info;
        } else {
            return R.string.wb_220_pair_key_info;
        }
    }

    public int getPowerOnImaId() {
        if (model == MODEL_WB_39) {
            return R.mipmap.wb_39_power_show_mid_cn;
        } else {
            return R.mipmap.wb_220_power_show_mid_cn;
        }
    }

    public int getPairImaId() {
        if (model == MODEL_WB_39) {
            return R.mipmap.wb_39_pair_show_mid_cn;
        } else {
            return R.mipmap.wb_220_pair_show_mid_cn;
        }
    }

    public String getSearchSsid() {
        if (model == MODEL_WB_39) {
            return "DOSS DS-1831_XXXX";
        } else {
            return "CMQLINK-31222-xxxxx";
        }
    }

    public int getWLANImaId() {
        if (model == MODEL_WB_39) {
            return R.mipmap.page12_1_ico;
        } else {
            return R.mipmap.wb_220_wlan_ima;
        }
    }

    public int getProductImaId() {
        if (model == MODEL_WB_39) {
            return R.mipmap.wb_39_product_640;
        } else {
            return R.mipmap.wb_220_product_640;
        }
    }

}
