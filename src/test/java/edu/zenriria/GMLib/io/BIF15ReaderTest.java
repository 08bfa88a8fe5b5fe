/*
 * Reads BIF 1.5 networks from test resources or from inline text, and checks the parsed edges and
 * the marginals found by sum-product variable elimination. It also covers a knock-out perturbation
 * and its removal, tables written with default and entry lines, error reporting and the position
 * property. resource and read are public static so other tests can load the same files.
 */
package edu.zenriria.GMLib.io;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;

import java.awt.Point;
import java.io.File;
import java.io.StringReader;

import org.junit.Assert;
import org.junit.Test;

public class BIF15ReaderTest {

	/** A file of src/test/resources. */
	public static File resource(String name) throws Exception {
		// The leading slash resolves the name from the classpath root. Going through toURI turns
		// the resource URL into a file path.
		return new File(BIF15ReaderTest.class.getResource("/" + name).toURI());
	}

	public static DirectedGraph read(String file) throws Exception {
		BIF15Reader r = new BIF15Reader(resource(file));
		// On a failed read the reader's own error message becomes the assertion message.
		Assert.assertTrue(r.getErrorMessage(), r.successfulRead());
		return r.getDirectedGraph();
	}

	static double[] marginalOfY(DirectedGraph dg) {
		DirectedNode[] hidden = { dg.getNodeByName("A"), dg.getNodeByName("B") };
		// Eliminating A and B from the three-node chain leaves a factor over Y alone.
		return ((DiscreteFactor) dg.sumProductVE(hidden)).getValues();
	}

	@Test
	public void readThenInferAndKnockOut() throws Exception {
		DirectedGraph dg = read("chain.bif");
		Assert.assertTrue(dg.hasEdge("A", "B") && dg.hasEdge("B", "Y") && !dg.hasEdge("A", "Y"));
		// P(B=f) = .4*.7 + .6*.2 = .4, P(Y=f) = .4*.9 + .6*.2 = .48
		Assert.assertArrayEquals(new double[] {0.48, 0.52}, marginalOfY(dg), 1e-12);

		DirectedNode a = dg.getNodeByName("A");
		// Replaces A's distribution with the impulse at its level 0, so A is fixed to that level.
		// Removing it with perturb(null) later restores the inferred .48/.52.
		a.perturb(((DiscreteVariable) a.getVariable()).getImpulseFactor(0));
		// A knocked out: P(B=f) = .7, P(Y=f) = .7*.9 + .3*.2 = .69
		Assert.assertArrayEquals(new double[] {0.69, 0.31}, marginalOfY(dg), 1e-12);
		// The copy must keep the perturbation, so it gives the same knocked-out marginal.
		Assert.assertArrayEquals(new double[] {0.69, 0.31}, marginalOfY(dg.copy()), 1e-12);

		a.perturb(null);
		Assert.assertArrayEquals(new double[] {0.48, 0.52}, marginalOfY(dg), 1e-12);
		double[] joint = ((DiscreteFactor) dg.getJointProbability()).getValues();
		// Three binary variables give 2·2·2 = 8 joint entries, which must sum to 1.
		Assert.assertEquals(8, joint.length);
		Assert.assertEquals(1.0, java.util.Arrays.stream(joint).sum(), 1e-12);
	}

	@Test
	public void twoParentsWithDefaultAndEntryLines() throws Exception {
		// The default row covers every parent combination without its own entry line, here the
		// three combinations other than (t, t). With A and B uniform that is .75 of the weight,
		// which gives the sum in the comment below.
		String bif = "network n {}\n"
				+ "variable \"A\" { type discrete[2] { \"f\" \"t\" }; }\n"
				+ "variable \"B\" { type discrete[2] { \"f\" \"t\" }; }\n"
				+ "variable \"C\" { type discrete[2] { \"f\" \"t\" }; }\n"
				+ "probability ( \"A\" ) { table 0.5 0.5 ; }\n"
				+ "probability ( \"B\" ) { table 0.5 0.5 ; }\n"
				+ "probability ( \"C\" | \"A\", \"B\" ) { default 0.9 0.1 ; (\"t\", \"t\") 0.2 0.8 ; }\n";
		// The Reader constructor parses text directly, with no file.
		BIF15Reader r = new BIF15Reader(new StringReader(bif));
		Assert.assertTrue(r.getErrorMessage(), r.successfulRead());
		DirectedGraph dg = r.getDirectedGraph();
		DirectedNode[] hidden = { dg.getNodeByName("A"), dg.getNodeByName("B") };
		// P(C=f) = .75 * .9 + .25 * .2
		Assert.assertArrayEquals(new double[] {0.725, 0.275}, ((DiscreteFactor) dg.sumProductVE(hidden)).getValues(), 1e-12);
	}

	@Test
	public void undefinedVariableFailsTheRead() throws Exception {
		BIF15Reader r = new BIF15Reader(resource("undefined.bif"));
		Assert.assertFalse(r.successfulRead());
		// The message has to name the undefined variable in single quotes.
		Assert.assertTrue(r.getErrorMessage(), r.getErrorMessage().contains("'Q'"));
	}

	@Test
	public void positionProperty() throws Exception {
		BIF15Reader r = new BIF15Reader(resource("chain.bif"));
		// A "position = (x y)" property becomes a Point. A property in any other form gives null.
		Assert.assertEquals(new Point(100, 20), r.propertyToPosition("position = (100 20)"));
		Assert.assertNull(r.propertyToPosition("AncestralNode"));
	}
}
