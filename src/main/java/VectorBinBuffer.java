/*
 * Keeps cell values in a Vector-backed list behind the BinBuffer interface. The default
 * constructor starts with one zero row, and the stream constructor reads length values. setValueAt
 * clamps values to 0..255, while addRow(int) and addRows store them unchanged. iterator and
 * getOutputStream hand the list to streaming code.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class VectorBinBuffer implements BinBuffer
{
   List<Integer> values;

   public VectorBinBuffer() {

     values=new Vector<Integer>(200000);
      /* always have at least one row */
     values.add(0);


   }

   public VectorBinBuffer(InputStream in,int length)
   {
      values = new Vector<Integer>(length);
      try {
         for (int x = 0; x < length; x++) {
	   // Past the end of the stream, read gives -1 and that is stored. An IOException stops
	   // reading and keeps the values read so far.
	   values.add(in.read());
         }
      } catch (IOException e) {
	      e.printStackTrace();
      }
   }

   public int getValueAt(int loc) { return values.get(loc).intValue(); }

   public ListIterator<Integer> iterator() { return values.listIterator(); }

   public int getLength() { return values.size(); }

   public OutputStream getOutputStream(OutputStream s)
   {
     return new BinBufferStream(s,iterator(),values.size());
   }

   public void setValueAt(int loc, int value) {
     // A loc at or beyond size is ignored. Stored values are clamped, so 300 becomes 255 and -4
     // becomes 0.
     if (loc < values.size())
       values.set(loc,clamp(value));
   }

   /* add value to end of list */
  public void addRow() {
    values.add(0);

  }

   // remove last added value
   public void removeRow() {
     // Throws on an empty list.
     values.remove(values.size()-1);
   }


   public void addRow(int value)
   {

      values.add(value);
   }

   private int clamp(int value)
   {
      if (value < 0)
         return 0;
      if (value > 255)
         return 255;
      return value;
   }

   public void addRows(int numRows) {
      for (int x = 0; x < numRows; x++) values.add(0);
   }

   public void addRows(int numRows,int defaultValue) {
      for (int x = 0; x < numRows; x++) values.add(defaultValue);
   }

   public void removeRows(int length){}

  public void setDoubleBuffering(boolean value) {}

   public BinBuffer clone()
      {
	return null;
      }

   public void abortChanges(){}

   public void removeNulls(){}
}
