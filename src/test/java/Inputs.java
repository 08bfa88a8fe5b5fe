import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.io.BIF15Reader;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Assert;

/** The example inputs of src/test/resources/programs, and checks shared by the program tests. */
public class Inputs {

	/** The path of an example input. */
	static String res(String name) throws Exception {
		return new File(Inputs.class.getResource("/programs/" + name).toURI()).getPath();
	}

	static ExpressionMatrix matrix(String name) throws Exception {
		return new ExpressionMatrix(new BufferedReader(new FileReader(res(name))), "^(NA|NaN|na|nan)$");
	}

	static String[] responseGenes(String matrix) throws Exception {
		return Driver.getYGenes(new File(res("ygenes.txt")), matrix(matrix));
	}

	interface Call {
		void run() throws Exception;
	}

	/** What the call prints on standard output. */
	static String stdout(Call call) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			call.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath());
	}

	/** The newest folder of the working directory whose name starts with prefix. */
	static File newestDir(String prefix) {
		File newest = null;
		for (File f : new File(".").listFiles()) {
			if (f.isDirectory() && f.getName().startsWith(prefix)
					&& (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
		}
		return newest;
	}

	/** Reads a BIF the programs wrote; Y, last in every search order, has no children. */
	static DirectedGraph readWithYLast(File bif) throws Exception {
		BIF15Reader r = new BIF15Reader(bif);
		Assert.assertTrue(r.getErrorMessage(), r.successfulRead());
		DirectedGraph dg = r.getDirectedGraph();
		DirectedNode y = dg.getNodeByName("Y");
		Assert.assertNotNull(y);
		Assert.assertEquals(0, y.getChildren().length);
		return dg;
	}

	static double finiteScore(String s) {
		double d = Double.parseDouble(s.trim());
		Assert.assertTrue(s, !Double.isNaN(d) && !Double.isInfinite(d) && d <= 0);
		return d;
	}
}
