/*
 * Exercises ActivatorRepressor on a graph where a1 is the single parent of both a2 and a3. before
 * rebuilds the graph and a copy of it for each test. The tests check parent lookup, getTheta's
 * flip rule, the layout of generated tables, and that reset and removal return new tables with the
 * expected flags.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteVariable;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ActivatorRepressorTest {

	DirectedGraph oriCpOfa,a;
	DirectedNode a1, a2,a3,a4;

	@Before
	public void before ()
	{
	a =  new DirectedGraph("Graph A: fully connected");
	a1 = a.addNode(new DiscreteVariable("a1", 2));
	a2 = a.addNode(new DiscreteVariable("a2", 2));
	a3 = a.addNode(new DiscreteVariable("a3", 2));
	a.addEdge(a1, a2);

	a.addEdge(a1, a3);


	for(DirectedNode n : a.getNodes()){

		if(n.getParents().length<1){
			boolean[]act = new boolean[0];
			boolean[]add = new boolean[0];

			ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(n, act, add, n.getParents());

		}

		// Every non-root node here has exactly one parent, so single-entry flag arrays match its
		// parent list.
		if(n.getParents().length>=1){
		boolean[]act = new boolean[1];
		act[0]=true;
		boolean[]add = new boolean[1];
		add[0]=true;
		ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(n, act, add, n.getParents());

		}
	}


	oriCpOfa=a.copy();


}

	/** a2's factor with a1 as an additive activator. */
	ActivatorRepressor a2Factor() {
		return ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(a2, new boolean[] {true},
				new boolean[] {true}, a2.getParents());
	}

	@Test
	public void testGetSingleParentstProps() {
		ActivatorRepressor ar = a2Factor();
		// matched by variable: a1's copy in oriCpOfa shares a1's variable
		Assert.assertTrue(ar.getSingleParentstPropsActRep(oriCpOfa.getNodeByName("a1")));
		Assert.assertTrue(ar.getSingleParentstPropsAddMulti(a1));
		try {
			ar.getSingleParentstPropsActRep(a3);
			Assert.fail();
		} catch (IllegalArgumentException e) {
			// The lookup message names this table's node, a2.
			Assert.assertTrue(e.getMessage().contains("a2"));
		}
		try {
			ar.getSingleParentstPropsAddMulti(a3);
			Assert.fail();
		} catch (IllegalArgumentException e) {
			// It also names the node that was not found as a parent.
			Assert.assertTrue(e.getMessage().contains("a3"));
		}
	}

	@Test
	public void testGetTheta() {
		boolean[] act = {true}, add = {true}, rep = {false}, multi = {false};
		// Index 0 is the node and index 1 the single parent, so off means the parent is in state 0
		// and on means state 1.
		int[] off = {0, 0}, on = {0, 1};
		// theta starts in [0.5, 1) and flips below 0.5 only when every term holds
		Assert.assertTrue(ActivatorRepressor.getTheta(new boolean[0], new boolean[0], new int[] {0}) <= 0.5);
		Assert.assertTrue(ActivatorRepressor.getTheta(act, add, on) <= 0.5);
		Assert.assertTrue(ActivatorRepressor.getTheta(act, add, off) >= 0.5);
		Assert.assertTrue(ActivatorRepressor.getTheta(act, multi, on) <= 0.5);
		Assert.assertTrue(ActivatorRepressor.getTheta(act, multi, off) >= 0.5);
		// A repressor allows the flip only while its parent is off, the reverse of an activator.
		Assert.assertTrue(ActivatorRepressor.getTheta(rep, multi, off) <= 0.5);
		Assert.assertTrue(ActivatorRepressor.getTheta(rep, multi, on) >= 0.5);
	}

	@Test
	public void testGenerateRandom() {
		ActivatorRepressor ar = ActivatorRepressor.generateRandom(a2);
		Assert.assertArrayEquals(new DirectedNode[] {a1}, ar.getParents());
		// The domain lists the node first and then its parents in order.
		Assert.assertEquals(java.util.Arrays.asList(a2.getVariable(), a1.getVariable()), ar.getDomain());
		// repressors are never additive
		Assert.assertTrue(ar.getAllParentstPropsActRep()[0] || !ar.getAllParentsPropAddMulti()[0]);
		Assert.assertEquals(0, ActivatorRepressor.generateRandom(a1).getParents().length);
	}

	@Test
	public void testGenerateCPTs() {
		DiscreteVariable v = (DiscreteVariable) a3.getVariable();
		// With no parents the table is the single uniform pair.
		Assert.assertArrayEquals(new double[] {0.5, 0.5},
				ActivatorRepressor.generateCPTs(a3, new boolean[0], new boolean[0], new DiscreteVariable[] {v}), 0);
		// parents p1 (additive activator), p2 (repressor); p1 changes fastest: (0,0) (1,0) (0,1) (1,1)
		DiscreteVariable[] domain = {v, (DiscreteVariable) a1.getVariable(), (DiscreteVariable) a2.getVariable()};
		double[] cpt = ActivatorRepressor.generateCPTs(a3, new boolean[] {true, false}, new boolean[] {true, false}, domain);
		Assert.assertEquals(8, cpt.length);
		for (int i = 0; i < 8; i += 2) {
			Assert.assertEquals(1.0, cpt[i] + cpt[i + 1], 1e-12);
			// Only pair i = 2, where p1 is on and p2 is off, meets both conditions and is flipped
			// below 0.5; every other pair keeps its draw of at least 0.5.
			Assert.assertEquals(i == 2, cpt[i] <= 0.5 && cpt[i] != 0.5);
		}
	}

	@Test
	public void testResetCPTANdAttributesOFSingleParent() {
		ActivatorRepressor ar = a2Factor();
		// a1 becomes a multiplicative repressor in the returned table only.
		ActivatorRepressor reset = ar.resetCPTANdAttributesOFSingleParent(a2, false, false, a1);
		Assert.assertEquals("a2\ta1\tRep\tMulti\n", reset.getAttributes());
		// the original keeps its own flags
		Assert.assertEquals("a2\ta1\tAct\tAdd\n", ar.getAttributes());
		// repressor off: theta flipped to the lower half; on: it stays in the upper half
		Assert.assertTrue(reset.getValues()[0] <= 0.5 && reset.getValues()[2] >= 0.5);
		// a node that is no parent changes nothing
		Assert.assertEquals("a2\ta1\tAct\tAdd\n",
				ar.resetCPTANdAttributesOFSingleParent(a2, true, true, a3).getAttributes());
	}

	@Test
	public void testGetAttributes() {
		Assert.assertEquals("a2\ta1\tAct\tAdd\n", a2Factor().getAttributes());
		Assert.assertEquals("a1\tAncestral Node\n", ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(
				a1, new boolean[0], new boolean[0], a1.getParents()).getAttributes());
	}

	@Test
	public void testRemoveParent() {
		// The node from the copied graph is accepted because removal matches by variable; with the
		// only parent gone the table becomes the uniform ancestral pair.
		ActivatorRepressor removed = a2Factor().removeParent(oriCpOfa.getNodeByName("a1"));
		Assert.assertEquals(0, removed.getParents().length);
		Assert.assertEquals(java.util.Arrays.asList(a2.getVariable()), removed.getDomain());
		Assert.assertArrayEquals(new double[] {0.5, 0.5}, removed.getValues(), 0);
	}

}
