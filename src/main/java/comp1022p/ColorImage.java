/*
 * Wraps an ARGB BufferedImage as a drawable canvas object, with per-pixel channel access,
 * whole-image channel and arithmetic edits, pattern matching, simple drawing, and load and save
 * dialogs. Every constructor sets the buffer first and then calls initialization, so the inherited
 * width and height match it; loaded images larger than 800 by 600 are shrunk to fit. Arithmetic
 * with a number rewrites the existing buffer, arithmetic with another image returns a new
 * ColorImage, and the unary filters swap in a new buffer only when one is returned. match compares
 * windows on a pool of four threads and collects hits in a synchronized list before drawing or
 * counting them.
 */
package comp1022p;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/*
 * ColorImage class
 */
public class ColorImage extends CanvasObject {
	// image for this class to wrap
	private BufferedImage image;
	// external information
	protected String information = "";
	
	public ColorImage() {
		// Blocks on a file dialog until a readable image is chosen, then passes it through the
		// private constructor, so the result is rescaled when it exceeds 800 by 600.
		this(loadImage());
	}

	/**
	 * Constructs a new colour image by loading the image with the given filename from the currect working directory
	 * @param filename
	 */
	public ColorImage(String filename) {
		this(filename, false);
	}
	
	/**
	 * Constructs a new colour image by loading the image with the given filename from the currect working directory
	 * @param filename
	 * @param rescale
	 */
	public ColorImage(String filename, boolean rescale) {
		try {
			// Redrawing into a fresh TYPE_INT_ARGB buffer gives every loaded file the ARGB pixel
			// layout that the channel getters and setters rely on, whatever format the file used.
			BufferedImage temp = ImageIO.read(new File(filename));
			// ImageIO.read returns null for files it has no reader for, so that case joins the
			// error path below.
			if (temp == null) {
				throw new IOException();
			}
			image = new BufferedImage(temp.getWidth(), temp.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D)image.getGraphics();
			g2d.drawImage(temp, null, 0, 0);
			g2d.dispose();
			// rescale image to 800*600
			if (rescale) {
				image = getRescaleImage(image);
			}
			// initialization
			initialization();
		} catch (IOException e) {
			// A file that cannot be read ends the whole process with status -1, so no object is
			// left without an image.
			System.err.println("Cannot load image");
			System.exit(-1);
		}
	}
	
	private ColorImage(BufferedImage image) {
		// Images from the dialog, image-by-image arithmetic and the red or cyan conversions all
		// arrive here and are limited to 800 by 600.
		this.image = getRescaleImage(image);
		// initialization
		initialization();
	}
	
	/**
	 * Constructs a new blank colour image by specifying the width and height
	 * @param width
	 * @param height
	 */
	public ColorImage(int width, int height) {
		// create new normal image
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// fill white
		Graphics g = image.getGraphics();
		// A new TYPE_INT_ARGB buffer starts with every pixel zero, that is transparent black, so
		// it is painted white before use.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		// initialization
		initialization();
	}
	
	/**
	 * Constructs a new colour image from the given colour image, the parameter image is copied into a newly constructed image
	 * @param copy
	 */
	public ColorImage(ColorImage copy) {
		// Keeps the source's image type and draws its pixels into a separate buffer, so later
		// edits to either image do not show in the other.
		image = new BufferedImage(copy.getWidth(), copy.getHeight(), copy.image.getType());
		// copy image
		Graphics2D g2d = (Graphics2D)image.getGraphics();
		g2d.drawImage(copy.image, null, 0, 0);
		g2d.dispose();
		// initialization
		initialization();
	}
	
	/*
	 * Initialize image
	 */
	private void initialization() {
		// Copies the buffer size into the inherited width and height, which the channel loops,
		// match and checkContains read; it has to follow each assignment of image in the
		// constructors.
		width = image.getWidth();
		height = image.getHeight();
	}

	/*
	 * Resize image
	 */
	private BufferedImage getRescaleImage(BufferedImage image) {
		// get size of image
		int width = image.getWidth();
		int height = image.getHeight();
		// return original image if its size is less than 800*600
		if (width <= 800 && height <= 600) {
			// Images already within 800 by 600 are returned as they are, not copied.
			return image;
		}
		// calculate its new size
		if (width * 600 > height * 800) {
			// Wider than 4:3, so the width is set to 800 and the height scaled by the same ratio in
			// integer arithmetic; for 1600 by 900, height becomes 900 * 800 / 1600 = 450 and width
			// 800.
			height = height * 800 / width;
			width = 800;
		} else {
			// At most as wide as 4:3, so the height is set to 600; for 900 by 1200, width becomes
			// 900 * 600 / 1200 = 450, and for 700 by 650 it becomes 646.
			width = width * 600 / height;
			height = 600;
		}
		// create a new image with its new size
		BufferedImage ret = new BufferedImage(width, height, image.getType());
		// draw original image on it
		Graphics2D g2d = (Graphics2D)ret.getGraphics();
		// The drawImage form that takes a target size stretches the source into the new buffer,
		// which keeps the source's image type.
		g2d.drawImage(image, 0, 0, width, height, null);
		g2d.dispose();
		// return
		return ret;
	}

	@Override
	protected void renderObject(Graphics2D g2d) {
		// Draws the image at the local origin and the information text 10 pixels past its right
		// edge, with the text baseline at half the image height.
		g2d.drawImage(image, null, 0, 0);
		g2d.setColor(Color.BLACK);
		g2d.setFont(new Font("SansSerif", Font.PLAIN, 26));
		g2d.drawString(information, image.getWidth() + 10, image.getHeight() / 2);
	}

	@Override
	protected void onClick() {

	}

	/**
	 * Gets the value of red channel of the images pixel at the specified location
	 * @param x
	 * @param y
	 * @return 
	 */
	public int getRed(int x, int y) {
		// A packed pixel holds alpha, red, green and blue from the high byte down; for 0xFF336699
		// the shift and mask give 0x33, which is 51.
		return (image.getRGB(x, y) >> 16) & 0xFF;
	}
	
	/**
	 * Sets the value of red channel of the images pixel at the specified location to the specified value
	 * @param x
	 * @param y
	 * @param value
	 */
	public void setRed(int x, int y, int value) {
		int argb = image.getRGB(x, y);
		// Clears only the red byte and ORs in the new value; value must be within 0 to 255, since
		// larger or negative numbers would spill into the other bytes.
		argb &= 0xFF00FFFF;
		argb |= value << 16;
		image.setRGB(x, y, argb);
	}

	/**
	 * Gets the value of green channel of the images pixel at the specified location
	 * @param x
	 * @param y
	 * @return
	 */
	public int getGreen(int x, int y) {
		return (image.getRGB(x, y) >> 8) & 0xFF;
	}
	
	/**
	 * Sets the value of green channel of the images pixel at the specified location to the specified value
	 * @param x
	 * @param y
	 * @param value
	 */
	public void setGreen(int x, int y, int value) {
		int argb = image.getRGB(x, y);
		// Same masking as setRed, applied to the green byte at bits 8 to 15.
		argb &= 0xFFFF00FF;
		argb |= value << 8;
		image.setRGB(x, y, argb);
	}
	
	/**
	 * Gets the value of blue channel of the images pixel at the specified location
	 * @param x
	 * @param y
	 * @return
	 */
	public int getBlue(int x, int y) {
		return image.getRGB(x, y) & 0xFF;
	}
	
	/**
	 * Sets the value of blue channel of the images pixel at the specified location to the specified value
	 * @param x
	 * @param y
	 * @param value
	 */
	public void setBlue(int x, int y, int value) {
		int argb = image.getRGB(x, y);
		// Blue sits in the low byte, so no shift is needed; value must be 0 to 255.
		argb &= 0xFFFFFF00;
		argb |= value;
		image.setRGB(x, y, argb);
	}
	
	/**
	 * Gets an array containing the value of RGB channels of the images pixel at the specified location
	 * @param x
	 * @param y
	 * @return
	 */
	public int[] getRGB(int x, int y) {
		int[] ret = new int[3];
		int rgb = image.getRGB(x, y);
		// Returns red, green and blue in that order, leaving alpha out.
		ret[0] = (rgb >> 16) & 0xFF; ret[1] = (rgb >> 8) & 0xFF; ret[2] = (rgb >> 0) & 0xFF;
		return ret;
	}
	
	/**
	 * Sets the values of RBG channels of the images pixel at the specified location to the specified values
	 * @param x
	 * @param y
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setRGB(int x, int y, int r, int g, int b) {
		int argb = image.getRGB(x, y);
		// Keeps only the alpha byte so the pixel's transparency survives; r, g and b must each be
		// 0 to 255.
		argb &= 0xFF000000;
		argb |= r << 16; argb |= g << 8; argb |= b;
		image.setRGB(x, y, argb);
	}
	
	/**
	 * Gets the value of alpha channels of the images pixel at the specified location
	 * @param x
	 * @param y
	 * @return
	 */
	public int getAlpha(int x, int y) {
		int argb = image.getRGB(x, y);
		// The mask after the shift removes the sign bits that the arithmetic shift carries down,
		// so alpha comes back as 0 to 255.
		return (argb >> 24) & 0xFF;
	}
	
	/**
	 * Sets the value of alpha channel of the images pixel at the specified location to the specified value
	 * @param x
	 * @param y
	 * @param a
	 */
	public void setAlpha(int x, int y, int a) {
		int[] rgb = getRGB(x, y);
		// Rebuilds the whole pixel from the current colour and the new alpha a, which must be 0 to
		// 255.
		int value = (a << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
		image.setRGB(x, y, value);
	}

	/**
	 * Increases the red value of every pixel in the image by the supplied amount (the maximum red value should be 255)
	 * @param value
	 */
	public void increaseRed(int value) {
		// Saturates at 255: a red of 250 raised by 20 becomes 255, not 270.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				setRed(x, y, Math.min(255, getRed(x, y) + value));
			}
		}
	}
	
	/**
	 * Decreases the red value of every pixel in the image by the supplied amount (the minimum red value should be 0)
	 * @param value
	 */
	public void decreaseRed(int value) {
		// Saturates at 0: a red of 15 lowered by 40 becomes 0.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				setRed(x, y, Math.max(0, getRed(x, y) - value));
			}
		}
	}

	/**
	 * Increases the green value of every pixel in the image by the supplied amount (the maximum green value should be 255)
	 * @param value
	 */
	public void increaseGreen(int value) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				setGreen(x, y, Math.min(255, getGreen(x, y) + value));
			}
		}
	}

	/**
	 * Decreases the green value of every pixel in the image by the supplied amount (the minimum green value should be 0)
	 * @param value
	 */
	public void decreaseGreen(int value) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				setGreen(x, y, Math.max(0, getGreen(x, y) - value));
			}
		}
	}

	/**
	 * Increases the blue value of every pixel in the image by the supplied amount (the maximum blue value should be 255)
	 * @param value
	 */
	public void increaseBlue(int value) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				setBlue(x, y, Math.min(255, getBlue(x, y) + value));
			}
		}
	}

	/**
	 * Decreases the blue value of every pixel in the image by the supplied amount (the minimum blue value should be 0)
	 * @param value
	 */
	public void decreaseBlue(int value) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				setBlue(x, y, Math.max(0, getBlue(x, y) - value));
			}
		}
	}
	
	/**
	 * Returns a new colour image that is the sum of this image and the specified operand image
	 * @param operand
	 * @return
	 */
	public ColorImage add(ColorImage operand) {
		// The result is a new image; neither operand is changed.
		return new ColorImage(ArithmeticOperations.add(image, operand.image));
	}

	/**
	 * Adds to every pixel of the image the supplied value
	 * @param value
	 */
	public void add(int value) {
		// Copies the returned pixels back into the current buffer instead of replacing it, so this
		// image keeps wrapping the same buffer object; subtract, multiply and divide with a number
		// follow the same pattern.
		BufferedImage temp = ArithmeticOperations.add(image, value);
		int width = temp.getWidth();
		int height = temp.getHeight();
		int[] pixels = temp.getRGB(0, 0, width, height, null, 0, width);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	/**
	 * Returns a new colour image that is the subtraction between this image and the specified operand image
	 * @param operand
	 * @return
	 */
	public ColorImage subtract(ColorImage operand) {
		return new ColorImage(ArithmeticOperations.subtract(image, operand.image));
	}

	/**
	 * Subtracts from every pixel of the image the supplied value
	 * @param value
	 */
	public void subtract(int value) {
		BufferedImage temp = ArithmeticOperations.subtract(image, value);
		int width = temp.getWidth();
		int height = temp.getHeight();
		int[] pixels = temp.getRGB(0, 0, width, height, null, 0, width);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	/**
	 * Returns a new colour image that is the multiplication between this image and the specified operand image
	 * @param operand
	 * @return
	 */
	public ColorImage multiply(ColorImage operand) {
		return new ColorImage(ArithmeticOperations.multiply(image, operand.image));
	}
	
	/**
	 * Multiplies every pixel of the image by the supplied value
	 * @param value
	 */
	public void multiply(int value) {
		BufferedImage temp = ArithmeticOperations.multiply(image, value); 
		int width = temp.getWidth();
		int height = temp.getHeight();
		int[] pixels = temp.getRGB(0, 0, width, height, null, 0, width);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	/**
	 * Returns a new colour image that is the division between this image and the specified operand image
	 * @param operand
	 * @return
	 */
	public ColorImage divide(ColorImage operand) {
		return new ColorImage(ArithmeticOperations.divide(image, operand.image));
	}

	/**
	 * Divides every pixel of the image by the supplied value
	 * @param value
	 */
	public void divide(int value) {
		BufferedImage temp = ArithmeticOperations.divide(image, value);
		int width = temp.getWidth();
		int height = temp.getHeight();
		int[] pixels = temp.getRGB(0, 0, width, height, null, 0, width);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}
	
	/**
	 * Convolves the image with the specified kernel, a 2D float array
	 * @param kernel
	 */
	public void convolve(float[][] kernel) {
		// A null result leaves the image unchanged; otherwise the new buffer replaces the old one.
		BufferedImage temp = UnaryOperations.convolve(image, kernel);
		if (temp != null) {
			image = temp;
		}
	}

	/**
	 * Thresholds the image with the specified threshold value
	 * @param thresholdValue
	 */
	public void threshold(int thresholdValue) {
		BufferedImage temp = UnaryOperations.threshold(image, thresholdValue);
		if (temp != null) {
			image = temp;
		}
	}

	/**
	 * Inverts the image 
	 */
	public void invert() {
		BufferedImage temp = UnaryOperations.invert(image);
		if (temp != null) {
			image = temp;
		}
	}
	
	/**
	 * Computes the average difference between this image and the specified operand (who must have the same width and height
	 * @param operand
	 * @return
	 */
	public double averageDifference(ColorImage operand) {
		// Throw IllegalArgumentException if the images are not the same size
		if (image.getWidth() != operand.image.getWidth() || image.getHeight() != operand.image.getHeight()) {
			// Images of different size are refused before any pixel is read.
			throw new IllegalArgumentException("image sizes not the same!");
		}
		// compare them
		return compareImages(this.image, operand.image);
	}
	
	/*
	 * Classify two image by getting average difference
	 */
	private double compareImages(BufferedImage p1, BufferedImage p2) {
		// set a counter, compare each pixel and count how many pixels that are different
		double difference = 0;
		// Counts pixels where any of red, green or blue differs by more than 10, with alpha
		// ignored, and returns that count as a share of all pixels, from 0 to 1.
		// foreach pixel, within threshold 10
		int width = p1.getWidth();
		int height = p1.getHeight();
		for (int y = 0 ; y < height ; ++y) {
			for (int x = 0 ; x < width ; ++x) {
				int[] rgb1 = new int[3];
				rgb1[0] = (p1.getRGB(x, y) >> 16) & 0xFF;
				rgb1[1] = (p1.getRGB(x, y) >> 8) & 0xFF;
				rgb1[2] = (p1.getRGB(x, y) >> 0) & 0xFF;
				
				int[] rgb2 = new int[3];
				rgb2[0] = (p2.getRGB(x, y) >> 16) & 0xFF;
				rgb2[1] = (p2.getRGB(x, y) >> 8) & 0xFF;
				rgb2[2] = (p2.getRGB(x, y) >> 0) & 0xFF;
				
				// get absolute of each of them
				int rDiff = Math.abs(rgb1[0] - rgb2[0]);
				int gDiff = Math.abs(rgb1[1] - rgb2[1]);
				int bDiff = Math.abs(rgb1[2] - rgb2[2]);
				
				// if one of them bigger than 10, add 1 to the counter
				if (rDiff > 10 || gDiff > 10 || bDiff > 10) {
					difference++;
				}
			}
		}
		// For a 10 by 10 image with 7 differing pixels the result is 7 / 100 = 0.07, which match
		// accepts since it is below 0.1.
		return difference / (width * height);
	}

	/**
	 * Attempts to find how many times the given target image appears in this image (which should always be larger) 
	 * @param target
	 * @param drawSquare
	 * @return
	 */
	public int match(ColorImage target, boolean drawSquare) {
		// create schedular
		ExecutorService schedular = Executors.newFixedThreadPool(4);
		// set a counter, shared by the worker threads
		List<int[]> locations = Collections.synchronizedList(new ArrayList<>());
		// difference threshold, the smaller the better
		double threshold = 0.1;
		// get the pattern image
		BufferedImage p1 = target.image;
		// Slides a target-sized window over every position where it fits completely; a 50 by 40
		// target on a 200 by 100 image gives 151 by 61 positions.
		int w = p1.getWidth();
		int h = p1.getHeight();
		// for each window position
		for (int y = 0; y + h <= this.height; y++) {
			for (int x = 0; x + w <= this.width; x++) {
				// get current window
				BufferedImage p2 = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				int[] argbs = this.image.getRGB(x, y, w, h, null, 0, w);
				p2.setRGB(0, 0, w, h, argbs, 0, w);
				
				// compare p1 p2
				final int xLoc = x; final int yLoc = y;
				schedular.submit(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread; the synchronized list lets several tasks add hits
						// at once, and the order of hits follows thread timing, not scan order.
						if (compareImages(p1, p2) < threshold) {
							locations.add(new int[]{xLoc, yLoc});
						}
					}
				});
			}
		}
			
		// shutdown scheduar
		schedular.shutdown();
		// wait for completion
		while (!schedular.isTerminated()) ;
		// draw square if necessary
		if (drawSquare) {
			// Reached only after every submitted task has finished, so the list is complete before
			// it is read.
			Graphics2D g2d = (Graphics2D)image.getGraphics();
			g2d.setColor(Color.RED);
			for (int[] location : locations) {
				// drawRect covers one pixel more than the given size, so w - 1 and h - 1 make the
				// outline span exactly w by h pixels; overlapping hits give overlapping squares.
				g2d.drawRect(location[0], location[1], w - 1, h - 1);
			}
		}
		
		// return counter
		return locations.size();
	}
	
	/*
	 *********************** Drawing functions ***********************
	 */
	/**
	 * Draws a black filled rectangle on the image, at the specified location and size
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void drawRectangle(int x, int y, int width, int height) {
		// Fills in black on the image buffer itself, so the shape becomes part of the pixels.
		Graphics g = image.getGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(x, y, width, height);
	}
	
	/**
	 * Draws a black filled oval on the image, at the specified location and size
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void drawOval(int x, int y, int width, int height) {
		Graphics g = image.getGraphics();
		g.setColor(Color.BLACK);
		g.fillOval(x, y, width, height);
	}

	/**
	 * uses Graphics2D to draw an image onto the current image at given location
	 * @param overImage
	 * @param x
	 * @param y
	 */
	public void drawImage(ColorImage overImage, int x, int y) {
		// Moves the origin to (x, y) so overImage renders there through its own render call, then
		// moves the origin back.
		Graphics2D g2d = (Graphics2D)image.getGraphics();
		g2d.translate(x, y);
		overImage.render(g2d);
		g2d.translate(-x, -y);
	}
	
	/**
	 * Draws a fractal on the image: the corner cells of a 3x3 grid are filled and the other cells are drawn recursively.
	 * It uses the left and top coordinates of the drawing area, a width (and a height, they should always be the same)
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param step
	 */
	public void drawFractal(int left, int top, int width, int height, int step) {
		// width must equals to height, stop when step is 0
		if (width != height || width < 3 || step < 1) {
			// Stops for non-square areas, areas under 3 pixels, or when step has run down to 0.
			return;
		}
		// For 81 pixels at step 2 the cells are 27 pixels; the four corners are filled, and the
		// five cells on the middle row and column recurse at step 1 with 9-pixel cells, whose own
		// middle cells stop at step 0.
		int size = width / 3;
		for (int i = 0 ; i < 3 ; ++i) {
			for (int j = 0 ; j < 3 ; ++j) {
				if (i == 1 || j == 1) {
					drawFractal(left + (j * size), top + (i * size), size, size, step - 1);
				} else {
					drawRectangle(left + (j * size), top + (i * size), size, size);
				}
			}
		}
	}
	
	/*
	 ********************************** User defined functions **********************************
	 */
	/**
	 * display the grey value of the image in the red channel
	 * @return
	 */
	public ColorImage createRedImage() {
		int w = this.image.getWidth();
		int h = this.image.getHeight();
		BufferedImage redImage = new BufferedImage(this.image.getWidth(), this.image.getHeight(), this.image.getType());
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int argb = this.image.getRGB(x, y);
				int a = (argb >> 24) & 0xFF;
				int r = (argb >> 16) & 0xFF;
				int g = (argb >> 8) & 0xFF;
				int b = (argb >> 0) & 0xFF;

				// Weights red, green and blue into one grey level and truncates it; r 100, g 200,
				// b 50 give 29.89 + 117.32 + 5.72 = 152.93, stored as 152.
				int value = (int) (r*0.2989 + g*0.5866 + b*0.1144);
				// The grey level goes into red only, green and blue stay 0, and the source alpha
				// is kept.
				redImage.setRGB(x, y, (a << 24) | (value << 16));
			}
		}
		return new ColorImage(redImage);
	}
	
	/**
	 *	display the img in 2 colors cyan and black
	 * @return
	 */
	public ColorImage createCyanImage() {
		int w = this.image.getWidth();
		int h = this.image.getHeight();
		BufferedImage cyanImage = new BufferedImage(this.image.getWidth(), this.image.getHeight(), this.image.getType());
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int argb = this.image.getRGB(x, y);
				int a = (argb >> 24) & 0xFF;
				int r = (argb >> 16) & 0xFF;
				int g = (argb >> 8) & 0xFF;
				int b = (argb >> 0) & 0xFF;

				int value = (int) (r*0.2989 + g*0.5866 + b*0.1144);
				// Puts the same grey level into green and blue with red at 0, so pixels range from
				// black to cyan.
				cyanImage.setRGB(x, y, (a << 24) | (value << 8) | (value << 0));
			}
		}
		// The private constructor may rescale the result to fit 800 by 600.
		return new ColorImage(cyanImage);
	}
	
	public void fillWithRandomNoise(int percentage, int dotSize) {
		// Tiles the image with dotSize squares, each white with a chance of percentage in 100 and
		// black otherwise; dotSize must be at least 1 or the loops never advance.
		Graphics2D g2d = (Graphics2D)image.getGraphics();
		int width = image.getWidth();
		int height = image.getHeight();
		// create random number, each time generate a specified number of dots
		for (int x = 0 ; x < width ; x += dotSize) {
			for (int y = 0 ; y < height ; y += dotSize) {
				Random random = new Random();
				if (random.nextInt(100) < percentage) {
					g2d.setColor(Color.WHITE);
				} else {
					g2d.setColor(Color.BLACK);
				}
				g2d.fillRect(x, y, dotSize, dotSize);
			}
		}
	}
	
	/*
	 ********************************** Extension functions **********************************
	 */
	public void setTimer(int milliseconds) {
		// Schedules one call to onWake after the given delay, run on the timer's own thread while
		// holding this object's lock; the timer's thread then ends.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				synchronized (ColorImage.this) {
					onWake();	
				}
				timer.cancel();
			}
		};
		timer.schedule(task, milliseconds);
	}
	
	private static BufferedImage loadImage() {
		BufferedImage preImage = null;
		BufferedImage ret = null;
		
		// load image
		final JFileChooser fileChooser = new JFileChooser(new File("."));
		final int[] result = new int[1];
		// Repeats until a file is chosen and decoded; the one-element array carries the dialog
		// result out of the Runnable.
		while (true) {
				try {
					// invokeAndWait shows the dialog on the Swing event thread and blocks the
					// caller until it closes.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							result[0] = fileChooser.showOpenDialog(null);
						}
					});
				} catch (InvocationTargetException | InterruptedException e1) {
					e1.printStackTrace();
				}
			
			if (result[0] != JFileChooser.APPROVE_OPTION) {
				JOptionPane.showMessageDialog(null, "Please load an image !", "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				try {
					preImage = ImageIO.read(fileChooser.getSelectedFile());
					// check
					if (preImage == null) {
						// ImageIO.read returns null for files it has no reader for, so that case
						// joins the error path and the user is asked again.
						throw new IllegalArgumentException();
					}
					// draw image
					ret = new BufferedImage(preImage.getWidth(), preImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = (Graphics2D)ret.getGraphics();
					g2d.drawImage(preImage, null, 0, 0);
					g2d.dispose();
					// return
					return ret;
				} catch (IOException | IllegalArgumentException e) {
					JOptionPane.showMessageDialog(null, "Cannot load this image, please retry!", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Empty hook called by setTimer; subclasses override it to act when the timer fires.
	 */
	public void onWake() {}
	
	/*
	 ************************************** Values Access Definition **************************************
	 */
	@Override
	protected void checkContains(int x, int y) {
		// Measures the point from the image centre at this.x + width / 2, this.y + height / 2,
		// then rotates it by minus rotation degrees to undo the object's rotation.
		// get local coordinate
		int boundx = x - this.x - width / 2;
		int boundy = y - this.y - height / 2;
		int bx = (int)(boundx * Math.cos(Math.toRadians(-rotation)) - boundy * Math.sin(Math.toRadians(-rotation)));
		int by = (int)(boundx * Math.sin(Math.toRadians(-rotation)) + boundy * Math.cos(Math.toRadians(-rotation)));
		// check whether this point is in this image
		boolean isInXRange = bx >= -width / 2 && bx <= -width / 2 + width * scale;
		boolean isInYRange = by >= -height / 2 && by <= -height / 2 + height * scale;

		isContaining = isInXRange && isInYRange;
	}

	public void save() {
		if (this.image == null) return;
		
		final JFileChooser fileChooser = new JFileChooser(new File("."));
		final int[] result = new int[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					result[0] = fileChooser.showSaveDialog(null);
				}
			});
		} catch (InvocationTargetException | InterruptedException e1) {
			e1.printStackTrace();
		}
		if (result[0] == JFileChooser.APPROVE_OPTION) {
			try {
				String filepath = fileChooser.getSelectedFile().getAbsolutePath();
				// Adds .png when the chosen name lacks it; the data is always written as PNG.
				if (!filepath.endsWith(".png")) {
					filepath += ".png";
				}
				ImageIO.write(this.image, "png", new File(filepath));
			} catch (IOException e) {
				// A write failure is shown in a dialog; cancelling the save dialog writes nothing.
				JOptionPane.showMessageDialog(null, "Error in saving Image");
			}
		}
	}
	/**
	 * These static forms delegate to the instance methods, so image1 is left unchanged and a new
	 * image is returned.
	 */
	public static ColorImage add(ColorImage image1, ColorImage image2) {
		return image1.add(image2);
	}
	
	public static ColorImage subtract(ColorImage image1, ColorImage image2) {
		return image1.subtract(image2);
	}
	
	public static ColorImage multiply(ColorImage image1, ColorImage image2) {
		return image1.multiply(image2);
	}
	
	public static ColorImage divide(ColorImage image1, ColorImage image2) {
		return image1.divide(image2);
	}
	
}
