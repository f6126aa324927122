/*
 * Click payload for a radio option, adding the chosen value as a plain string on top of
 * ButtonClickedPayload.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RadioButtonClickedPayload extends ButtonClickedPayload {

    String selectedValue; //点击选项值

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
}
