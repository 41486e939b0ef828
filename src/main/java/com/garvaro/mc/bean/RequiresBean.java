/*
 * Plain serializable wrapper holding a list of file id strings.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;
import java.util.List;

public class RequiresBean implements Serializable {

    public List<String> fileIds;
}
