/*
 * Tests that SuccessorSet lists exactly the expected new parent@child edges for a five-node graph,
 * and that a SuccessorSetMutator built over a graph read from model.bif leaves the base tables
 * unchanged while offering a successor where X activates vpsR.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class SuccessorSetTest {

	@Test
	public void testSuccessorSet() {
		LinkedList<DirectedNode> n1 = new LinkedList<>();
		DirectedGraph dg1 = new DirectedGraph("test");

		n1.add(GraphGeneratorMiscFun.makeNode(dg1, "vpsT"));
		n1.add(GraphGeneratorMiscFun.makeNode(dg1, "X"));
		n1.add(GraphGeneratorMiscFun.makeNode(dg1, "vpsR"));
		n1.add(GraphGeneratorMiscFun.makeNode(dg1, "Y"));
		n1.add(GraphGeneratorMiscFun.makeNode(dg1, "hapR"));

		dg1.addEdge("X", "vpsR");
		dg1.addEdge("vpsT","vpsR");
		dg1.addEdge("vpsR","hapR");
		dg1.addEdge("hapR","Y");
		
		SuccessorSet s = new SuccessorSet(dg1, n1.toArray(new DirectedNode[0]));
		List<String> newLinks=	s.getNewEdges();
		// Seven expected edges; checking size and then membership makes the test independent of
		// list order.
		List<String> correctNewLinks =  Arrays.asList(new String("vpsT@X vpsT@Y vpsT@hapR X@vpsT X@Y X@hapR vpsR@Y")
			.split(" "));
		Assert.assertEquals(correctNewLinks.size(), newLinks.size());
		Assert.assertTrue(correctNewLinks.containsAll(newLinks));
	}

	/**
	 * Concatenates each node's table attributes in getNodes order, a fingerprint that changes if
	 * any base table is altered.
	 */
	static String attributes(DirectedGraph dg) {
		StringBuilder s = new StringBuilder();
		for (DirectedNode n : dg.getNodes()) s.append(((ActivatorRepressor) n.getCondProb()).getAttributes());
		return s.toString();
	}

	@Test
	public void alteringAParentMakesANewTableAndLeavesTheBase() throws Exception {
		// a copy, as every graph the climb accepts is: its tables name the first graph's nodes
		DirectedGraph base = Driver.getGraphfromBifReader(Inputs.res("model.bif")).copy();
		String before = attributes(base);
		DirectedNode[] order = new DirectedNode[5];
		int i = 0;
		for (String n : "vpsT X vpsR hapR Y".split(" ")) order[i++] = base.getNodeByName(n);
		SuccessorSetMutator m = new SuccessorSetMutator(base, order);
		// The constructor builds every successor at once, so this checks that building them left
		// the base as it was.
		Assert.assertEquals(before, attributes(base));
		// X->vpsR is a repressor in the base; one successor keeps both parents and makes it an activator
		boolean flipped = false;
		// mutate ignores its argument and returns null once every successor has been handed out,
		// which ends the loop.
		for (DirectedGraph g; (g = m.mutate(base)) != null;) {
			DirectedNode vpsR = g.getNodeByName("vpsR");
			// Two parents rules out the successor that removes X->vpsR, and a true flag for X
			// marks it as an activator.
			flipped |= vpsR.getParents().length == 2
					&& ((ActivatorRepressor) vpsR.getCondProb()).getSingleParentstPropsActRep(g.getNodeByName("X"));
		}
		Assert.assertTrue(flipped);
	}
		
}
