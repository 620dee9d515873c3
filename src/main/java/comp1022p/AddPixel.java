/*
 * Adds two RGB triples per channel, capping each at 255, and returns an opaque packed ARGB pixel.
 */
package comp1022p;

class AddPixel implements PixelArithmeticOperation {

  @Override
  public int operate(int[] rgb1, int[] rgb2) {
    int r = Math.min(255, rgb1[0] + rgb2[0]);
    int g = Math.min(255, rgb1[1] + rgb2[1]);
    int b = Math.min(255, rgb1[2] + rgb2[2]);
    return 0xFF000000 | (r << 16) | (g << 8) | (b << 0);
  }

}
