/*
 * Subtracts the second pixel from the first channel by channel, with each result floored at 0.
 */
package comp1022p;

/*
 * class for implement subtract pixel
 */
class SubtractPixel implements PixelArithmeticOperation {

	@Override
	public int operate(int[] rgb1, int[] rgb2) {
		int r = Math.max(0, rgb1[0] - rgb2[0]);
		int g = Math.max(0, rgb1[1] - rgb2[1]);
		int b = Math.max(0, rgb1[2] - rgb2[2]);
		// The result is packed as a fully opaque ARGB pixel.
		return (0xFF << 24) | (r << 16) | (g << 8) | (b << 0);
	}

}
