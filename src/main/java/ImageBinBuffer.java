import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Implements a buffer holding the red, green and blue bytes of an image's pixels.
 * 
 */
public class ImageBinBuffer implements BinBuffer{
	
	/**
	 * The list of values 
	 */
	private List<Integer> values;

	/**
	 * The width of the buffered image
	 */
	private int width;
	
	/**
	 * The height of the buffered image
	 */
	private int height;
	
	/**
	 * The minimum x pixel coordinate
	 */
	private int minX;
	
	/**
	 * The minimum y pixel coordinate
	 */
	private int minY;

	/**
	 * Create a binBuffer from an image
	 * @param image
	 * 			The BufferedImage to read the values from
	 */
	public ImageBinBuffer(BufferedImage image){
		//Set the image width
		width = image.getWidth();
		
		//Set the image height
		height = image.getHeight();
		
		//set the minimum x coordinate
		minX = image.getMinX();
		
		//set the minimum y coordinate
		minY = image.getMinY();
		
		//Grab the pixels

		System.out.println("grabbing pixels...");

		//Initialize the buffer to hold one packed value per pixel
		int[] pixels = new int[width*height]; 
		
		//declare Grabber and image to grab them from
		PixelGrabber pg = new PixelGrabber(
				image,
		        minX, minY,
		        width, height,
		        pixels, 0, width
		);

		// If grabbing is interrupted or aborted, the buffer stays empty.
		values = new ArrayList<Integer>();

		//grab the pixels from the image
		try {
			pg.grabPixels();


		} catch (InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
			Thread.currentThread().interrupt();
			return;
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
			return;
		}

		//grabbed the pixels successfully
		System.out.println("pixels grabbed.  " + pixels.length);

		//add each pixel's bytes to the list
		for (int x = 0; x < pixels.length; x++) {
			// Pixels are taken row by row, three values each. For example, a 2x2 image gives 12
			// values.
			dealWithPixel(pixels[x]); 
		}
		
		
	}
	
	/**
	 * Split a pixel into its color parts and add the red, green and blue
	 * bytes to the list of values.
	 *
	 * @param pixel
	 * 			The packed ARGB pixel.
	 */
	private void dealWithPixel(int pixel){
		// Initialize the variables which will store each part of the pixel
		int alpha;
		int blue;
		int green;
		int red;

		// Extract each part of the pixel so data can be added to the
		// list of values
		 alpha = (pixel >> 24) & 0xff;  //get alpha
		 // Alpha is extracted but never stored, so only red, green and blue go into the list.
		 red   =	(pixel >> 16) & 0xff;  //get red
		 green = (pixel >> 8)  & 0xff;  //get green
		 blue  = pixel & 0xff;      	   //get blue
		
		// Add the color parts to the list of values
		values.add(red);
		values.add(green);
		values.add(blue);
	}

	/**
	 * @see BinBuffer.getValueAt(int)
	 */
	public int getValueAt(int loc) {
		// Unlike the array buffer, a position out of range throws from List.get.
		return values.get(loc);
	}

	/**
	 * @see BinBuffer.iterator()
	 */
	public ListIterator<Integer> iterator() {
		return values.listIterator();
	}

	/**
	 * @see BinBuffer.getLength()
	 */
	public int getLength() {
		return values.size();
	}
	
	/**
	 * @see BinBuffer.getOutputStream(OutputStream)
	 */
	public OutputStream getOutputStream(OutputStream s) {
		return new BinBufferStream(s, iterator(), values.size());
	}

	/**
	 * Get the width of the added image
	 * 
	 * @return The width of the image.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Return the height of the image.
	 * 
	 * @return The height of the image.
	 */
	public int getHeight() {
		return height;
	}// end of getHeight() method

	/**
	 * @see BinBuffer.setValueAt(int, int)
	 */
	public void setValueAt(int loc, int value) {
		// Writes past the end are ignored rather than growing the list. Values are not clamped.
		if(loc < values.size()){
			values.set(loc, value);
		}
		
	}

	/**
	 * @see BinBuffer.addRow()
	 */
	public void addRow() {
		// New rows here default to 0, not -1.
		values.add(0);
	}

	/**
	 * @see BinBuffer.removeRow()
	 */
	public void removeRow() {
		// Throws if the list is empty.
		values.remove(values.size()-1);
	}

	/**
	 * @see BinBuffer.setDoubleBuffering(boolean)
	 */
	public void setDoubleBuffering(boolean value) {
		//does nothing
	}

	/**
	 * @see BinBuffer.addRow(int)
	 */
	public void addRow(int value) {
		values.add(value);
	}

	/**
	 * @see BinBuffer.addRows(int)
	 */
	public void addRows(int numRows) {
		for(int x = 0; x < numRows; x++){
			values.add(0);
		}
	}

	/**
	 * @see BinBuffer.addRows(int, int)
	 */
	public void addRows(int numRows, int defaultValue) {
		for(int x = 0; x < numRows; x++){
			values.add(defaultValue);
		}
	}

	/**
	 * @see BinBuffer.clone()
	 */
	@Override
	public BinBuffer clone() {
		return null;
	}

	/**
	 * @see BinBuffer.abortChanges()
	 */
	public void abortChanges() {
		
	}

	/**
	 * @see BinBuffer.removeNulls()
	 */
	public void removeNulls() {
		
	}

	/**
	 * @see BinBuffer.removeRows(int)
	 */
	public void removeRows(int length) {
		
		
	}

}//end of ImageBinBuffer class
