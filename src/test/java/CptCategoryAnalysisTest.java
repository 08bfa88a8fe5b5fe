/*
 * Runs three category analyses on the example model and expression inputs, and checks their
 * results against each other rather than against fixed numbers. Each test builds the graph from
 * model.bif and the response genes from expression.txt. Program output goes to in-memory writers,
 * and standard output is captured and dropped through Inputs.stdout. Scores are compared through
 * Inputs.finiteScore, which also fails the test on a NaN, infinite or positive score.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.Assert;
import org.junit.Test;

/** CPT categories of one structure: best and median, per analysis class, and BifSampler. */
public class CptCategoryAnalysisTest {

	/**
	 * Each call makes a fresh writer whose text no test reads, so no two runs share a buffer.
	 */
	static BufferedWriter sink() {
		return new BufferedWriter(new StringWriter());
	}

	@Test
	public void dataOfBestGraphStructure() throws Exception {
		String[] genes = Inputs.responseGenes("expression.txt");
		ExpressionMatrix m = Inputs.matrix("expression.txt");
		DirectedGraph dg = Driver.getGraphfromBifReader(Inputs.res("model.bif"));
		DataOfBestGraphStructure d = new DataOfBestGraphStructure(dg, "m1", 6, genes, m, sink());
		// generateData runs first so the getters below can read its results; the method reference
		// lets stdout run it and discard what it prints.
		Inputs.stdout(d::generateData);
		String[] best = d.getBestHighestScore(), median = d.getMedina();
		Assert.assertTrue(best[0].startsWith("m1_"));
		// The best score must be at least the median; finiteScore has already checked that both
		// are finite and no higher than 0.
		Assert.assertTrue(Inputs.finiteScore(best[1]) >= Inputs.finiteScore(median[1]));
		// The first element of getDetailsOfBestScoringModel must be the same score string,
		// compared as text and not as a number.
		Assert.assertEquals(best[1], d.getDetailsOfBestScoringModel(best[0])[0]);
		// the best category's ids hold the best id and the median's ids
		for (String id : median[0].split(":")) {
			// signatureLookup gives the best id's signature, and signatureCatIds gives that
			// signature's ids; each colon-separated median id must be among them.
			Assert.assertTrue(d.signatureCatIds.get(d.signatureLookup.get(best[0])).contains(id));
		}
	}

	@Test
	public void allDataForEachGraphStructure() throws Exception {
		String[] genes = Inputs.responseGenes("expression.txt");
		DirectedGraph dg = Driver.getGraphfromBifReader(Inputs.res("model.bif"));
		StringWriter bif = new StringWriter(), best = new StringWriter(), categories = new StringWriter();
		BufferedWriter bifW = new BufferedWriter(bif), bestW = new BufferedWriter(best),
				categoriesW = new BufferedWriter(categories);
		AllDataForEachGraphStructure a = new AllDataForEachGraphStructure(dg, "m2", 5, genes,
				Inputs.matrix("expression.txt"), bifW, sink(), bestW, sink(), categoriesW, sink());
		Inputs.stdout(a::generateData);
		a.printiCWD();
		// A BufferedWriter holds text until it is flushed, so all three are flushed before their
		// StringWriters are read.
		bifW.flush();
		bestW.flush();
		categoriesW.flush();
		// modelId, median ids, median, best id, best
		String[] row = best.toString().trim().split("\t");
		Assert.assertEquals("m2", row[0]);
		// Column 4 is the best score and column 2 the median, so the best must not be lower.
		Assert.assertTrue(Inputs.finiteScore(row[4]) >= Inputs.finiteScore(row[2]));
		// The total count reported is the 5 rounds passed to the constructor.
		Assert.assertTrue(categories.toString().contains("inside iCWDtotalcount  : 5"));
		Assert.assertTrue(bif.toString().contains("network N" + row[3] + " {}"));
		// split returns one more piece than there are matches, so this checks for five probability
		// blocks, one per node of model.bif: X, vpsT, vpsR, hapR and Y.
		Assert.assertEquals(5, bif.toString().split("probability").length - 1);
		// each round keeps its own graph, and the BIF is the best round's
		for (StoreEachIteration it : a.iters.values()) {
			// assertSame compares identity, so each stored round's NodeIdCpt must hold the very
			// CPT object that its own graph's node carries, not an equal copy.
			for (DirectedNode n : it.getGraph().getNodes()) Assert.assertSame(it.NodeIdCpt.get(n), n.getCondProb());
		}
		StringWriter expected = new StringWriter();
		BufferedWriter expectedW = new BufferedWriter(expected);
		// Writing the best round's stored graph again must reproduce the written BIF exactly.
		GraphGeneratorMiscFun.generateBifFile(a.iters.get(row[3]).getGraph(), expectedW, row[3]);
		expectedW.flush();
		Assert.assertEquals(expected.toString(), bif.toString());
	}

	@Test
	public void bifSamplerKeepsDistinctCategories() throws Exception {
		String[] genes = Inputs.responseGenes("expression.txt");
		DirectedGraph dg = Driver.getGraphfromBifReader(Inputs.res("model.bif"));
		// The third argument, 3, is the minNumOfCat that the upper bound below adds one to.
		BifSampler sampler = new BifSampler(new PairwiseKnockoutScoringMethod(genes,
				Inputs.matrix("expression.txt"), sink()), dg, 3);
		// search must return null; the assertion runs inside the captured call, so the sampler's
		// prints are dropped.
		Inputs.stdout(() -> Assert.assertNull(sampler.search()));
		// at most minNumOfCat + 1 categories
		Assert.assertTrue(sampler.getCatgories().size() >= 1 && sampler.getCatgories().size() <= 4);
		for (CPTSamplerScoringMethod c : sampler.getCatgories()) {
			// The call is the check: it asserts that each category's median is finite and no
			// higher than 0.
			Inputs.finiteScore("" + c.getMedian());
		}
	}
}
