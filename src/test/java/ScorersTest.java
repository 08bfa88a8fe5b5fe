/*
 * Calls scorers and helper methods directly rather than through a program's main, using model.bif
 * and small expression inputs. Several expected values come from copyOfOptimizedPairwiseKSM, so
 * the tests check that methods agree with each other as well as checking fixed numbers.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Assert;
import org.junit.Test;

/** The scorers and helpers no main reaches. */
public class ScorersTest {

	@Test
	public void optimizedPairwiseV2ScoresLikeTheFirstVersion() throws Exception {
		String[] genes = Inputs.responseGenes("expression.txt");
		ExpressionMatrix m = Inputs.matrix("expression.txt");
		DirectedGraph dg = Driver.getGraphfromBifReader(Inputs.res("model.bif"));
		BufferedWriter log = new BufferedWriter(new StringWriter());
		double[] v2 = new double[1];
		// A one-element array carries the score out of the lambda, which can only change the
		// contents of effectively final locals.
		Inputs.stdout(() -> v2[0] = new OptimizedPairwiseKSMv2(genes, m, log).score(dg));
		Inputs.finiteScore("" + v2[0]);
		// Both scorers get the same genes, matrix and log writer; the first version runs outside
		// stdout, so its prints reach the console.
		Assert.assertEquals(new OptimizedPairwiseKSM(genes, m, log).score(dg), v2[0], 1e-9);
	}

	@Test
	public void tempDataPrintsKnockoutQueries() throws Exception {
		DirectedGraph dg = Driver.getGraphfromBifReader(Inputs.res("model.bif"));
		// Every argument except the graph is null, so only dg feeds what gettempData prints.
		String out = Inputs.stdout(() -> PairwiseKnockoutScoringMethod.gettempData(null, null, dg, null));
		// X is a root, so vpsT's knock-out leaves it at (.5, .5)
		String[] s = out.substring(out.indexOf("Pr(X|vpsT KO)")).split("\n");
		// Each value line after a heading begins with a label such as s[0]:, which is cut off
		// before parsing.
		Assert.assertEquals(0.5, Double.parseDouble(s[1].substring("s[0]: ".length())), 1e-12);
		Assert.assertEquals(0.5, Double.parseDouble(s[2].substring("s[1]: ".length())), 1e-12);
		Assert.assertTrue(out.contains("condXonYandvpsT") && out.contains("condXAndVpsROnYAndvpsT"));
		double[] y = copyOfOptimizedPairwiseKSM.getIndividualScoreArray(dg, "Y", "vpsT");
		String[] ss = out.substring(out.indexOf("Pr(Y|vpsT KO)")).split("\n");
		Assert.assertEquals(y[0], Double.parseDouble(ss[1].substring("ss[0]: ".length())), 1e-12);
		Assert.assertEquals(y[1], Double.parseDouble(ss[2].substring("ss[1]: ".length())), 1e-12);
	}

	@Test
	public void pairwiseTripleVsTripleComparesBothTriples() throws Exception {
		DirectedGraph dg = Driver.getGraphfromBifReader(Inputs.res("model.bif"));
		ExpressionMatrix m = new ExpressionMatrix(new BufferedReader(new StringReader(
				"expression\thapR,vpsR,vpsT\tvpsR,vpsT,X\ng1\t0.5\t0.1\n")));
		double[] p = PairwiseKnockoutScoringMethod.computePairwiseComparisonProbs(dg, m, new String[] {"g1"})
				.get("hapR,vpsR,vpsT:vpsR,vpsT,X");
		// The expected vector is built from each triple's two-element score array for Y.
		double[] t1 = copyOfOptimizedPairwiseKSM.getIndividualScoreArray(dg, "Y", "hapR,vpsR,vpsT");
		double[] t2 = copyOfOptimizedPairwiseKSM.getIndividualScoreArray(dg, "Y", "vpsR,vpsT,X");
		// first up, second down, as getScore reads the first minus the second
		Assert.assertArrayEquals(new double[] {t1[0] * t2[0] + t1[1] * t2[1], t1[1] * t2[0], t1[0] * t2[1]}, p, 1e-12);
	}

	/**
	 * getPenalty(-10, 5, 4, 8) gives -20 - 8*log10(20): the first argument doubled, minus the last
	 * times log10 of 5*4. The parameter count for model.bif sums 2^parents to 1+1+4+2+2 = 10.
	 */
	@Test
	public void penaltyAndParameters() throws Exception {
		// n = 5 genes * 4 comparisons = 20
		Assert.assertEquals(-20 - 8 * Math.log10(20), copyOfOptimizedPairwiseKSM.getPenalty(-10, 5, 4, 8), 1e-12);
		// 2^parents: X 1, vpsT 1, vpsR 4, hapR 2, Y 2
		Assert.assertEquals(10, copyOfOptimizedPairwiseKSM.getParameters(
				Driver.getGraphfromBifReader(Inputs.res("model.bif"))));
	}
}
