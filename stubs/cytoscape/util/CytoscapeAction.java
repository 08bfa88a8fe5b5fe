/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.util;

import javax.swing.AbstractAction;

public abstract class CytoscapeAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	protected String preferredMenu;

	public CytoscapeAction(String name) {
		super(name);
	}

	public void setPreferredMenu(String menu) {
		preferredMenu = menu;
	}

	public void setName(String name) {
		putValue(NAME, name);
	}
}
