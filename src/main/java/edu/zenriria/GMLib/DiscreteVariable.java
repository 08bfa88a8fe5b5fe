package edu.zenriria.GMLib;

import java.util.Arrays;
import java.util.Objects;

/**
 * A variable with a finite number of levels, optionally named. Two discrete variables are equal
 * when their names, level counts and level names agree.
 */
public class DiscreteVariable extends Variable {

	protected int levels;
	protected String[] levelNames;

	public DiscreteVariable(String name, String[] levelNames) {
		super(name);
		this.levelNames = levelNames;
		this.levels = (levelNames == null) ? 0 : levelNames.length;
	}

	/**
	 * A variable without level names: getLevelNames() is null.
	 */
	public DiscreteVariable(String name, int levels) {
		super(name);
		this.levels = levels;
	}

	public int getLevels() {
		return levels;
	}

	public String[] getLevelNames() {
		return levelNames;
	}

	/**
	 * A factor over this variable alone, 1 at the given level and 0 elsewhere.
	 */
	public DiscreteFactor getImpulseFactor(int level) {
		double[] values = new double[levels];
		values[level] = 1;
		return new DiscreteFactor(new DiscreteVariable[] {this}, values);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof DiscreteVariable)) return false;
		DiscreteVariable v = (DiscreteVariable) o;
		return levels == v.levels && Objects.equals(name, v.name)
				&& Arrays.equals(levelNames, v.levelNames);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, levels) * 31 + Arrays.hashCode(levelNames);
	}
}
