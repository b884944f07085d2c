/*
 * Checks formula handling in three places. LangParser validates a formula and keeps an error
 * message, and after a failed run it cannot be performed. InfixEvaluator computes a formula for
 * one buffer row, where n is the row index and [x] reads the cell at x. Infix.eval computes plain
 * arithmetic. Expected values are traced through precedence and associativity.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The formula parser and the two evaluators.
 */
public class FormulaTest
{
	/**
	 * Builds a new evaluator for each call, so nothing carries over between calls.
	 */
	static int eval(String formula, BinBuffer buffer, int row) throws Exception
	{
		return new InfixEvaluator(formula).evaluateExpression(buffer, row);
	}

	static BinBuffer buffer(int... values)
	{
		// setValueAt on an empty buffer grows it one row at a time, so the values land at indexes
		// 0, 1, 2 and so on.
		BinBuffer buffer = new FastArrayBinBuffer();
		for(int i = 0; i < values.length; i++)
		{
			buffer.setValueAt(i, values[i]);
		}
		return buffer;
	}

	@Test
	void infixTestPrintsAnEmptyErrorAndZero()
	{
		// Output is captured by swapping System.out, and the finally block restores it even if
		// main throws. The expected output is an empty line followed by 0.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			InfixTest.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals(System.lineSeparator() + "0" + System.lineSeparator(), printed.toString());
	}

	@Test
	void parserReportsEachKindOfError()
	{
		// Messages must match exactly. All but the stray ']' message end in a space, and that one
		// ends in a newline.
		String[][] cases = {
			{"", "Empty Expression. "},
			{"[n+1", "'[' without ']'. "},
			{"n+1]", "']' without '['.\n"},
			{"n+x", "Contains illegal value x. "},
			{"1 2", "Cannot have two consecutive values. "},
		};
		for(String[] c : cases)
		{
			LangParser parser = new LangParser(c[0]);
			assertFalse(parser.canPerform(), c[0]);
			assertEquals(c[1], parser.getErrorMessage());
		}
		LangParser good = new LangParser(" [n]M(n*2) ");
		assertTrue(good.canPerform());
		assertEquals("", good.getErrorMessage());
	}

	@Test
	void anEvaluationErrorStopsTheParser()
	{
		// At row 0, n-n is 0, so the division throws. The parser must then refuse to perform, keep
		// the arithmetic error's text, and leave row 0 at 7.
		LangParser parser = new LangParser("5/(n-n)");
		BinBuffer buffer = buffer(7);
		parser.performCommand(buffer, 0);
		assertFalse(parser.canPerform());
		assertEquals("/ by zero", parser.getErrorMessage());
		assertEquals(7, buffer.getValueAt(0));
	}

	@Test
	void evaluatorPrecedenceAndAssociativity() throws Exception
	{
		BinBuffer buffer = buffer(0);
		assertEquals(14, eval("2+3*4", buffer, 0));
		assertEquals(4, eval("7-2-1", buffer, 0));
		// 2^3^2 groups from the right, giving 2^9 = 512. Grouping from the left would give 64.
		assertEquals(512, eval("2^3^2", buffer, 0));
		// *, /, % and M share a level and run left to right
		assertEquals(2, eval("10*7%4", buffer, 0));
		assertEquals(8, eval("64/4/2", buffer, 0));
		// 12/3*2 runs left to right as 4*2 = 8. The other order would give 2.
		assertEquals(8, eval("12/3*2", buffer, 0));
		assertEquals(20, eval("(2+3)*4", buffer, 0));
		assertEquals(7, eval("3M7", buffer, 0));
		assertEquals(10, eval("n*2", buffer, 5));
		// Integer division truncates, so 20/6 is 3.
		assertEquals(3, eval("20/6", buffer, 0));
	}

	@Test
	void evaluatorUnaryMinus() throws Exception
	{
		BinBuffer buffer = buffer(0);
		assertEquals(3, eval("-5+8", buffer, 0));
		assertEquals(-6, eval("2*-3", buffer, 0));
		assertEquals(-4, eval("8/-2", buffer, 0));
		assertEquals(1, eval("(0-1)^-2", buffer, 0));
		assertEquals(1, eval("n-1", buffer, 2));
	}

	@Test
	void evaluatorBracketsReadTheBuffer() throws Exception
	{
		// The blank row added at index 3 reads -1.
		BinBuffer buffer = buffer(5, 9, 13);
		buffer.addRow(-1);
		assertEquals(9, eval("[n+1]", buffer, 0));
		assertEquals(10, eval("[0]*2", buffer, 2));
		// The inner [0] is 5, so [5-4] reads row 1, which holds 9, and the result is 18.
		assertEquals(18, eval("[[0]-4]*2", buffer, 0));
		// out of range, or a blank cell, abandons the formula with -1
		assertEquals(-1, eval("[n+1]+1", buffer, 3));
		assertEquals(-1, eval("[n-1]", buffer, 0));
		assertEquals(-1, eval("[3]", buffer, 0));
	}

	@Test
	void evaluatorRejectsMissingOperatorsAndValues()
	{
		BinBuffer buffer = buffer(0);
		Exception e = assertThrows(Exception.class, () -> eval("2 3", buffer, 0));
		assertEquals("Consecutive values 2 followed by 3 not legal. Check for missing operators.", e.getMessage());
		// Before it is reported, n is replaced by the row index, so the message shows 0.
		e = assertThrows(Exception.class, () -> eval("3 n", buffer, 0));
		assertEquals("Two consecutive values 3 followed immediately by 0 not legal. Check for missing operators.", e.getMessage());
		assertThrows(Exception.class, () -> eval("*2+", buffer, 0));
	}

	@Test
	void infixEval() throws Exception
	{
		assertEquals(14, Infix.eval("2+3*4"));
		assertEquals(9, Infix.eval("(1+2)*3"));
		assertEquals(4, Infix.eval("7-2-1"));
		// % binds tighter than ^
		assertEquals(3, Infix.eval("2^3%2+1"));
	}
}
