/*
 * Holds an EAN-13 barcode as a picture, its 13-digit code and the number before the check digit,
 * and draws the picture on the canvas. Both constructors first install an all-zero barcode, then
 * replace it from a number or from a picture chosen in a file dialog and decoded with ZXing.
 * Numbers become codes by zero-padding to 12 digits and appending a computed check digit, and
 * ZXing's EAN-13 writer draws them. Width and height come from the final picture, and save writes
 * it as PNG.
 */
package comp1022p;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.ImageReader;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Writer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Barcode extends CanvasObject {
  BufferedImage image; // barcode image
  /**
   * code holds 13 digits and value is code without its last, check digit: 1234567890128 and
   * 123456789012.
   */
  String code; // code string
  long value; // integer value

  // ----------------- Constructor --------------
  // input a certain integer value
  public Barcode(long value) {
    // The zero barcode is made first so image is set before width and height are read, even if
    // drawing the new code fails.
    makeZeroBarcode();
    updateBarcodeByValue(value);
    width = image.getWidth();
    height = image.getHeight();
  }

  // Prompt for user input
  public Barcode() {
    makeZeroBarcode();
    URI uri = promptImageInput();
    if (uri != null) {
      updateBarcodeByImage(uri);
    }
    width = image.getWidth();
    height = image.getHeight();
  }

  private void makeZeroBarcode() {
    try {
      image = generateBarCodeImage("0000000000000");
      code = "0000000000000";
      value = 0;
    } catch (WriterException e) {
      System.err.println("Error in making barcode zero");
    }
  }

  private void updateBarcodeByValue(long value) {
    // Accepts 0 to 999999999999; dividing by 10^12 is positive only for 13 or more digits.
    if (value < 0 || ((value / 1000000000000L) > 0)) {
      throw new IllegalArgumentException("value too large!");
    } else {
      String tempcode = valueToCode(value);
      // Fields change only after the image is drawn, so a WriterException leaves the previous
      // barcode whole.
      try {
        image = generateBarCodeImage(tempcode);
        code = tempcode;
        this.value = value;
      } catch (WriterException e) {
        System.err.println("Error in creating image by value");
      }
    }
  }

  // transfer value to string of length 13
  private String valueToCode(long value) {
    String checksum = calculateCheckSum(value);
    String valueString = String.format("%012d", value);
    return valueString + checksum;
  }

  // return the calculated check sum of the parsed value
  private String calculateCheckSum(long value) {
    // Weights digits from the rightmost as 3, 1, 3, 1 and so on, then takes the distance to the
    // next multiple of ten. For 123456789012 the weighted sum is 92, so the digit is 10 - 2 = 8. A
    // sum ending in 0, such as for value 0, gives 10, which becomes 0 below.
    long checksum = 0;
    int counter = 0;
    while (value > 0) {
      checksum += value % 10 * (counter++ % 2 == 0 ? 3 : 1);
      value /= 10;
    }
    checksum = 10 - checksum % 10;
    if (checksum == 10) {
      checksum = 0;
    }
    return String.valueOf(checksum);
  }

  private BufferedImage generateBarCodeImage(String content)
      throws WriterException {
    // The symbol is rendered 400 by 200, then drawn 25 pixels in from the left on a white image
    // 450 wide.
    int width = 400;
    int height = 200;
    Writer writer = new EAN13Writer();
    BitMatrix matrix =
        writer.encode(content, BarcodeFormat.EAN_13, width, height);
    BufferedImage image = MatrixToImageWriter.toBufferedImage(matrix);

    BufferedImage ret =
        new BufferedImage(width + width / 8, height, image.getType());
    Graphics g = ret.getGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, width + width / 8, height);
    g.drawImage(image, width / 16, 0, null);
    return ret;
  }

  private URI promptImageInput() {
    JFileChooser fileChooser = new JFileChooser(new File("."));
    int[] result = new int[1];
    try {
      // invokeAndWait blocks until the dialog closes, so its result and the selected file can be
      // read right after.
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          result[0] = fileChooser.showOpenDialog(null);
        }
      });
    } catch (InvocationTargetException | InterruptedException e) {
      e.printStackTrace();
    }
    File selectedFile = fileChooser.getSelectedFile();
    if (result[0] != JFileChooser.APPROVE_OPTION || selectedFile == null) {
      return null;
    }
    return selectedFile.toURI();
  }

  private void updateBarcodeByImage(URI uri) {
    try {
      BufferedImage tempImage = ImageReader.readImage(uri);
      LuminanceSource source = new BufferedImageLuminanceSource(tempImage);
      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

      MultiFormatReader reader = new MultiFormatReader();
      Result result = reader.decode(bitmap);

      // An EAN-13 picture is kept, only rescaled, and its value drops the check digit:
      // 1234567890128 gives 123456789012.
      if (BarcodeFormat.EAN_13 == result.getBarcodeFormat()) {
        image = getRescaleImage(tempImage);
        code = result.getText();
        value = Long.parseLong(code) / 10;
      } else {
        // Other formats must decode to at most 12 digits. codeToValue also drops the last digit,
        // so 12345 gives 1234, which is redrawn as a new EAN-13 picture. The code is built before
        // the -1 check but used only for a valid value.
        long tempValue = codeToValue(result.getText());
        String tempCode = valueToCode(tempValue);
        if (tempValue != -1) {
          image = generateBarCodeImage(tempCode);
          code = tempCode;
          value = tempValue;
        }
      }
    } catch (IOException | NotFoundException | WriterException e) {
      System.err.println("cannot read barcode!");
    }
  }

  /**
   * Scales the longer side to 400 and the other in ratio with integer division, so 800 by 600
   * gives 400 by 300 and a square gives 400 by 400. It also updates this object's width and
   * height.
   */
  private BufferedImage getRescaleImage(BufferedImage image) {
    int width = image.getWidth();
    int height = image.getHeight();
    if (width > height) {
      height = (height * 400) / width;
      width = 400;
    } else {
      width = (width * 400) / height;
      height = 400;
    }
    // A picture loaded as a custom type, such as grey with alpha, is drawn into ARGB, since no new
    // image can be made of a custom type.
    int type = image.getType() == BufferedImage.TYPE_CUSTOM
        ? BufferedImage.TYPE_INT_ARGB : image.getType();
    BufferedImage ret = new BufferedImage(width, height, type);
    Graphics2D g2d = (Graphics2D) ret.getGraphics();
    g2d.drawImage(image, 0, 0, width, height, null);
    g2d.dispose();
    this.width = ret.getWidth();
    this.height = ret.getHeight();
    return ret;
  }

  private long codeToValue(String code) {
    if (code.matches("[0-9]+") && code.length() <= 12) {
      return Long.parseLong(code)/10;
    } else {
      return -1;
    }
  }

  public String getCode() {
    return code;
  }

  public long getValue() {
    return value;
  }

  @Override
  protected void renderObject(Graphics2D g2d) {
    g2d.drawImage(image, null, 0, 0);
  }



  @Override
  protected void onClick() {

  }

  @Override
  protected void checkContains(int x, int y) {
    // Makes the point relative to the object's centre and rotates it by -rotation to undo the
    // drawing rotation. It then tests the point against a box that starts at -width/2 and spans
    // width*scale, and likewise for height. With rotation 0, the object at (350, 400) and size 450
    // by 200, a click at (360, 410) gives (-215, -90), which is inside.
    int boundx = x - this.x - width / 2;
    int boundy = y - this.y - height / 2;
    int bx =
        (int) (boundx * Math.cos(Math.toRadians(-rotation)) - boundy * Math
            .sin(Math.toRadians(-rotation)));
    int by =
        (int) (boundx * Math.sin(Math.toRadians(-rotation)) + boundy * Math
            .cos(Math.toRadians(-rotation)));
    boolean isInXRange =
        (bx >= -width / 2) && (bx <= -width / 2 + width * scale);
    boolean isInYRange =
        (by >= -height / 2) && (by <= -height / 2 + height * scale);
    isContaining = isInXRange && isInYRange;
  }


  /**
   * Asks for a file on the Swing thread and writes PNG, appending .png when the path lacks it.
   */
  public void save() {
    if (image == null) {
      return;
    }
    JFileChooser fileChooser = new JFileChooser(new File("."));
    int[] result = new int[1];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          result[0] = fileChooser.showSaveDialog(null);
        }
      });
    } catch (InvocationTargetException | InterruptedException e1) {
      e1.printStackTrace();
    }
    if (result[0] == JFileChooser.APPROVE_OPTION) {
      try {
        String filepath = fileChooser.getSelectedFile().getAbsolutePath();
        if (!filepath.endsWith(".png")) {
          filepath = filepath + ".png";
        }
        ImageIO.write(image, "png", new File(filepath));
      } catch (IOException e) {
        JOptionPane.showMessageDialog(null, "Error in saving Image");
      }
    }
  }
}
