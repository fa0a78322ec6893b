/*
 * Parsing happens once, in the constructor; callers then read the two public fields.
 */
package com.solvivo.zf.alipay.tools;

/**
 * The payment SDK's answer, "resultStatus={9000};memo={..};result={..}", split into its parts
 * (an absent part is null). Status 9000 means paid. Only the status and memo are read.
 */
public class Result {
	public String resultStatus;
	public String memo;

	public Result(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int eq = part.indexOf("={");
			// Parts without "={" or a closing brace are skipped. For "memo={ok}", the key is
			// "memo" and the value is "ok", found by dropping the two characters "={" and the
			// final brace.
			if (eq < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}
}
