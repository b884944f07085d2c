/*
 * Runs the editor's jobs from outside. Each test gets a fresh model, its controller and a view
 * built on that controller. Tests drive them through model and controller calls, or through Swing
 * components found in the view by type and text. Files are written to a per-test temporary
 * directory and loaded through the model. Formula work finishes later, so those tests poll with
 * waitFor until the view is enabled again and the expected value shows.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the editor, through the model, controller and view joined as Test.main joins them.
 */
public class EditorTest
{
	@TempDir
	File dir;

	BinEdModel bem;
	BinEdController bec;
	BinEdView bev;

	/**
	 * The view needs the controller to be built, and the controller is then told about the view.
	 * This two-way link must be in place before any load, because loading updates the view.
	 */
	@BeforeEach
	void start()
	{
		bem = new BinEdModel();
		bec = bem.getController();
		bev = new BinEdView(bec);
		bec.assignView(bev);
	}

	/**
	 * Disposing the window after each test keeps frames from piling up across tests.
	 */
	@AfterEach
	void close()
	{
		bev.dispose();
	}

	/**
	 * Searches depth first in component order and includes nested children. The index lookups
	 * below, such as the first or second text area, depend on this order.
	 */
	static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for(Component child : c.getComponents())
		{
			if(type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			if(child instanceof Container)
			{
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * Finds the first button whose text matches exactly. If none matches, get() throws and the
	 * test fails there.
	 */
	JButton button(String text)
	{
		return find(bev, JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	// the text field in the same panel as the button
	JTextField fieldBeside(String buttonText)
	{
		return find(button(buttonText).getParent(), JTextField.class).get(0);
	}

	/**
	 * The first text area in the view holds feedback messages. applyToAll writes its formula into
	 * the second.
	 */
	String feedback()
	{
		return find(bev, JTextArea.class).get(0).getText();
	}

	JTable table()
	{
		return find(bev, JTable.class).get(0);
	}

	/**
	 * Polls up to 200 times, 50 ms apart, which is about 10 seconds. It then asserts once more, so
	 * a condition that never comes true fails the test instead of passing silently.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for(int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Each int is cast to a byte, so 255 is written as the byte 0xff. The file is always named
	 * data.bin, which the first test checks in the file name field.
	 */
	File load(int... bytes) throws Exception
	{
		byte[] data = new byte[bytes.length];
		for(int i = 0; i < bytes.length; i++)
		{
			data[i] = (byte) bytes[i];
		}
		File file = new File(dir, "data.bin");
		Files.write(file.toPath(), data);
		bem.load(file);
		return file;
	}

	/**
	 * Reads the decimal column as Integer. Blank rows show '*' there instead, so callers use this
	 * only when every row holds a value.
	 */
	int[] values()
	{
		int[] values = new int[bem.getRowCount()];
		for(int i = 0; i < values.length; i++)
		{
			values[i] = (Integer) bem.getValueAt(i, 1);
		}
		return values;
	}

	void applyToAll(String formula)
	{
		find(bev, JTextArea.class).get(1).setText(formula);
		bec.performOpToAllPressed();
	}

	@Test
	void loadShowsOneRowPerByteAndReportsAnUnreadableFile() throws Exception
	{
		load(1, 2, 3, 4, 5);
		assertEquals(5, table().getRowCount());
		assertEquals("data.bin", fieldBeside("Revert to Original").getText());
		assertTrue(button("Revert to Original").isEnabled());
		assertEquals(1, find(bev, JTabbedPane.class).get(0).getSelectedIndex());

		// A load of a file that doesn't exist must report the failure in the feedback area.
		bem.load(new File(dir, "missing.bin"));
		assertTrue(feedback().contains("Unable to open file."));
	}

	@Test
	void bytesShowInEveryColumnAndBlanksAsStars() throws Exception
	{
		// The two bytes are followed by one blank row. Row 0 holds 65, which shows as hex 41,
		// eight binary digits and the letter A. Row 1 holds 10, which shows as lower-case hex 0a.
		load(65, 10);
		bem.addRows("1");
		assertEquals("Line Number Decimal Hex Binary ASCII", String.join(" ",
				bem.getColumnName(0), bem.getColumnName(1), bem.getColumnName(2), bem.getColumnName(3), bem.getColumnName(4)));
		JTable table = table();
		assertEquals("0 65 41 01000001 A", table.getValueAt(0, 0) + " " + table.getValueAt(0, 1) + " "
				+ table.getValueAt(0, 2) + " " + table.getValueAt(0, 3) + " " + table.getValueAt(0, 4));
		assertEquals("0a 00001010", table.getValueAt(1, 2) + " " + table.getValueAt(1, 3));
		for(int col = 1; col < 5; col++)
		{
			assertEquals('*', table.getValueAt(2, col));
		}
	}

	@Test
	void editingACellChangesTheByteAndIgnoresTextThatDoesNotParse() throws Exception
	{
		load(0, 0, 0, 0);
		JTable table = table();
		// Each column parses its own text: "ff" in hex is 255, "101" in binary is 5, and "B" in
		// ASCII is 66.
		table.setValueAt("200", 0, 1);
		table.setValueAt("ff", 1, 2);
		table.setValueAt("101", 2, 3);
		table.setValueAt("B", 3, 4);
		assertArrayEquals(new int[] {200, 255, 5, 66}, values());
		assertEquals("c8", table.getValueAt(0, 2));

		table.setValueAt("zz", 0, 1);
		table.setValueAt("xy", 1, 2);
		table.setValueAt("2", 2, 3);
		table.setValueAt("AB", 3, 4);
		table.setValueAt("", 3, 4);
		table.setValueAt("\u0100", 3, 4);
		assertArrayEquals(new int[] {200, 255, 5, 66}, values());
	}

	@Test
	void copiedCellsArePastedIntoConsecutiveRowsOfTheChosenColumn() throws Exception
	{
		load(7, 8, 9, 0, 0, 0);
		JTable table = table();
		// The copy and paste actions run on the event thread. The extending changeSelection adds
		// row 1, so hex cells of rows 0 and 1 are copied, then pasted from row 3 of the decimal
		// column.
		SwingUtilities.invokeAndWait(() -> {
			table.changeSelection(0, 2, false, false);
			table.changeSelection(1, 2, false, true);
			run(table, TransferHandler.getCopyAction().getValue(javax.swing.Action.NAME));
			table.changeSelection(3, 1, false, false);
			run(table, TransferHandler.getPasteAction().getValue(javax.swing.Action.NAME));
		});
		// hex "07" and "08" pasted into the decimal column parse as 7 and 8
		assertArrayEquals(new int[] {7, 8, 9, 7, 8, 0}, values());

		// With no selection and no drop, the paste target row is -1, so importData must refuse.
		table.clearSelection();
		TransferHandler handler = table.getTransferHandler();
		assertFalse(handler.importData(new TransferHandler.TransferSupport(table, new StringSelection("5"))));
	}

	/**
	 * Runs the table's own action with that name from its action map, as a key binding would.
	 */
	private static void run(JTable table, Object action)
	{
		table.getActionMap().get(action).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
	}

	@Test
	void formulaAppliesToAllLinesAndAnEmptyOneIsReported() throws Exception
	{
		// n is the row index, so rows 0 to 3 become 1, 3, 5 and 7.
		load(9, 9, 9, 9);
		applyToAll("n*2+1");
		waitFor(() -> bev.isEnabled() && bem.getValueAt(3, 1).equals(7));
		assertArrayEquals(new int[] {1, 3, 5, 7}, values());

		// An empty formula must be reported and leave the buffer as it was.
		applyToAll("");
		waitFor(() -> feedback().contains("Empty Expression."));
		assertArrayEquals(new int[] {1, 3, 5, 7}, values());
	}

	@Test
	void formulaAppliesToALineAndValueRangeAndGrowsTheBuffer() throws Exception
	{
		load(10, 200, 20, 30);
		find(bev, JTextArea.class).get(1).setText("n");
		bec.performOp(1, 2, 0, 100);
		waitFor(() -> bev.isEnabled() && bem.getValueAt(2, 1).equals(2));
		assertArrayEquals(new int[] {10, 200, 2, 30}, values());

		// lines past the end grow the buffer; the gap stays as blank rows
		bec.performOp(6, 6, -255, 0);
		waitFor(() -> bev.isEnabled() && bem.getRowCount() == 7);
		assertEquals(6, bem.getValueAt(6, 1));
		assertEquals('*', bem.getValueAt(4, 1));
		assertEquals(30, bem.getValueAt(3, 1));
	}

	@Test
	void applyDialogAppliesNothingWhenARangeDoesNotParse() throws Exception
	{
		load(10, 200, 20, 30);
		find(bev, JTextArea.class).get(1).setText("0");
		// The dialog is one of the view's owned windows, found by type.
		ApplyToCells dialog = (ApplyToCells) Arrays.stream(bev.getOwnedWindows())
				.filter(w -> w instanceof ApplyToCells).findFirst().get();
		// all cells, line range, any value, value range; then line min, line max, value min, value max
		List<JRadioButton> radios = find(dialog, JRadioButton.class);
		List<JTextField> fields = find(dialog, JTextField.class);
		JButton apply = find(dialog, JButton.class).stream().filter(b -> b.getText().equals("Apply")).findFirst().get();

		// "many" does not parse as a value minimum. There is no change to poll for, so a fixed
		// sleep gives any wrongly started work time to show.
		radios.get(3).doClick();
		fields.get(2).setText("many");
		fields.get(3).setText("100");
		apply.doClick();
		Thread.sleep(500);
		assertArrayEquals(new int[] {10, 200, 20, 30}, values());

		// The value range is switched back to any value, so only the unparsable line minimum "one"
		// can stop the apply.
		radios.get(2).doClick();
		radios.get(1).doClick();
		fields.get(0).setText("one");
		fields.get(1).setText("2");
		apply.doClick();
		Thread.sleep(500);
		assertArrayEquals(new int[] {10, 200, 20, 30}, values());
	}

	@Test
	void undoRestoresTheBufferBeforeTheLastChange() throws Exception
	{
		load(1, 2, 3);
		bec.undoPressed();
		assertTrue(feedback().contains("Could not undo."));

		// 255-[n] reads each row's own value, turning 1, 2, 3 into 254, 253, 252.
		applyToAll("255-[n]");
		waitFor(() -> bev.isEnabled() && bem.getValueAt(0, 1).equals(254));
		// Undo goes back one step at a time. The first undo restores the values from before the
		// clear, and the second restores those from before the formula.
		bec.clearBufferPressed();
		bec.undoPressed();
		assertArrayEquals(new int[] {254, 253, 252}, values());
		bec.undoPressed();
		assertArrayEquals(new int[] {1, 2, 3}, values());
	}

	@Test
	void clearLeavesOneRowHoldingZero() throws Exception
	{
		// Clearing must keep one row holding 0 rather than empty the table.
		load(1, 2, 3);
		bec.clearBufferPressed();
		assertArrayEquals(new int[] {0}, values());
	}

	@Test
	void rowsAreAddedAsBlanksAndRemovedFromTheEnd() throws Exception
	{
		// Three rows plus four blank ones gives 7 rows. Removing 5 from the end leaves 1 and 2,
		// and asking to remove 10 of the 2 left still leaves one row.
		load(1, 2, 3);
		fieldBeside("Add Rows").setText("4");
		button("Add Rows").doClick();
		assertEquals(7, table().getRowCount());
		assertEquals('*', table().getValueAt(6, 1));

		fieldBeside("Remove Rows").setText("5");
		button("Remove Rows").doClick();
		assertArrayEquals(new int[] {1, 2}, values());
		fieldBeside("Remove Rows").setText("10");
		button("Remove Rows").doClick();
		assertArrayEquals(new int[] {1}, values());

		// A count that does not parse must be reported and change nothing.
		fieldBeside("Add Rows").setText("many");
		button("Add Rows").doClick();
		assertTrue(feedback().contains("Specify a valid number of rows."));
		assertEquals(1, table().getRowCount());
	}

	@Test
	void saveAsBinaryWritesExactlyTheBuffer() throws Exception
	{
		// The byte values 128 and 255 read back as the signed bytes -128 and -1, so the cast keeps
		// the comparison byte for byte.
		load(0, 127, 128, 255);
		File out = new File(dir, "out.bin");
		bem.saveAsStream(out);
		assertArrayEquals(new byte[] {0, 127, (byte) 128, (byte) 255}, Files.readAllBytes(out.toPath()));
	}

	@Test
	void revertReloadsTheFileAndEmptiesTheUndoHistory() throws Exception
	{
		load(4, 5, 6);
		applyToAll("0");
		waitFor(() -> bev.isEnabled() && bem.getValueAt(0, 1).equals(0));
		// Revert reloads the file, and the undo history is expected to be empty afterwards.
		bem.revert();
		assertArrayEquals(new int[] {4, 5, 6}, values());
		bec.undoPressed();
		assertTrue(feedback().contains("Could not undo."));

		// a failed load leaves the last readable file to revert to
		applyToAll("0");
		waitFor(() -> bev.isEnabled() && bem.getValueAt(0, 1).equals(0));
		// The failed load must not replace the file that revert reloads.
		bem.load(new File(dir, "missing.bin"));
		bem.revert();
		assertArrayEquals(new int[] {4, 5, 6}, values());
	}

	@Test
	void imageIsDrawnBottomUpAndChecksItsWidth() throws Exception
	{
		// two rows of two B,G,R pixels, each row padded to 8 bytes
		load(1, 2, 3, 4, 5, 6, 0, 0, 7, 8, 9, 10, 11, 12, 0, 0);
		JTextField width = fieldBeside("Redraw in Color");
		// The size label is the last label in the same panel as the width field.
		JLabel size = find(bev, JLabel.class).stream().filter(l -> l.getParent() == width.getParent())
				.reduce((first, second) -> second).get();
		width.setText("2");
		bec.viewAsColorPressed();
		assertEquals("2x2", size.getText());
		// Bytes 1, 2, 3 form the bottom-left pixel (0, 1), read as 0x030201. Bytes 10, 11, 12 form
		// the top-right pixel (1, 0).
		BufferedImage img = bev.getImage();
		assertEquals(0x030201, img.getRGB(0, 1) & 0xffffff);
		assertEquals(0x0c0b0a, img.getRGB(1, 0) & 0xffffff);

		// Greyscale uses one byte per pixel, so 16 bytes at width 2 make 8 rows. The first byte is
		// the bottom-left pixel (0, 7).
		bec.viewAsGreyScalePressed();
		assertEquals("2x8", size.getText());
		assertEquals(0x010101, bev.getImage().getRGB(0, 7) & 0xffffff);

		// A zero width is reported in the size label. Text that does not parse is replaced with
		// 100.
		width.setText("0");
		bec.viewAsColorPressed();
		assertEquals("Invalid Width", size.getText());
		width.setText("wide");
		bec.viewAsGreyScalePressed();
		assertEquals("100", width.getText());
	}

	@Test
	void imageIsSavedAsA24BitBmp() throws Exception
	{
		// At width 1, each row is 3 bytes padded to 4, so byte 40 is skipped. The bottom row reads
		// 10, 20, 30 as blue, green, red. The top row starts at byte 50, and its missing red byte
		// is 0, giving 0x003c32.
		load(10, 20, 30, 40, 50, 60);
		fieldBeside("Redraw in Color").setText("1");
		bec.viewAsColorPressed();
		File out = new File(dir, "out.bmp");
		bem.saveAsBMP(out, bev.getImage());
		BufferedImage saved = ImageIO.read(out);
		assertEquals(24, saved.getColorModel().getPixelSize());
		assertEquals(0x1e140a, saved.getRGB(0, 1) & 0xffffff);
		assertEquals(0x003c32, saved.getRGB(0, 0) & 0xffffff);
	}

	@Test
	void playbackRunsToTheEndAndReenablesPlay() throws Exception
	{
		// 2000 zero bytes give a short clip. Playback is expected to move the slider to its end
		// and stop by itself.
		load(new int[2000]);
		DisplayAsSound das = find(bev, DisplayAsSound.class).get(0);
		JSlider slider = find(das, JSlider.class).get(0);
		bec.startPlaybackPressed();
		waitFor(() -> slider.getValue() == slider.getMaximum() && !das.getPlaying());
		assertTrue(button("Play").isEnabled());
		assertFalse(button("Stop").isEnabled());
	}

	@Test
	void soundIsSavedAsAn8BitMonoWav() throws Exception
	{
		load(1, 128, 255);
		File out = new File(dir, "out.wav");
		// The WAV must be 8-bit mono at 11025 samples per second, with the bytes written
		// unchanged.
		bem.saveAsWAV(bem.getBuffer(), bem.getRowCount(), out);
		AudioInputStream in = AudioSystem.getAudioInputStream(out);
		AudioFormat format = in.getFormat();
		assertEquals("8 1 11025", format.getSampleSizeInBits() + " " + format.getChannels() + " " + (int) format.getSampleRate());
		assertArrayEquals(new byte[] {1, (byte) 128, (byte) 255}, in.readAllBytes());
	}
}
