/*
 * Checks how ExpressionMatrix reads tab-delimited text: a header row of column names, then one row
 * per id. NA and empty fields read as NaN, and a repeated id or a row with too few fields throws.
 * It also checks that DelimitedFile splits on the given character literally.
 */
package edu.zenriria.GMLib.io;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Assert;
import org.junit.Test;

public class ExpressionMatrixTest {

	static ExpressionMatrix read(String text) throws Exception {
		return new ExpressionMatrix(new BufferedReader(new StringReader(text)));
	}

	@Test
	public void missingValuesAreNaN() throws Exception {
		// "expr" only heads the id column. g2's ko1 field is empty, between two tabs, and must
		// read as NaN just as "NA" does.
		ExpressionMatrix m = read("expr\tko1\tko2\ng1\t0.5\tNA\ng2\t\t-1\n");
		Assert.assertEquals(0.5, m.getData("g1", "ko1"), 0);
		Assert.assertTrue(Double.isNaN(m.getData("g1", "ko2")));
		Assert.assertTrue(Double.isNaN(m.getData("g2", "ko1")));
		Assert.assertEquals(-1, m.getData("g2", "ko2"), 0);
	}

	@Test
	public void duplicateIdsAndShortRowsAreErrors() throws Exception {
		try {
			read("expr\tko1\ng1\t1\ng1\t2\n");
			Assert.fail();
		} catch (ExpressionMatrix.DuplicateUniqueIDException e) {
			Assert.assertTrue(e.getMessage().contains("g1"));
		}
		try {
			read("expr\tko1\tko2\ng1\t1\n");
			Assert.fail();
		} catch (RuntimeException e) {
			Assert.assertEquals("Not enough data on line 1", e.getMessage());
		}
	}

	@Test
	public void delimiterIsTakenLiterally() throws Exception {
		// '|' and '.' are both regex metacharacters. Splitting on them as a pattern would not give
		// these three fields.
		for (char c : new char[] {'|', '.'}) {
			DelimitedFile f = new DelimitedFile(new BufferedReader(new StringReader("g1" + c + "0" + c + "1\n")), c);
			Assert.assertArrayEquals(new String[] {"g1", "0", "1"}, f.getLine(0));
		}
	}
}
