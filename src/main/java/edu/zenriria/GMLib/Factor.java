package edu.zenriria.GMLib;

import java.util.Collection;

/**
 * A non-negative function over the joint assignments of its domain's variables.
 */
public interface Factor {

	public static final Factor IDENTITY = IdentityFactor.IDENTITY;

	public Collection<? extends Variable> getDomain();

	/** The product over the union of both domains. */
	public Factor multiply(Factor f);

	/** Sums out those of the given variables that are in the domain; the others are ignored. */
	public Factor marginalize(Variable[] vars);

	/** Divides by this factor's own marginal on the given variables. */
	public Factor conditionOn(Variable[] given);

	/** Sum of p*ln(p/q) over this factor's assignments; terms with p = 0 count 0. */
	public double relativeEntropy(Factor q);
}
