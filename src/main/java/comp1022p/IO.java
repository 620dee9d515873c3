/*
 * Provides static helpers for reading typed values from the console, printing simple values, and
 * running Tesseract OCR on an image file chosen in a dialog or given by name. The input methods
 * share one Scanner on System.in, so what it reads ahead is kept for the next call. OCR failures
 * print a message to standard error and yield an empty string instead of throwing.
 */
package comp1022p;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.sourceforge.tess4j.Tesseract;

/**
 * This class contains static methods that are pre-built for you to input and onput data in an easy format.
 *
 */
public class IO {
    private static InputStream scannerInput;
    private static Scanner scanner;

    // The shared Scanner, made anew only when System.in has been replaced.
    private static Scanner scanner() {
        if (scannerInput != System.in) {
            scannerInput = System.in;
            scanner = new Scanner(System.in);
        }
        return scanner;
    }

    /**
     * Inputs a character from the terminal
     *
     * @return the inputted character
     */
    public static char inputCharacter() {
        // An empty line makes charAt(0) throw StringIndexOutOfBoundsException; for a longer line
        // only the first character is returned.
        return scanner().nextLine().charAt(0);
    }

    /**
     * Inputs a line of text from the terminal
     *
     * @return the inputted string
     */
    public static String inputString() {
        return scanner().nextLine();
    }

    /**
     * Inputs an integer from the terminal
     *
     * @return the inputted integer
     */
    public static int inputInteger() {
        // nextInt throws InputMismatchException when the next token is not an integer.
        return scanner().nextInt();
    }

    /**
     * Inputs a long from the terminal
     *
     * @return the inputted long
     */
    public static long inputLong() {
        return scanner().nextLong();
    }

    /**
     * Inputs a float from the terminal
     *
     * @return the inputted float
     */
    public static float inputFloat() {
        return scanner().nextFloat();
    }

    /**
     * Inputs a double from the terminal
     *
     * @return the inputted double
     */
    public static double inputDouble() {
        return scanner().nextDouble();
    }

    /**
     * pops up a file chooser, where the user can then select the image file to use
     *
     * @return the text found in the selected image
     */
    public static String performOCR() {
        // pop a file select dialog
        JFileChooser fileChooser = new JFileChooser(".");
        while (true) {
            // Shows the dialog again after each cancel until a file is approved.
            int result = fileChooser.showOpenDialog(null);
            if (result == JFileChooser.APPROVE_OPTION) {
                break;
            }
            JOptionPane.showMessageDialog(null, "Please load a file", "Error", JOptionPane.ERROR_MESSAGE);
        }
        // get file
        File imageFile = fileChooser.getSelectedFile();

        // OCR
        Tesseract instance = Tesseract.getInstance();
        try {
            // Any exception from OCR, including an unreadable file, is caught and turned into an
            // empty result.
            return instance.doOCR(imageFile);
        } catch (Exception e) {
            System.err.println("Error in OCR");
            return "";
        }
    }

    /**
     * Performs optical character recognition on the supplied image file, the returned string is the text found in that image
     *
     * @param filename
     * @return
     */
    public static String performOCR(String filename) {
        // OCR
        Tesseract instance = Tesseract.getInstance();
        try {
            return instance.doOCR(new File(filename));
        } catch (Exception e) {
            System.err.println("Error in OCR");
            return "";
        }
    }

    /**
     * Outputs the supplied value to the terminal with a new line character
     *
     * @param value
     */
    public static void outputln(Object value) {
        // Only numbers, characters, strings and booleans are printed; any other object, including
        // null, produces no output.
        if (value instanceof Number || value instanceof Character || value instanceof String || value instanceof Boolean) {
            System.out.println(value);
        }
    }

    /**
     * Outputs the supplied value to the terminal
     *
     * @param value
     */
    public static void output(Object value) {
        if (value instanceof Number || value instanceof Character || value instanceof String || value instanceof Boolean) {
            System.out.print(value);
        }
    }

    public static void main(String[] args) {
        // Test OCR
        for (int i = 1; i <= 9; ++i) {
            // Runs OCR on 1.jpg to 9.jpg in the working directory and prints each result.
            outputln(performOCR(i + ".jpg"));
        }
    }
}
