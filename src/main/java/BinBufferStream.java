import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

// Custom output stream object for BinBuffer
// writes the buffer's values byte by byte from an iterator to the wrapped stream

public class BinBufferStream extends OutputStream{
	
	Iterator<Integer> iter;
	int size;
	int loc;
	OutputStream out;
	
	BinBufferStream(OutputStream out, Iterator<Integer> iterator, int size){
		this.iter = iterator;
		this.size = size;
		loc = 0;
		this.out = out;
	}
	
	/**
	 * Each call writes the iterator's next buffer value and ignores any caller supplied byte.
	 */
	public void write() throws IOException{
		loc++;
		out.write(iter.next());
	}

	public int available(){
		return size - loc;
	}
	
	@Override
	public void write(int b) throws IOException {
		write();
	}
	
	@Override
	public void flush() throws IOException{
		// flush writes every remaining value, so the wrapped stream receives the whole buffer no
		// matter what was passed to write(int).
		while (this.available() > 0)
			write();
	}
	
	@Override
	public void close() throws IOException{
		flush();
		out.close();
	}
}
