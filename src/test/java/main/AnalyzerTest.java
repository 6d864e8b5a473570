/*
 * Checks the exact error text the Analyzer constructor reports for bad expressions under the base
 * and extended grammars. Each case goes through Dialogs.messageOf, which answers the modal dialog
 * the constructor opens and returns its message. So every assertion compares the wording the user
 * sees, line breaks included.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnalyzerTest {
	/**
	 * Grammar codes as the Analyzer constructor takes them; with 0 the base grammar's own messages
	 * appear, as the cases below show.
	 */
	private static final int BASE = 0, EXTENDED = 1;

	private static String error(int grammar, String expression) throws Exception {
		return Dialogs.messageOf(() -> new Analyzer(grammar, expression));
	}

	@Test
	public void rejectsEmptyInputAndCharactersOutsideTheTable() throws Exception {
		assertEquals("Please input an expression.", error(BASE, " \t\n"));
		// One dialog lists the positions of all rejected characters, separated by commas.
		assertEquals("Incorrect syntax.\nIncorrect char(s) in: 1, 3 position(s)", error(BASE, "a$ b#"));
		assertEquals("Incorrect syntax.\nThe expression contains an invalid operator \"%\".",
				error(BASE, "a%b"));
	}

	@Test
	public void baseGrammarRejectsDisjunctionAndUnaryArithmetic() throws Exception {
		// The extended grammar accepts ⋁, so this case fails only because BASE is chosen.
		assertEquals("Incorrect syntax.\nThe base grammar don't contain \"⋁\"", error(BASE, "a$⋁b"));
		assertEquals("Incorrect syntax.\nThe base grammar does not contain the unary operator \"-\".",
				error(BASE, "-a"));
	}

	@Test
	public void rejectsMismatchedBrackets() throws Exception {
		// An unclosed and an unopened bracket give the same message, so it does not say which side
		// is missing.
		assertEquals("Incorrect syntax. Mismatched brackets.", error(BASE, "(a+b"));
		assertEquals("Incorrect syntax. Mismatched brackets.", error(BASE, "a+b)"));
	}

	@Test
	public void rejectsUnaryOperatorsWithoutOrWithWrongOperand() throws Exception {
		assertEquals("Incorrect syntax.\nThe unary operator \"¬\" does not contain an operand.",
				error(BASE, "true⋀¬"));
		// A variable is treated as a number, so ¬ over it is refused; the EXTENDED case below is
		// the converse, minus over a boolean.
		assertEquals("Incorrect syntax.\nThe unary operator \"¬\" contains an invalid operand.",
				error(BASE, "¬a"));
		assertEquals("Incorrect syntax.\nThe unary operator \"-\" contains an invalid operand.",
				error(EXTENDED, "-true"));
	}

	@Test
	public void rejectsBinaryOperatorsWithWrongOperandTypes() throws Exception {
		assertEquals("Incorrect syntax.\nThe binary operator \"⋀\" contains an invalid operand(s).",
				error(BASE, "1⋀2"));
		assertEquals("Incorrect syntax.\nThe binary operator \"≤\" contains an invalid operand(s).",
				error(BASE, "true≤1"));
		assertEquals("Incorrect syntax.\nThe binary operator \"+\" contains an invalid operand(s).",
				error(BASE, "a+false"));
	}

	@Test
	public void rejectsMissingOrSurplusOperands() throws Exception {
		// A trailing operator and two adjacent operands both leave the operand count wrong, and
		// share one generic message.
		assertEquals("Incorrect syntax. Please check it.", error(BASE, "a+"));
		assertEquals("Incorrect syntax. Please check it.", error(BASE, "(a)(b)"));
	}
}
