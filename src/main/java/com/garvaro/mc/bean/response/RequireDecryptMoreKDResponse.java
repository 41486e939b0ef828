/*
 * Serializable holder pairing ksId and ks with a list of DecrypteMoreBean files; unlike
 * BaseResponse subclasses it has no code.
 */
package com.garvaro.mc.bean.response;

import com.garvaro.mc.bean.DecrypteMoreBean;

import java.io.Serializable;
import java.util.List;

public class RequireDecryptMoreKDResponse implements Serializable {
    public List<DecrypteMoreBean> files;
    public int ksId;
	public String ks;

}
