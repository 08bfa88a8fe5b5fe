/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.view;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class CyMenus {
	protected final JMenu operationsMenu = new JMenu("Plugins");
	protected final JMenuBar menuBar = new JMenuBar();

	public CyMenus() {
		menuBar.add(operationsMenu);
	}

	public JMenu getOperationsMenu() {
		return operationsMenu;
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}
}
