/*
 * Starts the whole program through Test.main and finds its visible editor window among all open
 * frames. It then checks the window title, the four tab titles in order, and the starting total
 * line count of 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class StartTest
{
	@org.junit.jupiter.api.Test
	void startOpensTheWindowWithItsFourTabs() throws Exception
	{
		Test.main(new String[0]);
		BinEdView bev = null;
		// If more than one visible editor frame is open, the last one in the frame list is kept.
		for(Frame frame : Frame.getFrames())
		{
			if(frame instanceof BinEdView && frame.isVisible())
			{
				bev = (BinEdView) frame;
			}
		}
		assertEquals("Binary Editor", bev.getTitle());
		JTabbedPane tabs = EditorTest.find(bev, JTabbedPane.class).get(0);
		assertEquals(4, tabs.getTabCount());
		assertEquals("Save/Load", tabs.getTitleAt(0));
		assertEquals("Binary Editor", tabs.getTitleAt(1));
		assertEquals("Show as Image", tabs.getTitleAt(2));
		assertEquals("Play as Sound", tabs.getTitleAt(3));
		JLabel total = EditorTest.find(bev, JLabel.class).stream()
				.filter(l -> l.getText().startsWith("Total Lines")).findFirst().get();
		// The total count is shown in the text field that is the second child of the label's
		// panel.
		assertEquals("1", ((JTextField) total.getParent().getComponent(1)).getText());
		bev.dispose();
	}
}
