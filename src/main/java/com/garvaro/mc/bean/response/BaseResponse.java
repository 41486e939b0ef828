/*
 * Base for response beans; Success holds only when its argument is non-null and code equals "00".
 */
package com.garvaro.mc.bean.response;

import java.io.Serializable;

public class BaseResponse implements Serializable{
    public String code;
    public String msg = "";

    public boolean Success(Object o) {
        if (o == null || code == null) return false;
        return code.equals("00");
    }

}
