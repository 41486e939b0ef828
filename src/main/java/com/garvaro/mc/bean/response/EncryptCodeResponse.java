/*
 * Adds a string data payload to the inherited code and msg.
 */
package com.garvaro.mc.bean.response;

public class EncryptCodeResponse extends BaseResponse {
    public String data;

}
