import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Copies the selected rows' cells of the selected column as text, one value per line, and pastes
 * text line by line into consecutive rows of a column through the table model's setValueAt, so
 * each column parses the values its own way.
 */
public class TableTransferHandler extends TransferHandler
{
	public int getSourceActions(JComponent c)
	{
		// Only copying is offered, so the source cells are never cleared.
		return COPY;
	}
	
	protected Transferable createTransferable(JComponent c)
	{
		JTable table = (JTable) c;
		int col = table.getSelectedColumn();
		if(col < 0)
		{
			// A null transferable means nothing is copied when no column is selected.
			return null;
		}
		StringBuilder text = new StringBuilder();
		for(int row : table.getSelectedRows())
		{
			// Every value ends in "\n", the last included; split drops the trailing empty string,
			// so no extra row is set.
			text.append(table.getValueAt(row, col)).append("\n");
		}
		return new StringSelection(text.toString());
	}
	
	public boolean canImport(TransferSupport support)
	{
		return support.isDataFlavorSupported(DataFlavor.stringFlavor);
	}
	
	public boolean importData(TransferSupport support)
	{
		JTable table = (JTable) support.getComponent();
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		if(support.isDrop())
		{
			// A drop pastes where the drop lands, not at the selection.
			JTable.DropLocation drop = (JTable.DropLocation) support.getDropLocation();
			row = drop.getRow();
			col = drop.getColumn();
		}
		if(!canImport(support) || row < 0 || col < 0)
		{
			return false; //nowhere to paste
		}
		try
		{
			String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
			for(String line : text.split("\n"))
			{
				// Only the column is mapped to the model, so it stays right when view columns are
				// moved.
				table.getModel().setValueAt(line, row++, table.convertColumnIndexToModel(col));
			}
		}
		catch(Exception e)
		{
			// Rows set before the failure stay set.
			return false;
		}
		return true;
	}
}
