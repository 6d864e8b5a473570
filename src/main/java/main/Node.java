/*
 * Holds one vertex of an expression tree built from a Token. The constructor maps the token kind
 * to a NodeType and copies the matching payload: a number value, a variable name and value, an
 * operator symbol, or a boolean. left and right link child vertices through setters. toString and
 * getValueForGraph render the vertex as text, and getValueForGraph lets a variable show its name,
 * its value or both.
 */
package main;

import exceptions.SemanticsException;

/**
 * Вершина дерева выражения.
 * Для экземпляров класса написано переопределение метода toString()
 */
public class Node {
    private NodeType type;
    private String name;
    private int value;
    private boolean bValue;
    private Node left;
    private Node right;

    /**
     * Bracket tokens fall to default and throw, so only operand and operator tokens become nodes.
     * Both binary operator kinds the parser produces become BINARY_OPERATOR, and the node keeps
     * only the operator symbol as its name, without its precedence.
     */
    public Node(Token token) throws SemanticsException {
        switch (token.getTokenType()) {
            case NUMBER:
                this.type = NodeType.NUMBER;
                this.value = token.getValue();
                break;
            case VARIABLE:
                this.type = NodeType.VARIABLE;
                this.name = token.getName();
                // A variable keeps both its name and its int value, so getValueForGraph can show
                // either one.
                this.value = token.getValue();
                break;
            case OPERATOR:
                if (token.getOperatorType() == Token.OperatorType.UNARY_PREFIX) {
                    this.type = NodeType.UNARY_OPERATOR;
                    this.name = String.valueOf(token.getOperator());
                } else if (token.getOperatorType() == Token.OperatorType.BINARY_LEFT_ASSOC ||
                        token.getOperatorType() == Token.OperatorType.BINARY_NON_ASSOC) {
                    this.type = NodeType.BINARY_OPERATOR;
                    this.name = String.valueOf(token.getOperator());
                }
                break;
            case BOOLEAN_CONSTANT:
                this.type = NodeType.BOOLEAN_CONSTANT;
                // getbValue returns a Boolean that is unboxed here; both Token constructors that
                // create boolean constants set it.
                this.bValue = token.getbValue();
                break;
            default:
                throw new SemanticsException("Undefined token type.");
        }
    }

    public NodeType getType() {
        return type;
    }

    public void setType(NodeType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean getbValue() {
        return bValue;
    }

    public void setbValue(boolean bValue) {
        this.bValue = bValue;
    }

    public Node getLeft() {
        return left;
    }

    public void setLeft(Node left) {
        this.left = left;
    }

    public Node getRight() {
        return right;
    }

    public void setRight(Node right) {
        this.right = right;
    }

    @Override
    public String toString() {
        // Gives the same text as getValueForGraph in mode 1: a variable shows its name, not its
        // value.
        switch (this.type) {
            case UNARY_OPERATOR:
                return this.name;
            case BINARY_OPERATOR:
                return this.name;
            case VARIABLE:
                return this.name;
            case NUMBER:
                return String.valueOf(this.value);
            case BOOLEAN_CONSTANT:
                return String.valueOf(this.bValue);
            default:
                return "";
        }
    }

    /**
     * Метод для получения значения экземпляра вершины
     *
     * @param mode Параметр определения нужно ли вывести на граф имя переменной, его значение или все вместе
     * @return Имя экземпляра вершины, его типизированное значение или имя вместе с типизированным значением
     * (в случае с переменной)
     */
    public String getValueForGraph(int mode) throws SemanticsException {
        // mode matters only for variables. For a variable x with value 5, mode 0 gives "5", mode 1
        // gives "x", mode 2 gives "x:5", and any other mode gives "x".
        switch (this.type) {
            case UNARY_OPERATOR:
                return this.name;
            case BINARY_OPERATOR:
                return this.name;
            case VARIABLE:
                switch (mode) {
                    case 0:
                        return String.valueOf(this.value);
                    case 1:
                        return this.name;
                    case 2:
                        return this.name + ":" + String.valueOf(this.value);
                    default:
                        return this.name;
                }
            case NUMBER:
                return String.valueOf(this.value);
            case BOOLEAN_CONSTANT:
                return String.valueOf(this.bValue);
            default:
                throw new SemanticsException("Error in the valueForGraph() method.");
        }
    }

    /**
     * Тип вершины
     */
    enum NodeType {UNARY_OPERATOR, BINARY_OPERATOR, VARIABLE, NUMBER, BOOLEAN_CONSTANT}
}
