/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual;

import cytoscape.visual.calculators.NodeLabelCalculator;

/** Keeps the node label calculator it is given; nothing is drawn. */
public class NodeAppearanceCalculator {
	protected NodeLabelCalculator nodeLabelCalculator;

	public void setNodeLabelCalculator(NodeLabelCalculator c) {
		nodeLabelCalculator = c;
	}
}
