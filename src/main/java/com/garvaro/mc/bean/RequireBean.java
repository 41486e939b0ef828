/*
 * Plain serializable record pairing one file id with an integer count.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;

public class RequireBean implements Serializable {

    public String fileId;

    public int count;

}
