/*
 * Plain serializable record pairing one file id with a list of receiver strings.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;
import java.util.List;

public class FileFriendBean implements Serializable {
    public List<String> receivers;
    public String fileId;
}
