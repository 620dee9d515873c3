/*
 * Applies per-pixel arithmetic to images. Each public method checks its arguments, takes the size
 * and type of its first image, and passes them with a PixelArithmeticOperation to one of two
 * private operate loops. Image-with-image methods pair pixels at equal coordinates, and
 * image-with-number methods pair every pixel with the same number on all three channels. Each call
 * builds and returns a new image and only reads its inputs.
 */
package comp1022p;

import java.awt.image.BufferedImage;

class ArithmeticOperations {

  // ---------------------------- ADD Operation
  // --------------------------
  public static BufferedImage add(
      BufferedImage image1,
      BufferedImage image2) {
    // Both images must be non-null and agree in width, height and type, because operate reads the
    // second image at every coordinate of the first and uses the first's type for the output.
    if (violateConstrains(image1, image2)) {
      throw new IllegalArgumentException();
    }
    int width = image1.getWidth();
    int height = image1.getHeight();
    int type = image1.getType();
    return operate(image1, image2, width, height,
        type, new AddPixel());
  }

  /**
   * The number is not range-checked here; it reaches the pixel operation unchanged as each of the
   * three channel values.
   */
  public static BufferedImage add(BufferedImage image, int value) {
    if (image == null) {
      throw new IllegalArgumentException();
    }
    int width = image.getWidth();
    int height = image.getHeight();
    int type = image.getType();
    return operate(image, value, width, height, type,
        new AddPixel());
  }

  // ---------------------------- Subtract Operation
  // ---------------------------
  public static BufferedImage subtract(
      BufferedImage image1,
      BufferedImage image2) {
    if (violateConstrains(image1, image2)) {
      throw new IllegalArgumentException();
    }
    int width = image1.getWidth();
    int height = image1.getHeight();
    int type = image1.getType();
    return operate(image1, image2, width, height,
        type, new SubtractPixel());
  }

  public static BufferedImage subtract(
      BufferedImage image, int value) {
    if (image == null) {
      throw new IllegalArgumentException();
    }
    int width = image.getWidth();
    int height = image.getHeight();
    int type = image.getType();
    return operate(image, value, width, height, type,
        new SubtractPixel());
  }

  // ---------------------------- Multiply Operation
  // --------------------------
  public static BufferedImage multiply(
      BufferedImage image1,
      BufferedImage image2) {
    if (violateConstrains(image1, image2)) {
      throw new IllegalArgumentException();
    }
    int width = image1.getWidth();
    int height = image1.getHeight();
    int type = image1.getType();
    return operate(image1, image2, width, height,
        type, new MultiplyPixel());
  }

  public static BufferedImage multiply(BufferedImage image, int value) {
    if (image == null) {
      throw new IllegalArgumentException();
    }
    int width = image.getWidth();
    int height = image.getHeight();
    int type = image.getType();
    return operate(image, value, width, height, type,
        new MultiplyPixel());
  }

  // ---------------------------- Divide Operation
  // ----------------------------
  public static BufferedImage divide(
      BufferedImage image1,
      BufferedImage image2) {
    if (violateConstrains(image1, image2)) {
      throw new IllegalArgumentException();
    }
    int width = image1.getWidth();
    int height = image1.getHeight();
    int type = image1.getType();
    return operate(image1, image2, width, height,
        type, new DividePixel());
  }

  /**
   * Returns true when either image is null or their width, height or type differ; the binary
   * operations throw IllegalArgumentException on true.
   */
  private static boolean violateConstrains(
      BufferedImage image1,
      BufferedImage image2) {

    if (image1 == null || image2 == null
        || image1.getWidth() != image2.getWidth()
        || image1.getHeight() != image2.getHeight()
        || image1.getType() != image2.getType()) {
      return true;
    }
    return false;
  }

  public static BufferedImage divide(BufferedImage image, int value) {
    if (image == null) {
      throw new IllegalArgumentException();
    }
    int width = image.getWidth();
    int height = image.getHeight();
    int type = image.getType();
    return operate(image, value, width, height, type,
        new DividePixel());
  }

  /**
   * Walks every pixel row by row and splits each packed value from getRGB into red, green and
   * blue, each 0 to 255, dropping alpha. It then stores whatever packed int the operation returns.
   * For example, 0xFF336699 gives {51, 102, 153}.
   */
  private static BufferedImage operate(
      BufferedImage image1,
      BufferedImage image2,
      int width,
      int height,
      int type,
      PixelArithmeticOperation pxop) {
    // The output takes the input's type, and BufferedImage's constructor rejects TYPE_CUSTOM, so
    // an image of custom type fails here.
    BufferedImage ret = new BufferedImage(width, height, type);

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int[] rgb1 = new int[3];
        rgb1[0] = (image1.getRGB(x, y) >> 16) & 0xFF;
        rgb1[1] = (image1.getRGB(x, y) >> 8) & 0xFF;
        rgb1[2] = (image1.getRGB(x, y) >> 0) & 0xFF;

        int[] rgb2 = new int[3];
        rgb2[0] = (image2.getRGB(x, y) >> 16) & 0xFF;
        rgb2[1] = (image2.getRGB(x, y) >> 8) & 0xFF;
        rgb2[2] = (image2.getRGB(x, y) >> 0) & 0xFF;

        // With AddPixel, channels 200 and 100 give min(255, 300) = 255.
        int newrgb = pxop.operate(rgb1, rgb2);
        ret.setRGB(x, y, newrgb);
      }
    }
    return ret;
  }

  /**
   * Same walk as the two-image version, but the second triple is {value, value, value} for every
   * pixel.
   */
  private static BufferedImage operate(
      BufferedImage image,
      int value,
      int width,
      int height,
      int type,
      PixelArithmeticOperation pxop) {
    BufferedImage ret = new BufferedImage(width, height, type);

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int[] rgb1 = new int[3];
        rgb1[0] = (image.getRGB(x, y) >> 16) & 0xFF;
        rgb1[1] = (image.getRGB(x, y) >> 8) & 0xFF;
        rgb1[2] = (image.getRGB(x, y) >> 0) & 0xFF;

        int[] rgb2 = new int[3];
        // Example: add with value 20 turns {51, 102, 153} into {71, 122, 173}.
        rgb2[0] = value;
        rgb2[1] = value;
        rgb2[2] = value;

        int newrgb = pxop.operate(rgb1, rgb2);
        ret.setRGB(x, y, newrgb);
      }
    }
    return ret;
  }

}
