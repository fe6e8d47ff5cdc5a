/*
 * Reads the common result fields of server replies through Result. getResult catches parse errors
 * and returns null, and sessionTimeout and getErrCode rely on that. getErrorInfo and parseResult
 * let parse exceptions reach the caller, and getRet reads ret from the raw object.
 */
package cn.cydalin.client.engine.json;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.entity.Result;
import cn.cydalin.client.exception.SessionException;
import cn.cydalin.client.utils.StringUtils;

import com.alibaba.fastjson.JSON;

public class ResultJSON {
	
	/**
	 * Never returns a Result. It returns null when there is no error code or the reply cannot be
	 * parsed, and otherwise throws SessionException carrying the code.
	 */
	public static Result sessionTimeout( String jsonString) throws SessionException {
		Result result = getResult(jsonString);
		if (result == null || StringUtils.isEmpty(result.getErrcode())) {
			return null;
		}
		// 有错误码时抛出会话异常
		throw new SessionException(result.getErrcode());
	}
	
	public static String getErrCode(String jsonString) throws SessionException {
		Result result = getResult(jsonString);
		// An unparseable reply gives an empty string, but a parsed reply without errcode passes
		// its null value through.
		return (result != null ? result.getErrcode() : "");
	}
	
	/**
	 * 获取从服务返回的执行结果
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static int getRet( String jsonString) throws Exception {
		int ret = GlobalParams.RESULT_FAILURE;
		// Malformed JSON makes parseObject throw, and the exception reaches the caller through the
		// declared throws.
		Object retObj = JSON.parseObject(jsonString).get("ret");
		// "ret" may arrive as the string "0" or the integer 0. Any other value, or a missing ret,
		// gives the failure code.
		if("0".equals(retObj) || Integer.valueOf(0).equals(retObj)) {
			ret = GlobalParams.RESULT_SUCCESS; 
		}
		return ret;
	}
	
	public static Result getErrorInfo(String jsonString) {
		// Does the same mapping as parseResult; both propagate parse errors, unlike getResult.
		return JSON.parseObject(jsonString, Result.class);
	}
	
	/**
	 * Json转换异常信息
	 * @param jsonString
	 */
	private static Result getResult( String jsonString) {
		Result result = null;
		try {
			result = JSON.parseObject(jsonString, Result.class);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public static Result parseResult(String jsonString) {
		return JSON.parseObject(jsonString, Result.class);
	}

}
