/*
 * Checked exception that signals a login session that is no longer valid; callers must catch or
 * declare it.
 */
package cn.cydalin.client.exception;

/**
 * 会话失效
 */
public class SessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionException(String msg) {
		super(msg);
	}
}
