import java.io.OutputStream;
import java.util.ListIterator;

/* Central byte buffer for manipulation and access. Implementations not
 * supporting double buffering should give those methods an empty implementation. */

public interface BinBuffer {

	/* get the value from the specified offset of the buffer */
	int getValueAt(int offset);
	
	/* set the value at the specified offset to the specified int */
	void setValueAt(int offset, int value);
	
	// return an iterator over the buffer
	ListIterator<Integer> iterator();
	
	// returns the length of the buffer
	int getLength();
	
	// get a stream to pass buffer to other components
	OutputStream getOutputStream(OutputStream outStream);
	
	// adds a row of blank data
	void addRow();
	
	// adds row to end of buffer of specified value
	void addRow(int value);
	
	// adds numRows of blank data
	void addRows(int numRows);
	
	// adds numRows of specified value
	void addRows(int numRows, int value);
	
	// removes the last row of data
	void removeRow();
	
	// enables/disables double buffering. ignored if not implemented
	void setDoubleBuffering(boolean enable);
	
	// aborts pending changes to double buffers. ignored if not implemented
	void abortChanges();
	
	// removes null -2 values from the double buffer. ignored if not implemented
	void removeNulls();

	// removes numRows of data
	void removeRows(int numRows);
	
	/**
	 * Implementations return an independent buffer, so edits to the copy do not affect the source.
	 */
	BinBuffer clone();
}
