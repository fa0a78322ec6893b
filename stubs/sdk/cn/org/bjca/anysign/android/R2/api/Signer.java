// Stand-in for the BJCA signature SDK signer: name and id number.
package cn.org.bjca.anysign.android.R2.api;

public class Signer {
	public final String name;
	public final String id;

	public Signer(String name, String id) {
		this.name = name;
		this.id = id;
	}
}
