/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.data;

import java.util.HashMap;
import java.util.Map;

/** Attribute values stored by object identifier and attribute name. */
public class CyAttributes {
	protected final Map<String, Map<String, Object>> values = new HashMap<String, Map<String, Object>>();

	public void setAttribute(String id, String name, Object value) {
		Map<String, Object> m = values.get(id);
		if (m == null) {
			values.put(id, m = new HashMap<String, Object>());
		}
		m.put(name, value);
	}

	protected Object get(String id, String name) {
		Map<String, Object> m = values.get(id);
		return (m == null) ? null : m.get(name);
	}

	public String getStringAttribute(String id, String name) {
		Object v = get(id, name);
		return (v instanceof String) ? (String) v : null;
	}

	public Boolean getBooleanAttribute(String id, String name) {
		Object v = get(id, name);
		return (v instanceof Boolean) ? (Boolean) v : null;
	}
}
