/*
 * Runs the byte buffer classes directly, without the editor around them. Each test builds a buffer
 * from a byte stream, an image or nothing, changes it, and compares the whole buffer as one
 * space-separated line of values. The tests expect blank cells to read back as -1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/**
 * The byte buffers as library calls.
 */
public class BufferTest
{
	/**
	 * Joins every value from index 0 up to getLength() with single spaces, so an empty buffer
	 * gives "" and there is no trailing space.
	 */
	static String contents(BinBuffer buffer)
	{
		StringBuilder text = new StringBuilder();
		for(int i = 0; i < buffer.getLength(); i++)
		{
			text.append(i == 0 ? "" : " ").append(buffer.getValueAt(i));
		}
		return text.toString();
	}

	@Test
	void fastArrayBufferGrowsAndShrinks()
	{
		// Two bytes read into a length of 3 leave the third row blank, so it reads -1.
		FastArrayBinBuffer buffer = new FastArrayBinBuffer(new ByteArrayInputStream(new byte[] {1, 2}), 3);
		assertEquals("1 2 -1", contents(buffer));
		// Writing at index 5 grows the buffer to six rows, with the gap rows blank, and 300 is
		// stored as 255.
		buffer.setValueAt(5, 300);
		assertEquals("1 2 -1 -1 -1 255", contents(buffer));
		assertEquals(-1, buffer.getValueAt(6));
		buffer.setValueAt(0, -7);
		assertEquals(-1, buffer.getValueAt(0));

		// 6 rows plus 250000 gives 250006. After addRow there are 250007, and removeRows(250000)
		// drops rows from the end, leaving rows 0 to 6, where row 6 still holds 7.
		buffer.addRows(250000, 7);
		assertEquals(250006, buffer.getLength());
		assertEquals(7, buffer.getValueAt(250005));
		buffer.addRow(9);
		buffer.removeRows(250000);
		assertEquals("-1 2 -1 -1 -1 255 7", contents(buffer));
	}

	@Test
	void removeNullsTrimsBlanksAtBothEndsOnly()
	{
		FastArrayBinBuffer buffer = new FastArrayBinBuffer(new ByteArrayInputStream(new byte[] {4}), 1);
		buffer.addRows(2);
		buffer.addRow(6);
		buffer.addRows(2);
		// Before removeNulls the buffer reads "-1 4 -1 6 -1 -1". Blanks are cut from both ends
		// only, so the inner -1 between 4 and 6 stays.
		buffer.setValueAt(0, -1);
		buffer.setValueAt(1, 4);
		buffer.removeNulls();
		assertEquals("4 -1 6", contents(buffer));
		buffer.addRow(8);
		assertEquals("4 -1 6 8", contents(buffer));

		// A buffer that holds only blanks is expected to shrink to a single row holding 0, not to
		// nothing.
		FastArrayBinBuffer blank = new FastArrayBinBuffer(new ByteArrayInputStream(new byte[0]), 2);
		blank.removeNulls();
		assertEquals("0", contents(blank));
	}

	@Test
	void doubleBufferCommitsOrAbortsItsChanges()
	{
		DoubleBinBuffer buffer = new DoubleBinBuffer(new FastArrayBinBuffer(new ByteArrayInputStream(new byte[] {1, 2, 3}), 3));
		// While double buffering is on, writes stay out of sight. Turning it off commits them, and
		// abortChanges drops them instead.
		buffer.setDoubleBuffering(true);
		buffer.setValueAt(0, 9);
		buffer.setValueAt(4, 5);
		assertEquals("1 2 3", contents(buffer));
		buffer.setDoubleBuffering(false);
		assertEquals("9 2 3 -1 5", contents(buffer));

		buffer.setDoubleBuffering(true);
		buffer.setValueAt(1, 0);
		buffer.abortChanges();
		buffer.setDoubleBuffering(false);
		assertEquals("9 2 3 -1 5", contents(buffer));
		buffer.setValueAt(1, 0);
		assertEquals("9 0 3 -1 5", contents(buffer));
	}

	@Test
	void imageBufferHoldsTheImageRowByRow()
	{
		BufferedImage image = new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB);
		for(int y = 0; y < 3; y++)
		{
			for(int x = 0; x < 2; x++)
			{
				// With + binding tighter than << and | binding last, pixel (x, y) gets red 10y+x,
				// green 100+10y+x and blue 200+10y+x. For example, pixel (1, 2) is 21, 121, 221.
				image.setRGB(x, y, (10 * y + x) << 16 | 100 + (10 * y + x) << 8 | 200 + 10 * y + x);
			}
		}
		ImageBinBuffer buffer = new ImageBinBuffer(image);
		assertEquals(2, buffer.getWidth());
		assertEquals(3, buffer.getHeight());
		// The expected values run red, green, blue per pixel, left to right and then top to
		// bottom.
		assertEquals("0 100 200 1 101 201 10 110 210 11 111 211 20 120 220 21 121 221", contents(buffer));
	}

	@Test
	void arrayAndVectorBuffersClampAsTheirCommentsSay()
	{
		// Unlike the fast array buffer, this buffer is expected to store -5 as 0.
		ArrayBinBuffer array = new ArrayBinBuffer();
		array.addRows(2);
		array.setValueAt(0, -5);
		array.setValueAt(1, 300);
		array.setValueAt(9, 1);
		assertEquals("0 255 -1", contents(array));
		// The clone must be a separate copy: a write to it leaves the original's row 0 at 0.
		BinBuffer copy = array.clone();
		copy.setValueAt(0, 7);
		assertEquals(0, array.getValueAt(0));

		VectorBinBuffer vector = new VectorBinBuffer(new ByteArrayInputStream(new byte[] {3}), 2);
		// Here -1 written through setValueAt reads back as 0, while 300 added through addRow is
		// kept unclamped.
		vector.setValueAt(0, -1);
		vector.addRow(300);
		assertEquals("0 -1 300", contents(vector));
	}
}
