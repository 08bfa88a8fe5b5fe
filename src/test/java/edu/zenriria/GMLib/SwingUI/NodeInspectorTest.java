package edu.zenriria.GMLib.SwingUI;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.io.BIF15ReaderTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class NodeInspectorTest {

	@Test
	public void showEditSaveAndTell() throws Exception {
		DirectedGraph dg = BIF15ReaderTest.read("chain.bif");
		DirectedNode b = dg.getNodeByName("B");
		NodeInspector ni = new NodeInspector(dg);
		List<DirectedNode> told = new ArrayList<DirectedNode>();
		ni.addNodeChangeListener(told::add);

		ni.setSelection(b);
		VariableInspector vi = ni.variableView;
		Assert.assertEquals("B", vi.nameField.getText());
		Assert.assertEquals(2, vi.domain.getRowCount());
		Assert.assertEquals("true", vi.domain.getValueAt(1, 0));
		// P(B|A) with B as head: columns A, B, Prob.
		DiscreteFactorTableModel m = (DiscreteFactorTableModel) ni.condProbView.getModel();
		Assert.assertEquals("A", m.getColumnName(0));
		Assert.assertEquals("B", m.getColumnName(1));
		Assert.assertEquals("false", m.getValueAt(1, 0));
		Assert.assertEquals("true", m.getValueAt(1, 1));
		Assert.assertEquals(0.3, (Double) m.getValueAt(1, 2), 1e-12);

		// rename B to Z and add a level, then move the selection
		vi.nameField.setText("Z");
		vi.addButton.doClick();
		vi.domainView.setRowSelectionInterval(2, 2);
		Assert.assertTrue(vi.removeButton.isEnabled());
		vi.removeButton.doClick();
		vi.addButton.doClick();
		ni.setSelection(dg.getNodeByName("A"));
		Assert.assertEquals(1, told.size());
		Assert.assertSame(b, told.get(0));
		Assert.assertEquals(new DiscreteVariable("Z", new String[] {"false", "true", "2"}), b.getVariable());
		// the name index follows, so no second node may take Z
		Assert.assertSame(b, dg.getNodeByName("Z"));
		Assert.assertNull(dg.getNodeByName("B"));
		vi.nameField.setText("Z");
		Assert.assertFalse(vi.nameField.getInputVerifier().verify(vi.nameField));

		// an unchanged variable is saved as it is: setVariable refuses, the listener still hears
		vi.nameField.setText("A");
		ni.setSelection(null);
		Assert.assertEquals(2, told.size());
		Assert.assertNotNull(dg.getNodeByName("A").getCondProb());
	}

	@Test
	public void newNodesKeepTheirEditsAndLevelsStayDistinct() throws Exception {
		DirectedGraph dg = BIF15ReaderTest.read("chain.bif");
		NodeInspector ni = new NodeInspector(dg);
		VariableInspector vi = ni.variableView;
		// a node with a variable and no table: the edited default table goes into it
		DirectedNode n = dg.addNode(new DiscreteVariable("N", new String[] {"false", "true"}));
		ni.setSelection(n);
		ni.condProbView.getModel().setValueAt(0.25, 0, 1);
		ni.setSelection(null);
		Assert.assertEquals(0.25, ((DiscreteFactor) n.getCondProb()).getValues()[0], 0);

		// a node with no variable takes the one typed in; a level added after a removal gets a new name
		DirectedNode u = dg.addNode(null);
		ni.setSelection(u);
		vi.nameField.setText("U");
		vi.addButton.doClick();
		vi.domainView.setRowSelectionInterval(0, 0);
		vi.removeButton.doClick();
		vi.addButton.doClick();
		ni.setSelection(null);
		Assert.assertSame(u, dg.getNodeByName("U"));
		Assert.assertEquals(3, new HashSet<String>(Arrays.asList(((DiscreteVariable) u.getVariable()).getLevelNames())).size());
		Assert.assertFalse(u.setVariable(null));
	}
}
