package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for the home pages index/index and index/fanyiIndex.
 */
public class InitParam extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String position;
    private String city;
    private String clientData; // BASE64 of the device data JSON

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClientData(String clientData) {
        this.clientData = clientData;
    }
}
