// Stand-in for the BJCA signature SDK placement rule: where the signature goes in the template,
// kept as given (the stand-in places nothing).
package cn.org.bjca.anysign.android.R2.api;

public class SignRule {
	public enum SignRuleType {
		TYPE_KEY_WORD
	}

	/** Next to a keyword of the template. */
	public static class KWRule {
		public enum SigAlignMethod {
			to_right_of_keyword, below_keyword
		}

		final String keyword;
		final SigAlignMethod align;
		final int offset;
		final int index;

		public KWRule(String keyword, SigAlignMethod align, int offset) {
			this(keyword, align, offset, 1);
		}

		public KWRule(String keyword, SigAlignMethod align, int offset, int index) {
			this.keyword = keyword;
			this.align = align;
			this.offset = offset;
			this.index = index;
		}
	}

	final SignRuleType type;
	KWRule kwRule;

	private SignRule(SignRuleType type) {
		this.type = type;
	}

	public static SignRule getInstance(SignRuleType type) {
		return new SignRule(type);
	}

	public void setKWRule(KWRule rule) {
		kwRule = rule;
	}
}
