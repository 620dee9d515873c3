/*
 * Multiplies two pixels channel by channel, treating the second as a fraction of 255.
 */
package comp1022p;

class MultiplyPixel implements PixelArithmeticOperation {

	@Override
	public int operate(int[] rgb1, int[] rgb2) {
		// For example, 200 * 128 / 255 = 100.39, truncated to 100; the result is always opaque.
		int r = (int) (rgb1[0] * Math.max(0, Math.min(255, rgb2[0])) / 255.0);
		int g = (int) (rgb1[1] * Math.max(0, Math.min(255, rgb2[1])) / 255.0);
		int b = (int) (rgb1[2] * Math.max(0, Math.min(255, rgb2[2])) / 255.0);
		return (0xFF << 24) | (r << 16) | (g << 8) | (b << 0);
	}

}
