package main;

import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.DirectedOrderedSparseMultigraph;
import edu.uci.ics.jung.graph.Forest;

import exceptions.SemanticsException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Static helpers that turn an infix token list into postfix, then evaluate it or build a tree and
 * a JUNG forest from it.
 */
public class Utils {

	/**
	 * Method to transform the tokens processed from the input into a post-fix notation order.
	 * Uses the shunting-yard algorithm to process the postfix order.
	 * @param infix linkedList of infix tokens order
	 * @return a linkedList of postfix tokens order
	 * @throws SemanticsException Incomplete syntactical correctness of the expression
	 */
	public static LinkedList<Token> transformToPostfix(LinkedList<Token> infix)
			throws SemanticsException {

		// Holds pending operators and left brackets; the last element is the top of the stack.
		LinkedList<Token> shuntingStack = new LinkedList<>();
		LinkedList<Token> postfix = new LinkedList<>();

		// Consumes the caller's infix list, which is empty on success and partly drained after an
		// exception. Tokens of any type not handled below are dropped.
		while (infix.size() > 0) {
			Token token = infix.removeFirst();

			if (token.getTokenType() == Token.TokenType.NUMBER
					|| token.getTokenType() == Token.TokenType.VARIABLE || token.getTokenType() == Token.TokenType.BOOLEAN_CONSTANT) {

				postfix.addLast(token);
			} else if (token.getTokenType() == Token.TokenType.OPERATOR) {

				if (token.getOperatorType() == Token.OperatorType.UNARY_PREFIX) {

					// A prefix operator pops nothing, since its operand has not been read yet.
					shuntingStack.addLast(token);

				} else if (token.getOperatorType() == Token.OperatorType.BINARY_LEFT_ASSOC
						|| token.getOperatorType() == Token.OperatorType.BINARY_NON_ASSOC) {

					// Equal precedence pops too, so a - b - c becomes a b - c - and is evaluated
					// left to right.
					while (shuntingStack.size() > 0
							&& shuntingStack.getLast().getPrecedence() >= token
									.getPrecedence()) {
						postfix.addLast(shuntingStack.removeLast());
					}
					shuntingStack.addLast(token);
				} else if (token.getOperatorType() == Token.OperatorType.BINARY_RIGHT_ASSOC) {

					// The strict comparison keeps equal-precedence operators stacked, so a chain
					// of them groups from the right.
					while (shuntingStack.size() > 0
							&& shuntingStack.getLast().getPrecedence() > token
									.getPrecedence()) {
						postfix.addLast(shuntingStack.removeLast());
					}
					shuntingStack.addLast(token);
				}
			} else if (token.getTokenType() == Token.TokenType.BRACKET_LEFT) {

				shuntingStack.addLast(token);
			} else if (token.getTokenType() == Token.TokenType.BRACKET_RIGHT) {

				try {
					// On an empty stack getLast throws NoSuchElementException, meaning a right
					// bracket had no matching left one.
					while (shuntingStack.getLast().getTokenType() != Token.TokenType.BRACKET_LEFT) {
						postfix.addLast(shuntingStack.removeLast());
					}
					// Drops the left bracket itself; brackets never reach the output.
					shuntingStack.removeLast();
				} catch (NoSuchElementException ex) {
					postfix.clear();
					throw new SemanticsException(
							"Incorrect syntax. Mismatched brackets.");
				}
			}
		}

		while (shuntingStack.size() > 0) {
			// Any bracket still stacked here was never closed.
			if (shuntingStack.getLast().getTokenType() == Token.TokenType.OPERATOR) {
				postfix.addLast(shuntingStack.removeLast());
			} else {
				postfix.clear();
				throw new SemanticsException(
						"Incorrect syntax. Mismatched brackets.");
			}
		}

		return postfix;
	}

	/**
	 * Method that evaluates the value of the expression from a given postfix linkedList of tokens
	 * @param postfix list of tokens
	 * @return the token holding the evaluated value (can be integer or boolean), or a lone
	 * variable's value
	 * @throws SemanticsException Incomplete syntactical correctness of the expression
	 */
	public static Object calculate(LinkedList<Token> postfix) throws SemanticsException {

		// Operand stack. Binary results are pushed as new tokens, while unary operators change the
		// top token in place.
		LinkedList<Token> tokenStack = new LinkedList<>();

		while (!postfix.isEmpty()) {

			if (postfix.getFirst().getTokenType() == Token.TokenType.OPERATOR) {

				if (postfix.getFirst().getOperatorType() == Token.OperatorType.UNARY_PREFIX) {

					switch (postfix.poll().getOperator()) {

						case '¬':
							// Edits the operand token itself, so the token taken from the input
							// list is changed.
							tokenStack.getLast().setbValue(!tokenStack.getLast().getbValue()); // negation
							break;
						case '+':
							/* Do nothing */
							break;
						case '-':
							tokenStack.getLast().setValue(
									tokenStack.getLast().getValue() * -1);
							break;
						default:
							throw new SemanticsException("Evaluator Error!");
					}
				} else {

					switch (postfix.getFirst().getOperator()) {

						// Pushes the result above both operands, then removes the two entries
						// below it. For example, [3, 4] becomes [3, 4, 7], then [4, 7], then [7].
						case '+':
							tokenStack
									.addLast(new Token(tokenStack.get(
											tokenStack.size() - 2).getValue()
											+ tokenStack.get(
													tokenStack.size() - 1)
													.getValue()));
							tokenStack.remove(tokenStack.size() - 2);
							tokenStack.remove(tokenStack.size() - 2);
							postfix.removeFirst();
							break;

						case '-':
							// The lower entry is the left operand, so postfix 7 2 - gives 5, not
							// -5.
							tokenStack
									.addLast(new Token(tokenStack.get(
											tokenStack.size() - 2).getValue()
											- tokenStack.get(
													tokenStack.size() - 1)
													.getValue()));
							tokenStack.remove(tokenStack.size() - 2);
							tokenStack.remove(tokenStack.size() - 2);
							postfix.removeFirst();
							break;

						case '*':
							tokenStack
									.addLast(new Token(tokenStack.get(
											tokenStack.size() - 2).getValue()
											* tokenStack.get(
													tokenStack.size() - 1)
													.getValue()));
							tokenStack.remove(tokenStack.size() - 2);
							tokenStack.remove(tokenStack.size() - 2);
							postfix.removeFirst();
							break;

						case '/':
							tokenStack
									.addLast(new Token(tokenStack.get(
											tokenStack.size() - 2).getValue()
											/ tokenStack.get(
													tokenStack.size() - 1)
													.getValue()));
							tokenStack.remove(tokenStack.size() - 2);
							tokenStack.remove(tokenStack.size() - 2);
							postfix.removeFirst();
							break;
							// logical AND
						case '⋀':
							tokenStack.addLast(new Token(tokenStack.get(tokenStack.size() - 2).getbValue() && tokenStack.get(tokenStack.size() - 1).getbValue()));
							tokenStack.remove(tokenStack.size() - 2);
							tokenStack.remove(tokenStack.size() - 2);
							postfix.removeFirst();

							break;
							// logical OR
						case '⋁':
							tokenStack.addLast(new Token(tokenStack.get(tokenStack.size() - 2).getbValue() || tokenStack.get(tokenStack.size() - 1).getbValue()));
							tokenStack.remove(tokenStack.size() - 2);
							tokenStack.remove(tokenStack.size() - 2);
							postfix.removeFirst();

							break;
							// equality
						case  '=' :
							// Compares the numeric values; boolean operands are not looked at.
							tokenStack.addLast(new Token(tokenStack.get(tokenStack.size() - 2).getValue() == tokenStack.get(tokenStack.size() - 1).getValue()));
							tokenStack.remove(tokenStack.size() - 2);
							tokenStack.remove(tokenStack.size() - 2);
							postfix.removeFirst();

							break;
							// less than or equal
						case '≤':
							tokenStack.addLast(new Token(tokenStack.get(tokenStack.size() - 2).getValue() <= tokenStack.get(tokenStack.size() - 1).getValue()));
							tokenStack.remove(tokenStack.size() - 2);
							tokenStack.remove(tokenStack.size() - 2);
							postfix.removeFirst();

							break;
						default: // Do nothing!
					}
				}

			} else {

				tokenStack.add(postfix.removeFirst());
			}
		}

		// A well-formed expression leaves exactly one token, the result. The postfix list is empty
		// after this call. A variable left alone (x, -x, +x) is returned as its value, not its name.
		Token result = tokenStack.getFirst();
		return result.getTokenType() == Token.TokenType.VARIABLE ? result.getValue() : result;
	}

	/**
	 * Method that transforms a post-fix list of tokens into a tree
	 * @param postfix list of tokens to be transformed
	 * @return the root node of the tree
	 * @throws SemanticsException Incomplete syntactical correctness from the lexical analyzer
	 */
	public static Node getTree(LinkedList<Token> postfix) throws SemanticsException {

		if (postfix.size() == 1) {

			return new Node(postfix.getFirst());
		}
		// Two tokens can only be an operand and a unary operator; the operator becomes the root
		// and the operand its left child.
		if (postfix.size() == 2) {

			LinkedList<Token> linkedList = new LinkedList<>(postfix);
			Node node = new Node(linkedList.removeLast());
			node.setLeft(new Node(linkedList.removeLast()));
			return node;
		}

		// Copied because addNode consumes the list it is given.
		LinkedList<Token> linkedList = new LinkedList<>(postfix);

		return addNode(linkedList);
	}

	/**
	 * Builds from the end of the postfix list, where the last token is the root of its subtree. A
	 * binary operator builds its right child first because the right operand's tokens sit just
	 * before it, so 3 4 - yields '-' with left 3 and right 4.
	 */
	private static Node addNode(LinkedList<Token> postfix) throws SemanticsException {

		// Running out of tokens leaves that child null.
		if (postfix.isEmpty()){
			return null;
		}

		if (postfix.peekLast().getTokenType() == Token.TokenType.OPERATOR) {
            if (postfix.peekLast().getOperatorType() == Token.OperatorType.UNARY_PREFIX) {
				Node node = new Node(postfix.removeLast());
                node.setLeft(addNode(postfix));
				return node;
            }
            else {
				Node node = new Node(postfix.removeLast());
                node.setRight(addNode(postfix));
				node.setLeft(addNode(postfix));
				return node;
            }
		}
		else {
			Node node = new Node(postfix.removeLast());
            return node;
		}
	}

	/**
	 * Method that creates and returns an AST tree.
	 * @param root node that serves as a start point for constructing the tree
	 * @return the constructed forest
	 */
	public static Forest<Node, Edge> createTree(Node root) {

		Forest<Node, Edge> tree = new DelegateForest<>(new DirectedOrderedSparseMultigraph<Node, Edge>());

		// Added explicitly so a root with no children still appears in the forest.
		tree.addVertex(root);

		if (root.getLeft() != null) {

			// addEdges runs before this addEdge, so the subtree is added first and the returned
			// child becomes the edge's target. Left edges are added before right ones.
			tree.addEdge(new Edge(root + "->" + root.getLeft()), root,
					addEdges(root.getLeft(), tree));
		}
		if (root.getRight() != null) {
			tree.addEdge(new Edge(root + "->" + root.getRight()), root,
					addEdges(root.getRight(), tree));
		}
		return tree;
	}

	/**
	 * Method that recursively adds edges from the children to the given forest.
	 * @param node the subtree root
	 * @param tree to be filled with edges
	 * @return the given node
	 */
	private static Node addEdges(Node node, Forest<Node, Edge> tree) {

		if (node.getLeft() != null) {

			tree.addEdge(new Edge(node + "->" + node.getLeft()), node,
					addEdges(node.getLeft(), tree));
		}
		if (node.getRight() != null) {

			tree.addEdge(new Edge(node + "->" + node.getRight()), node,
					addEdges(node.getRight(), tree));
		}
		return node;
	}
	
	/**
	 * Method that sets the values assigned by the user to the variables
	 * @param linkedList of tokens for the given expression entered by the user
	 * @param model table model containing the variables
	 * @return the list of tokens; if the list contained variables they now have values
	 * @throws SemanticsException syntax errors
	 */
	public static LinkedList<Token> setVariablesValues(LinkedList<Token> linkedList, TableModel model) 
			throws SemanticsException {
		
		// With no table rows the list is returned unchanged.
		if (model.getRowCount() != 0) {
			for (int i = 0; i < model.getRowCount(); i++) {
				for (int j = 0; j < linkedList.size(); j++) {
					// Every token with a matching name gets the value, so all occurrences of a
					// repeated variable are set. Tokens are changed in place.
					if (model.getValueAt(i, 0).equals(
							linkedList.get(j).getName())) {
						if (model.getValueAt(i, 1) == null) {
							throw new SemanticsException(
									"Please input the value(s) for the variable(s).");
						}
						// The cell must hold an Integer; any other object makes the cast throw
						// ClassCastException.
						linkedList.get(j).setValue(
								(int) model.getValueAt(i, 1));
					}
				}
			}
			return linkedList;
		}
		return linkedList;
	}
	
	/**
	 * Method that returns the variables from the given expression
	 * @param linkedList of tokens to be parsed
	 * @return the arranged contents for the table variables
	 */
	public static Object[][] getAllVariables(LinkedList<Token> linkedList) {
		
		boolean isPresent;
		// Keeps the first token for each name, in order of first appearance.
		List<Token> listOfVars = new ArrayList<>();
		for (int i = 0; i < linkedList.size(); i++) {
			if (linkedList.get(i).getTokenType() == Token.TokenType.VARIABLE) {
				isPresent = false;
				for (int j = 0; j < listOfVars.size(); j++) {
					if (linkedList.get(i).getName()
							.equals(listOfVars.get(j).getName())) {
						isPresent = true;
						break;
					}
				}
				if (!isPresent) {
					listOfVars.add(linkedList.get(i));
				}
			}
		}
		if (listOfVars.size() == 0) {
			// Returns null, not an empty array, when there are no variables.
			return null;
		}
		// Column 0 holds the name and column 1 is left null for the user's value, matching the
		// null check in setVariablesValues. For example, x + y * x gives the rows {x, null} and
		// {y, null}.
		Object[][] vars = new Object[listOfVars.size()][2];
		for (int i = 0; i < listOfVars.size(); i++) {
			vars[i][0] = listOfVars.get(i).getName();
		}
		return vars;
	}
}
