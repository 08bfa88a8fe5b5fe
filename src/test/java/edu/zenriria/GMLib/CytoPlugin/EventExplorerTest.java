/*
 * Checks that the EventExplorer plug-in's last Operations-menu item is a check box. Checking it
 * adds three listeners, summed over Cytoscape's property-change support, the desktop and the
 * network view manager, and makes a node selection reach a listener that reports in a dialog.
 * Unchecking it puts the count back and stops the reports.
 */
package edu.zenriria.GMLib.CytoPlugin;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;

import java.awt.HeadlessException;
import java.util.Collections;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.junit.Assert;
import org.junit.Test;

public class EventExplorerTest {

	/**
	 * Sums the listeners on all three supports, so the test sees the net change without knowing
	 * which support each listener went to.
	 */
	static int listeners() {
		return Cytoscape.getPropertyChangeSupport().getPropertyChangeListeners().length
				+ Cytoscape.getDesktop().getPropertyChangeListeners().length
				+ Cytoscape.getDesktop().getNetworkViewManager().getSwingPropertyChangeSupport().getPropertyChangeListeners().length;
	}

	/** True when selecting in the network reaches a listener that reports in a dialog. */
	static boolean reports(CyNetwork cn) {
		try {
			// An empty set is enough because setSelectedNodeState tells every select listener even
			// when no node changes. A listener that opens a dialog in a headless run throws
			// HeadlessException, which is how a report is detected.
			cn.setSelectedNodeState(Collections.emptySet(), true);
			return false;
		} catch (HeadlessException e) {
			return true;
		}
	}

	@Test
	public void checkedItemAddsListenersUncheckedRemoves() {
		CyNetwork cn = BayesianNetworkPluginTest.plainNetwork("e");
		new EventExplorer();
		JMenu menu = Cytoscape.getDesktop().getCyMenus().getOperationsMenu();
		// The menu and the desktop are static and shared across tests, so the plug-in's item is
		// taken as the one it just appended at the end.
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) menu.getItem(menu.getItemCount() - 1);
		Assert.assertEquals("EventExplorer", item.getText());
		int before = listeners();

		item.doClick();
		Assert.assertEquals(before + 3, listeners());
		Assert.assertTrue(reports(cn));

		item.doClick();
		Assert.assertEquals(before, listeners());
		Assert.assertFalse(reports(cn));
	}
}
