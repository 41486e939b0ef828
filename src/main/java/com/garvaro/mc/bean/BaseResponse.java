/*
 * Base reply with a code and a message; Success is true only for a non-null obj with code "00".
 */
package com.garvaro.mc.bean;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public String code;
    public String msg = "";


    public boolean Success(Object obj) {
        if (null != obj) {
            return code.equals("00");
        }
        return false;
    }



}
