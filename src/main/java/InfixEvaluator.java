/*
 * Evaluates an integer infix expression in one pass over a StreamTokenizer, using a value stack
 * and an operator stack. evaluateExpression reads each token in turn. Numbers and n/N push values,
 * and '(' and '[' push onto the operator stack. ')' and ']' unwind back to their opener. Any other
 * operator goes through dealWithOperator, which uses isLowerOrder to apply stacked operators
 * before pushing the new one. performOperation does the arithmetic, and a bracketed result is
 * looked up as an index into the given BinBuffer. The tokenizer is consumed by the first call, so
 * each instance evaluates its expression once.
 */
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Stack;

public class InfixEvaluator {

   private Stack<Integer> valStack;
   private Stack<Character> opStack;
   private StreamTokenizer stok;
   /**
    * 1-based index of the token being processed, quoted in error messages; it is raised once
    * before the first token and once after each later read.
    */
   private int counter = 0;

   private final int VARIABLE = 0;
   private final int OPERATOR = 1;
   /**
    * Starts as neither VARIABLE nor OPERATOR, so the first number is accepted, and a leading '-'
    * is treated as unary because the value stack is still empty.
    */
   private int lastPushed = 100;

   public InfixEvaluator(String expression) {
      valStack = new Stack<Integer>();
      opStack = new Stack<Character>();
      stok = new StreamTokenizer(new StringReader(expression));
      // By default StreamTokenizer parses '-' as part of a number and '/' as a comment start;
      // making them ordinary returns each as its own single-character token.
      stok.ordinaryChar('-');
      stok.ordinaryChar('/');
      // Letters are word characters by default, so these three are made ordinary to arrive as
      // separate one-character tokens.
      stok.ordinaryChar('n');
      stok.ordinaryChar('N');
      stok.ordinaryChar('M');
   }

   public int evaluateExpression(BinBuffer buffer, int row) throws Exception
   {

      double number;
      char c;

      counter++;
      stok.nextToken();

      while (stok.ttype != StreamTokenizer.TT_EOF) {
         if (stok.ttype == StreamTokenizer.TT_NUMBER) { // value
            if (lastPushed == VARIABLE) { // two values in a row
               number = stok.nval;
               int stackValue = valStack.pop().intValue();
               throw new Exception("Consecutive values " + stackValue
                                   + " followed by " + (int) number
                                   + " not legal. Check for missing operators.");
            } else {
               number = stok.nval;
               // nval is a double, so the cast truncates: 2.7 is pushed as 2.
               valStack.push((int) number);
               lastPushed = VARIABLE;
            }
         } else { // operator
            c = (char) stok.ttype;

            if (c == '[') {
               opStack.push(c);
            } else
            if (c == ']') {
               // matching '[' should be on top
               // operate on contents.
               // pop all, operating until you hit matching '['
               // the resulting value is used as an index into the buffer
               c = opStack.pop().charValue();
               // Applies every stacked operator down to the matching '['. The loop also stops if
               // the operator stack empties first.
               while (c != '[') {
                  if (isAnOperator(c)) { // perform operator
                     if (valStack.size() < 2) throw new Exception("Operator '"+c+"' preceded by ']' not legal. ("+counter+")");
                     int i1 = valStack.pop().intValue();
                     int i2 = valStack.pop().intValue();
                     int i3 = performOperation(c, i1, i2);
                     valStack.push(i3);
                  }
                  if (opStack.empty())
                     break;
                  c = opStack.pop().charValue();
               }
               // The value left on top is the index. If it falls outside 0..length-1, or the cell
               // holds -1, the whole evaluation returns -1 at once, e.g. "[5]" on a 3-row buffer.
               int val = valStack.pop().intValue();
               if (val<0 || val>buffer.getLength()-1
                   || buffer.getValueAt(val)==-1) return -1;
               valStack.push(buffer.getValueAt(val));
            } else if (c == '(') {
               opStack.push(c);
            } else if (c == ')') {
               /* break down the expression and find the expression value. */
               c = opStack.pop().charValue();

               // Same unwinding as for ']', but it ends at '(' and leaves the group's result on
               // the value stack.
               while (true) {
                  // if it's a matching paren, stop parsing this
                  // group
                  if (c == '(')
                     break;
                  if (isAnOperator(c)) {
                     if (valStack.size() < 2) throw new Exception("Operator '"+c+"' proceeded by ')' not legal. ("+counter+")");
                     int i1 = valStack.pop().intValue();
                     int i2 = valStack.pop().intValue();
                     int i3 = performOperation(c, i1, i2);
                     valStack.push(i3);
                  }

                  // if there's nothing left to pop, evaluation
                  // has finished

                  if (opStack.empty())
                     break;
                  c = opStack.pop().charValue();
               }
            } else if (c == 'n' || c == 'N') { // push row
               // n or N stands for the row argument, so "n+1" at row 4 gives 5.
               valStack.push(row);
               lastPushed = VARIABLE;
            } else { // push op on opstack
               dealWithOperator(c);
               lastPushed = OPERATOR;
            }
         }

         stok.nextToken();
         counter++;
      }

      /* clean up any remaining operators */
      while (!opStack.empty()) {
         // A leftover '(' or '[' fails isAnOperator and is simply dropped.
         c = opStack.pop().charValue();

         if (isAnOperator(c)) {
            int i1 = valStack.pop().intValue();
            int i2 = valStack.pop().intValue();
            int i3 = performOperation(c, i1, i2);
            valStack.push(i3);
         }
      }

      // More than one remaining value means two operands had no operator between them.
      if (valStack.size() > 1) { // ERROR
         int one = valStack.pop().intValue();
         int two = valStack.pop().intValue();
         throw new Exception("Two consecutive values " + two +
                             " followed immediately by " + one + " not legal. Check for missing operators.");

      }

      // An empty value stack makes this pop throw EmptyStackException, e.g. for "()".
      return valStack.pop().intValue();
   }

   public boolean isAnOperator(char c)
   {
      // Delegates to the private int overload so callers holding a char share one operator table.
      return isAnOperator((int)c);
   }


   private void dealWithOperator(char op) throws Exception
   {
      char stackOp;

      // a leading or repeated '-' is unary minus: multiply the next operand by -1, before any
      // stacked operator is applied
      if (op == '-' && (lastPushed == OPERATOR || valStack.isEmpty())) {
         // Unary minus becomes a multiplication by -1. For "2*-3" the stacks end as 2, -1, 3 with
         // '*', '*', which evaluates to -3 and then -6.
         valStack.push(-1);
         opStack.push('*');
         return;
      }
      // The loop halts at '(' or '[' because isLowerOrder is false for them, so operators never
      // cross into an enclosing group.
      while (!opStack.empty()) {
         stackOp = opStack.peek().charValue();

         // if operator is of lower order than the one just popped,
         // calculate the result
         if (isLowerOrder(op, stackOp)) {
            opStack.pop();
            if (valStack.size() < 2) throw new Exception("Operator '"+op+"' without value. ("+counter+")");
            int i1 = valStack.pop().intValue();
            int i2 = valStack.pop().intValue();
            int i3 = performOperation(stackOp, i1, i2);
            valStack.push(i3);
         }
         else break;
      }
      opStack.push(op);
   }


   /* returns true if new operator is lower order than stacked operator */
   private boolean isLowerOrder(char newOperator, char prevOperator)
   {
      // '+' and '-' apply every stacked arithmetic operator, so equal levels run left to right.
      // For "10-3+2", '+' first reduces 10-3 to 7, and the end gives 9.
      if ((newOperator == '+') || (newOperator == '-')) {
         return (prevOperator == '^' || prevOperator == '%' ||
                 prevOperator == '*' || prevOperator == '/' || prevOperator == 'M' || prevOperator == '+' || prevOperator == '-');
      } else if (newOperator == '^') {
         // '^' never applies what is stacked, so "2^3^2" computes 3^2 first and gives 512.
         return false; // right assoc
      } else { // * / %
         // *, /, % and M apply a stacked ^, *, /, % or M, so "64/4/2" runs left to right and gives 8.
         return (prevOperator == '^' || prevOperator == '%' ||
                 prevOperator == '*' || prevOperator == '/' || prevOperator == 'M');
      }
   }

   private boolean isAnOperator(int character)
   {
      switch (character) {
         case '^':
         case '%':
         case '*':
         case '/':
         case '+':
         case '-':
         case 'M':
            return true;
         default:
            return false;
      }
   }

   /**
    * op1 is the popped top, the right operand, and op2 the left. For "10-3", op1=3 and op2=10, so
    * op2-op1 gives 7. '^' raises left to right, and M takes the larger; any other code yields
    * Integer.MIN_VALUE.
    */
   private int performOperation(int operator, int op1, int op2)
   {
      if (operator == '+')
         op1 += op2;
      else if (operator == '-')
         op1 = op2 - op1;
      else if (operator == '^')
         op1 = (int)Math.pow(op2, op1);
      else if (operator == '%')
         op1 = op2 % op1;
      else if (operator == '*')
         op1 = op1 * op2;
      else if (operator == '/')
         op1 = op2 / op1;
      else if (operator == 'M')
         op1 = Math.max(op1, op2);
      else op1 = Integer.MIN_VALUE; // error condition
      return op1;
   }

}
