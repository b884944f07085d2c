import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

// Operations dialog linked to toolbar operations button in BinEdController and BinEdView
// Set range, value, and line number range, etc. then perform operation

public class ApplyToCells extends JDialog implements BinEdObserver{
	
	// communicates operation and value range to controller
	private BinEdController bec;
	
	// range bool options for operation scope
	private String allCellsString = "To all cells.";
	private String cellsWithRangeString = "To cells with line numbers ";
	
	// range bool options for to-be affected cell values
	private String anyValueString = "with any value.";
	private String allCellsWithValueString = "with value in range ";
	
	// reference strings for initial state
	private String lineRangeString = allCellsString;
	private String valueRangeString = anyValueString;
	
	// range limit text fields
	private JTextField lineMinField;
	private JTextField lineMaxField;
	private JTextField valMinField;
	private JTextField valMaxField;
	
	public ApplyToCells(BinEdController controller, BinEdView view){
		super(view,true);
		bec = controller;
		setTitle("Apply");
		
		// attempt to match system look and feel
		try{
			// This changes the look and feel for the whole application, not just this dialog;
			// failures are ignored and the current look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception e){
		}
		
		// instantiate group bool and radiobutton components
		ButtonGroup lineRange = new ButtonGroup();
		ButtonGroup valueRange = new ButtonGroup();
		
		JRadioButton allCells = new JRadioButton(allCellsString);
		allCells.setSelected(true);
		lineRange.add(allCells);
		// Selecting "all cells" disables the line fields, but their text is kept and ignored by
		// fireAction.
		allCells.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				lineRangeString = allCellsString;
				lineMinField.setEnabled(false);
				lineMinField.setEditable(false);
				lineMaxField.setEnabled(false);
				lineMaxField.setEditable(false);
			}
		});
		
		JRadioButton cellsWithRange = new JRadioButton(cellsWithRangeString);
		lineRange.add(cellsWithRange);
		cellsWithRange.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				lineRangeString = cellsWithRangeString;
				lineMinField.setEnabled(true);
				lineMinField.setEditable(true);
				lineMaxField.setEnabled(true);
				lineMaxField.setEditable(true);
			}
		});
		
		JRadioButton anyValue = new JRadioButton(anyValueString);
		valueRange.add(anyValue);
		anyValue.setSelected(true);
		anyValue.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				valueRangeString = anyValueString;
				valMinField.setEnabled(false);
				valMinField.setEditable(false);
				valMaxField.setEnabled(false);
				valMaxField.setEditable(false);
			}
		});
		
		JRadioButton allCellsWithValue = new JRadioButton(allCellsWithValueString);
		valueRange.add(allCellsWithValue);
		allCellsWithValue.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				valueRangeString = allCellsWithValueString;
				valMinField.setEnabled(true);
				valMinField.setEditable(true);
				valMaxField.setEnabled(true);
				valMaxField.setEditable(true);
			}
		});
		
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireAction();
			}
		});
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				setVisible(false);
			}
		});
		
		// Each field starts disabled to match the default "all" radio selections, and pressing
		// Enter in any field applies at once.
		lineMinField = new JTextField(10);
		lineMinField.setEnabled(false);
		lineMinField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireAction();
			}
		});
		
		lineMaxField = new JTextField(10);
		lineMaxField.setEnabled(false);
		lineMaxField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireAction();
			}
		});
		
		valMinField = new JTextField(10);
		valMinField.setEnabled(false);
		valMinField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireAction();
			}
		});
		
		valMaxField = new JTextField(10);
		valMaxField.setEnabled(false);
		valMaxField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireAction();
			}
		});
		
		// build frame from components with layout managers
		Container container = this.getContentPane();
				
		JPanel mainPanel = new JPanel();
		container.add(mainPanel);
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
		
		JPanel allCellsPanel = new JPanel();
		allCellsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(allCellsPanel);
		allCellsPanel.add(allCells);
		
		JPanel lineRangePanel = new JPanel();
		lineRangePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(lineRangePanel);
		lineRangePanel.add(cellsWithRange);
		lineRangePanel.add(lineMinField);
		lineRangePanel.add(new JLabel(" to "));
		lineRangePanel.add(lineMaxField);
		
		// vertical spacing
		mainPanel.add(new JLabel(" "));
		mainPanel.add(new JLabel(" "));
		
		JPanel anyValuePanel = new JPanel();
		anyValuePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(anyValuePanel);
		anyValuePanel.add(anyValue);
		
		JPanel valueRangePanel = new JPanel();
		valueRangePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(valueRangePanel);
		valueRangePanel.add(allCellsWithValue);
		valueRangePanel.add(valMinField);
		valueRangePanel.add(new JLabel(" - "));
		valueRangePanel.add(valMaxField);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		mainPanel.add(buttonPanel);
		buttonPanel.add(cancel);
		buttonPanel.add(apply);
	}
	
	// action when 'Apply' pressed. Converts user input to int values
	//   and sends them to the controller
	private void fireAction(){
		
		// minimums below the valid range tell the controller to use the full range
		int lineMin = -255;
		int lineMax = 0;
		int valueMin = -255;
		int valueMax = 0;
		
		// The == test compares references, which works only because lineRangeString is only ever
		// assigned one of the two field strings; comparing against an equal but separate String
		// would fail.
		if (lineRangeString == cellsWithRangeString){
			try{
				lineMin = Integer.parseInt(lineMinField.getText());
				lineMax = Integer.parseInt(lineMaxField.getText());
			} catch (Exception e){
				// parse error. apply nothing and keep the dialog open
				return;
			}
		}
		
		if(valueRangeString == allCellsWithValueString){
			try{
				valueMin = Integer.parseInt(valMinField.getText());
				valueMax = Integer.parseInt(valMaxField.getText());
			} catch (Exception e){
				// parse error. apply nothing and keep the dialog open
				return;
			}
		}
		
		// invokes linked command in controller
		bec.performOp(lineMin,lineMax,valueMin,valueMax);
		// The dialog hides only after the controller call returns, and that call may block on a
		// size warning dialog.
		this.setVisible(false);
	}
	
	// initializes frame as visible, non-resizable, etc.
	public void setupAndDisplay(){
		// pack runs before setVisible so the fixed size fits the laid out components.
		this.setResizable(false);
		this.pack();
		this.setVisible(true);
	}

	/**
	 * This dialog registers as an observer only for the interface; every notification is ignored.
	 */
	@Override
	public void notify(String msg) {
		// no action
	}

	@Override
	public void notifyImageLoaded(int rowCount) {
		// no action	
	}

	@Override
	public void notifySizeChanged(int numBytes) {
		// no action
	}

	@Override
	public void notifyWorkStarted() {
		// no action
	}

	@Override
	public void notifyWorkStopped() {
		// no action	
	}

	@Override
	public void notifyWorkPercentage(int perc) {
		// no action
	}

	@Override
	public void notifyFileLoaded(String fileName) {
		// no action
	}
}
