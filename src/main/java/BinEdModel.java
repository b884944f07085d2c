import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table model over a byte buffer: one row per buffer cell, with columns for the line number and
 * the cell value as decimal, hex, binary and ASCII.
 */
public class BinEdModel 
	implements TableModel
{
	// Final definitions
	
	private final String[] columnNames = {"Line Number", "Decimal", "Hex", "Binary", "ASCII"};
	/**
	 * Padding source for the binary column. substring(length) keeps 8 - length zeros, so "101"
	 * (length 3) gets "00000" in front and becomes "00000101".
	 */
	private final String BINARY_STRING_FORMAT = "00000000";
	
	private static final boolean DEBUG = false;
	
	// Class fields
	
	private BinBuffer buffer;
	
	private List<TableModelListener> tableModelListeners;
	
	private IntToASCII converter;
		
	private List<BinEdObserver> binEdObservers;
		
	private File currentFile;
	
	private Stack<File> savedFiles;
	
	// Class methods
	
	public BinEdModel()
	{
		// The listener lists must exist before fireTableDataChanged runs below, and that call
		// reads buffer.getLength(), so buffer must be assigned first.
		tableModelListeners = new LinkedList<TableModelListener>();
		converter = new IntToASCII();
		binEdObservers = new LinkedList<BinEdObserver>();
		buffer = new DoubleBinBuffer();
		savedFiles = new Stack<File>();
		fireTableDataChanged();
		buffer.removeNulls();
	}

    /**
     * Returns the number of rows in the model. A
     * <code>JTable</code> uses this method to determine how many rows it
     * should display.  This method should be quick, as it
     * is called frequently during rendering.
     *
     * @return the number of rows in the model
     * @see #getColumnCount
     */
	public int getRowCount() 
	{
		return buffer.getLength();
	}

    /**
     * Returns the number of columns in the model. A
     * <code>JTable</code> uses this method to determine how many columns it
     * should create and display by default.
     *
     * @return the number of columns in the model
     * @see #getRowCount
     */
	public int getColumnCount() 
	{
		return columnNames.length;
	}

    /**
     * Returns the name of the column at <code>col</code>.  This is used
     * to initialize the table's column header name.  Note: this name does
     * not need to be unique; two columns in a table can have the same name.
     *
     * @param	col	the index of the column 
     * @return  the name of the column
     */
	public String getColumnName(int col) 
	{
		return columnNames[col];
	}

	
    /**
     * Returns the constant Object.class
     *
     * @param	col	the index of the column 
     * @return  the constant Object.class
     */
	public Class<?> getColumnClass(int col) 
	{
		return Object.class;
	}

    /**
     * Returns true for every cell except those in the line number column.
     *
     * @param	row	the row whose value is to be looked up
     * @param	col	the column whose value is to be looked up
     * @return	false for the line number column, true otherwise
     */
	public boolean isCellEditable(int row, int col) 
	{
		if(col != 0)
		{
			return true;
		}
		return false;
	}

	
    /**
     * Returns the value for the cell at <code>col</code> and
     * <code>row</code>.
     *
     * @param	row	the row whose value is to be looked up
     * @param	col	the column whose value is to be looked up
     * @return	the value Object at the specified cell
     */
	public Object getValueAt(int row, int col) 
	{	
		// A value of -1 from the buffer is shown as '*' in every value column. setValueAt writes
		// values without a range check, so a typed -1 also shows as '*'.
		if(col == 0) //line number
		{
			return row; //hence line number
		}
		if(col == 1) //decimal
		{
			int val = buffer.getValueAt(row);
			if(val == -1)
			{
				return '*';
			}
			return val;
		}
		if(col == 2) //return hex
		{
			int val = buffer.getValueAt(row);
			if(val == -1)
			{
				return '*';
			}
			String valString = Integer.toHexString(val);
			if(valString.length() < 2)
			{
				// Only one zero is added. Values above 255 produce more than two hex digits and
				// are shown unpadded.
				valString = "0" + valString; //hexadecimal value must be two digits
			}
			
			return valString;
		}
		if(col == 3)
		{
			int val = buffer.getValueAt(row);
			if(val == -1)
			{
				return '*';
			}
			String valString = Integer.toBinaryString(val);
			int length = valString.length();
			if(length < 8)
			{
				// toBinaryString of a negative int is 32 characters long, so padding only happens
				// for 0..255 and the substring index never goes out of range.
				valString = BINARY_STRING_FORMAT.substring(length) + valString;
			}
			return valString;
		}
		else //must be ASCII column, the only remaining coloumn
		{
			int val = buffer.getValueAt(row); //value is decimal
			if(val == -1)
			{
				return '*';
			}
			return converter.intToASCII(val); //so that it is ASCII
		}
	}

    /**
     * Sets the value in the cell at <code>col</code> and
     * <code>row</code> to <code>value</code>.
     *
     * @param	value	the new value
     * @param	row		the row whose value is to be looked up
     * @param	col		the column whose value is to be looked up
     */
	public void setValueAt(Object value, int row, int col) 
	{
		String str = "";
		// Only String values are accepted. Any other value type is dropped without touching the
		// buffer and without firing an event.
		if(value.getClass().isInstance(str))
		{
			str = (String) value;
		}
		else
		{
			return; //nice try
		}
		// A parse failure returns before fireTableDataChanged, so a rejected edit sends no table
		// event.
		if(col == 1) //decimal
		{
			try
			{
				int temp = Integer.parseInt(str);
				buffer.setValueAt(row, temp);
			}
			catch(Exception e)
			{
				return;
			}
		}	
		if(col == 2) //return hex
		{
			try
			{
				int temp = Integer.parseInt(str, 16);
				buffer.setValueAt(row, temp);
			}
			catch(Exception e)
			{
				return;
			}
		}	
		if(col == 3)
		{
			try
			{
				int temp = Integer.parseInt(str, 2);
				buffer.setValueAt(row, temp);
			}
			catch(Exception e)
			{
				return;
			}
		}
		if(col == 4) //must be ASCII column, the only remaining coloumn
		{
			try
			{
				int temp = converter.ASCIItoInt(str);
				// ASCIItoInt reports text it cannot convert as Integer.MIN_VALUE, and that value
				// is never written to the buffer.
				if(temp == Integer.MIN_VALUE)
				{
					return;
				}
				buffer.setValueAt(row, temp);
			}
			catch(Exception e)
			{
				return;
			}
		}
		
		// Repaints the whole table after a single-cell edit, which also re-sends the buffer size
		// to observers.
		fireTableDataChanged();
	}

    /**
     * Adds a listener to the list that is notified each time a change
     * to the data model occurs.
     *
     * @param	listener	the TableModelListener
     */
	public void addTableModelListener(TableModelListener listener) 
	{
		tableModelListeners.add(listener);
		// Fires straight away so a newly attached table picks up the current row count.
		fireTableDataChanged();
	}

    /**
     * Removes a listener from the list that is notified each time a
     * change to the data model occurs.
     *
     * @param	listener	the TableModelListener
     */
	public void removeTableModelListener(TableModelListener listener) 
	{
		tableModelListeners.remove(listener);
	}
	
	public void saveAsBMP(File file, BufferedImage img)
	{
		try
		{
			ImageIO.write(img, "bmp", file);
		}
		catch (IOException e)
		{
			notify(e.getMessage());
		}
	}
	
	/**
	 * length is passed to the stream along with iter. AudioSystem must detect an audio format from
	 * the bytes it reads, and any failure is only reported through notify.
	 */
	public void saveAsWAV(ListIterator<Integer> iter, int length, File file)
	{
		SoundBufferInputStream bytesrc = new SoundBufferInputStream(iter, length);
		
		AudioInputStream source;
		try
		{
			source = AudioSystem.getAudioInputStream(bytesrc);
			AudioSystem.write(source, AudioFileFormat.Type.WAVE, file);
		}
		catch (Exception e)
		{
			notify(e.getMessage());
		}
	}
	
    /**
     * Reads the contents of a file into the cells of the model.
     * Each byte represents a cell in the table.
     *
     * @param	file		the File to read from
     */
	public void load(File file)
	{
		// currentFile is set only when the file is readable, so after a failed load revert reads the
		// last readable file.
		if(file.canRead())
		{
			currentFile = file;
			readAsStream(file);
			notifyFileLoaded(file.getName());
			notifyOfSizeChange(buffer.getLength());
		}
		else
		{
			notify("Unable to open file.");
		}
	}


    /**
     * Writes the contents of the table to a file as a raw
     * stream of bytes, with no added markup.
     *
     * @param	file		the File to write the bytes to
     */
	public void saveAsStream(File file)
	{
		if(!file.exists())
		{
			try 
			{
				file.createNewFile();
			}
			catch (IOException e) 
			{
				notify(e.getMessage());
			}
		}
		
		// Runs even when createNewFile above failed. In that case canWrite is false and nothing
		// more is reported.
		if(file.canWrite())
		{
			try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(file)))
			{
				// The buffer writes its contents through fos. Closing the returned stream flushes
				// the BufferedOutputStream, so omitting close could leave the file incomplete.
				OutputStream output = buffer.getOutputStream(fos);
				output.close();
			} 
			catch(Exception e)
			{
				notify(e.getMessage());
			}
		}
	}
	
	/**
	 * Adds an observer to this model.
	 * 
	 * @param	obs	The observer
	 */
	public void addBinEdObserver(BinEdObserver obs)
	{
		binEdObservers.add(obs);
	}
	
	/**
	 * Removes an observer from this model.
	 * 
	 * @param	obs	The observer
	 */
	public void removeBinEdObserver(BinEdObserver obs)
	{
		binEdObservers.remove(obs);
	}
	
	/**
	 * Returns a new controller linked to this model.
	 * 
	 * @return	The controller
	 */
	public BinEdController getController()
	{
		return new BinEdController(this);
	}
	
	/**
	 * Returns an iterator over this buffer.
	 * 
	 * @return	The iterator
	 */
	public ListIterator<Integer> getBuffer()
	{
		return buffer.iterator();
	}
	
	public void addRows(String numAdded)
	{
		try
		{
			// Requests a collection before a possibly large allocation for the new rows.
			System.gc();
			
			int addRows = Integer.parseInt(numAdded);
			
			buffer.addRows(addRows);
			
			notify("Added " + numAdded + " rows.");
		}
		catch(Exception e)
		{
			fireTableDataChanged();
			notify("Specify a valid number of rows.");
		}
		fireTableDataChanged();
	}
	
	public void removeRow(String numRemoved)
	{
		try
		{
			int removeRows = Integer.parseInt(numRemoved);
			// Removal is capped at size - 1, so at least one row always remains. For example,
			// removing 10 from 4 rows removes 3.
			if(removeRows >= getRowCount())
			{
				removeRows = getRowCount() - 1;
			}
			for(int x = 0; x < removeRows; x++)
			{
				buffer.removeRow();
			}
		}
		catch(Exception e)
		{
			fireTableDataChanged();
		}
		fireTableDataChanged();
	}
	
	public void executeCommand(String command, String startRow, String endRow)
	{
		int start;
		int end;
		try
		{
			start = Integer.parseInt(startRow);
			end = Integer.parseInt(endRow);
		}
		catch(Exception e)
		{
			notify("Invalid range.");
			return;
		}
		// -1..255 as the value filter lets every byte value through and also covers cells that
		// read as -1.
		execute(command, start, end, -1, 255);
	}
	
	public void executeCommand(String commandString, int lineMin, int lineMax, int valueMin, int valueMax)
	{
		execute(commandString, lineMin, lineMax, valueMin, valueMax);
	}
	
	public void attemptUndo()
	{
		if(savedFiles.isEmpty())
		{
			notify("Could not undo.");
			return;
		}
		// The popped backup is used once and then discarded, so each undo steps one backup further
		// back.
		File tempFile = savedFiles.pop();
		// Gives up only when the file neither exists nor is readable.
		if(!tempFile.exists() && !tempFile.canRead())
		{
			notify("Could not undo.");
			return;
		}
		readAsStream(tempFile);
		fireTableDataChanged();
	}
	
	public void revert()
	{
		readAsStream(currentFile);
		buffer.removeNulls();
		// After a revert, the undo history is emptied because the earlier backups no longer follow
		// from the file on disk.
		savedFiles.clear();
	}

	public void clearBuffer() 
	{
		// The backup is taken before the buffer is replaced, so clearing can be undone.
		performBufferBackup();
		buffer = null;
		buffer = new DoubleBinBuffer(new FastArrayBinBuffer());
		buffer.removeNulls();
		fireTableDataChanged();
	}
	
	private void execute(String command, int start, int end, int valMin, int valMax)
	{
		// The backup is pushed even when the range check below rejects the command, so an undo may
		// restore an unchanged state.
		performBufferBackup();
		try
		{
			if(start > end)
			{
				throw new Exception(); //catch this
			}
		}
		catch(Exception e)
		{
			notify("Invalid range."); //in case of numbers only, with upper < lower, or impossible tree
			return;
		}
		LangParser lang = new LangParser(command);
		
		notifyWorkStarted();
		
		int counter = 0;
		
		// Double buffering is switched on only for the command loop and switched off again
		// afterwards, then removeNulls runs.
		buffer.setDoubleBuffering(true);
		for(int x = start; x <= end; x++)
		{
			// Progress is sent about once every 1000 cells. If end == start the division gives
			// NaN, but that can only happen on the first cell, where the counter has not yet
			// reached 1000.
			if(++counter > 1000)
			{
				notifyPercentage((int) (100d * ((double) (x - start) / (end - start))));
				counter = 0;
			}
			int val = buffer.getValueAt(x);
			if(val >= valMin && val <= valMax)
			{
				// When the parser rejects the command, the error is reported once and the loop
				// stops. Cells already processed keep their changes.
				if(lang.canPerform())
				{
					lang.performCommand(buffer, x);
				}
				else
				{
					notify(lang.getErrorMessage());
					break;
				}
			}
		}
		buffer.setDoubleBuffering(false);
		buffer.removeNulls();
		fireTableDataChanged();
		
		notifyWorkStopped();
	}
	
	/**
	 * Saves the current buffer to a temp file so that this operation can be undone
	 */
	private void performBufferBackup()
	{
		File tempFile;
		try 
		{
			// Each backup is a separate temp file that the JVM deletes on exit. When no file can
			// be created, the operation goes ahead without an undo point.
			tempFile = File.createTempFile("BinEd", ".ed");
			tempFile.deleteOnExit();
		} 
		catch (IOException e) 
		{
			return;
		}
		if(!tempFile.canWrite())
		{
			return;
		}
		saveAsStream(tempFile);
		savedFiles.push(tempFile);
	}
	
	/**
	 * Notifies all observers of the name of the file loaded.
	 * 
	 * @param 	fileName	The name of the file
	 */
	private void notifyFileLoaded(String fileName)
	{
		for(BinEdObserver obs : binEdObservers)
		{
			obs.notifyFileLoaded(fileName);
		}
	}
	
	/**
	 * Reads a file as an inputstream into the binbuffer
	 * 
	 * @param	file	The file to be inported
	 */
	private void readAsStream(File file)
	{
		try 
		{
			// The stream is handed to FastArrayBinBuffer together with the file length, which is
			// cast to int, and this method never closes it.
			InputStream fis = new BufferedInputStream(new FileInputStream(file));
			buffer = null;
			buffer = new DoubleBinBuffer(new FastArrayBinBuffer(fis, (int) file.length()));
			fireTableDataChanged();
		}
		catch (FileNotFoundException e) 
		{
			notify(e.getMessage());
		}
	}
	
	/**
	 * Notifies all table listeners that the table's data has changed
	 */
	private void fireTableDataChanged()
	{
		for(TableModelListener o : tableModelListeners)
		{
			o.tableChanged(new TableModelEvent(this));
		}
		// Every table refresh also sends the buffer size to observers, so the size display stays
		// in step with the table.
		notifyOfSizeChange(buffer.getLength());
	}
	
	/**
	 * Notifies all observers of the size of the buffer
	 * 
	 * @param	size	The size of the buffer
	 */
	private void notifyOfSizeChange(int size)
	{
		for(BinEdObserver obs : binEdObservers)
		{
			obs.notifySizeChanged(size);
		}
	}
	
	/**
	 * Notifies observers that work has started
	 */
	private void notifyWorkStarted()
	{
		for(BinEdObserver obs : binEdObservers)
		{
			obs.notifyWorkStarted();
		}
	}
	
	/**
	 * Notifies observers that work has stopped
	 */
	private void notifyWorkStopped()
	{
		for(BinEdObserver obs : binEdObservers)
		{
			obs.notifyWorkStopped();
		}
	}
	
	/**
	 * Notifies observers of the work completion percentage
	 * 
	 * @param	percent	The work completion percentage
	 */
	private void notifyPercentage(int percent)
	{
		for(BinEdObserver obs : binEdObservers)
		{
			obs.notifyWorkPercentage(percent);
		}
	}
	
	/**
	 * Fires listeners for a specific row change (instead of whole table).  Used for increased performance
	 * 
	 * @param	row	The row that changed
	 */
	private void fireSpecificRowChanged(int row)
	{
		for(TableModelListener o : tableModelListeners)
		{
			o.tableChanged(new TableModelEvent(this, row));
		}
	}
	
	/**
	 * Notifies observers that an image has been loaded
	 * 
	 * @param	width The width of that image
	 */
	@SuppressWarnings("unused")
	private void notifyImageLoaded(int width)
	{
		for(BinEdObserver obs : binEdObservers)
		{
			obs.notifyImageLoaded(width);
		}
	}
	
	/**
	 * Sends a notification message to observers
	 * 
	 * @param	msg	The message
	 */
	private void notify(String msg)
	{
		for(BinEdObserver obs : binEdObservers)
		{
			obs.notify(msg);
		}
	}
}
