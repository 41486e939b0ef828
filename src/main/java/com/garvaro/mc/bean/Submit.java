/*
 * Links a kdId and a kd value to a file id, with both an empty and a full constructor.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;

public class Submit implements Serializable {
    public int kdId;
    public String fileId;
    public String kd;

    public Submit() {
    }

    public Submit(int kdId, String fileId, String kd) {
        this.kdId = kdId;
        this.fileId = fileId;
        this.kd = kd;
    }
}
