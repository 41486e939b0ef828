/*
 * Serializable holder of ksId, ks and a list of KDBean entries, without code or msg.
 */
package com.garvaro.mc.bean.response;

import com.garvaro.mc.bean.KDBean;

import java.io.Serializable;
import java.util.List;

public class RequireEncryptKDResponse implements Serializable {
	public int ksId;
	public String ks;
	public List<KDBean> kds;

}
