package edu.zenriria.GMLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A table factor over discrete variables. Values are laid out with domain[0] varying fastest:
 * index = sum of state(i)*stride(i), stride(0) = 1, stride(i) = stride(i-1)*levels(domain[i-1]).
 * Variables of two factors are matched with equals. Factors keep identity equality.
 */
public class DiscreteFactor implements Factor {

	protected DiscreteVariable[] domain;
	protected double[] values;

	public DiscreteFactor(DiscreteVariable[] domain, double[] values) {
		this.domain = domain;
		this.values = values;
	}

	/**
	 * A default table: every value is 1/levels of the last variable of the domain.
	 */
	public DiscreteFactor(DiscreteVariable[] domain) {
		this(domain, new double[size(domain)]);
		Arrays.fill(values, 1.0 / domain[domain.length - 1].getLevels());
	}

	public List<DiscreteVariable> getDomain() {
		return Collections.unmodifiableList(Arrays.asList(domain));
	}

	/** A copy of the values, in this factor's layout. */
	public double[] getValues() {
		return values.clone();
	}

	public Factor multiply(Factor f) {
		DiscreteFactor g = (DiscreteFactor) f;
		List<DiscreteVariable> union = new ArrayList<DiscreteVariable>(Arrays.asList(domain));
		for (DiscreteVariable v : g.domain) {
			if (!union.contains(v)) union.add(v);
		}
		DiscreteVariable[] u = union.toArray(new DiscreteVariable[0]);
		int[] mine = positionsIn(u), theirs = g.positionsIn(u);
		double[] out = new double[size(u)];
		int[] state = new int[u.length];
		for (int i = 0; i < out.length; i++, next(state, u)) {
			out[i] = values[index(state, mine)] * g.values[g.index(state, theirs)];
		}
		return new DiscreteFactor(u, out);
	}

	public Factor marginalize(Variable[] vars) {
		DiscreteVariable[] keep = others(vars);
		DiscreteFactor result = new DiscreteFactor(keep, new double[size(keep)]);
		int[] pos = result.positionsIn(domain);
		int[] state = new int[domain.length];
		for (int i = 0; i < values.length; i++, next(state, domain)) {
			result.values[result.index(state, pos)] += values[i];
		}
		return result;
	}

	public Factor conditionOn(Variable[] given) {
		DiscreteFactor marginal = (DiscreteFactor) marginalize(others(given));
		int[] pos = marginal.positionsIn(domain);
		double[] out = new double[values.length];
		int[] state = new int[domain.length];
		for (int i = 0; i < values.length; i++, next(state, domain)) {
			double m = marginal.values[marginal.index(state, pos)];
			out[i] = (m == 0) ? 0 : values[i] / m;
		}
		return new DiscreteFactor(domain, out);
	}

	public double relativeEntropy(Factor q) {
		DiscreteFactor g = (DiscreteFactor) q;
		int[] pos = g.positionsIn(domain);
		double sum = 0;
		int[] state = new int[domain.length];
		for (int i = 0; i < values.length; i++, next(state, domain)) {
			if (values[i] != 0) {
				sum += values[i] * Math.log(values[i] / g.values[g.index(state, pos)]);
			}
		}
		return sum;
	}

	/**
	 * The values laid out for order, a permutation of the domain.
	 */
	public double[] reorderValuesArray(DiscreteVariable[] order) {
		int[] pos = positionsIn(order);
		double[] out = new double[values.length];
		int[] state = new int[order.length];
		for (int i = 0; i < out.length; i++, next(state, order)) {
			out[i] = values[index(state, pos)];
		}
		return out;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(Arrays.toString(domain)).append("\n");
		int[] state = new int[domain.length];
		for (int i = 0; i < values.length; i++, next(state, domain)) {
			for (int j = 0; j < domain.length; j++) {
				String[] names = domain[j].getLevelNames();
				sb.append(names == null ? "" + state[j] : names[state[j]]).append("\t");
			}
			sb.append(values[i]).append("\n");
		}
		return sb.toString();
	}

	/** The variables of this domain that are not among vars, in domain order. */
	protected DiscreteVariable[] others(Variable[] vars) {
		List<Variable> listed = Arrays.asList(vars);
		List<DiscreteVariable> rest = new ArrayList<DiscreteVariable>();
		for (DiscreteVariable v : domain) {
			if (!listed.contains(v)) rest.add(v);
		}
		return rest.toArray(new DiscreteVariable[0]);
	}

	/** For each variable of this domain, its position in outer (-1 when absent). */
	protected int[] positionsIn(DiscreteVariable[] outer) {
		int[] pos = new int[domain.length];
		for (int j = 0; j < domain.length; j++) {
			pos[j] = Arrays.asList(outer).indexOf(domain[j]);
		}
		return pos;
	}

	/** This factor's index for a state of an outer domain, given positionsIn(outer). */
	protected int index(int[] outerState, int[] pos) {
		int idx = 0, stride = 1;
		for (int j = 0; j < domain.length; j++) {
			idx += outerState[pos[j]] * stride;
			stride *= domain[j].getLevels();
		}
		return idx;
	}

	protected static int size(DiscreteVariable[] d) {
		int s = 1;
		for (DiscreteVariable v : d) s *= v.getLevels();
		return s;
	}

	/** Steps an assignment of d on, d[0] fastest. */
	protected static void next(int[] state, DiscreteVariable[] d) {
		for (int j = 0; j < d.length && ++state[j] == d[j].getLevels(); j++) {
			state[j] = 0;
		}
	}
}
