/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual;

public class VisualStyle {
	protected final String name;
	protected final EdgeAppearanceCalculator edgeAppearanceCalculator = new EdgeAppearanceCalculator();
	protected final NodeAppearanceCalculator nodeAppearanceCalculator = new NodeAppearanceCalculator();

	public VisualStyle(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public EdgeAppearanceCalculator getEdgeAppearanceCalculator() {
		return edgeAppearanceCalculator;
	}

	public NodeAppearanceCalculator getNodeAppearanceCalculator() {
		return nodeAppearanceCalculator;
	}

	public String toString() {
		return name;
	}
}
