package edu.zenriria.GMLib.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * Generic class for a delimited input file.
 *
 * Caveats:
 * (1) There is no concept of "spurious commas" so if your file has a trailing comma it is ignored.
 * (2) Unlike {@link java.util.StringTokenizer} no effort has been taken to make this a fast implementation.
 */
public class DelimitedFile {
	
	/** Largest number of elements in a single line. */
	protected int          maxFieldCount = 0;
	
	/** Input lines from file. */
	protected String[][]   lines;
	
	/** Field delimiter. */
	protected String       delimiter;

	/**
	 * Make it.
	 * Equivalent to <code>DelimitedFile(in, '\t')</code>
	 */
	public DelimitedFile(BufferedReader in) throws IOException {
		this(in, '\t');
	}
	
	/**
	 * Make it.
	 *
	 * @param in the input stream
	 * @param delimiter field delimiter.
	 */
	public DelimitedFile(BufferedReader in, char delimiter) throws IOException {
		
		// Save the delimiter in an appropriate form
		this.delimiter = delimiter + "";
		
		// Read in all the lines
		LinkedList<String[]> l = new LinkedList<String[]>();
		String line;
		while ((line = in.readLine()) != null) {
			// The delimiter is taken literally, even '|' or '.'. split drops trailing empty fields,
			// so a trailing delimiter adds no field and a line of only delimiters yields none.
			String[] f = line.split(Pattern.quote(this.delimiter)); // Let the regex on split() to the work
			l.add(f);
			// Tracks the widest line; ExpressionMatrix treats this as the required row width.
			if (f.length > maxFieldCount) {
				maxFieldCount = f.length;
			}
		}
		
		// Lines keep file order, with index 0 being the first line read.
		lines = l.toArray(new String[0][]);
		
	}
	
	/**
	 * Get the maximum field count.
	 * 
	 * @return the maximum number of fields in a line in the file.
	 */
	public int getMaxFieldCount() {
		return maxFieldCount;
	}
	
	/**
	 * Get the number of lines.
	 *
	 * @return the number of lines in file.
	 */
	public int getLineCount() {
		return lines.length;
	}
	
	/**
	 * Get the collection of fields in the line.
	 * The Strings in the array are the same Object as the ones in the
	 * original Buffer.
	 * 
	 * @param i the actual line number (i.e getLine(0) will return the first line).
	 * @return the raw fields from the line, with no conversion.
	 */
	public String[] getLine(int i) {
		// Out-of-range indexes return null rather than throwing.
		if ((i < 0) || (i >= lines.length)) {
			return null;
		} else {
			return lines[i];
		}
	}
	
	/**
	 * Get the element of the line (equivalent to [getLine(line)][field], but null when out of range)
	 *
	 * @param line line number (0-based)
	 * @param field field number (0-based)
	 * @return the String at the indicated postion
	 */
	public String getElement(int line, int field) {
		String[] l = getLine(line);
		if ((l == null) || (field < 0) || (field >= l.length)) {
			return null;
		} else {
			return l[field];
		}
	}
}
