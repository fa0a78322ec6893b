package standin;

import java.util.Map;

/**
 * Stand-in backend: builds the XML answers. Tags are the public field names of the entity that
 * the app's parser of the call fills; a view ("tag tag=key tag='text'") says which record value
 * goes under which tag.
 */
public class Xml {
	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");

	/** Opens a tag; attrs are name/value pairs, written in the given order. */
	public Xml open(String tag, String... attrs) {
		sb.append('<').append(tag);
		for (int i = 0; i + 1 < attrs.length; i += 2)
			sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
		sb.append('>');
		return this;
	}

	public Xml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	/** One element with text (and attributes); null text writes nothing. */
	public Xml tag(String tag, Object text, String... attrs) {
		if (text != null)
			open(tag, attrs).sb.append(esc(String.valueOf(text))).append("</").append(tag).append('>');
		return this;
	}

	/** The record's values as the view names them, without a wrapping element. */
	public Xml fields(Map<String, String> rec, String view) {
		for (String part : view.trim().split("\\s+")) {
			int eq = part.indexOf('=');
			String tag = eq < 0 ? part : part.substring(0, eq), key = eq < 0 ? part : part.substring(eq + 1);
			tag(tag, key.startsWith("'") ? key.substring(1, key.length() - 1) : rec.get(key));
		}
		return this;
	}

	/** The record as one element named item. */
	public Xml item(String item, Map<String, String> rec, String view) {
		return open(item).fields(rec, view).close(item);
	}

	public Xml items(String item, Iterable<Map<String, String>> recs, String view) {
		for (Map<String, String> r : recs)
			item(item, r, view);
		return this;
	}

	@Override
	public String toString() {
		return sb + "</root>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
