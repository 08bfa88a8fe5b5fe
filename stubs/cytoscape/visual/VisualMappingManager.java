/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual;

public class VisualMappingManager {
	protected final CalculatorCatalog catalog = new CalculatorCatalog();

	public CalculatorCatalog getCalculatorCatalog() {
		return catalog;
	}
}
