// Stand-in for the GraphView 3.x library: an x position with its label.
package com.jjoe64.graphview;

public class KeyValuePair {
	public final int key;
	public final String value;

	public KeyValuePair(int key, String value) {
		this.key = key;
		this.value = value;
	}
}
