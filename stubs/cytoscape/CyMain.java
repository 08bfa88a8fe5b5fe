/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The host's start: opens the desktop in a window and constructs each named plug-in class.
 * Usage: java -cp target/pathy.jar cytoscape.CyMain PluginClass...
 */
public class CyMain {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Cytoscape 2 stand-in");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setJMenuBar(Cytoscape.getDesktop().getCyMenus().getMenuBar());
			frame.setContentPane(Cytoscape.getDesktop());
			for (String plugin : args) {
				try {
					Class.forName(plugin).getConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					System.err.println("Could not load plug-in " + plugin + ": " + e);
				}
			}
			frame.setSize(900, 600);
			frame.setVisible(true);
		});
	}
}
