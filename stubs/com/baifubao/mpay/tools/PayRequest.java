// Stand-in for the Baifubao payment SDK's request tool (not rebuilt); it signs as the mpay tool does.
package com.baifubao.mpay.tools;

public class PayRequest extends com.lenovo.mpay.tools.PayRequest {

	/** signValue is the MD5 of resultInfo and the key. */
	public static boolean isLegalSign(String signValue, String resultInfo, String key) {
		return md5(resultInfo + key).equalsIgnoreCase(signValue);
	}
}
