/*
 * Carries only the server's error code, as text, so checks must compare strings.
 */
package cn.cydalin.client.entity;

/**
 * 服务端返回的错误信息
 */
public class Result {

	private String errcode;

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
}
