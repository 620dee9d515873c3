package comp1022p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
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
    Barcode barcode = new Barcode(123456789012L);
    assertEquals("1234567890128", barcode.getCode());
    assertEquals(123456789012L, barcode.getValue());
    assertEquals(450, barcode.getWidth());
    assertEquals("0000000000000", new Barcode(0).getCode());
    assertEquals("0000000000420", new Barcode(42).getCode());
    assertThrows(IllegalArgumentException.class, () -> new Barcode(1000000000000L));
    assertThrows(IllegalArgumentException.class, () -> new Barcode(-1));
  }

  @Test
  void savesAndReadsBackThroughDialogs() throws Exception {
    Dialogs dialogs = Dialogs.answer(dir.resolve("code").toFile());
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

    // A cancel, and a picture with no barcode, both leave the all-zero code.
    dialogs = Dialogs.answer((File) null);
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
