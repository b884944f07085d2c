/*
 * Builds the editor's main Swing window and observes the model, turning its notifications into
 * on-screen feedback. Buttons only call the controller, which then reads the view's text fields
 * back through the string getters, so those fields hold raw, unparsed input. A work-start
 * notification disables the whole frame and shows a wait cursor until the matching work-stop call
 * re-enables it, with percentage updates moving the progress bar in between. Image and sound
 * requests are passed on to the two display panels made in the constructor.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ListIterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

public class BinEdView extends JFrame
					   implements BinEdObserver
{
		private JTabbedPane tabbedPane;
		private JPanel leftPanel;
		private JPanel rightPanel;
		private JPanel filePanel;
		private JSplitPane mainPanel;
		
		private JTextArea feedback;
		private JTextArea equationInput;
		
		private JTable mainTable;
		
		private JButton saveButton;
		private JButton loadButton;
		private JButton undo;
		private JButton clearBuffer;
		private JButton applyFormulaToAll;
		private JButton revert;
		
		/**
		 * Controller that receives every button press and supplies the table model; set once in
		 * the constructor and used by all listeners.
		 */
		private BinEdController bec;
		
		private JTextField beginRange;
		private JTextField endRange;
		private JTextField addRowField;
		private JTextField removeRowField;
		private JTextField totalLines;
		private JTextField currentFile;
		
		/**
		 * The sound and image tabs; the delegating methods below use these panels, so they need
		 * the constructor to have reached their creation.
		 */
		private DisplayAsSound das;
		private DisplayAsImage dai;
		
		private JProgressBar progress;
		
		/**
		 * Helper for applying a formula to chosen cells; the Apply button opens it on a separate
		 * thread.
		 */
		private ApplyToCells applyToCells; 
		
		/**
		 * Right-click menu for the table, built by setupPopupMenu near the end of the constructor
		 * and shown by the table's mouse listener.
		 */
		private JPopupMenu popup;
		
	public BinEdView(BinEdController binEdController)
	{						
		super();
		bec = binEdController;
		// Registering here routes the model's messages, size changes and work progress to this
		// view's widgets.
		bec.registerObserver(this);
		
		applyToCells = new ApplyToCells(bec, this);
		
		try
		{
			// Uses the platform's native look and feel; if it cannot be loaded the exception is
			// swallowed and Swing's default stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{
			// keep the default look and feel
		}
	      
		setResizable(true);
		
		mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		
		tabbedPane = new JTabbedPane();
		
		getContentPane().add(tabbedPane);
				
		pack();
		setSize(600,600);
		setTitle("Binary Editor");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setMinimumSize(new Dimension(400, 600));

		leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		rightPanel = new JPanel();
		
		mainPanel.setLeftComponent(leftPanel);
		mainPanel.setRightComponent(rightPanel);
		// A resize weight of 0.2 gives the left control column a fifth of any extra width when the
		// window grows, leaving most of it to the table.
		mainPanel.setResizeWeight(.2);
		// Starts the divider 250 pixels past the split pane's left inset.
		mainPanel.setDividerLocation(250 + mainPanel.getInsets().left);
		
		// Read-only log; notify appends each message on its own line, so messages pile up instead
		// of replacing each other.
		feedback = new JTextArea("", 3, 20);
		feedback.setEditable(false);
		feedback.setLineWrap(false);
		JScrollPane feedbackScroller = new JScrollPane(feedback);
		leftPanel.add(feedbackScroller);
		
		JPanel formulaPanel = new JPanel();
		formulaPanel.setBorder(BorderFactory.createTitledBorder("Apply Formula"));
		formulaPanel.setLayout(new BoxLayout(formulaPanel, BoxLayout.Y_AXIS));
		formulaPanel.setPreferredSize(new Dimension(100,100));
		formulaPanel.setMinimumSize(new Dimension(210, 100));
		formulaPanel.setMaximumSize(new Dimension(300, 100));
		JButton apply = new JButton("Apply...");
		apply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				// The dialog setup runs on a new thread rather than the event thread, so this
				// listener returns at once.
				Thread t = new Thread(new Runnable()
				{
					public void run()
					{
						applyToCells.setupAndDisplay();
					}
				});
				t.start();
			}
		});
		applyFormulaToAll = new JButton("Apply To All");
		applyFormulaToAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				bec.performOpToAllPressed();
			}
		});
		clearBuffer = new JButton("Clear entire buffer");
		clearBuffer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				bec.clearBufferPressed();
			}
		});
		undo = new JButton("Undo");
		undo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				bec.undoPressed();
			}
		});
		JPanel formulaButtons = new JPanel();
		JPanel undoButtons = new JPanel();
		formulaButtons.add(apply);
		formulaButtons.add(applyFormulaToAll);
		undoButtons.add(undo);
		undoButtons.add(clearBuffer);
		formulaPanel.add(formulaButtons);
		formulaPanel.add(undoButtons);
		
		equationInput = new JTextArea("", 3, 20);
		equationInput.setLineWrap(true);
		JScrollPane equationInputScroller = new JScrollPane(equationInput);
		equationInputScroller.setBorder(BorderFactory.createTitledBorder("Enter Formula"));
		leftPanel.add(equationInputScroller);
		
		leftPanel.add(formulaPanel);
		
		totalLines = new JTextField(8);
		totalLines.setEditable(false);
		
		beginRange = new JTextField(8);
		endRange = new JTextField(8);
		
		progress = new JProgressBar();

		JPanel totalPanel = new JPanel();
		totalPanel.add(new JLabel("Total Lines:  "));
		totalPanel.add(totalLines);
		
		totalPanel.add(progress);
		
		leftPanel.add(totalPanel);		
		
		addRowField = new JTextField(8);
		JButton addRows = new JButton("Add Rows");
		addRows.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				bec.addRowPressed();
			}
		});
		removeRowField = new JTextField(8);
		JButton removeRows = new JButton("Remove Rows");
		removeRows.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				bec.removeRowPressed();
			}
		});
		JPanel addRowPanel = new JPanel();
		JPanel removeRowPanel = new JPanel();
		addRowPanel.add(addRowField);
		addRowPanel.add(addRows);
		removeRowPanel.add(removeRowField);
		removeRowPanel.add(removeRows);
		leftPanel.add(addRowPanel);
		leftPanel.add(removeRowPanel);
		
		// Cells edited in this table write straight into the controller's table model, which
		// parses the entered text.
		mainTable = new JTable(bec.getTableModel());
		JScrollPane scroller = new JScrollPane(mainTable);
		mainTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// BUTTON3 is the secondary mouse button; it opens the copy and paste popup at the
				// click point within the table.
				if(e.getButton() == MouseEvent.BUTTON3)
				{					
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		// A single contiguous selection means copy and paste always act on one block of rows.
		mainTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		mainTable.setDragEnabled(true);
		// Drag, copy and paste all go through this handler; the popup's Copy and Paste items reach
		// it through the table's action map.
		mainTable.setTransferHandler(new TableTransferHandler());
		
		rightPanel.add(scroller);
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		
		filePanel = new JPanel();
		// Ten rows of one column, with three filled, so each panel gets a tenth of the tab's
		// height instead of stretching.
		filePanel.setLayout(new GridLayout(10,1));

		JPanel loadPanel = new JPanel();
		loadButton = new JButton("Load a File");
		loadButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				bec.LoadFilePressed();
			}
		});
		filePanel.add(loadPanel);
		loadPanel.add(new JLabel("Load:  "));
		loadPanel.add(loadButton);
		
		JPanel savePanel = new JPanel();
		savePanel.add(new JLabel("Save:  "));
		saveButton = new JButton("Save As Binary File");
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				bec.saveAsBinaryPressed();
			}
		});
		savePanel.add(saveButton);
		filePanel.add(savePanel);
		
		
		JPanel revertPanel = new JPanel();
		revert = new JButton("Revert to Original");
		revert.addActionListener(new ActionListener()
		{						
			public void actionPerformed(ActionEvent e) 
			{
				bec.revertPressed();	
			}
		});
		// Revert stays disabled until notifyFileLoaded reports a file, since before that there is
		// nothing to revert to.
		revert.setEnabled(false);
		currentFile = new JTextField(15);
		currentFile.setText("load a file first");
		currentFile.setEditable(false);
		revertPanel.add(revert);
		revertPanel.add(currentFile);
		filePanel.add(revertPanel);	

		das = new DisplayAsSound(bec);
		dai = new DisplayAsImage(bec);
			
		// Tab order matters: notifyFileLoaded selects index 1, which is this second tab, the
		// Binary Editor.
		tabbedPane.addTab("Save/Load", filePanel);
		tabbedPane.addTab("Binary Editor", mainPanel);
		tabbedPane.addTab("Show as Image", dai);
		tabbedPane.addTab("Play as Sound", das);
		
		setupPopupMenu();
		
		pack();
		setVisible(true);
		pack();
	}
	
	protected void showMenuAtLocation(int x, int y)
	{
		popup.setLocation(x, y);
		popup.setEnabled(true);
		popup.setVisible(true);
	}

	/**
	 * Both range getters return the fields' text unchanged; the controller parses it, so empty or
	 * non-numeric entries arrive here as they are.
	 */
	public String getLineRangeMin()
	{
		return beginRange.getText();
	}
	
	public String getLineRangeMax()
	{
		return endRange.getText();
	}
	
	public String getCommandString()
	{
		return equationInput.getText();
	}
	
	public void notify(String text) 
	{
		feedback.append(text + "\n"); //append an endline character
	}

	public int getSpecifiedImageWidth() 
	{
		return dai.getSpecifiedImageWidth();
	}

	public void redrawImageAsColor(ListIterator<Integer> iter, int size) 
	{
		dai.redrawImageAsColor(iter, size);
	}

	public void redrawImageAsGreyScale(ListIterator<Integer> iter, int size) 
	{
		dai.redrawImageAsGreyScale(iter, size);
	}

	public void notifyImageLoaded(int width) 
	{
		dai.setImageDefaultWidth(width);
	}

	public void beginPlayback(ListIterator<Integer> iter, int length) 
	{
		das.beginPlayback(iter, length);	
	}

	public void stopPlayback() {
		das.stopPlayback();	
	}

	public String getNumRowsAdded() 
	{
		return addRowField.getText();
	}

	public void notifySizeChanged(int size) 
	{
		totalLines.setText(size + "");
	}

	public String getNumRowsRemoved()
	{
		return removeRowField.getText();
	}

	/**
	 * Resets the bar to 0 and makes it determinate so later percentage updates show, then disables
	 * the whole frame so no new input can start another operation mid-run.
	 */
	public void notifyWorkStarted() 
	{
		progress.setValue(0);
		progress.setIndeterminate(false);
		progress.setEnabled(true);
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		setEnabled(false);
	}

	/**
	 * Re-enables the frame, beeps to signal completion, and passing null to setCursor restores the
	 * parent's default cursor.
	 */
	public void notifyWorkStopped() 
	{
		progress.setValue(0);
		Toolkit.getDefaultToolkit().beep();
		setCursor(null);
		setEnabled(true);
	}

	/**
	 * The value is taken as a percentage, matching JProgressBar's default 0 to 100 range; the wait
	 * cursor is set again on each update.
	 */
	public void notifyWorkPercentage(int percent) 
	{
		progress.setValue(percent);
		progress.repaint();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Shows the loaded file's name, enables Revert, and switches to the Binary Editor tab.
	 */
	public void notifyFileLoaded(String fileName) 
	{
		currentFile.setText(fileName);
		revert.setEnabled(true);
		tabbedPane.setSelectedIndex(1);
	}
	
	public BufferedImage getImage()
	{
		return dai.getImage();
	}
	
	private void setupPopupMenu()
	{
		popup = new JPopupMenu();
		
		// forwards the menu item's action command to the table's matching action
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The action command holds the transfer action's name, which is also the key the
				// table's action map uses for its own copy or paste action.
				String action = e.getActionCommand();

				Action a = mainTable.getActionMap().get(action);
				// The new event has the table as its source, so the action works on the table and
				// its current selection.
				a.actionPerformed(new ActionEvent(mainTable, ActionEvent.ACTION_PERFORMED, null));
			}
		};
			
		JMenuItem menuItem = new JMenuItem();
		menuItem.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
		menuItem.setText("Copy");
		menuItem.addActionListener(actionListener);
		popup.add(menuItem);
		
		menuItem = new JMenuItem();
		menuItem.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
		menuItem.setText("Paste");
		menuItem.addActionListener(actionListener);
		popup.add(menuItem);
	}
}
