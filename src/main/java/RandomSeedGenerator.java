/*
 * Wraps a MersenneTwister64 seeded from its construction time, which getRandomSeed and
 * getDateOfRandomSeed report back.
 */
import cern.jet.random.engine.MersenneTwister64;

import java.util.Date;

public class RandomSeedGenerator 
{
	MersenneTwister64		rng;
	Date					now = new Date();
	public	RandomSeedGenerator()
	{
		rng = new MersenneTwister64(now);
	}
	
	/**
	 * get pseudo randomly generated integer bewteen 0 (inclusive) and num (exclusive)
	 */
	public int
	getInt(int num)
	{
		// The cast truncates toward zero; for example, 0.37 * 10 = 3.7 gives 3.
		return (int)(rng.nextDouble() * num);
	}
	
	public double
	getDouble()
	{
		return rng.nextDouble();
	}
	
	public long
	getRandomSeed()
	{
		return now.getTime();
	}
	
	public Date
	getDateOfRandomSeed()
	{
		return now;
	}
}
