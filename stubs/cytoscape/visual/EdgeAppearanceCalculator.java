/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual;

/** Keeps the edge defaults it is given; nothing is drawn. */
public class EdgeAppearanceCalculator {
	protected Arrow defaultEdgeTargetArrow = Arrow.NONE;

	public void setDefaultEdgeTargetArrow(Arrow a) {
		defaultEdgeTargetArrow = a;
	}
}
