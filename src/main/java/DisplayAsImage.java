import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.util.ListIterator;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class represents a panel that supports the interface within the display
 * screen for a file viewed as an image
 * 
 *
 */
public class DisplayAsImage extends JPanel {
	/* Field intended for the user to specify the image width */
	private JTextField widthField;

	/* Button used to redraw the image as a color image */
	private JButton colorDraw;

	/* Button used to redraw the image as a greyscale image */
	private JButton greyScaleDraw;

	/* A reference to the controller associated with this panel */
	private BinEdController bec;

	/* The image icon represent the image */
	private ImageIcon imageIcon;

	/* The label used to display the image */
	private JLabel imageLabel;

	/* The label used to display the size of the image */
	private JLabel sizeLabel;

	/*
	 * The default values for the red, green, and blue pixels used to initialize
	 */
	private final int DEFAULT_PIXEL_RED = 0;

	/**
	 * @see{DEFAULT_PIXEL_RED}
	 */
	private final int DEFAULT_PIXEL_GREEN = 0;

	/**
	 * @see{DEFAULT_PIXEL_RED}
	 */
	private final int DEFAULT_PIXEL_BLUE = 0;

	/**
	 * The current image represented by the icon.
	 */
	private Image currentImage;

	/**
	 * The button used to save the file as an image.
	 */
	private JButton saveAsImage;


	/**
	 * Creates a new DisplayAsImage panel.
	 * 
	 * @param controller
	 *            A reference to the controller for this application.
	 */
	public DisplayAsImage(BinEdController controller) {
		super();
		// Set the controller
		bec = controller;

		// Stack the components vertically
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Declare and initialize the panel holding the controls
		JPanel main = new JPanel();

		// Initialize the width field
		widthField = new JTextField(5);
		// Pressing Enter in the width field redraws in colour, the same as the colour button.
		widthField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bec.viewAsColorPressed();
			}
		});

		// Add the width label and field to the panel
		main.add(new JLabel("Specify Width:  "));
		main.add(widthField);

		// Initialize the size label
		sizeLabel = new JLabel("");

		// Initialize the color redraw button
		colorDraw = new JButton("Redraw in Color");
		colorDraw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bec.viewAsColorPressed();
			}
		});

		// Initialize the image label
		imageLabel = new JLabel();
		imageLabel.setAlignmentY(JPanel.TOP_ALIGNMENT);

		// Initialize the greyscale redraw button
		greyScaleDraw = new JButton("Redraw in Greyscale");
		greyScaleDraw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bec.viewAsGreyScalePressed();
			}
		});

		// Initialize the save as Image button
		saveAsImage = new JButton("Save as Image");
		saveAsImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Saving needs an image that has already been drawn. The button is also kept
				// disabled until one exists.
				if (currentImage != null) {
					bec.saveAsImagePressed();
				}
			}
		});
		// This stays disabled until a redraw produces an image.
		saveAsImage.setEnabled(false);

		// Assemble the button panel
		main.add(colorDraw);
		main.add(greyScaleDraw);
		main.add(sizeLabel);
		main.add(saveAsImage);

		// Add the button panel to the display panel
		this.add(main);

		// Add the image label to the display panel
		this.add(imageLabel);
	}

	/**
	 * Get the image width specified in the text field.
	 * 
	 * @return The image width specified.
	 */
	public int getSpecifiedImageWidth() {
		int temp;

		try {
			// Any text that does not parse, including an empty field, resets the field to 100.
			// Negative values parse normally and are rejected by the callers' width check.
			temp = Integer.parseInt(widthField.getText());
		} catch (Exception e) { // Reset the the text field to a valid value
			widthField.setText("100");
			temp = 100;
		}

		return temp;
	}

	/**
	 * Set the value of the image width displayed in the width field.
	 * 
	 * @param width
	 *            The new default image width.
	 */
	public void setImageDefaultWidth(int width) {
		widthField.setText(Integer.toString(width));
		System.out.println("Setting width for field");
		return;
	}

	/**
	 * Redraw the image as a color image.
	 * 
	 * @param buffer
	 *            The buffer containing the data, starting from the first byte.
	 * @param incomingSize
	 *            The size of the incoming data.
	 */
	public void redrawImageAsColor(ListIterator<Integer> buffer,
			int incomingSize) {
		// Disable the save button
		saveAsImage.setEnabled(false);

		// Get the width of the image in pixels
		int widthInPixels = getSpecifiedImageWidth();

		// If the widthInPixels is completely invalid
		if (widthInPixels < 1) {
			// Set the size label to an error message
			sizeLabel.setText("Invalid Width");

			// Stop redrawing the screen
			return;
		}

		int padding = 0;
		// Calculate the necessary padding for the image
		if (((widthInPixels * 3) % 4) != 0) {
			// Each row is padded to a multiple of 4 bytes. For example, width 5 gives 15 bytes per
			// row plus 1 byte of padding, so 16.
			padding = 4 - ((widthInPixels * 3) % 4);
		}// End if to determine necessary padding

		// Calculate the width in bytes including padding
		int incomingWidthInBytes = (widthInPixels * 3) + padding;

		// Couldn't have gotten these values because they would
		// result in divide by zero
		if (incomingSize == 0 || incomingWidthInBytes == 0) {
			// Do nothing
			return;
		}

		// The height of the image in pixels
		int height = incomingSize / incomingWidthInBytes;

		// Use integer division to calculate the height
		if (height == 0) {
			sizeLabel.setText("Insufficient data");
			return;
		}

		// Use integer division to determine the remainder
		int remainderInPixels = (incomingSize % incomingWidthInBytes);
		if (remainderInPixels > 0) {
			height++;
		}

		// See if there is any sort of data
		if (height == 0) {
			sizeLabel.setText("Insufficient data.");
			return;
		}

		// Set the size of the image
		sizeLabel.setText(widthInPixels + "x" + height);

		// Initialize data used to draw the image
		int[] img = new int[widthInPixels * height];

		// Declare and initialize variables used to draw the picture
		int currentEnd = img.length;

		// Initialize the point to be drawn
		int current = currentEnd - widthInPixels;

		// Components start at 0, so pixels past the end of the data are drawn black.
		int blue = DEFAULT_PIXEL_BLUE;
		int green = DEFAULT_PIXEL_GREEN;
		int red = DEFAULT_PIXEL_RED;

		// Loop through all the data as done in a readImage function
		// Max loop ends when the int array is full.
		for (int x = 0; x < height; x++) {
			// Rows are filled from the bottom of the array upward, so the first bytes of the data
			// form the bottom line of the image.
			for (; current < currentEnd; current++) {
				// Get the blue value
				blue = DEFAULT_PIXEL_BLUE;
				if (buffer.hasNext()) {
					// Bytes are read in blue, green, red order for each pixel.
					blue = buffer.next();
				}

				// Get the green value
				green = DEFAULT_PIXEL_GREEN;
				if (buffer.hasNext()) {
					green = buffer.next();
				}

				// Get the red value
				red = DEFAULT_PIXEL_RED;
				if (buffer.hasNext()) {
					red = buffer.next();
				}

				// Grab a pixel
				img[current] = grabAPixel(red, green, blue);
			}

			// Skip the padding
			for (int y = 0; y < padding; y++) {
				// Padding bytes are consumed and discarded so the next row starts on its own first
				// pixel.
				if (buffer.hasNext()) {
					buffer.next();
				}
			}

			// Shift up an entire line
			currentEnd -= widthInPixels;
			// End the current pixel at the start of the next line
			current = currentEnd - widthInPixels;

		}// Make sure the image array is full

		// See if there are any undefined values at the end of the image
		for (; current > 0; current--) {
			// Clear the remaining pixels
			img[current] = grabAPixel(255, 255, 255);
		}

		// Declare and initialize a memory image source to draw the image
		currentImage = this.createImage(new MemoryImageSource(widthInPixels,
				height, img, 0, widthInPixels));

		// Update Icon
		if (currentImage != null) {
			// Saving is only enabled once an image exists.
			saveAsImage.setEnabled(true);

			imageIcon = new ImageIcon(currentImage);
			imageLabel.setIcon(imageIcon);

		}

		// Repaint so the new icon and size label are shown.
		this.repaint();
	}// end of redrawImageAsColor method

	/**
	 * Grab a pixel with the given color parameters.
	 * 
	 * @param red
	 *            The red part of the pixel.
	 * @param green
	 *            The green part of the pixel.
	 * @param blue
	 *            The blue part of the pixel.
	 */
	private int grabAPixel(int red, int green, int blue) {
		// Use the red, green, and blue values to construct a color object
		Color c = new Color(red, green, blue);

		// Convert the color object to an ARGB int and return it
		return c.getRGB();
	}

	/**
	 * Return the current displayed image.
	 * 
	 * @return The current image.
	 */
	public BufferedImage getImage() {
		// An image must have been drawn first, because the conversion reads the width and height
		// of currentImage.
		return createBufferedImage(currentImage);
	}

	/**
	 * Convert an AWT image to a buffered image.
	 * 
	 * @param image
	 *            The image to be converted.
	 */
	private BufferedImage createBufferedImage(Image image) {
		// TYPE_3BYTE_BGR keeps no alpha. The image is drawn at the origin with its own size.
		BufferedImage bi = new BufferedImage(image.getWidth(null), image
				.getHeight(null), BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = bi.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return bi;
	}

	/**
	 * Redraw the display screen as a greyscale image with the parameters from
	 * the user.
	 * 
	 * @param buffer
	 *            The character buffer used to drawn the image.
	 * @param incomingSize
	 *            The size of the data being redrawn in bytes.
	 */
	public void redrawImageAsGreyScale(ListIterator<Integer> buffer,
			int incomingSize) {
		// Disable the save button
		saveAsImage.setEnabled(false);

		// Get the width of the image in pixels
		int widthInPixels = getSpecifiedImageWidth();

		// If the widthInPixels is completely invalid
		if (widthInPixels < 1) {
			// Set the size label to an error message
			sizeLabel.setText("Invalid Width");

			// Stop redrawing the screen
			return;
		}

		// Couldn't have gotten these values because they would
		// result in divide by zero
		if (incomingSize == 0) {
			// Do nothing
			return;
		}

		// The height of the image in pixels
		int height = incomingSize / widthInPixels;

		// Use integer division to calculate the height
		if (height == 0) {
			// Greyscale uses one byte per pixel with no padding, so at least one full row of bytes
			// is needed.
			sizeLabel.setText("Insufficient data");
			return;
		}

		// Use integer division to determine the remainder
		int remainderInPixels = (incomingSize % widthInPixels);
		if (remainderInPixels > 0) {
			// A partial last row adds one line. For example, 250 bytes at width 100 gives 3 rows,
			// and the last 50 pixels are black.
			height++;
		}

		// See if there is any sort of data
		if (height == 0) {
			sizeLabel.setText("Insufficient data.");
			return;
		}

		// Set the size of the image
		sizeLabel.setText(widthInPixels + "x" + height);

		// Initialize data used to draw the image
		int[] img = new int[widthInPixels * height];

		// Declare and initialize variables used to draw the picture
		int currentEnd = img.length;

		// Initialize the point to be drawn
		int current = currentEnd - widthInPixels;

		int pix = 0;

		// Loop through all the data as done in a readImage function
		// Max loop ends when the int array is full.
		for (int x = 0; x < height; x++) {
			// Rows are filled bottom-up here as well. Missing bytes give black pixels.
			for (; current < currentEnd; current++) {
				// Get the value of the pixel
				pix = 0;
				if (buffer.hasNext()) {
					pix = buffer.next();
				}

				// Grab a pixel
				img[current] = grabAPixel(pix, pix, pix);
			}

			// Shift up an entire line
			currentEnd -= widthInPixels;
			// End the current pixel at the start of the next line
			current = currentEnd - widthInPixels;

		}// Make sure the image array is full

		// See if there are any undefined values at the end of the image
		for (; current > 0; current--) {
			// Clear the remaining pixels
			img[current] = grabAPixel(255, 255, 255);
		}

		// Declare and initialize a memory image source to draw the image
		currentImage = this.createImage(new MemoryImageSource(widthInPixels,
				height, img, 0, widthInPixels));

		// Update Icon
		if (currentImage != null) {
			saveAsImage.setEnabled(true);

			imageIcon = new ImageIcon(currentImage);
			imageLabel.setIcon(imageIcon);

		}

		this.repaint();
	}// end of redrawImageAsGreyScale method
}// end of DisplayAsImage class
