/*
 * Serializable holder of an int encryption flag, read through isEncrypt() and written by
 * setEncrypt, plus an id.
 */
package com.garvaro.mc.bean.response;

import java.io.Serializable;

public class EncryptBean implements Serializable{
	public int isEncrypt;
    public String encryptId;

    public int isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(int encrypt) {
        isEncrypt = encrypt;
    }

    public String getEncryptId() {
		return encryptId;
	}

	public void setEncryptId(String encryptId) {
		this.encryptId = encryptId;
	}
}
