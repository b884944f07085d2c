import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ListIterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * This class represents the panel used to by playback of a file.
 * 
 *
 */
public class DisplayAsSound extends JPanel {
	/**
	 * A controller associated to this display panel.
	 */
	private BinEdController bec;

	/**
	 * The slider used to represent the current loaction in the audio file.
	 */
	private JSlider jsldr;

	/**
	 * Is this panel currently playing some music.
	 */
	private boolean isPlaying = false;
	
	/** 
	 * The wrapper used to play sounds.
	 */
	private SoundWrapper s;

	/**
	 * The play button
	 */
	private JButton play;
	
	/**
	 * The stop button.
	 */
	private JButton stop;
	
	/**
	 * The save button.
	 */
	private JButton save;

	/**
	 * Create an new version of a sound panel and associate a new controller
	 * with it.
	 * 
	 * @param controller
	 *            The source for controlling the program.
	 */
	public DisplayAsSound(BinEdController controller) {
		super();

		// Set the controller
		bec = controller;

		// Stack the components vertically
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Declare and initialize the panel holding the controls
		JPanel main = new JPanel();

		// Initialize the position slider
		jsldr = new JSlider();
		// Playback starts from the slider's position, so it begins at the start.
		jsldr.setValue(0);

		// Add the slider to the panel
		main.add(jsldr);

		// Initialize the play button
		play = new JButton("Play");
		play.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bec.startPlaybackPressed();
			}
		});

		// Initialize the stop button
		stop = new JButton("Stop");
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bec.stopPlaybackPressed();
			}
		});

		// Initialize the save button
		save = new JButton("Save as Sound File");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bec.saveAsSoundPressed();
			}
		});
		save.setEnabled(true);

		// Initialize the buttons to the proper state
		stop.setEnabled(false);

		// Add the buttons to the panel
		main.add(play);
		main.add(stop);
		main.add(save);

		// Add the main panel to this panel
		this.add(main);

		// Enable the slider
		jsldr.setEnabled(true);
	}

	/**
	 * Play the selected portion of the file.
	 * @param iter
	 * 			The iterator of the bytes to be played.
	 * @param length
	 * 			The number of bytes to play.
	 */
	public void beginPlayback(ListIterator<Integer> iter, int length) {
		// Get the position in the file
		int timeLoc = jsldr.getValue();

		// Initialize the sound wrapper
		s = new SoundWrapper(iter, length, timeLoc, this);

		// Start the playback thread
		Thread t = new Thread(new Runnable() {
			public void run() {
				s.play();

			}
		});
		t.start();
	}

	/**
	 * Update the slider position.
	 * @param val
	 * 			The new slider value.
	 */
	public void updateSlider(int val) {
		// Called with a new position so the slider can follow playback.
		jsldr.setValue(val);
		jsldr.repaint();
	}

	/**
	 * Stop playing the sound.
	 */
	public void stopPlayback() {
		// Set is playing to false
		setPlaying(false);
	}

	/**
	 * Is this panel currently playing the file.
	 * @return True if the panel is currently playing.
	 */
	protected boolean getPlaying() {
		return isPlaying;
	}

	/**
	 * Update the current state of playback, e.g. if the panel is playing a sound 
	 * new sound.
	 * @param b
	 * 		True of the panel should be playing a sound.
	 */
	protected void setPlaying(boolean b) {
		// While playing, the slider and Play are locked and Stop is enabled. Turning playing off
		// reverses all three.
		isPlaying = b;
		if (b) {
			jsldr.setEnabled(false);
			play.setEnabled(false);
			stop.setEnabled(true);
		} else {
			jsldr.setEnabled(true);
			play.setEnabled(true);
			stop.setEnabled(false);
		}
	}

}// end of DisplayAsSound panel class
