/*
 * Builds clique trees from chain.bif and checks their shape and potentials. The first test
 * eliminates nodes in the graph's own order and passes one message. The second uses the reverse
 * order and checks that the product of all clique potentials still carries A's prior.
 */
package edu.zenriria.GMLib;

import edu.zenriria.GMLib.io.BIF15ReaderTest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class CliqueTreeTest {

	/**
	 * Returns the clique's members as a set of names, so their order within the clique does not
	 * matter.
	 */
	static Set<String> names(Node[] nodes) {
		Set<String> s = new HashSet<String>();
		for (Node n : nodes) s.add(n.getVariable().getName());
		return s;
	}

	@Test
	public void chainTreeAndOneMessage() throws Exception {
		DirectedGraph dg = BIF15ReaderTest.read("chain.bif");
		CliqueTree t = dg.getCliqueTree(dg.getNodes());
		CliqueTreeNode[] cliques = t.getNodes();
		// For the chain A -> B -> Y there are two cliques, joined by a sepset on B.
		Assert.assertEquals(2, cliques.length);
		Assert.assertEquals(new HashSet<String>(Arrays.asList("A", "B")), names(cliques[0].getClique()));
		Assert.assertEquals(new HashSet<String>(Arrays.asList("B", "Y")), names(cliques[1].getClique()));
		Assert.assertTrue(t.hasEdge(cliques[0], cliques[1]));
		CliqueTreeEdge sepset = cliques[0].sepsets.get(0);
		Assert.assertEquals(new HashSet<String>(Arrays.asList("B")), names(sepset.getClique()));

		// {A,B} sends P(B) = (.4, .6) to {B,Y}, which then holds P(Y) = (.48, .52)
		cliques[0].sendMessage(t, 0);
		// The message is the sepset's outgoing factor, and the receiving clique reads it as
		// incoming[0].
		Assert.assertArrayEquals(new double[] {0.4, 0.6}, ((DiscreteFactor) sepset.outgoing).getValues(), 1e-12);
		Factor belief = cliques[1].getPotential().multiply(cliques[1].incoming[0]);
		// Summing B out of the belief leaves only Y, so the values are P(Y) in Y's level order.
		Factor pY = belief.marginalize(new Variable[] {dg.getNodeByName("B").getVariable()});
		Assert.assertArrayEquals(new double[] {0.48, 0.52}, ((DiscreteFactor) pY).getValues(), 1e-12);
	}

	@Test
	public void aCptCollectedAtACoveredNodeStaysInTheTree() throws Exception {
		DirectedGraph dg = BIF15ReaderTest.read("chain.bif");
		// from the leaf up: A's prior is collected at A, whose sepset {A} to {A,B} covers it
		CliqueTree t = dg.getCliqueTree(new DirectedNode[] {dg.getNodeByName("Y"), dg.getNodeByName("B"),
				dg.getNodeByName("A")});
		Factor product = Factor.IDENTITY;
		// IDENTITY has an empty domain and the single value 1, so the product starts with the
		// first clique's potential unchanged.
		for (CliqueTreeNode c : t.getNodes()) product = product.multiply(c.getPotential());
		// Summing out B and Y leaves A's marginal, which matches its prior when each CPT enters
		// the product once.
		Factor pA = product.marginalize(new Variable[] {dg.getNodeByName("B").getVariable(),
				dg.getNodeByName("Y").getVariable()});
		Assert.assertArrayEquals(new double[] {0.4, 0.6}, ((DiscreteFactor) pA).getValues(), 1e-12);
	}
}
