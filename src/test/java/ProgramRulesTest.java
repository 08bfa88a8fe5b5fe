import edu.zenriria.GMLib.DirectedGraph;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

/** Rules the programs rest on that a main run does not show. */
public class ProgramRulesTest {

	@Test
	public void halfBifReaderKeepsStructureAndFlags() throws Exception {
		DirectedGraph dg = DriveBif.halfBifReader(null, new File(Inputs.res("model.bif")));
		ActivatorRepressor root = (ActivatorRepressor) dg.getNodeByName("X").getCondProb();
		Assert.assertEquals("X\tAncestral Node\n", root.getAttributes());
		Assert.assertArrayEquals(new double[] {0.5, 0.5}, root.getValues(), 0);
		Assert.assertEquals("vpsR\tX\tRep\tMulti\nvpsR\tvpsT\tRep\tMulti\n",
				((ActivatorRepressor) dg.getNodeByName("vpsR").getCondProb()).getAttributes());
		Assert.assertTrue(dg.hasEdge("hapR", "Y"));
	}

	@Test
	public void parentChildCountAllowsTwoParentsExceptForX() throws Exception {
		DirectedGraph dg = new DirectedGraph();
		for (String n : new String[] {"A", "B", "C", "X", "D"}) GraphGeneratorMiscFun.makeNode(dg, n);
		dg.addEdge("A", "X");
		dg.addEdge("B", "X");
		dg.addEdge("C", "X");
		dg.addEdge("A", "D");
		dg.addEdge("B", "D");
		Assert.assertEquals("g\t1\n", Inputs.stdout(() -> DriveBif.getParentChildCount(dg, "g")));
		dg.addEdge("C", "D");
		Assert.assertEquals("g\t0\n", Inputs.stdout(() -> DriveBif.getParentChildCount(dg, "g")));
	}

	@Test
	public void clusterMinAveragesEachGenesFewestViolations() throws Exception {
		// g1 fits the assignment where only vpsR is on; g2 also says vpsR = vpsT, which no
		// assignment fits beside vpsR - wt = 1 and vpsT = wt: one violation at least
		String out = Inputs.stdout(() -> Trial2.getClusterMin(new String[] {"g1", "g2"},
				Inputs.matrix("pairwise_dis.txt")));
		Assert.assertEquals("\t0.5\n", out);
	}
}
