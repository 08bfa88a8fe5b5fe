/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Accepts folders and files with the given extension. */
public class CyFileFilter extends FileFilter {
	protected final String extension;

	public CyFileFilter(String extension) {
		this.extension = extension;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return "*." + extension;
	}
}
