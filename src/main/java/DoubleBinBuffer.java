import java.io.OutputStream;
import java.util.ListIterator;

/**
 * Implements a buffer that support double data to be held by the buffers,
 * so the original data maintained even after the user performs some action.
 *
 */
public class DoubleBinBuffer implements BinBuffer{
	/**
	 * The main buffer holding the file's data.
	 */
	BinBuffer mainBuffer;
	
	/**
	 * Secondary buffer used to save the edited information.
	 */
	BinBuffer secondBuffer;
	
	/**
	 * True if double buffer is in use.
	 */
	boolean doubleBuffering;
	
	/**
	 * Create a new double buffered buffer.
	 * @param buff
	 * 		The current buffer being used by the program.
	 */
	public DoubleBinBuffer(BinBuffer buff){
		// secondBuffer stays null and doubleBuffering false until setDoubleBuffering(true) is
		// called.
		mainBuffer = buff;
	}
	
	/**
	 * Create a new double buffered buffer.
	 * @param mainBuffer
	 * 			The buffer used originally by this buffer.
	 * @param secondBuffer
	 * 			The secondary buffer used to buffer the changes.
	 */
	public DoubleBinBuffer(BinBuffer mainBuffer, BinBuffer secondBuffer){
		this.mainBuffer = mainBuffer;
		this.secondBuffer = secondBuffer;
	}
	
	/**
	 * Create a new double buffered buffer.
	 */
	public DoubleBinBuffer(){
		mainBuffer = new FastArrayBinBuffer();
	}
	
	/**
	 * @see BinBuffer.getValueAt(int loc)
	 */
	public int getValueAt(int loc) {
		// Reads always come from mainBuffer. While double buffering, edits go to secondBuffer and
		// are not visible here until committed.
		return mainBuffer.getValueAt(loc);
	}

	/**
	 * @see BinBuffer.setValueAt(int loc, int value)
	 * Sets an value to the location, proved if two buffers, then
	 * updates the secondary buffer with the new data; otherwise
	 * write the data to the main buffer.
	 */
	public void setValueAt(int loc, int value) {
		if(doubleBuffering){
			// Edits go to the copy while double buffering, so mainBuffer keeps the unedited data.
			secondBuffer.setValueAt(loc, value);
		}else{
			mainBuffer.setValueAt(loc, value);
		}
	}

	/**
	 * Get an iterator of the file's bytes.
	 * @see BinBuffer.iterator()
	 */
	public ListIterator<Integer> iterator() {
		// The iterator, length and stream all reflect mainBuffer only.
		return mainBuffer.iterator();
	}

	/**
	 * The length of the file.
	 * @see BinBuffer.getLength()
	 */
	public  int getLength() {
		return mainBuffer.getLength();
	}

	/**
	 * Gets an OutputStream that will fetch the bytes from this binbuffer when written to.
	 * @see BinBuffer.getOutputStream(OutputStream s)
	 */
	public  OutputStream getOutputStream(OutputStream s) {
		return mainBuffer.getOutputStream(s);
	}

	/**
	 * @see BinBuffer.addRow()
	 */
	public void addRow() {
		if(doubleBuffering){
			secondBuffer.addRow();
		}else{
			mainBuffer.addRow();
		}
	}
	
	
	/**
	 * @see BinBuffer.addRow(int value)
	 */
	public void addRow(int value) {
		if(doubleBuffering){
			secondBuffer.addRow(value);
		}else{
			mainBuffer.addRow(value);
		}
	}

	/**
	 * @see BinBuffer.addRows(int numRows)
	 */
	public void addRows(int numRows) {
		if(doubleBuffering){
			secondBuffer.addRows(numRows);
		}else{
			mainBuffer.addRows(numRows);
		}
	}

	/**
	 * @see BinBuffer.addRows(int numRows, int defaultValue)
	 */
	public void addRows(int numRows, int defaultValue) {
		if(doubleBuffering){
			secondBuffer.addRows(numRows, defaultValue);
		}else{
			mainBuffer.addRows(numRows, defaultValue);
		}
	}

	/**
	 * @see BinBuffer.removeRow()
	 */
	public  void removeRow() {
		if(doubleBuffering){
			secondBuffer.removeRow();
		}else{
			mainBuffer.removeRow();
		}
	}

	/**
	 * @see BinBuffer.setDoubleBuffering(boolean value)
	 */
	public void setDoubleBuffering(boolean value){
		//if should begin double buffering
		if(value){
			//clone the buffer
			secondBuffer = mainBuffer.clone();
		}else{
			//otherwise swap the buffer if second is valid
			if(secondBuffer != null){
				// Turning double buffering off commits: the edited copy replaces the main buffer.
				mainBuffer = secondBuffer;
			}
			//now clear second buffer's reference
			secondBuffer = null;
		}
		
		//update boolean
		doubleBuffering = value;
	}
	
	/**
	 * @see BinBuffer.clone()
	 */
	@Override
	public BinBuffer clone() {
		if(secondBuffer == null){
			// The copy is built through the constructor, so it always starts with double buffering
			// off.
			return new DoubleBinBuffer(mainBuffer.clone(), null);
		}
		
		return new DoubleBinBuffer(mainBuffer.clone(), secondBuffer.clone());
	}
	
	
	/**
	 * @see BinBuffer.abortChanges()
	 */
	public void abortChanges(){
		// This discards the edited copy and keeps mainBuffer unchanged.
		secondBuffer = null;
		doubleBuffering = false;
	}

	/**
	 * @see BinBuffer.removeNulls()
	 */
	public void removeNulls() {
		if(doubleBuffering){
			secondBuffer.removeNulls();
		}else{
			mainBuffer.removeNulls();
		}
	}

	/**
	 * @see BinBuffer.removeRows(int length)
	 */
	public void removeRows(int length) {
		if(doubleBuffering){
			secondBuffer.removeRows(length);
		}else{
			mainBuffer.removeRows(length);
		}
	}

}//end of DoubleBinBuffer class
