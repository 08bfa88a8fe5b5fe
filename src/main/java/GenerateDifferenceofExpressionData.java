/**
 * Program entry point whose main method returns immediately, doing nothing.
 */
public class GenerateDifferenceofExpressionData {

	public static void main(String[] args) {
	}

		}
