// Replacement for the Alipay pay-result helper: reads resultStatus out of a result string of the
// form resultStatus={9000};result={...};memo={...}.
package com.alipay.sdk.pay;

public class PayResult {

	/**
	 * Only resultStatus is parsed and kept; the Alipay demo helper also exposes result and memo.
	 */
	private final String mResultStatus;

	public PayResult(String rawResult) {
		mResultStatus = field(rawResult, "resultStatus");
	}

	public String getResultStatus() {
		return mResultStatus;
	}

	/** The text between "key={" and the "}" that ends the field, or null when the key is absent. */
	private static String field(String raw, String key) {
		if (raw == null) {
			return null;
		}
		int pos = 0;
		while (pos < raw.length()) {
			int open = raw.indexOf("={", pos);
			if (open < 0) {
				return null;
			}
			int end = raw.indexOf("};", open + 2);
			int next = end + 2;
			if (end < 0) {
				end = Math.max(raw.lastIndexOf('}'), open + 2);
				next = raw.length();
			}
			if (raw.substring(pos, open).trim().equals(key)) {
				return raw.substring(open + 2, end);
			}
			pos = next;
		}
		return null;
	}
}
