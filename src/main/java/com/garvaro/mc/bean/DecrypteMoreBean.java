/*
 * Plain record holding a file id, its kd value and an ownership flag.
 */
package com.garvaro.mc.bean;

public class DecrypteMoreBean {

    public String   fileId;//文件唯一编号
    public String kd;//密钥
    public String isFileOwner;//文件是否是自己的

}
