/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual.calculators;

import cytoscape.visual.mappings.ObjectMapping;

/** Keeps its name and mapping; nothing is drawn. */
public class GenericNodeLabelCalculator implements NodeLabelCalculator {
	protected final String name;
	protected final ObjectMapping mapping;

	public GenericNodeLabelCalculator(String name, ObjectMapping mapping) {
		this.name = name;
		this.mapping = mapping;
	}
}
