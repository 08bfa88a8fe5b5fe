package edu.zenriria.GMLib.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Generic class for microarray data.  There is no reason, in principle, why
 * this wouldn't apply to other data <i>except</i> that it requires the data
 * to be parseable as <code>double</code>s and it reads "empty" data as NaN.
 *
 * Caveats:
 * (1) There is no concept of "spurious commas" so if your file has a trailing tab
 *     it is ignored.
 * (2) Data will be read into <code>double</code> so alphabetic data that is not
 *     recognized as missing causes an error.
 * (3) Unlike {@link java.util.StringTokenizer} no effort has been taken to make this
 *     a fast implementation.
 */
public class ExpressionMatrix extends DelimitedFile {
	
	/**
	 * Matches the whole field only: "NA", "NaN", "na" or "nan". Empty fields are treated as
	 * missing separately, in parseData.
	 */
	public static final String DEFAULT_MISSING_DATA_REGEXP = "^(NA|NaN|na|nan)$";
	
	/** Pattern to match missing data. */
	protected Pattern missingDataPattern;
	
	/** Map between spot ids and row indices. */
	protected Map<String, Integer> spotIds;
	
	/** Map between hyb ids and column indices. */
	protected Map<String, Integer> hybIds;
	
	/** Matrix of values. */
	protected double[][] data;
	
	/** The name of this data set (first element in first line of data file). */
	protected String name;
	
	public ExpressionMatrix(BufferedReader in) throws IOException {
		
		this(in, DEFAULT_MISSING_DATA_REGEXP);

	}
	
	/**
	 * Make it.
	 * Caveats and parameter notes apply as per the class.
	 * @param in the input stream
	 * @param missingDataRegex the regular expression to identify missing data
	 * @throws IOException if the input cannot be read
	 * @throws DuplicateUniqueIDException if a row or column ID is repeated
	 * @throws RuntimeException if the input is malformed
	 */
	public ExpressionMatrix(BufferedReader in, String missingDataRegex) throws IOException {
		
		// Read the data into lines
		super(in);
		
		// Compile the regexp pattern
		missingDataPattern = Pattern.compile(missingDataRegex);
		
		// Read the header
		String[] header = getLine(0);
		// The header must be the widest line. Its first field is the data set name and the rest
		// are column ids.
		if (header.length != maxFieldCount) {
			throw new RuntimeException("Header does not have enough fields");
		}
		name = header[0];
		// Sized at twice the entry count so the default load factor is not reached while filling.
		hybIds = new HashMap<String, Integer>(2*header.length);
		for (int j = 1; j < header.length; j++) {
			// Column ids map to data column j - 1, since field 0 of every line holds the row id.
			Integer previousCol = hybIds.put(header[j], new Integer(j - 1));
			if (previousCol != null) {
				int k = previousCol.intValue() + 1;
				throw new DuplicateUniqueIDException(header[j], j, k, "column");
			} 
		}
		
		// Read in the data
		data = new double[getLineCount() - 1][];
		// Row ids map to data row i - 1, because line 0 is the header.
		spotIds = new HashMap<String, Integer>(2*lines.length);
		for (int i = 1; i < lines.length; i++) {
			String[] l = getLine(i);
			data[i - 1] = new double[maxFieldCount - 1];

			// Check for blank lines
			if (l.length == 0) {
				// Only a line made entirely of delimiters reaches this, since split keeps one
				// empty field for a blank line.
				throw new RuntimeException("Empty row on line " + i);
			}

			// But full lines
			if (l.length != maxFieldCount) {
				// Every data row must be as wide as the header. Because split drops trailing empty
				// fields, a row ending in empty cells comes out shorter and is rejected.
				throw new RuntimeException("Not enough data on line " + i);
			}

			// Check the id
			String id = l[0];
			// A repeated row id aborts the whole read.
			Integer previousRow = spotIds.put(id, new Integer(i-1));
			if (previousRow != null) {
				int j = previousRow.intValue() + 1;
				throw new DuplicateUniqueIDException(id, i, j, "row");
			} 

			// Read in the data		
			for (int j = 1; j < l.length; j++) {
				// Empty fields and fields matching the missing-data pattern become NaN; only
				// unparseable text fails.
				Double d = parseData(l[j]);
				if (d == null) {
					throw new RuntimeException("Invalid data: " + l[j]);
				}
				data[i-1][j-1] = d.doubleValue();
			}
		}
		
	}
	
	/**
	 * Get a data element.
	 *
	 * @param i row index starting from 0.
	 * @param j column index starting from 0.
	 * @return corresponding value.
	 */
	public double getData(int i, int j) {
		return data[i][j];
	}
	
	/**
	 * Get the row index (arary index) corresponding to a named row.
	 *
	 * @param spot the name of the row.
	 * @return the index of the row.
	 */
	public int getRowIndex(String spot) {
		// For an unknown name get returns null, and unboxing that null throws
		// NullPointerException.
		return (spotIds.get(spot)).intValue();
	}
	
	/**
	 * Get the column index (array index) corresponding to a named column.
	 *
	 * @param hyb the name of the column.
	 * @return the index of the column.
	 */
	public int getColIndex(String hyb) {
		return (hybIds.get(hyb)).intValue();
	}
	
	/**
	 * Get an indexed element.
	 *
	 * @param spot the name of the row.
	 * @param hyb the name of the column.
	 * @return the corresponding value, <i>Double.NaN</i> if missing.
	 */
	public double getData(String spot, String hyb) {
		int i = getRowIndex(spot);
		int j = getColIndex(hyb);
		return getData(i, j);
	}
	
	/**
	 * Get the values for the named row.  The internal
	 * values will not be corrupted.
	 *
	 * @param spot name of row.
	 * @return the values corresponding to the row.
	 */
	public double[] getSpotValues(String spot) {
		return getSpotValues(getRowIndex(spot));
	}
	
	/**
	 * Get a copy of the values for the indexed row.  The internal
	 * data will not be corrupted.
	 *
	 * @param index the row index.
	 * @return the values corresponding to the row.
	 */
	public double[] getSpotValues(int index) {
		// Returns a copy, so callers may modify it without touching data.
		double[] result = new double[data[index].length];
		System.arraycopy(data[index], 0, result, 0, result.length);
		return result;
	}
	
	/**
	 * Get the values for the named column.
	 * This is not very efficient (and probably shouldn't get used much).
	 * It is provided for completeness.
	 *
	 * @param hyb name of the column.
	 * @return the values corresponding to the column.
	 */
	public double[] getHybValues(String hyb) {
		return getHybValues(getColIndex(hyb));
	}
	
	/**
	 * Get the values for the indexed column.
	 * This is not very efficient (and probably shouldn't get used much).
	 * It is provided for completeness.
	 *
	 * @param index the column index.
	 * @return the values corresponding to the column.
	 */
	public double[] getHybValues(int index) {
		// Always a fresh array, gathered row by row.
		double[] result = new double[data.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = data[i][index];
		}
		return result;
	}
	
	/**
	 * Get the set of valid spot (row) names.
	 *
	 * @return list of row names.
	 */
	public Set<String> getSpotNames() {
		return Collections.unmodifiableSet(spotIds.keySet());
	}
	
	/**
	 * Get the set of valid hyb (column) names.
	 *
	 * @return list of column names.
	 */
	public Set<String> getHybNames() {
		return Collections.unmodifiableSet(hybIds.keySet());
	}
	
	/**
	 * Parse a data string.  If you want to subclass this for other
	 * purposes simply override this method.
	 *
	 * @param s the input string.
	 * @return the object value or null if invalid.
	 */
	public Double parseData(String s) {
		// Double.valueOf also accepts forms such as "NaN" and "Infinity", and ignores surrounding
		// whitespace.
		if ((s.length() == 0) || missingDataPattern.matcher(s).matches()) {
			return new Double(Double.NaN);
		} else {
			try {
				return Double.valueOf(s);
			} catch (NumberFormatException nfe) {
				// Returning null makes the constructor throw with the offending text.
				return null;
			}
		}
	}
	
	/** Thrown if the underlying file has duplicate ROW/COLUMN IDs. */
	public class DuplicateUniqueIDException extends RuntimeException {
		
		private static final long serialVersionUID = -2510899863972699143L;

		/**
		 * Make it.
		 * 
		 * @param id the ID
		 * @param index1 the row/column where it was found
		 * @param index2 the original row/column of the ID
		 * @param rowOrCol the string "row" or "column" to indicate which
		 */
		public DuplicateUniqueIDException(String id, int index1, int index2, String rowOrCol) {
			super("Duplicate id \"" + id + "\" on " + rowOrCol + "s " + index1
			+ " and " + index2 + ".");
		}
		
	}
}
