/*
 * Plain record pairing a numeric kdId with its kd string value.
 */
package com.garvaro.mc.bean;

public class KDBean {

    public int kdId;
    public String kd;
}
