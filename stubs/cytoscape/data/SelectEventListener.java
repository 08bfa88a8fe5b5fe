/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.data;

public interface SelectEventListener {
	public void onSelectEvent(SelectEvent e);
}
