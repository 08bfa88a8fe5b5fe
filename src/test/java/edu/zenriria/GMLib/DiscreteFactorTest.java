package edu.zenriria.GMLib;

import edu.zenriria.GMLib.io.BIF15ReaderTest;

import org.junit.Assert;
import org.junit.Test;

public class DiscreteFactorTest {

	DiscreteVariable a = new DiscreteVariable("A", new String[] {"f", "t"});
	DiscreteVariable b = new DiscreteVariable("B", 3);
	// P(A): (.4, .6); P(B|A) over [A, B], A fastest
	DiscreteFactor pA = new DiscreteFactor(new DiscreteVariable[] {a}, new double[] {0.4, 0.6});
	DiscreteFactor pBgA = new DiscreteFactor(new DiscreteVariable[] {a, b},
			new double[] {0.5, 0.1, 0.25, 0.3, 0.25, 0.6});

	static double[] values(Factor f) {
		return ((DiscreteFactor) f).getValues();
	}

	@Test
	public void multiplyMarginalizeConditionReorder() {
		Factor joint = pBgA.multiply(pA);
		Assert.assertEquals(pBgA.getDomain(), ((DiscreteFactor) joint).getDomain());
		Assert.assertArrayEquals(new double[] {0.2, 0.06, 0.1, 0.18, 0.1, 0.36}, values(joint), 1e-12);
		// the same product from the other side, laid out A first again
		Assert.assertArrayEquals(values(joint),
				((DiscreteFactor) pA.multiply(pBgA)).reorderValuesArray(new DiscreteVariable[] {a, b}), 1e-12);

		// B summed out gives P(A); a variable outside the domain is ignored
		Assert.assertArrayEquals(new double[] {0.4, 0.6},
				values(joint.marginalize(new Variable[] {b, new DiscreteVariable("Z", 2)})), 1e-12);
		Assert.assertArrayEquals(new double[] {0.26, 0.28, 0.46}, values(joint.marginalize(new Variable[] {a})), 1e-12);
		Assert.assertArrayEquals(new double[] {1}, values(joint.marginalize(new Variable[] {a, b})), 1e-12);

		// P(A,B) conditioned on A is P(B|A) again
		Assert.assertArrayEquals(pBgA.getValues(), values(joint.conditionOn(new Variable[] {a})), 1e-12);

		// B first: (b0,a0), (b1,a0), (b2,a0), (b0,a1), ...
		Assert.assertArrayEquals(new double[] {0.5, 0.25, 0.25, 0.1, 0.3, 0.6},
				pBgA.reorderValuesArray(new DiscreteVariable[] {b, a}), 1e-12);

		Assert.assertSame(Factor.IDENTITY, IdentityFactor.IDENTITY);
		Assert.assertArrayEquals(pA.getValues(), values(Factor.IDENTITY.multiply(pA)), 0);
	}

	@Test
	public void relativeEntropyOfTwoReadJoints() throws Exception {
		Factor p = BIF15ReaderTest.read("chain.bif").getJointProbability();
		Factor same = BIF15ReaderTest.read("chain.bif").getJointProbability();
		Factor q = BIF15ReaderTest.read("chain2.bif").getJointProbability();
		Assert.assertEquals(0, p.relativeEntropy(same), 1e-12);
		// only P(A) differs: .4 ln(.4/.5) + .6 ln(.6/.5)
		Assert.assertEquals(0.4 * Math.log(0.8) + 0.6 * Math.log(1.2), p.relativeEntropy(q), 1e-12);
	}
}
