/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.util;

import cytoscape.Cytoscape;

import java.io.File;

import javax.swing.JFileChooser;

public class FileUtil {
	public static final int LOAD = 0;

	/** Asks for a file to load with a chooser that shows the filters; null when cancelled. */
	public static File getFile(String title, int loadOrSave, CyFileFilter[] filters) {
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setDialogTitle(title);
		for (CyFileFilter f : filters) {
			chooser.addChoosableFileFilter(f);
		}
		if (filters.length > 0) {
			chooser.setFileFilter(filters[0]);
		}
		int answer = chooser.showOpenDialog(Cytoscape.getDesktop());
		return (answer == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
	}
}
