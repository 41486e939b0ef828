/*
 * Adds ksId, ks and a list of receiver strings to code and msg.
 */
package com.garvaro.mc.bean.response;

import java.util.List;

public class FileFriendResponse extends BaseResponse {
	public int ksId;
	public String ks;
	public List<String> receivers;
}
