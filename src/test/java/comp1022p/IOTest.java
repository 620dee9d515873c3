/*
 * Tests IO's console reading and writing by swapping System.in, out and err for in-memory streams.
 * It tests OCR by drawing words into a PNG in a temporary directory. The streams are put back
 * after each test, and the chooser form of OCR is answered by Dialogs.
 */
package comp1022p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOTest {
  /**
   * Kept once when the class loads, so restore can put the real streams back whatever a test
   * swapped in.
   */
  private static final InputStream IN = System.in;
  private static final PrintStream OUT = System.out;
  private static final PrintStream ERR = System.err;

  @TempDir
  Path dir;

  @AfterEach
  void restore() {
    System.setIn(IN);
    System.setOut(OUT);
    System.setErr(ERR);
  }

  private static void type(String line) {
    System.setIn(new ByteArrayInputStream((line + "\n").getBytes()));
  }

  private static ByteArrayOutputStream capture(boolean err) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    if (err) {
      // Autoflush is on, so printed text is already in bytes when the test reads it.
      System.setErr(new PrintStream(bytes, true));
    } else {
      System.setOut(new PrintStream(bytes, true));
    }
    return bytes;
  }

  /** A picture of black words on white, large enough for OCR. */
  private File words(String text) throws Exception {
    BufferedImage image = new BufferedImage(600, 120, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 600, 120);
    g.setColor(Color.BLACK);
    g.setFont(new Font("SansSerif", Font.PLAIN, 48));
    g.drawString(text, 20, 80);
    File file = dir.resolve("words.png").toFile();
    ImageIO.write(image, "png", file);
    return file;
  }

  @Test
  void readsEachKindOfInput() {
    // One input holds all the values, as when it is piped or typed ahead.
    type("xyz\na line of text\n-42 12345678901\n1.5\n2.25");
    assertEquals('x', IO.inputCharacter());
    assertEquals("a line of text", IO.inputString());
    assertEquals(-42, IO.inputInteger());
    assertEquals(12345678901L, IO.inputLong());
    assertEquals(1.5f, IO.inputFloat());
    assertEquals(2.25, IO.inputDouble());
  }

  @Test
  void outputsOnlySimpleValues() {
    ByteArrayOutputStream out = capture(false);
    // Only the integer, double, character, string and boolean print; null, a plain Object and a
    // List leave no output.
    for (Object value : new Object[] {7, 2.5, 'c', "s", true, null, new Object(), List.of(1)}) {
      IO.output(value);
      IO.outputln(value);
    }
    String n = System.lineSeparator();
    assertEquals("77" + n + "2.52.5" + n + "cc" + n + "ss" + n + "truetrue" + n, out.toString());
  }

  @Test
  void readsWordsFromANamedFile() throws Exception {
    String text = IO.performOCR(words("HELLO WORLD").getPath());
    assertEquals("HELLO WORLD", text.trim());

    ByteArrayOutputStream err = capture(true);
    // A missing file gives an empty string and a message on the error stream.
    assertEquals("", IO.performOCR(dir.resolve("missing.png").toString()));
    assertTrue(err.toString().contains("Error in OCR"));
  }

  @Test
  void readsWordsFromAChosenFile() throws Exception {
    // The null cancels the first chooser and shows one message; the chooser then opens again and
    // takes the words file.
    Dialogs dialogs = Dialogs.answer(null, words("OPEN SESAME"));
    String text = IO.performOCR();
    dialogs.await();
    assertEquals(List.of("Please load a file"), dialogs.messages);
    assertEquals("OPEN SESAME", text.trim());
  }
}
