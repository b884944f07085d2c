import java.io.File;
import java.util.ListIterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

// Controller linking the view's actions to the model

public class BinEdController {

	JFileChooser jfc;
	BinEdModel bem;
	BinEdView bev;
	
	// stores bounds from options dialog data. needed by the operation thread
	private int lineMin;
	private int lineMax;
	private int valueMin;
	private int valueMax;
	
	public BinEdController(BinEdModel bem){
		this.bem = bem;
	}
	
	// open filechooser and set file to load as selected in model
	public void LoadFilePressed(){
		
		// defaults to working directory
		File tempFile = new File(".");
		String fileName = tempFile.getAbsolutePath();
		// getAbsolutePath of "." ends in ".", and dropping that last character leaves the working
		// directory path.
		tempFile = new File(fileName.substring(0, fileName.length() - 1));
		jfc = new JFileChooser(tempFile);

		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = jfc.showOpenDialog(bev);

		if (result == JFileChooser.APPROVE_OPTION)
			bem.load(jfc.getSelectedFile());
	}
	
	// hex table TableModel buffer for editing and importing changes
	public TableModel getTableModel(){
		return bem;
	}
	
	// graphical render color
	public void viewAsColorPressed() {
		bev.redrawImageAsColor(bem.getBuffer(), bem.getRowCount());
	}
	
	// graphical render greyscale
	public void viewAsGreyScalePressed() {
		bev.redrawImageAsGreyScale(bem.getBuffer(), bem.getRowCount());
	}

	// start audio playback of the buffer
	public void startPlaybackPressed() {
		bev.beginPlayback(bem.getBuffer(), bem.getRowCount());
	}

	// stop audio playback
	public void stopPlaybackPressed() {
		bev.stopPlayback();
	}
	
	// finish filesave process, launching model routine to write
	// buffer as bmp
	public void saveAsImagePressed() {
		
		// defaults to working directory
		File tempFile = new File(".");
		String fileName = tempFile.getAbsolutePath();
		tempFile = new File(fileName.substring(0, fileName.length() - 1));
		jfc = new JFileChooser(tempFile);
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(BmpFilter.getBmpFilter());
		int result = jfc.showSaveDialog(bev);
		
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = jfc.getSelectedFile();

			// force filename to end with .bmp
			String path = file.getAbsolutePath();
			// The case sensitive check means "x.BMP" becomes "x.BMP.bmp".
			if (!path.endsWith(".bmp")) {
				path += ".bmp";
				file = new File(path);
			}
			
			bem.saveAsBMP(file, bev.getImage());
		}
	}

	// launch .wav data save routine to user specified location
	// using active file/buffer
	public void saveAsSoundPressed() {

		// The iterator and row count are read before the dialog opens, so they reflect the buffer
		// as it was when the button was pressed.
		ListIterator<Integer> iter = bem.getBuffer();
		int length = bem.getRowCount();

		// defaults to working directory
		File tempFile = new File(".");
		String fileName = tempFile.getAbsolutePath();
		tempFile = new File(fileName.substring(0, fileName.length() - 1));
		jfc = new JFileChooser(tempFile);

		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(WavFilter.getWavFilter());
		int result = jfc.showSaveDialog(bev);

		if (result == JFileChooser.APPROVE_OPTION) {
			File file = jfc.getSelectedFile();

			// check to make sure ext is .wav (force .wav)
			String path = file.getAbsolutePath();
			if (!path.endsWith(".wav")) {
				path += ".wav";
				file = new File(path);
			}

			bem.saveAsWAV(iter, length, file);
		}
	}

	// use selected file and launch model routine writing the raw buffer
	public void saveAsBinaryPressed() {

		// defaults to working directory
		File tempFile = new File(".");
		String fileName = tempFile.getAbsolutePath();
		tempFile = new File(fileName.substring(0, fileName.length() - 1));
		jfc = new JFileChooser(tempFile);

		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = jfc.showSaveDialog(bev);

		if (result == JFileChooser.APPROVE_OPTION) {
			bem.saveAsStream(jfc.getSelectedFile());
		}
	}
	
	// builds bidirectional link
	public void assignView(BinEdView bev){
		this.bev = bev;
	}
	
	public void registerObserver(BinEdObserver obs){
		bem.addBinEdObserver(obs);
	}

	// pass user specified number of rows to the model's add process
	public void addRowPressed() {
		String numAdded = bev.getNumRowsAdded();
		bem.addRows(numAdded);
	}
	
	// remove user specified number of rows from model buffer
	public void removeRowPressed(){
		String numRemoved = bev.getNumRowsRemoved();
		bem.removeRow(numRemoved);
	}
	
	// Similar to performOp below, but runs across all lines
	// Runs on a new thread, protecting window GUI from locks
	public void performOpToAllPressed(){
		
		Thread t = new Thread(new Runnable(){
			public void run(){
				// Bounds are sent as strings to a separate executeCommand overload covering lines
				// 0 to rowCount - 1.
				bem.executeCommand(bev.getCommandString(),"0",Integer.toString(bem.getRowCount() - 1));
			}
		});
		t.start();
	}
	
	// communicates user-defined value / line number selection bounds from
	// options dialog and passes to model to execute operation by value and line
	// number bounds
	public void performOp(int newLineMin, int newLineMax, int newValueMin, int newValueMax){
		
		// store subject bounds for execute
		this.lineMin = newLineMin;
		this.lineMax = newLineMax;
		this.valueMin = newValueMin;
		this.valueMax = newValueMax;
		
		// parameter bound constraints over all lines, all values
		if (lineMin < 0){
			// Line min below 0 means all lines, 0 to rowCount - 1; value min below -1 means every
			// value from -1 (blank) to 255.
			lineMin = 0;
			lineMax = bem.getRowCount() - 1;
		} if (valueMin < -1){
			valueMin = -1;
			valueMax = 255;
		}
		
		// A line max above 3,000,000 needs confirmation before the operation runs, since it may
		// grow the buffer.
		if (lineMax > 3000000){
			int confirm = JOptionPane.showConfirmDialog(bev, 
					"You are attempting to expand the buffer to beyond\n 3 million bytes. This may cause errors and instability.\n Press OK to continue or Cancel to abort.",
					"Very Large Buffer Size", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);  
			
			// successfully ignore warning, else abort
			if (confirm != JOptionPane.OK_OPTION)
				return;
		}
		
		// run the operation on a separate thread, with the bounds of this call
		final int opLineMin = lineMin, opLineMax = lineMax, opValueMin = valueMin, opValueMax = valueMax;
		Thread t = new Thread(new Runnable(){
			public void run(){
				bem.executeCommand(bev.getCommandString(),opLineMin,opLineMax,opValueMin,opValueMax);
			}
		});
		t.start();
	}

	// reload file from disk into memory, abandoning changes to buffers
	public void revertPressed() {
		int confirm = JOptionPane.showConfirmDialog(bev, 
				"This will reload the file. You cannot undo this action.",
				"Revert to saved?", JOptionPane.OK_CANCEL_OPTION);
		if (confirm == JOptionPane.OK_OPTION)
			bem.revert();
	}

	// clear the model buffer
	public void clearBufferPressed() {
		bem.clearBuffer();
	}

	// invoke model undo process
	public void undoPressed() {
		bem.attemptUndo();
	}
}
