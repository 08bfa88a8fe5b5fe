package edu.zenriria.GMLib;

/**
 * The factor of the empty domain with the single value 1.
 */
public class IdentityFactor extends DiscreteFactor {

	public static final IdentityFactor IDENTITY = new IdentityFactor();

	private IdentityFactor() {
		super(new DiscreteVariable[0], new double[] {1});
	}
}
