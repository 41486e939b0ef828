/*
 * Plain serializable pairing of ksId and ks; GApp caches it and persists it as JSON.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;

public class KSBean implements Serializable{

    public int ksId;
    public String ks;
}
