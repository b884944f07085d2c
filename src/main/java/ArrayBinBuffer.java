import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ListIterator;

// ArrayList implementation of BinBuffer
// Provides get/set methods; double buffering methods are left empty

public class ArrayBinBuffer implements BinBuffer {

	ArrayList<Integer> mainBuffer;
	
	// no prior subject, create empty buffer with blank line
	// 200,000 initial capacity to avoid repeated resizing
	public ArrayBinBuffer(){
		// The buffer starts with one blank value of -1, so a new buffer has length 1, not 0.
		mainBuffer = new ArrayList<Integer>(200000);
		mainBuffer.add(-1);
	}
	
	// private constructor used for cloning
	private ArrayBinBuffer(ArrayList<Integer> arr){
		this.mainBuffer = arr;
	}
	
	// initialization from an input stream of the given length
	public ArrayBinBuffer(InputStream in, int length){
		mainBuffer = new ArrayList<Integer>(length);
		
		try{
			// Each read returns 0 to 255, or -1 at end of stream, so a short stream fills the
			// remaining entries with -1 until length is reached.
			for(int i = 0; i < length; i++)
				mainBuffer.add(in.read());
		} catch (IOException e){
			e.printStackTrace(); // input stream error
		}
	}

	@Override
	public int getValueAt(int loc) {
		return mainBuffer.get(loc);
	}
	
	@Override
	public ListIterator<Integer> iterator(){
		return mainBuffer.listIterator();
	}
	
	@Override
	public int getLength() {
		return mainBuffer.size();
	}

	@Override
	public OutputStream getOutputStream(OutputStream out) {
		return new BinBufferStream(out, iterator(), mainBuffer.size());
	}

	@Override
	public void setValueAt(int loc, int value) {
		// Writes at or past the end are dropped quietly, while a negative loc reaches ArrayList
		// and throws.
		if (loc < mainBuffer.size())
			mainBuffer.set(loc, clamp(value));
	}

	@Override
	// fills blank lines with minimum value
	public void addRow() {
		mainBuffer.add(-1);
	}

	@Override
	// removes last row
	public void removeRow() {
		// On an empty buffer this index is -1 and ArrayList throws.
		mainBuffer.remove(mainBuffer.size() - 1);
	}

	@Override
	public BinBuffer clone(){
		// The list is copied, but the Integer values inside are shared, which is harmless since
		// they cannot change.
		return new ArrayBinBuffer((ArrayList<Integer>)(mainBuffer.clone()));
	}

	@Override
	public void addRow(int value) {
		mainBuffer.add(value);
	}

	/**
	 * -1 marks a blank cell and passes through; values below -1 become 0, not -1, and values above
	 * 255 become 255.
	 */
	private int clamp(int value){
		if (value < -1)
			return 0;
		else if (value > 255)
			return 255;
		else
			return value;
	}
	
	
	@Override
	public void addRows(int numRows) {
		for(int x = 0; x < numRows; x++)
			mainBuffer.add(-1);
	}
	
	@Override
	public void addRows(int numRows, int numToAdd) {
		for(int x = 0; x < numRows; x++)
			mainBuffer.add(numToAdd);		
	}
	
	@Override
	public void removeRows(int numRows) {
		// not implemented
	}
	
	@Override
	public void removeNulls(){
		// not implemented
	}

	@Override
	public void setDoubleBuffering(boolean value) {
		// not implemented
	}

	@Override
	public void abortChanges() {
		// not implemented
	}
}
