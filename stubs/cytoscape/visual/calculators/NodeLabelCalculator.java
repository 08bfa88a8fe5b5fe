/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual.calculators;

public interface NodeLabelCalculator {
}
