/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.plugin;

/** The base class of plug-ins; the host constructs each one (see cytoscape.CyMain). */
public abstract class CytoscapePlugin {
}
