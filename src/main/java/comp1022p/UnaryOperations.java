package comp1022p;

import java.awt.image.BufferedImage;

/**
 * Filters on a single image. Every method returns a new image of the same size and type and never
 * changes its input; alpha is always kept.
 */
class UnaryOperations {

  // ---------------------------- Convolve Operation
  // ----------------------------
  /**
   * Kernel rows run over y and columns over x, centred on the pixel. Neighbours past the border are
   * read from the nearest edge pixel, and each channel sum is clamped to 0..255. A null or empty
   * kernel gives null.
   */
  public static BufferedImage convolve(BufferedImage image, float[][] kernel) {
    if (kernel == null || kernel.length == 0 || kernel[0].length == 0) {
      return null;
    }
    int width = image.getWidth();
    int height = image.getHeight();
    int cy = kernel.length / 2;
    int cx = kernel[0].length / 2;
    BufferedImage ret = new BufferedImage(width, height, image.getType());

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        float[] sum = new float[3];
        for (int ky = 0; ky < kernel.length; ky++) {
          for (int kx = 0; kx < kernel[ky].length; kx++) {
            int sx = Math.min(width - 1, Math.max(0, x + kx - cx));
            int sy = Math.min(height - 1, Math.max(0, y + ky - cy));
            int rgb = image.getRGB(sx, sy);
            sum[0] += kernel[ky][kx] * ((rgb >> 16) & 0xFF);
            sum[1] += kernel[ky][kx] * ((rgb >> 8) & 0xFF);
            sum[2] += kernel[ky][kx] * ((rgb >> 0) & 0xFF);
          }
        }
        int a = image.getRGB(x, y) & 0xFF000000;
        int r = Math.min(255, Math.max(0, Math.round(sum[0])));
        int g = Math.min(255, Math.max(0, Math.round(sum[1])));
        int b = Math.min(255, Math.max(0, Math.round(sum[2])));
        ret.setRGB(x, y, a | (r << 16) | (g << 8) | (b << 0));
      }
    }
    return ret;
  }

  // ---------------------------- Threshold Operation
  // ---------------------------
  /**
   * Grey levels at or above the value turn white, those below turn black. The grey level uses the
   * same weights as ColorImage.createRedImage.
   */
  public static BufferedImage threshold(BufferedImage image, int value) {
    int width = image.getWidth();
    int height = image.getHeight();
    BufferedImage ret = new BufferedImage(width, height, image.getType());

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int argb = image.getRGB(x, y);
        int grey = (int) (((argb >> 16) & 0xFF) * 0.2989
            + ((argb >> 8) & 0xFF) * 0.5866 + ((argb >> 0) & 0xFF) * 0.1144);
        int rgb = grey >= value ? 0x00FFFFFF : 0;
        ret.setRGB(x, y, (argb & 0xFF000000) | rgb);
      }
    }
    return ret;
  }

  // ---------------------------- Invert Operation
  // ------------------------------
  public static BufferedImage invert(BufferedImage image) {
    int width = image.getWidth();
    int height = image.getHeight();
    BufferedImage ret = new BufferedImage(width, height, image.getType());

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Flipping the low 24 bits turns each of red, green and blue into 255 minus itself.
        ret.setRGB(x, y, image.getRGB(x, y) ^ 0x00FFFFFF);
      }
    }
    return ret;
  }

}
