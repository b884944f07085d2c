import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Stack;

/*
 An infix evaluator.
 
 This class provides as static method eval(String) that evaluates
 an arithmetic expression in standard infix format.  The expression
 should contain only integer values and operators (+, -, *, ^ and %) and can
 contain parentheses, and white space.
 
 This code will silently accept some invalid expressions.
 
 This implementation uses the classic operator-precedence evaluation
 algortithm, working with an evaluation stack and an operator stack.
 
 */

public class Infix {
	
	/*
	 Evaluates the given expression and returns the result.
	 */
	public static int eval(String expression) throws IOException {
		Stack<Integer> valStack = new Stack<Integer>();
		Stack<Integer> opStack = new Stack<Integer>();
		
		// Numbers come back as doubles. The cast below truncates any fraction, so 2.7 becomes 2.
		StreamTokenizer stok = new StreamTokenizer(new StringReader(expression));
		// treat "-" as an operator rather than as part of a number
		stok.ordinaryChar('-');
		
		stok.nextToken();
		while (stok.ttype != stok.TT_EOF) {
			if (stok.ttype == stok.TT_NUMBER) {
				// nval is a "double"
				int val = (int) stok.nval;
				valStack.push(val);
			} else {
				// any other token is a single character
				char c = (char) stok.ttype;
				if (c == '(') {
					opStack.push(Integer.valueOf(c));
				} else if (c == '+' || c == '-') {
					// Before pushing + or -, every pending operator down to an open paren is
					// applied. This makes them left-associative with the lowest precedence.
					while (!opStack.empty()) {
						// The top operator is popped and pushed back to peek at it without
						// removing it.
						char topOp = (char) popInt(opStack);
						opStack.push(Integer.valueOf(topOp));
						if (topOp == '^' || topOp == '%' || topOp == '*'
								|| topOp == '+' || topOp == '-') {
							char op = (char) popInt(opStack);
							performOperation(op, valStack);
						} else {
							break;
						}
					}
					// having performed all the pending operations, we can push
					// the
					// current operator
					opStack.push(Integer.valueOf(c));
				} else if (c == '*') {
					// Precedence from high to low is %, then ^, then *, then + and -. Only
					// operators of equal or higher precedence are applied first.
					while (!opStack.empty()) {
						char topOp = (char) popInt(opStack);
						opStack.push(Integer.valueOf(topOp));
						if (topOp == '^' || topOp == '%' || topOp == '*') {
							char op = (char) popInt(opStack);
							performOperation(op, valStack);
						} else {
							break;
						}
					}
					// now push the current operator
					opStack.push(Integer.valueOf(c));
				} else if (c == '^') {
					while (!opStack.empty()) {
						char topOp = (char) popInt(opStack);
						opStack.push(Integer.valueOf(topOp));
						if (topOp == '^' || topOp == '%') {
							char op = (char) popInt(opStack);
							performOperation(op, valStack);
						} else {
							break;
						}
					}
					opStack.push(Integer.valueOf(c));
				} else if (c == '%') {
					while (!opStack.empty()) {
						char topOp = (char) popInt(opStack);
						opStack.push(Integer.valueOf(topOp));
						if (topOp == '%') {
							char op = (char) popInt(opStack);
							performOperation(op, valStack);
						} else {
							break;
						}
					}
					// having performed all the pending operations, we can push
					// the
					// current operation
					opStack.push(Integer.valueOf(c));
				} else if (c == ')') {
					// Operators are applied until the matching '(' is popped. The paren itself is
					// discarded.
					while (c != '(' && !opStack.empty()) {
						char op = (char) popInt(opStack);
						if (op == '^' || op == '%' || op == '*' || op == '+'
								|| op == '-') {
							performOperation(op, valStack);
						} else if (op == '(') {
							// Open paren has been popped; we're done with
							// paren.
							break;
						}
					}
				}
			}
			stok.nextToken();
		}
		
		// we've run out of input, but maybe there are still operators
		// lingering on the operator stack, so work them off
		
		while (!opStack.empty()) {
			char op = (char) popInt(opStack);
			if (op == '^' || op == '%' || op == '*' || op == '+'
					|| op == '-') {
				performOperation(op, valStack);
			}
		}
		
		// The single remaining value is the result. Empty input makes pop throw
		// EmptyStackException.
		return popInt(valStack);
		
	}
	
	private static int popInt(Stack s) {
		int retv = 0;
		
		Integer n = (Integer) s.pop();
		retv = n.intValue();
		
		return retv;
	}
	
	private static void performOperation(char op, Stack s) {
		// Pop the right operand first, then the left one
		int right = popInt(s);
		// The right operand is on top, so it is popped first. This keeps the order right for - and
		// %, for example 7-2 gives 5.
		int left = popInt(s);
		
		if (op == '+') {
			s.push(Integer.valueOf(left + right));
		} else if (op == '-') {
			s.push(Integer.valueOf(left - right));
		} else if (op == '^') {
			// Math.pow returns a double, which is truncated to int. For example, 2^-1 gives 0.
			s.push(Integer.valueOf((int) Math.pow(left, right)));
		} else if (op == '%') {
			// A right operand of 0 throws ArithmeticException.
			s.push(Integer.valueOf(left % right));
		} else if (op == '*') {
			s.push(Integer.valueOf(left * right));
		}
		
	}
	
	private static void error(String string) {
	}
	
}
