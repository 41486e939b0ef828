/*
 * Serializable holder of ksId, ks and one kd string, without code or msg.
 */
package com.garvaro.mc.bean.response;

import java.io.Serializable;

public class RequireDecryptKDResponse implements Serializable {
	public int ksId;
	public String ks;
	public String kd;

}
