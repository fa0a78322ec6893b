// Stand-in for the BJCA signature SDK signature box: id, rule, title and the sizes the code sets.
package cn.org.bjca.anysign.android.R2.api;

public class SignatureObj {
	final int id;
	final SignRule rule;
	final String title;
	final int param1, param2;
	public int single_width;
	public int single_height;
	public int single_dialog_height;
	public boolean nessesary;
	public boolean IsTSS;
	public Signer Signer;

	public SignatureObj(int id, SignRule rule, String title, int param1, int param2) {
		this.id = id;
		this.rule = rule;
		this.title = title;
		this.param1 = param1;
		this.param2 = param2;
	}
}
