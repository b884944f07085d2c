/**
 * Builds a three-row ArrayBinBuffer, checks the expression "n", prints the parser's error text,
 * evaluates it for row 0, then prints cell 0 or an exception message.
 */
public class InfixTest {

   public static void main(String args[])
   {

      String expression = "n";

      try {
         LangParser l = new LangParser(expression);
         BinBuffer b = new ArrayBinBuffer();
         b.addRow();
         b.addRow();
         b.setValueAt(0,500);
         b.addRow();
         l.canPerform();
         System.out.println(l.getErrorMessage());

         l.performCommand(b,0);
         System.out.println(b.getValueAt(0));

      } catch (Exception e) {
         System.out.println(e.getMessage());
      }
   }
}
