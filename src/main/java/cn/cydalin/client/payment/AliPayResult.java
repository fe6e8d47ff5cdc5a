package cn.cydalin.client.payment;

/**
 * 支付宝返回结果, the string AliPay.pay returns:
 * resultStatus={9000};memo={...};result={partner="..."&...&success="true"&sign_type="RSA"&sign="..."}
 */
public class AliPayResult {

	private String rawResult;
	private String resultStatus;
	private String memo;
	private String result;
	private boolean isSignOk = false;

	public AliPayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	/**
	 * Splits the answer into its three parts. The answer counts as signed only when its result
	 * part says success="true" and carries a non-empty sign.
	 */
	public void parseResult() {
		resultStatus = getContent(rawResult, "resultStatus");
		memo = getContent(rawResult, "memo");
		result = getContent(rawResult, "result");
		String sign = result == null ? null : getValue(result, "sign");
		isSignOk = sign != null && sign.length() > 0 && result.contains("success=\"true\"");
	}

	public String getResultCode() {
		return resultStatus;
	}

	public boolean getIsSignOk() {
		return isSignOk;
	}

	/**
	 * 结果说明 for the status code; for a code not listed, the memo.
	 */
	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "正在处理中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "用户中途取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return memo;
	}

	/** the text inside key={...}; null when the key is absent */
	private static String getContent(String src, String key) {
		String prefix = key + "={";
		int start = src.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = src.indexOf("};", start);
		if (end < 0) {
			end = src.lastIndexOf("}");
		}
		return src.substring(start, end);
	}

	/** the value of key="value" in the result part; null when absent */
	private static String getValue(String src, String key) {
		String prefix = key + "=\"";
		int start = src.startsWith(prefix) ? 0 : src.indexOf("&" + prefix);
		if (start < 0) {
			return null;
		}
		start = src.indexOf(prefix, start) + prefix.length();
		int end = src.indexOf("\"", start);
		return end < 0 ? null : src.substring(start, end);
	}
}
