import java.io.StreamTokenizer;
import java.io.StringReader;

/**
 * Checks an expression's syntax when constructed and evaluates it per row on request. Problems
 * accumulate in one error string.
 */
public class LangParser {


   // String representing an arithmetic expression
   private String command;

   // tokenizes the command expression
   private StreamTokenizer stok;

   // Operators and structures, other than values, that
   // may be in the arithmetic expression
   private char[] OpsAndStructure = {'+', '-', '*', '/',
                                     '^', '%', '(', ')','[',']','N','n','M'};

   // debugging data
   private int countLeftBkt = 0;
   private int countRightBkt = 0;
   private int countLeftParen = 0;
   private int countRightParen = 0;
   private int countOp = 0;
   private int countVars = 0;

   // Stores error message
   private String error = "";

   // Flag indicating whether the arithmetic expression is valid
   private boolean canPerform = true;

   // used for determining legality of expression
   private int lastType = -1;

   // represent last type of token processed
   private final int OPERATOR = 0;
   private final int VALUE = 1;

   public LangParser(String s) {
      // Only the trimmed text is checked and later evaluated.
      command = s.trim();
      checkForErrors();

      stok = new StreamTokenizer(new StringReader(s));

   }

   private void checkForErrors()
     {

       if(command.equals("") || command.equals(" ") || command.equals("  ")){
	 error=error+"Empty Expression. ";
	 canPerform=false;
       }

       stok = new StreamTokenizer(new
                                  StringReader(command));

       /* initialize all the ordinary characters
          for the stream tokenizer */
       for (int i = 0; i < OpsAndStructure.length;
            i++)
          {
            // Each of these becomes a single-character token. Anything else that is not a number
            // arrives as a word or another token and is rejected below.
            stok.ordinaryChar(OpsAndStructure[i]);
          }
       try {
         stok.nextToken();
         while (stok.ttype != StreamTokenizer.TT_EOF) {
            /* if it is an integer value */
            char c = (char) stok.ttype;

            if (stok.ttype == StreamTokenizer.TT_NUMBER) { //value
               countVars++;
               // check for two values in a row
               if (lastType == VALUE) {
                  error += "Cannot have two consecutive values. ";
                  canPerform = false;
               }
               lastType = VALUE;
            } else { // operator
               if (c == '(')
                  countLeftParen++;
               else if (c == ')')
                  countRightParen++;
               else if (c == '[')
                  countLeftBkt++;
               else if (c == ']')
                  countRightBkt++;
               else if (
                  c == '+' || c == '-' || c == '*' || c == '/' ||
		  c == '^' || c == '%' || c == 'M'){

		  countOp++;
		  lastType = OPERATOR;
               }
	       else if(c=='N'||c=='n'){
		 countVars++;
		 lastType=VALUE;
	       }
               else {
		 // Checking stops here, so bracket balance is not reported alongside an illegal token.
		 canPerform=false;
                 error += "Contains illegal value " + stok.sval +
                              ". ";
		 return;
               }
            }
            stok.nextToken();
         }
       } catch (Exception ex) {
         ex.printStackTrace();
       }
       // Only bracket counts are compared; parenthesis counts are gathered but not checked.
       if (countLeftBkt > countRightBkt) {
	 error+="'[' without ']'. ";
	 canPerform=false;
       }
       if (countRightBkt > countLeftBkt) {
	 error+="']' without '['.\n";
	 canPerform=false;
       }
     }


   public boolean canPerform() {
      return canPerform;
   }


   public String getErrorMessage() {
      return error;
   }

   /**
    * Runs regardless of canPerform. Evaluation errors are appended to the error text and clear
    * canPerform. The result goes to setValueAt for this row, including a -1 from a bad bracket
    * index.
    */
   public boolean performCommand(BinBuffer buffer,int row)
   {
     
      InfixEvaluator ie = new InfixEvaluator(command);

      try {
	  buffer.setValueAt(row, ie.evaluateExpression(buffer,row));
      } catch (Exception e) {
	  error+=e.getMessage();
	  canPerform=false;
      }
      return false;
   }

}
