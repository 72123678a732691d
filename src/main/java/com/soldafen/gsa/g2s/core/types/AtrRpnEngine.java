package com.soldafen.gsa.g2s.core.types;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Evaluates a formula in reverse Polish notation: whitespace-separated numbers, variable names and
 * the operators + - * /.
 */
public class AtrRpnEngine {

    /**
     * Thrown when a formula cannot be evaluated.
     */
    public static class AtrRpnEngineException extends Exception {
        public AtrRpnEngineException(final String message) {
            super(message);
        }
    }

    /**
     * Evaluates the formula with the given variable values.
     *
     * @throws AtrRpnEngineException for an empty formula, an unknown name, a missing operand, a
     *             value left over, or a division by zero
     */
    public Double evaluate(final String formula, final Map<String, Double> variables) throws AtrRpnEngineException {
        if (formula == null || formula.isBlank()) {
            throw new AtrRpnEngineException("The formula is empty.");
        }
        final Deque<Double> stack = new ArrayDeque<>();
        for (final String token : formula.trim().split("\\s+")) {
            if (token.length() == 1 && "+-*/".contains(token)) {
                if (stack.size() < 2) {
                    throw new AtrRpnEngineException("The operator " + token + " is missing an operand.");
                }
                final double right = stack.pop();
                final double left = stack.pop();
                stack.push(apply(token.charAt(0), left, right));
            } else if (variables.containsKey(token)) {
                stack.push(variables.get(token));
            } else if (token.matches("-?(\\d+\\.?\\d*|\\.\\d+)")) {
                stack.push(Double.valueOf(token));
            } else {
                throw new AtrRpnEngineException("Unknown name '" + token + "'.");
            }
        }
        if (stack.size() != 1) {
            throw new AtrRpnEngineException("The formula leaves " + stack.size() + " values.");
        }
        return stack.pop();
    }

    private static double apply(final char operator, final double left, final double right) throws AtrRpnEngineException {
        switch (operator) {
            case '+':
                return left + right;
            case '-':
                return left - right;
            case '*':
                return left * right;
            default:
                if (right == 0) {
                    throw new AtrRpnEngineException("Division by zero.");
                }
                return left / right;
        }
    }
}
