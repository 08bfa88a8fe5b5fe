/*
 * Callback interface that NodeInspector notifies after it saves edits into a node.
 */
package edu.zenriria.GMLib.SwingUI;

import edu.zenriria.GMLib.DirectedNode;

public interface NodeChangeListener
//===========================
{
	/**
	 * Receives the node just saved, even when setting its variable failed.
	 */
	public void nodeChanged(DirectedNode n);
}//end NodeChangeListener
