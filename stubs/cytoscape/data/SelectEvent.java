/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.data;

import java.util.Collection;

/** A change of a network's node selection. */
public class SelectEvent {
	public static final int NODE_SET = 1;

	protected final Object source;
	protected final Collection<?> target;
	protected final boolean selected;

	public SelectEvent(Object source, Collection<?> target, boolean selected) {
		this.source = source;
		this.target = target;
		this.selected = selected;
	}

	public int getTargetType() {
		return NODE_SET;
	}

	public String toString() {
		return (selected ? "selected " : "unselected ") + target;
	}
}
