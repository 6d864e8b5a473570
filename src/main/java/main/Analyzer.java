/*
 * Checks an input expression and turns it into a postfix list of Tokens, throwing
 * SemanticsException at the first problem found. The constructor runs a fixed pipeline: strip
 * whitespace, reject an empty string, check every character against an allowed table, split the
 * characters into Tokens, convert the infix list to postfix through Utils, and then simulate
 * evaluation of the postfix to verify operand kinds and counts. The grammar flag is set first
 * because both the character check and the postfix check read it. Only the postfix list is exposed
 * afterwards, through getPostfix.
 */
package main;

import exceptions.SemanticsException;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Класс, выполняющий задачу семантического анализатора
 */
public class Analyzer {
    /**
     * Входное выражение
     */
    private char[] expression;
    /**
     * Определяет, какая грамматика используется
     */
    private boolean isExtendedGrammar;
    /**
     * Инфиксная запись
     */
    private LinkedList<Token> infix;
    /**
     * Постфиксная запись
     */
    private LinkedList<Token> postfix;

    /**
     * Конструктор класса Analyzer
     *
     * @param extendedGrammar Указывает, какая грамматика используется
     * @param expression      Входное выражение
     */
    public Analyzer(int extendedGrammar,
                    String expression) throws SemanticsException {
        // Делаем isExtendedGrammar удобно используемым
        this.isExtendedGrammar = extendedGrammar != 0;
        // Удаляем из строки пробельные символы
        expression = deleteWhiteSpaces(expression);
        // Whitespace has already been removed, so a string made only of spaces, tabs or line
        // breaks also counts as empty here.
        if (expression.length() == 0)
            throw new SemanticsException("Please input an expression.");
        // Преобразуем строку в массив символов
        this.expression = expression.toCharArray();
        // Проверяем таблицу символов
        symbolsChecker(this.expression);
        // "Парсим" выражение
        this.infix = new LinkedList<Token>(parser(this.expression));
        // Переводим выражение в постфикс
        this.postfix = Utils.transformToPostfix(this.infix);
        // Проверяем выражение на синтаксические ошибки
        syntaxChecker(new LinkedList<Token>(this.postfix), this.isExtendedGrammar);
    }

    /**
     * Удаление пробельных символов в строке
     */
    private String deleteWhiteSpaces(String str) {
        // Each entry is used as a regular expression by replaceAll; none of these four characters
        // has a special regex meaning, so each matches itself. Other whitespace, such as a
        // non-breaking space, stays in the string and is later reported by symbolsChecker as an
        // incorrect char.
        String[] spaces = {" ", "\n", "\r", "\t"};
        for (int i = 0; i < spaces.length; i++) {
            str = str.replaceAll(spaces[i], "");
        }
        return str;
    }

    /**
     * Positions are zero-based indexes into the whitespace-stripped string, and all bad characters
     * are collected before throwing, so "a$b#" reports "1, 3". A '⋁' in the base grammar throws at
     * once, even if bad characters were already found; '⋀' is accepted in both grammars.
     */
    private void symbolsChecker(char[] expr) throws SemanticsException {
        // Таблица допустимых символов
        String allowedSymbols = "+-*/%≤=⋁⋀¬()_ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        // Хранит номера недопустимых символов
        String incorrectChars = "";

        // Проверяем таблицу символов
        for (int i = 0; i < expr.length; i++) {
            // Обработчик ошибок для дизъюнкции в базовой грамматике
            if (expr[i] == '⋁' && !isExtendedGrammar) {
                throw new SemanticsException("Incorrect syntax.\n" +
                        "The base grammar don't contain \"⋁\"");
            }
            // Проверяем вхождение символа в таблицу символа
            if (!allowedSymbols.contains(expr[i] + "")) {
                // Записываем позицию символа
                if (incorrectChars.equals(""))
                    incorrectChars += i;
                else
                    incorrectChars += (", " + i);
            }
        }
        // Обработчик недопустимых символов
        if (!incorrectChars.equals("")) {
            throw new SemanticsException("Incorrect syntax.\nIncorrect char(s) in: " +
                    incorrectChars + " position(s)");
        }
    }

    /**
     * Разбиение выражения на лексемы
     *
     * @param expr Входное выражение из символов
     * @return Список элементов-лексем
     */
    private LinkedList<Token> parser(char[] expr) throws SemanticsException {
        // Список литер - для идентификаторов
        String LETTER = "_ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        // Список цифр - для констант
        String NUMBER = "0123456789";
        // Список операторов
        String OPERATOR = "+-*/%()≤=⋁⋀¬";

        // Итератор по символам и сборщик числа/идентификатора
        int i = 0;
        // Collects the characters of the current identifier or number and is reset after each such
        // token is added.
        String temp = "";

        //=======================================================================
        // Разбиваем строку на лексемы (токены)
        LinkedList<Token> tokenList = new LinkedList<Token>();
        // Every branch advances i by at least one or throws, so the loop ends. Because
        // symbolsChecker ran first, each character here is a letter, a digit or one of the allowed
        // operator symbols.
        while (i < expr.length) {
            // Если символ является литерой
            if (LETTER.contains(expr[i] + "")) {
                // Копируем строку символов для дальнейшей проверки с тем, что бы найти истину или лож
                temp += expr[i];

                i++;
                // After the first letter, every following character up to the next operator joins
                // the identifier, so digits may follow: "x1_b" is one token. Token(String) makes
                // "true" or "false" in any case a boolean constant and any other run a variable.
                while (i < expr.length && !OPERATOR.contains(expr[i] + "")) {
                    temp += expr[i];
                    i++;
                }
                tokenList.addLast(new Token(temp));
                temp = "";
                // Если символ является числом
            } else if (NUMBER.contains(expr[i] + "")) {
                temp += expr[i];
                i++;
                // Digits directly followed by a letter end the number: "2a" gives 2, then the
                // identifier "a". A digit run beyond int range is a syntax error.
                while (i < expr.length && NUMBER.contains(expr[i] + "")) {
                    temp += expr[i];
                    i++;
                }
                try {
                    tokenList.addLast(new Token(Integer.parseInt(temp)));
                } catch (NumberFormatException e) {
                    throw new SemanticsException("Incorrect syntax.\n" +
                            "The number \"" + temp + "\" is too large.");
                }
                temp = "";
                // Если символ является одним из специальных операторов
            } else {
                // The precedences stored here feed the postfix conversion: unary operators 100,
                // '*' and '/' 60, binary '+' and '-' 50, '≤' and '=' 40, '⋁' and '⋀' 30. An
                // allowed character with no case here, such as '%', reaches default and is
                // rejected.
                switch (expr[i]) {
                    case '⋁':
                        tokenList.addLast(new Token(expr[i], Token.OperatorType.BINARY_NON_ASSOC, 30));
                        i++;
                        break;
                    case '⋀':
                        tokenList.addLast(new Token(expr[i], Token.OperatorType.BINARY_NON_ASSOC, 30));
                        i++;
                        break;
                    // Only a '¬' at the very end is caught here; a '¬' followed by an unsuitable
                    // operand is left to syntaxChecker.
                    case '¬':
                        // Если отрицание последний символ
                        if (i == expr.length - 1) {
                            throw new SemanticsException("Incorrect syntax.\n" +
                                    "The unary operator \"¬\" does not contain an operand.");
                        } else {
                            tokenList.addLast(new Token(expr[i], Token.OperatorType.UNARY_PREFIX, 100));
                            i++;
                        }
                        break;
                    case '≤':
                        tokenList.addLast(new Token(expr[i], Token.OperatorType.BINARY_NON_ASSOC, 40));
                        i++;
                        break;
                    case '=':
                        tokenList.addLast(new Token(expr[i], Token.OperatorType.BINARY_NON_ASSOC, 40));
                        i++;
                        break;
                    // '-' is binary only when the previous token can end an operand: a number,
                    // variable, boolean constant or ')'. At the start, or after an operator or
                    // '(', it is unary, so in "a-b" it is binary and in "(-a" or "a*-b" it is
                    // unary. '+' below follows the same rule.
                    case '-':
                        if (tokenList.size() == 0) {
                            tokenList.addLast(new Token(expr[i], Token.OperatorType.UNARY_PREFIX, 100));
                        } else {
                            if (tokenList.getLast().getTokenType() == Token.TokenType.NUMBER ||
                                    tokenList.getLast().getTokenType() == Token.TokenType.VARIABLE ||
                                    tokenList.getLast().getTokenType() == Token.TokenType.BRACKET_RIGHT ||
                                    tokenList.getLast().getTokenType() == Token.TokenType.BOOLEAN_CONSTANT) {
                                tokenList.addLast(new Token(expr[i], Token.OperatorType.BINARY_LEFT_ASSOC, 50));
                            } else {
                                tokenList.addLast(new Token(expr[i], Token.OperatorType.UNARY_PREFIX, 100));
                            }
                        }
                        i++;
                        break;
                    case '+':
                        if (tokenList.size() == 0) {
                            tokenList.addLast(new Token(expr[i], Token.OperatorType.UNARY_PREFIX, 100));
                        } else {
                            if (tokenList.getLast().getTokenType() == Token.TokenType.NUMBER ||
                                    tokenList.getLast().getTokenType() == Token.TokenType.VARIABLE ||
                                    tokenList.getLast().getTokenType() == Token.TokenType.BRACKET_RIGHT ||
                                    tokenList.getLast().getTokenType() == Token.TokenType.BOOLEAN_CONSTANT) {
                                tokenList.addLast(new Token(expr[i], Token.OperatorType.BINARY_LEFT_ASSOC, 50));
                            } else {
                                tokenList.addLast(new Token(expr[i], Token.OperatorType.UNARY_PREFIX, 100));
                            }
                        }
                        i++;
                        break;
                    case '*':
                        tokenList.addLast(new Token(expr[i], Token.OperatorType.BINARY_LEFT_ASSOC, 60));
                        i++;
                        break;
                    case '/':
                        tokenList.addLast(new Token(expr[i], Token.OperatorType.BINARY_LEFT_ASSOC, 60));
                        i++;
                        break;
                    case '(':
                        tokenList.addLast(new Token(Token.TokenType.BRACKET_LEFT));
                        i++;
                        break;
                    case ')':
                        tokenList.addLast(new Token(Token.TokenType.BRACKET_RIGHT));
                        i++;
                        break;
                    default:
                        // Если программа дошла до сюда, то пользователь
                        // ввёл оператор, которого нет в ЄБНФ
                        throw new SemanticsException("Incorrect syntax.\n" +
                                "The expression contains an invalid operator \"" + expr[i] + "\".");
                }
            }
        }
        return tokenList;
    }

    /**
     * Проверка синтаксиса постфиксного выражения
     *
     * @param postfix         Постфиксная запись
     * @param isExtendedGrammar Указывает, какая грамматика используется
     */
    private void syntaxChecker(LinkedList<Token> postfix, Boolean isExtendedGrammar)
            throws SemanticsException {
        // Для эвристического анализа
        LinkedList<Token> tempStack = new LinkedList<Token>();
        // tempStack holds the operands seen so far, and each operator checks the kinds of the top
        // ones and leaves a token of its result kind, as evaluation would. Example with postfix "a
        // 1 + b ≤": a and 1 are pushed; '+' sees two numeric operands and pops one, leaving a; b
        // is pushed; '≤' pops both and pushes a boolean, leaving one element, so the check passes.
        // An operator that finds too few operands makes getLast or get fail, and the catch turns
        // that into a general syntax error.
        try {
            // Проверка возможности вычисления
            while (!postfix.isEmpty()) {
                if (postfix.getFirst().getTokenType() == Token.TokenType.OPERATOR) {
                    // Если блок оператора является унарным
                    if (postfix.getFirst().getOperatorType() == Token.OperatorType.UNARY_PREFIX) {
                        // Если была использована базовая грамматика, но в выражении
                        // используется унарная операция
                        if (!isExtendedGrammar && postfix.getFirst().getOperator() != '¬') {
                            throw new SemanticsException("Incorrect syntax.\n" +
                                    "The base grammar does not contain the unary operator" +
                                    " \"" + postfix.getFirst().getOperator() + "\".");
                        }
                        // A unary operator leaves its operand on tempStack, because the result has
                        // the same kind: '¬' needs a boolean and gives a boolean, and unary '+' or
                        // '-' needs a number or variable and gives a numeric result. Only the
                        // operator itself is removed from postfix.
                        switch (postfix.getFirst().getOperator()) {
                            case '¬':
                                if (tempStack.getLast().getTokenType() != Token.TokenType.BOOLEAN_CONSTANT) {
                                    throw new SemanticsException("Incorrect syntax.\n" +
                                            "The unary operator \"" + postfix.poll().getOperator() +
                                            "\" contains an invalid operand.");
                                }
                                postfix.removeFirst();
                                break;
                            default:
                                if (tempStack.getLast().getTokenType() != Token.TokenType.NUMBER &&
                                        tempStack.getLast().getTokenType() != Token.TokenType.VARIABLE) {
                                    throw new SemanticsException("Incorrect syntax.\n" +
                                            "The unary operator \"" + postfix.poll().getOperator() +
                                            "\" contains an invalid operand.");
                                }
                                postfix.removeFirst();
                        }
                    } else {
                        switch (postfix.getFirst().getOperatorType()) {
                            case BINARY_NON_ASSOC:
                                // Если это - операции сравнения
                                if (postfix.getFirst().getOperator() == '=' ||
                                        postfix.getFirst().getOperator() == '≤') {
                                    // Comparisons take two numeric operands (number or variable)
                                    // and give a boolean, so both are popped and a boolean token
                                    // is pushed in their place; only its kind matters to later
                                    // checks. With fewer than two operands, get receives a
                                    // negative index and throws IndexOutOfBoundsException, which
                                    // is caught below.
                                    if ((tempStack.get(tempStack.size() - 1).getTokenType() ==
                                            Token.TokenType.NUMBER ||
                                            tempStack.get(tempStack.size() - 1).getTokenType() ==
                                                    Token.TokenType.VARIABLE) &&
                                            (tempStack.get(tempStack.size() - 2).getTokenType() ==
                                                    Token.TokenType.NUMBER ||
                                                    tempStack.get(tempStack.size() - 2).getTokenType() ==
                                                            Token.TokenType.VARIABLE)) {
                                        tempStack.removeLast();
                                        tempStack.removeLast();
                                        // Cheat ;)
                                        tempStack.addLast(new Token("true"));
                                        postfix.removeFirst();
                                    } else
                                        throw new SemanticsException("Incorrect syntax.\n" +
                                                "The binary operator \"" + postfix.poll().getOperator() +
                                                "\" contains an invalid operand(s).");
                                    // Если это - дизъюнкция/конъюнкция или другое
                                    // (основные операторы для булевых выражений!)
                                } else {
                                    // '⋁' and '⋀' need two booleans and give a boolean, so popping
                                    // one leaves the other to stand for the result.
                                    if ((tempStack.get(tempStack.size() - 1).getTokenType() ==
                                            Token.TokenType.BOOLEAN_CONSTANT) &&
                                            (tempStack.get(tempStack.size() - 2).getTokenType() ==
                                                    Token.TokenType.BOOLEAN_CONSTANT)) {
                                        tempStack.removeLast();
                                        postfix.removeFirst();
                                    } else
                                        throw new SemanticsException("Incorrect syntax.\n" +
                                                "The binary operator \"" + postfix.poll().getOperator() +
                                                "\" contains an invalid operand(s).");
                                }
                                break;

                            case BINARY_LEFT_ASSOC:
                                // Arithmetic needs two numeric operands and gives a numeric
                                // result, so popping one leaves the other to stand for the result.
                                if ((tempStack.get(tempStack.size() - 1).getTokenType() ==
                                        Token.TokenType.NUMBER ||
                                        tempStack.get(tempStack.size() - 1).getTokenType() ==
                                                Token.TokenType.VARIABLE) &&
                                        (tempStack.get(tempStack.size() - 2).getTokenType() ==
                                                Token.TokenType.NUMBER ||
                                                tempStack.get(tempStack.size() - 2).getTokenType() ==
                                                        Token.TokenType.VARIABLE)) {
                                    tempStack.removeLast();
                                    postfix.removeFirst();
                                } else
                                    throw new SemanticsException("Incorrect syntax.\n" +
                                            "The binary operator \"" + postfix.poll().getOperator() +
                                            "\" contains an invalid operand(s).");
                                break;
                        }
                    }
                } else {
                    // Every non-operator token is pushed as an operand for the operators that
                    // follow it.
                    tempStack.add(postfix.removeFirst());
                }
            }
        } catch (IndexOutOfBoundsException | NoSuchElementException e) {
            // Если программа пришла сюда - значит, в выражении синтаксическая ошибка
            throw new SemanticsException("Incorrect syntax. Please check it.");
        }
        // Если в tempStack остается больше одного элемента - значит, в выражении
        // синтаксическая ошибка
        if (tempStack.size() > 1) {
            // One remaining element means the operators used up every operand; two or more mean
            // some operand has no operator joining it, as with the postfix "a b".
            throw new SemanticsException("Incorrect syntax. Please check it.");
        }
    }

    /**
     * Returns the stored list itself, not a copy. syntaxChecker worked on a copy, so the list is
     * still full here, and a caller that modifies the returned list modifies this Analyzer's list.
     */
    public LinkedList<Token> getPostfix() {
        return postfix;
    }
}
