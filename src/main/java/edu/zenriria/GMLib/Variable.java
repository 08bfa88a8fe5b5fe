package edu.zenriria.GMLib;

/**
 * A named random variable of a graphical model.
 */
public abstract class Variable {

	protected String name;

	public Variable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
