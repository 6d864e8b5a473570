/*
 * Exercises the Utils pipeline on expressions parsed with the extended grammar. Analyzer yields
 * the postfix token list, setVariablesValues fills the variable tokens from a TableModel, and then
 * either calculate reduces the list to one value or getTree builds a Node tree that createTree
 * turns into a JUNG forest. The helpers call these in that order, and getAllVariables is checked
 * on the same postfix lists.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.uci.ics.jung.graph.Forest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class UtilsTest {

	/**
	 * Grammar 1 is used so that ⋁ and unary minus parse, which the base grammar refuses.
	 */
	private static LinkedList<Token> postfix(String expression) throws Exception {
		return new Analyzer(1, expression).getPostfix();
	}

	private static String postfixText(String expression) throws Exception {
		return postfix(expression).toString();
	}

	/**
	 * Each values array is one table row, name then value; String.valueOf lets Integer and Boolean
	 * results be compared as text.
	 */
	private static String calculate(String expression, Object[]... values) throws Exception {
		LinkedList<Token> tokens = Utils.setVariablesValues(postfix(expression), new TableModel(values));
		return String.valueOf(Utils.calculate(tokens));
	}

	@Test
	public void postfixFollowsPrecedenceOrderAndBrackets() throws Exception {
		assertEquals("[a, b, 2, *, +]", postfixText("a+b*2"));
		// Equal precedence groups from the left: a-b-c is (a-b)-c, so the first minus comes before
		// c.
		assertEquals("[a, b, -, c, -]", postfixText("a-b-c"));
		assertEquals("[a, b, +, c, *]", postfixText("(a+b)*c"));
		assertEquals("[x, 3, =, y, x, ≤, ⋀]", postfixText("x=3⋀y≤x"));
		// Unary minus binds tighter than *, and follows its single operand like any operator in
		// postfix.
		assertEquals("[a, -, b, *]", postfixText("-a*b"));
	}

	@Test
	public void calculateAppliesEachOperator() throws Exception {
		assertEquals("14", calculate("2+3*4"));
		assertEquals("5", calculate("7-2"));
		// Integer division: 7/2 gives 3, with the fraction dropped.
		assertEquals("3", calculate("7/2"));
		assertEquals("-3", calculate("-(1+2)"));
		assertEquals("true", calculate("2=2"));
		assertEquals("false", calculate("3≤2"));
		assertEquals("false", calculate("true⋀false"));
		assertEquals("true", calculate("true⋁false"));
		// With a=3 and b=4, a≤b is true, ¬ turns it false, and false⋀true stays false.
		assertEquals("false", calculate("¬(a≤b)⋀true", new Object[] { "a", 3 }, new Object[] { "b", 4 }));
	}

	@Test
	public void calculateGivesTheValueOfALoneVariable() throws Exception {
		assertEquals("-4", calculate("-x", new Object[] { "x", 4 }));
		// Unary plus is accepted and leaves the value unchanged.
		assertEquals("5", calculate("+x", new Object[] { "x", 5 }));
		assertEquals("5", calculate("x", new Object[] { "x", 5 }));
	}

	@Test
	public void treeHasOperatorsAboveTheirOperandsLeftBeforeRight() throws Exception {
		// In a-b*2 the * binds first, so it becomes the right child of the root minus, with b and
		// 2 as its children.
		Node root = Utils.getTree(postfix("a-b*2"));
		assertEquals("-", root.toString());
		assertEquals("a", root.getLeft().toString());
		assertEquals("*", root.getRight().toString());
		assertEquals("b", root.getRight().getLeft().toString());
		assertEquals("2", root.getRight().getRight().toString());

		Forest<Node, Edge> forest = Utils.createTree(root);
		assertEquals(5, forest.getVertexCount());
		// The forest keeps the children in order, left operand before right, matching getLeft and
		// getRight.
		assertEquals(Arrays.asList(root.getLeft(), root.getRight()), new ArrayList<>(forest.getChildren(root)));
		assertEquals(root.getRight(), forest.getParent(root.getRight().getLeft()));
	}

	@Test
	public void treeOfUnaryOperatorOrLoneOperand() throws Exception {
		Node unary = Utils.getTree(postfix("-a"));
		assertEquals("-", unary.toString());
		assertEquals("a", unary.getLeft().toString());
		// A unary operator keeps its only operand on the left and has no right child.
		assertNull(unary.getRight());

		Node lone = Utils.getTree(postfix("a"));
		// A lone operand becomes a tree of one vertex.
		assertEquals(1, Utils.createTree(lone).getVertexCount());
	}

	@Test
	public void variableLabelFollowsTheGraphMode() throws Exception {
		Node x = Utils.getTree(Utils.setVariablesValues(postfix("x"), new TableModel(new Object[][] { { "x", 5 } })));
		// Mode 0 labels a variable with its value, mode 1 with its name, mode 2 with name:value.
		assertEquals("5", x.getValueForGraph(0));
		assertEquals("x", x.getValueForGraph(1));
		assertEquals("x:5", x.getValueForGraph(2));
	}

	@Test
	public void variablesAreListedOnceInOrderWithoutValues() throws Exception {
		assertArrayEquals(new Object[][] { { "x", null }, { "y", null } }, Utils.getAllVariables(postfix("x+y*x")));
		// Repeated names appear once, in order of first appearance, each with a null value for the
		// user to fill; an expression with no variables gives null.
		assertNull(Utils.getAllVariables(postfix("1+2")));
	}
}
