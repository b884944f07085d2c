/*
 * Walks a BinBuffer by index, reading each value through getValueAt; loc is the cursor between the
 * previous and next element, and hasNext rechecks getLength on every call.
 */
import java.util.ListIterator;

// Custom iterator for BinBuffer
// set/add/remove methods not implemented


public class BinBufferIterator implements ListIterator<Integer> {

	BinBuffer buff;
	int loc;
	public BinBufferIterator(BinBuffer buffer){
		this.buff = buffer;
		loc = 0;
	}

	public boolean hasNext(){
		if (loc < buff.getLength())
			return true;
		else
			return false;
	}
	
	public Integer next() {
		int temp = loc;
		loc++;
		return buff.getValueAt(temp);
	}

	@Override
	public boolean hasPrevious() {
		if (loc > 0)
			return true;
		else
			return false;
	}

	@Override
	public Integer previous() {
		// Stepping back before reading means next() followed by previous() returns the same value,
		// e.g. both read index 0.
		loc--;
		return buff.getValueAt(loc);
	}

	@Override
	public int nextIndex() {
		return loc;
	}

	@Override
	public int previousIndex() {
		return loc - 1;
	}

	@Override
	public void remove() {
		
	}

	@Override
	public void set(Integer arg0) {
		
	}

	@Override
	public void add(Integer arg0) {
		
	}
}
