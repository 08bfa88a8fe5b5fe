/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.view;

import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.visual.VisualStyle;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

/**
 * The desktop: the WEST CytoPanel split from the network views. A plain component, which
 * cytoscape.CyMain puts into a window.
 */
public class CytoscapeDesktop extends JPanel {
	private static final long serialVersionUID = 1L;

	protected final CytoPanel west = new CytoPanel();
	protected final NetworkViewManager networkViewManager = new NetworkViewManager();
	protected final CyMenus cyMenus = new CyMenus();
	protected VisualStyle visualStyle;

	public CytoscapeDesktop() {
		super(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, west, networkViewManager.getComponent());
		split.setDividerLocation(320);
		add(split, BorderLayout.CENTER);
	}

	/** The side panel at SwingConstants.WEST; there is no other. */
	public CytoPanel getCytoPanel(int compassDirection) {
		return (compassDirection == SwingConstants.WEST) ? west : null;
	}

	public NetworkViewManager getNetworkViewManager() {
		return networkViewManager;
	}

	public CyMenus getCyMenus() {
		return cyMenus;
	}

	/** Sets the current style and returns the previous one. */
	public VisualStyle setVisualStyle(VisualStyle vs) {
		VisualStyle old = visualStyle;
		visualStyle = vs;
		return old;
	}
}
