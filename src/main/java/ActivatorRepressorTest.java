import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteVariable;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Fixture graph: a1 is the only root, and a2 and a3 each have a1 as their single parent.
 */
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


	// Roots need empty flag arrays. Each child here has exactly one parent, so it gets one
	// activator, additive flag. The returned factors are not stored.
	for(DirectedNode n : a.getNodes()){

		if(n.getParents().length<1){
			boolean[]act = new boolean[0];
			boolean[]add = new boolean[0];

			ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(n, act, add, n.getParents());

		}

		if(n.getParents().length>=1){
		boolean[]act = new boolean[1];
		act[0]=true;
		boolean[]add = new boolean[1];
		add[0]=true;
		ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(n, act, add, n.getParents());

		}
	}


	// Copy taken after setup, kept as a reference state for the tests.
	oriCpOfa=a.copy();


}

	@Test
	public void testActivatorRepressor() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetParentsN() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetAllParentstPropsActRep() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetAllParentsPropAddMulti() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetSingleParentstPropsActRep() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetSingleParentstPropsAddMulti() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetTheta() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGenerateRandom() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGenerateCPTs() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGenerateRandomCPTsGnActRepAddMulti() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testResetCPTANdAttributesOFSingleParent() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetAttributes() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testRemoveParent() {
		Assert.fail("Not yet implemented");
	}

}
