/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.visual;

public class Arrow {
	public static final Arrow NONE = new Arrow("NONE");
	public static final Arrow BLACK_ARROW = new Arrow("BLACK_ARROW");

	protected final String name;

	protected Arrow(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
