/*
 * Divides one pixel by another channel by channel as a ratio scaled to 255.
 */
package comp1022p;

/*
 * class for implement divide pixel
 */
class DividePixel implements PixelArithmeticOperation {

	@Override
	public int operate(int[] rgb1, int[] rgb2) {
		// A zero divisor gives 255; otherwise 100 over 200 gives 0.5 * 255 = 127 after truncation,
		// and ratios above 1 are capped at 255; alpha is always opaque.
		int r = rgb2[0] == 0 ? 255 : Math.min((int)((rgb1[0] * 1.0 / rgb2[0] * 1.0) * 255.0), 255);
		int g = rgb2[1] == 0 ? 255 : Math.min((int)((rgb1[1] * 1.0 / rgb2[1] * 1.0) * 255.0), 255);
		int b = rgb2[2] == 0 ? 255 : Math.min((int)((rgb1[2] * 1.0 / rgb2[2] * 1.0) * 255.0), 255);
		return (0xFF << 24) | (r << 16) | (g << 8) | (b << 0);
	}

}
