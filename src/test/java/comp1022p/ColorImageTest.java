/*
 * Exercises ColorImage built from a file, a chooser, a blank size and a copy. It covers pixel
 * access, channel and arithmetic operations that stop at 0 and 255, filters, difference and
 * matching, drawing, red and cyan images, noise and the wake timer. Pictures are written to a
 * temporary directory with a known pixel pattern, or built solid by filled, so each expected value
 * can be worked out by hand; chooser and save calls are answered by Dialogs.
 */
package comp1022p;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColorImageTest {
  @TempDir
  Path dir;

  /** A picture file of the given size whose pixel (x, y) has red x % 256, green y % 256, blue 7. */
  private File picture(String name, int width, int height) throws Exception {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Taking each coordinate modulo 256 keeps it within one byte, so x 300 gives red 44
        // instead of spilling into the alpha bits.
        image.setRGB(x, y, (x % 256 << 16) | (y % 256 << 8) | 7);
      }
    }
    File file = dir.resolve(name).toFile();
    ImageIO.write(image, "png", file);
    return file;
  }

  /** An image of the given size with the given colour in every pixel; CanvasTest uses it too. */
  static ColorImage filled(int w, int h, int r, int g, int b) {
    ColorImage image = new ColorImage(w, h);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        image.setRGB(x, y, r, g, b);
      }
    }
    return image;
  }

  @Test
  void createsFromFileBlankAndCopy() throws Exception {
    String path = picture("p.png", 700, 650).getPath();
    ColorImage plain = new ColorImage(path);
    assertEquals(700, plain.getWidth());
    assertArrayEquals(new int[] {20, 30, 7}, plain.getRGB(20, 30));
    // Rescaling fits the height 650 into 600 and keeps the ratio: 700 × 600 / 650 = 646.15, giving
    // 646.
    ColorImage rescaled = new ColorImage(path, true);
    assertEquals(646, rescaled.getWidth());
    assertEquals(600, rescaled.getHeight());

    ColorImage blank = new ColorImage(3, 2);
    assertArrayEquals(new int[] {255, 255, 255}, blank.getRGB(2, 1));
    assertEquals(255, blank.getAlpha(2, 1));

    // The copy owns its pixels, so a change to either image leaves the other white.
    ColorImage copy = new ColorImage(blank);
    copy.setRed(0, 0, 1);
    blank.setGreen(1, 1, 2);
    assertEquals(255, blank.getRed(0, 0));
    assertEquals(255, copy.getGreen(1, 1));
  }

  @Test
  void loadsFromDialogAfterCancelAndBadFileAndSaves() throws Exception {
    File bad = dir.resolve("bad.png").toFile();
    Files.writeString(bad.toPath(), "not a picture");
    File big = picture("big.png", 1000, 700);
    // The choosers are answered in turn with a cancel, a file that is not a picture, and then a
    // 1000 by 700 picture, which loads at 800 by 560, scaled by 0.8.
    Dialogs dialogs = Dialogs.answer(null, bad, big);
    ColorImage loaded = new ColorImage();
    dialogs.await();
    assertEquals(java.util.List.of("Please load an image !", "Cannot load this image, please retry!"),
        dialogs.messages);
    assertEquals(800, loaded.getWidth());
    assertEquals(560, loaded.getHeight());

    ColorImage image = filled(2, 2, 10, 20, 30);
    // Alpha 128 comes back from out.png, so save writes alpha; the name given without an extension
    // is saved with .png.
    image.setAlpha(1, 1, 128);
    dialogs = Dialogs.answer(dir.resolve("out").toFile());
    image.save();
    dialogs.await();
    ColorImage back = new ColorImage(dir.resolve("out.png").toString());
    assertArrayEquals(new int[] {10, 20, 30}, back.getRGB(0, 0));
    assertEquals(128, back.getAlpha(1, 1));
  }

  @Test
  void getsAndSetsPixels() {
    ColorImage image = new ColorImage(2, 2);
    image.setRed(0, 0, 1);
    image.setGreen(0, 0, 2);
    image.setBlue(0, 0, 3);
    assertArrayEquals(new int[] {1, 2, 3}, image.getRGB(0, 0));
    image.setAlpha(1, 0, 100);
    image.setRGB(1, 0, 200, 150, 0);
    assertEquals(100, image.getAlpha(1, 0));
    assertEquals(200, image.getRed(1, 0));
    assertEquals(150, image.getGreen(1, 0));
    assertEquals(0, image.getBlue(1, 0));
  }

  @Test
  void changesChannelsWithSaturation() {
    ColorImage image = filled(2, 2, 250, 10, 128);
    // Each channel stops at 0 or 255: 250 + 20 gives 255 and 10 - 40 gives 0, then 0 + 300 gives
    // 255 and 129 - 200 gives 0.
    image.increaseRed(20);
    image.decreaseGreen(40);
    image.increaseBlue(1);
    assertArrayEquals(new int[] {255, 0, 129}, image.getRGB(1, 1));
    image.decreaseRed(5);
    image.increaseGreen(300);
    image.decreaseBlue(200);
    assertArrayEquals(new int[] {250, 255, 0}, image.getRGB(0, 1));
  }

  @Test
  void doesArithmeticWithANumberInPlace() {
    ColorImage image = filled(2, 2, 100, 200, 0);
    image.add(100);
    assertArrayEquals(new int[] {200, 255, 100}, image.getRGB(0, 0));
    image.subtract(150);
    assertArrayEquals(new int[] {50, 105, 0}, image.getRGB(0, 0));
    // Multiplying scales by n / 255 and drops the fraction: 50 × 128 / 255 = 25.1 gives 25.
    // Dividing scales by 255 / n: 25 × 255 / 50 = 127.5 gives 127, and 52 gives 265, clamped to
    // 255.
    image.multiply(128);
    assertArrayEquals(new int[] {25, 52, 0}, image.getRGB(0, 0));
    image.divide(50);
    assertArrayEquals(new int[] {127, 255, 0}, image.getRGB(1, 1));
  }

  @Test
  void doesArithmeticWithAnImage() {
    ColorImage a = filled(2, 2, 100, 200, 50);
    ColorImage b = filled(2, 2, 200, 100, 0);
    assertArrayEquals(new int[] {255, 255, 50}, a.add(b).getRGB(0, 0));
    assertArrayEquals(new int[] {0, 100, 50}, a.subtract(b).getRGB(0, 0));
    // The product 100 × 200 / 255 = 78.4 gives 78. In the division, 100 × 255 / 200 = 127.5 gives
    // 127, and blue 50 over 0 gives 255.
    assertArrayEquals(new int[] {78, 78, 0}, ColorImage.multiply(a, b).getRGB(0, 0));
    assertArrayEquals(new int[] {127, 255, 255}, ColorImage.divide(a, b).getRGB(1, 1));
    assertArrayEquals(new int[] {255, 255, 50}, ColorImage.add(a, b).getRGB(1, 0));
    assertArrayEquals(new int[] {0, 100, 50}, ColorImage.subtract(a, b).getRGB(1, 0));
    // The forms taking an image return new images and leave a as it was.
    assertArrayEquals(new int[] {100, 200, 50}, a.getRGB(0, 0));
    assertThrows(IllegalArgumentException.class, () -> a.divide(new ColorImage(3, 2)));
  }

  @Test
  void filtersThroughUnaryOperations() {
    ColorImage image = new ColorImage(3, 1);
    image.setRGB(0, 0, 0, 0, 0);
    image.setRGB(2, 0, 90, 30, 60);
    image.setAlpha(1, 0, 100);
    // Each neighbour past the border is the edge pixel itself.
    image.convolve(new float[][] {{1 / 3f, 1 / 3f, 1 / 3f}});
    // Each result is the mean of a pixel and its two neighbours. For pixel 1, (0 + 255 + 90) / 3
    // gives red 115; for pixel 0 the left neighbour is pixel 0 itself, so (0 + 0 + 255) / 3 = 85.
    assertArrayEquals(new int[] {85, 85, 85}, image.getRGB(0, 0));
    assertArrayEquals(new int[] {115, 95, 105}, image.getRGB(1, 0));
    assertArrayEquals(new int[] {145, 105, 125}, image.getRGB(2, 0));
    assertEquals(100, image.getAlpha(1, 0));
    // A null or empty kernel leaves the image as it was.
    image.convolve(null);
    image.convolve(new float[0][]);
    assertArrayEquals(new int[] {145, 105, 125}, image.getRGB(2, 0));

    // An edge finder sums to 0: results clamp at 255 and 0, and alpha is left as it was.
    image = new ColorImage(3, 1);
    image.setRGB(0, 0, 0, 0, 0);
    image.setRGB(2, 0, 0, 0, 0);
    image.convolve(new float[][] {{-1, 0, 1}, {-1, 0, 1}, {-1, 0, 1}});
    // With one row, all three kernel rows read that row. Pixel 0 gets 3 × (255 - 0) = 765, clamped
    // to 255, and pixel 2 gets 3 × (0 - 255), clamped to 0.
    assertArrayEquals(new int[] {255, 255, 255}, image.getRGB(0, 0));
    assertArrayEquals(new int[] {0, 0, 0}, image.getRGB(2, 0));
    assertEquals(255, image.getAlpha(2, 0));

    image = new ColorImage(3, 1);
    image.setRGB(0, 0, 100, 100, 100);
    image.setRGB(1, 0, 102, 102, 102);
    image.setAlpha(1, 0, 50);
    // The weights sum to 0.9999, so grey 100 becomes 99.99 and truncates to 99, below 101, while
    // 102 gives 101, which reaches it.
    image.threshold(101);
    assertArrayEquals(new int[] {0, 0, 0}, image.getRGB(0, 0));
    assertArrayEquals(new int[] {255, 255, 255}, image.getRGB(1, 0));
    assertEquals(50, image.getAlpha(1, 0));

    image.setRGB(2, 0, 10, 200, 255);
    image.invert();
    // Inverting takes each channel from 255, so 10, 200, 255 become 245, 55, 0, and the white
    // pixel 1 turns black.
    assertArrayEquals(new int[] {245, 55, 0}, image.getRGB(2, 0));
    assertArrayEquals(new int[] {0, 0, 0}, image.getRGB(1, 0));
    assertEquals(50, image.getAlpha(1, 0));
  }

  @Test
  void measuresAverageDifference() {
    ColorImage a = filled(2, 2, 100, 100, 100);
    ColorImage b = filled(2, 2, 100, 100, 100);
    b.setRGB(0, 0, 100, 110, 90);
    b.setAlpha(0, 1, 0);
    // Channels off by 10, and a change to alpha alone, give no difference; blue off by 11 at one
    // pixel of four gives 0.25.
    assertEquals(0.0, a.averageDifference(b));
    b.setRGB(1, 1, 100, 100, 111);
    assertEquals(0.25, a.averageDifference(b));
    assertThrows(IllegalArgumentException.class, () -> a.averageDifference(new ColorImage(2, 3)));
  }

  @Test
  void matchesAndOutlinesEachCopy() {
    ColorImage pattern = new ColorImage(5, 5);
    pattern.drawRectangle(0, 0, 5, 5);
    ColorImage image = new ColorImage(40, 20);
    image.drawImage(pattern, 5, 5);
    image.drawImage(pattern, 25, 10);
    // Both copies are found. With false nothing is drawn; with true each copy is outlined in red
    // at its corners, such as (25, 10) and (9, 9), while its inside at (7, 7) stays black.
    assertEquals(2, image.match(pattern, false));
    assertArrayEquals(new int[] {0, 0, 0}, image.getRGB(25, 10));
    assertEquals(2, image.match(pattern, true));
    assertArrayEquals(new int[] {255, 0, 0}, image.getRGB(25, 10));
    assertArrayEquals(new int[] {255, 0, 0}, image.getRGB(9, 9));
    assertArrayEquals(new int[] {0, 0, 0}, image.getRGB(7, 7));
  }

  @Test
  void drawsShapesImagesAndFractals() {
    ColorImage image = new ColorImage(30, 30);
    // Shapes are filled in black: the 3 by 3 square covers 2 to 4, and the oval fills its centre
    // (15, 5) but not the corner (10, 0) of its box.
    image.drawRectangle(2, 2, 3, 3);
    image.drawOval(10, 0, 10, 10);
    ColorImage red = filled(2, 2, 255, 0, 0);
    image.drawImage(red, 25, 25);
    assertArrayEquals(new int[] {0, 0, 0}, image.getRGB(4, 4));
    assertArrayEquals(new int[] {255, 255, 255}, image.getRGB(5, 5));
    assertArrayEquals(new int[] {0, 0, 0}, image.getRGB(15, 5));
    assertArrayEquals(new int[] {255, 255, 255}, image.getRGB(10, 0));
    assertArrayEquals(new int[] {255, 0, 0}, image.getRGB(26, 26));
    assertArrayEquals(new int[] {255, 255, 255}, image.getRGB(27, 27));

    ColorImage fractal = new ColorImage(27, 27);
    // The square splits into cells 9 wide. The centre cell holding (13, 13) stays white, and at
    // depth 2 so does the centre (12, 3) of the top-middle cell, while (9, 0) and (8, 8) are
    // black.
    fractal.drawFractal(0, 0, 27, 27, 2);
    assertArrayEquals(new int[] {0, 0, 0}, fractal.getRGB(8, 8));
    assertArrayEquals(new int[] {0, 0, 0}, fractal.getRGB(9, 0));
    assertArrayEquals(new int[] {255, 255, 255}, fractal.getRGB(12, 3));
    assertArrayEquals(new int[] {255, 255, 255}, fractal.getRGB(13, 13));
  }

  @Test
  void createsRedAndCyanImages() {
    ColorImage image = filled(2, 2, 100, 200, 50);
    image.setAlpha(1, 1, 60);
    ColorImage red = image.createRedImage();
    ColorImage cyan = image.createCyanImage();
    // Grey is 100 × 0.2989 + 200 × 0.5866 + 50 × 0.1144 = 152.93, truncated to 152; the red image
    // puts it in red, and the cyan one in green and blue.
    assertArrayEquals(new int[] {152, 0, 0}, red.getRGB(0, 0));
    assertArrayEquals(new int[] {0, 152, 152}, cyan.getRGB(0, 0));
    assertEquals(60, red.getAlpha(1, 1));
    assertArrayEquals(new int[] {100, 200, 50}, image.getRGB(0, 0));
  }

  @Test
  void fillsWithRandomNoise() {
    ColorImage image = new ColorImage(5, 5);
    ColorImage black = new ColorImage(5, 5);
    black.drawRectangle(0, 0, 5, 5);
    // With 0 every pixel matches black, and with 100 every pixel matches a blank white image, as
    // averageDifference measures it.
    image.fillWithRandomNoise(0, 2);
    assertEquals(0.0, image.averageDifference(black));
    image.fillWithRandomNoise(100, 2);
    assertEquals(0.0, image.averageDifference(new ColorImage(5, 5)));
  }

  @Test
  void wakesAfterTheTimer() throws Exception {
    CountDownLatch woken = new CountDownLatch(1);
    ColorImage image = new ColorImage(1, 1) {
      @Override
      public void onWake() {
        woken.countDown();
      }
    };
    long start = System.nanoTime();
    image.setTimer(100);
    assertTrue(woken.await(5, TimeUnit.SECONDS));
    // At least 100 ms pass before onWake runs.
    assertTrue(System.nanoTime() - start >= 100_000_000L);
  }
}
