/*
 * Represents one lexical unit of an expression (a number, variable, boolean constant, operator or
 * bracket), identified by tokenType. Each constructor sets tokenType and only the fields its kind
 * uses. The other fields keep Java defaults (0, '\0', null), so callers check tokenType before
 * reading a field. Operators also carry an OperatorType and a precedence for the postfix
 * conversion.
 */
package main;

public class Token {
    private char operator;
    private int value;
    private int precedence;
    private String name;
    /**
     * Boxed, so it stays null for every token that is not a boolean constant.
     */
    private Boolean bValue;
    private OperatorType operatorType;
    private TokenType tokenType;

    /**
     * Token copy constructor
     */
    public Token(Token token) {
        // Copies all seven fields, so setter calls on the new token do not change the source
        // token.
        this.operator = token.operator;
        this.value = token.value;
        this.precedence = token.precedence;
        this.name = token.name;
        this.bValue = token.bValue;
        this.operatorType = token.operatorType;
        this.tokenType = token.tokenType;
    }

    /** Operator constructor*/
    public Token(char operator, OperatorType operatorType, int precedence) {
        this.operator = operator;
        this.tokenType = TokenType.OPERATOR;
        this.operatorType = operatorType;
        this.precedence = precedence;
    }

    /** Number constructor*/
    public Token(int value) {
        this.tokenType = TokenType.NUMBER;
        this.value = value;
    }

    /** Variable constructor*/
    public Token(String name, int value) {
        this.tokenType = TokenType.VARIABLE;
        this.name = name;
        this.value = value;
    }

    /** Variable or boolean constant constructor*/
    public Token(String str) {
        // The comparison ignores case, so "TRUE" and "False" become boolean constants. Any other
        // string, including one that contains digits, becomes a variable with its original
        // spelling and value 0.
        String temp = str.toLowerCase();
        if (temp.equals("true") || temp.equals("false")) {
            this.tokenType = TokenType.BOOLEAN_CONSTANT;
            this.bValue = new Boolean(temp);
        } else {
            this.tokenType = TokenType.VARIABLE;
            this.name = str;
        }
    }

    /** BooleanConstant constructor*/
    public Token(boolean bool) {
        this.tokenType = TokenType.BOOLEAN_CONSTANT;
        this.bValue = bool;
    }

    /** Bracket constructor*/
    public Token(TokenType tokenType) {
        // A type other than the two brackets leaves tokenType null.
        if ((tokenType == TokenType.BRACKET_LEFT) || (tokenType == TokenType.BRACKET_RIGHT))
            this.tokenType = tokenType;
    }

    public char getOperator() {
        return operator;
    }

    public void setOperator(char operator) {
        this.operator = operator;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getPrecedence() {
        return precedence;
    }

    public void setPrecedence(int precedence) {
        this.precedence = precedence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getbValue() {
        return bValue;
    }

    public void setbValue(Boolean bValue) {
        this.bValue = bValue;
    }

    public OperatorType getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(OperatorType operatorType) {
        this.operatorType = operatorType;
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    public void setTokenType(TokenType tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public String toString() {
        // Gives back the text the token came from, except that boolean constants print in lower
        // case and numbers lose leading zeros, so "007" prints as "7".
        switch (tokenType) {
            case NUMBER:
                return String.valueOf(this.value);
            case VARIABLE:
                return this.name;
            case BOOLEAN_CONSTANT:
                return String.valueOf(this.bValue);
            case OPERATOR:
                return String.valueOf(this.operator);
            case BRACKET_LEFT:
                return "(";
            case BRACKET_RIGHT:
                return ")";
            default:
                return "";
        }
    }

    enum OperatorType {UNARY_PREFIX, UNARY_POSTFIX, BINARY_LEFT_ASSOC, BINARY_RIGHT_ASSOC, BINARY_NON_ASSOC}

    enum TokenType {NUMBER, VARIABLE, BOOLEAN_CONSTANT, OPERATOR, BRACKET_LEFT, BRACKET_RIGHT}
}
