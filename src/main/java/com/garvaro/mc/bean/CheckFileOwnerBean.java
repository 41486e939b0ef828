/*
 * Reply carrying a file-ownership flag together with a ks value and its ksId.
 */
package com.garvaro.mc.bean;

public class CheckFileOwnerBean extends com.garvaro.mc.bean.response.BaseResponse {

    public String isFileOwner;
    public String ks;
    public int ksId;
}
