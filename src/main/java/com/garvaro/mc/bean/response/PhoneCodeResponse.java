/*
 * Adds a KSBean data payload to the inherited code and msg.
 */
package com.garvaro.mc.bean.response;

import com.garvaro.mc.bean.KSBean;

public class PhoneCodeResponse extends BaseResponse {
    public KSBean data;
}
