/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual;

import java.util.LinkedHashMap;
import java.util.Map;

/** The visual styles, by name. */
public class CalculatorCatalog {
	protected final Map<String, VisualStyle> styles = new LinkedHashMap<String, VisualStyle>();

	public void addVisualStyle(VisualStyle vs) {
		styles.put(vs.getName(), vs);
	}

	public VisualStyle getVisualStyle(String name) {
		return styles.get(name);
	}
}
