/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual.mappings;

/** Passes an attribute's value through as the visual value; kept, not drawn. */
public class PassThroughMapping implements ObjectMapping {
	protected final Object defaultObject;
	protected final String attributeName;

	public PassThroughMapping(Object defaultObject, String attributeName) {
		this.defaultObject = defaultObject;
		this.attributeName = attributeName;
	}
}
