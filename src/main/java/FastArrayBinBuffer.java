import java.io.InputStream;
import java.io.OutputStream;
import java.util.ListIterator;

/**
 * Implements a fast array based buffer for the file information
 * Only uses a single buffer at runtime
 * 
 */
public class FastArrayBinBuffer implements BinBuffer{

	/**
	 * The Buffer that is actually being edited by the current user
	 */
	int[] mainBuffer;

	/**
	 * The position of the last filled location 
	 */
	int lastPos = 0;
	
	/**
	 * The number of locations to expand on buffering
	 */
	private final int BUFFER_FACTOR = 200000;
	
	/**
	 * The value to assign to new rows on an insert operation.
	 */
	private final int DEFAULT_VALUE = -1;
	
	/**
	 * Default constructor for the buffer object, creating an empty buffer.
	 * 
	 */
	public FastArrayBinBuffer() {
		//Initialize all data
		mainBuffer = new int[BUFFER_FACTOR];
	}// end of FastArrayBinBuffer constructor
	
	/**
	 * Constructor for the buffer object that read in all the bytes from
	 * the input stream
	 * @param in
	 *            A buffered input stream used to read in the data.
	 * @param length
	 *            The number of bytes to read.
	 */
	public FastArrayBinBuffer(InputStream in, int length) {
		// Set the initial size of the array
		mainBuffer = new int[((length / BUFFER_FACTOR) + 1)
		                      * BUFFER_FACTOR];
		
		// The capacity is the next whole multiple of BUFFER_FACTOR above length. For example,
		// 450000 bytes gives 600000 slots.
		int x = 0;
		try {
			// Read in the data
			while (x < length) {
				// Read in the character
				mainBuffer[x] = in.read();


				// InputStream.read returns -1 at end of stream, which equals DEFAULT_VALUE.
				x++;
			}// end of while loop

		} catch (Exception e) { // If an error occurs while reading in the data
			// Ouput a stack trace
			e.printStackTrace();
		}// end of try...catch

		//Set to the last position, which is one less than the 
		//requested length
		lastPos = length-1;		
	}// end of FastArrayBinBuffer constructor
	
	/**
	 * Constructor that takes an input buffer and the last filled indes.
	 * 
	 * @param buff
	 * 			The buffer that is going to be used the actual buffer
	 * @param lastFilledPos
	 * 			The last position used in the buffer
	 */
	private FastArrayBinBuffer(int[] buff, int lastFilledPos){
		//Create a new buffer
		mainBuffer = new int[buff.length];
		
		//copy into the buffer 
		System.arraycopy(buff, 0, mainBuffer, 0, mainBuffer.length);
		
		//save the index
		lastPos = lastFilledPos;
	}

	
	/**
	 * @see BinBuffer.getValueAt(int loc)
	 */
	public int getValueAt(int loc) {
		// Positions outside 0..lastPos read as DEFAULT_VALUE (-1) instead of throwing.
		if((loc > -1) && (loc < lastPos+1))
			return mainBuffer[loc];
		return DEFAULT_VALUE;
	}
	
	/**
	 * @see BinBuffer.setValueAt(int loc, int value)
	 */
	public void setValueAt(int loc, int value) {
		//clamp the value
		value = clamp(value);
		
		//if should modify the buffer size
		if(loc > lastPos){
			//get the difference
			int diff = loc - lastPos;
			//add rows
			addRows(diff, DEFAULT_VALUE);
			//set last position
			lastPos = loc;
		}
		
		// Writing past the end first fills the gap with -1 and moves lastPos to loc. Values are
		// clamped to the range -1 to 255.
		mainBuffer[loc] = value;
	}
	
	/**
	 * @see BinBuffer.iterator()
	 */
	public ListIterator<Integer> iterator(){
		return new BinBufferIterator(this);
	}

	/**
	 * @see BinBuffer.getLength()
	 */
	public int getLength() {
		// lastPos is the last used index. A length of 0 in the stream constructor leaves lastPos
		// at -1 and the length at 0. The default constructor leaves lastPos at 0, giving length 1.
		return lastPos+1;
	}
	
	/**
	 * @see BinBuffer.getOutputStream(OutputStream s)
	 */
	public OutputStream getOutputStream(OutputStream s) {
		return new BinBufferStream(s, iterator(), getLength());
	}

	/**
	 * @see BinBuffer.addRow()
	 */
	public void addRow() {
		// Adds a blank row, as addRows does.
		addRow(DEFAULT_VALUE);
	}

	/**
	 * @see BinBuffer.addRow(int value)
	 */
	public void addRow(int value) {
		expandArray();
		mainBuffer[lastPos+1] = value;
		lastPos++;	
	}

	/**
	 * @see BinBuffer.addRows(int numRows)
	 */
	public void addRows(int numRows) {
		addRows(numRows, DEFAULT_VALUE);
	}

	/**
	 * @see BinBuffer.addRows(int numRows, int defaultValue)
	 */
	public void addRows(int numRows, int defaultValue) {
		// Capacity is ensured before the new slots are written.
		expandArray(numRows);

		for(int x = lastPos+1; x <= lastPos+numRows; x++){
			mainBuffer[x] = defaultValue;
		}
		
		lastPos += numRows;
	}

	/**
	 * @see BinBuffer.removeRow()
	 */
	public void removeRow() {
		removeRows(1);
	}

	/**
	 * @see BinBuffer.removeRows(int)
	 */
	public void removeRows(int numRows) {
		// Storage shrinks by one BUFFER_FACTOR only when more than two factors' worth is unused,
		// which avoids reallocating on every removal.
		lastPos -= numRows;
		
		//trim size, only if more than two buffering's worth 
		//of space is unused
		if(mainBuffer.length - lastPos > BUFFER_FACTOR + BUFFER_FACTOR){
			int[] buff = new int[mainBuffer.length-BUFFER_FACTOR];
			System.arraycopy(mainBuffer, 0, buff, 0, buff.length);
			mainBuffer = buff;
		}
	}
	
	/**
	 * @see BinBuffer.setDoubleBuffering(boolean value)
	 */
	public void setDoubleBuffering(boolean value){
		//does nothing for handling double buffering
	}

	/**
	 * @see BinBuffer.abortChanges()
	 */
	public void abortChanges(){
		//does nothing, since not supporting inner buffering
	}
	
	/**
	 * @see BinBuffer.clone()
	 */
	@Override
	public BinBuffer clone(){
		return new FastArrayBinBuffer(mainBuffer, lastPos);
	}

	/**
	 * Expand the buffer array.
	 */
	private void expandArray() {
		expandArray(1);
	}// end of expandArray() method
	
	/**
	 * Expand the array, in steps of the buffer factor, so it can hold
	 * the given number of additional rows.
	 * 
	 * @param amount
	 * 			The number of rows to expand
	 */
	private void expandArray(int amount){
		//Test if array needed expansion
		if ((lastPos + amount) >= mainBuffer.length) {
			// Expand the buffer
			int expandAmount = ((amount/BUFFER_FACTOR)+1) * BUFFER_FACTOR;
			// Growth comes in whole factors large enough for amount. For example, amount 1 grows
			// by 200000 and amount 250000 grows by 400000.
			int[] newBuffer = new int[mainBuffer.length + expandAmount];
			
			//copy the values over
			System.arraycopy(mainBuffer, 0, newBuffer, 0, mainBuffer.length);
			mainBuffer = newBuffer;		
		}//end of if loop to test for need to expand
	}
	
	/**
	 * Reset the buffer to a some default state
	 */
	private void resetBuffer() {
		// Reset the array
		mainBuffer = new int[BUFFER_FACTOR];

		// Reset the last position
		lastPos = 0;
	}// end of resetBuffer() method
	
	/**
	 * Clamps the given value to be within the range of a byte e.g. from -1-255
	 * @param value
	 * 			The value to be clamped
	 * @return The clamped value.
	 */
	private int clamp(int value){
		//Clamp the value to the bounds of a unsigned byte
		if(value < DEFAULT_VALUE){
			// -1 is the lowest value kept, so it still marks an empty slot.
			return DEFAULT_VALUE;
		}else if(value > 255){
			return 255;
		}else{
			return value;
		}
	}

	/**
	 * @see BinBuffer.removeNulls()
	 */
	public void removeNulls() {
		// MAX_VALUE marks that no value other than -1 was found.
		int startLoc = Integer.MAX_VALUE;
		
		//Find the location of the first non null
		for(int x = 0; x < lastPos+1; x++){
			if(mainBuffer[x] != DEFAULT_VALUE){
				startLoc = x;
				break;
			}
		}
		
		//if all nulls
		if(startLoc >= Integer.MAX_VALUE-1){
			resetBuffer();
			return;
		}
		
		int endLoc = lastPos + 1;
		
		//find the last non null
		while(mainBuffer[endLoc - 1] == DEFAULT_VALUE) endLoc--;
		// The array is sized exactly, so the next add has to expand it.
		int[] buff = new int[endLoc - startLoc];
		System.arraycopy(mainBuffer, startLoc, buff, 0, buff.length);
		mainBuffer = buff;
		lastPos = (endLoc - startLoc) -1;
	}

}//end of FastArrayBinBuffer class
