/*
 * Holds two strings set once in the constructor, with no getters or setters.
 */
package app.material.icon.pack.fragment.adapters;

public final class StringPair2 {
	private String first;
	private String second;

	public StringPair2(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
