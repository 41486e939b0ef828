package com.garvaro.mc.bean;

import java.io.Serializable;

/**
 * One folder of the app's root, as listed by MainActivity. folderSize is the item count.
 */
public class FolderBean implements Serializable {

    public String folderName;
    public String folderPath;
    public int folderSize;
}
