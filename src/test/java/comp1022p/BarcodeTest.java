/*
 * Checks Barcode two ways: built from a number, where the code is compared digit by digit, and
 * through file choosers answered by Dialogs on its own thread. Each Dialogs is started before the
 * call that opens a chooser, since that call waits for an answer, and await afterwards joins its
 * thread. Saving a code, reading the saved PNG and a grey copy of it, and three failing reads
 * follow in that order.
 */
package comp1022p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BarcodeTest {
  @TempDir
  Path dir;

  @Test
  void makesEan13FromANumber() {
    // The code is the value padded to twelve digits plus an EAN-13 check digit. Odd places give
    // 1+3+5+7+9+1 = 26 and even places give (2+4+6+8+0+2) × 3 = 66, a total of 92, so the check
    // digit is 8.
    Barcode barcode = new Barcode(123456789012L);
    assertEquals("1234567890128", barcode.getCode());
    assertEquals(123456789012L, barcode.getValue());
    assertEquals(450, barcode.getWidth());
    assertEquals("0000000000000", new Barcode(0).getCode());
    assertEquals("0000000000420", new Barcode(42).getCode());
    // 10^12 is the first value with thirteen digits; it is refused, and so are negatives.
    assertThrows(IllegalArgumentException.class, () -> new Barcode(1000000000000L));
    assertThrows(IllegalArgumentException.class, () -> new Barcode(-1));
  }

  @Test
  void savesAndReadsBackThroughDialogs() throws Exception {
    Dialogs dialogs = Dialogs.answer(dir.resolve("code").toFile());
    // Dividing by 10 drops the known check digit 1, which the constructor must then compute again,
    // as read back below.
    new Barcode(4006381333931L / 10).save();
    dialogs.await();
    File saved = dir.resolve("code.png").toFile();
    assertTrue(saved.isFile());

    dialogs = Dialogs.answer(saved);
    Barcode read = new Barcode();
    dialogs.await();
    assertEquals("4006381333931", read.getCode());
    assertEquals(400638133393L, read.getValue());
    assertEquals(400, read.getWidth());

    // A picture in grey with alpha loads as a custom image type, and is read all the same.
    BufferedImage scan = ImageIO.read(saved);
    ColorModel grey = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true,
        false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
    BufferedImage greyScan = new BufferedImage(grey,
        grey.createCompatibleWritableRaster(scan.getWidth(), scan.getHeight()), false, null);
    greyScan.createGraphics().drawImage(scan, 0, 0, null);
    File greyFile = dir.resolve("grey.png").toFile();
    ImageIO.write(greyScan, "png", greyFile);
    dialogs = Dialogs.answer(greyFile);
    assertEquals("4006381333931", new Barcode().getCode());
    dialogs.await();

    // A cancel, a picture selected and then cancelled, and a picture with no barcode all leave the
    // all-zero code.
    dialogs = Dialogs.answer((File) null);
    assertEquals("0000000000000", new Barcode().getCode());
    dialogs.await();
    dialogs = Dialogs.selectThenCancel(saved);
    assertEquals("0000000000000", new Barcode().getCode());
    dialogs.await();
    File blank = dir.resolve("blank.png").toFile();
    ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", blank);
    dialogs = Dialogs.answer(blank);
    Barcode none = new Barcode();
    assertEquals("0000000000000", none.getCode());
    assertEquals(0, none.getValue());
  }
}
