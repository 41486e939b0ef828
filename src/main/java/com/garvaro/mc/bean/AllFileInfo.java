/*
 * Serializable record with no behavior, holding folder and file names, import time, phone, id,
 * type and two info strings.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;

public class AllFileInfo implements Serializable {

    public String fileObjectInfo;
    public String imageObjectInfo;
    public String folderName;
    public String importTime;
    public String lastFolderName;
    public String fileName;
    public String phone;
    public int Id;
    public int type;

}
