package comp1022p;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the file and message dialogs that the library shows, as a user would, from a background
 * thread. Each file given approves the next file chooser with it; a null cancels it. Every message
 * dialog met on the way is closed and its message kept.
 */
final class Dialogs {
  final List<String> messages = new ArrayList<>();
  private final Thread thread;
  private final boolean cancel;

  private Dialogs(List<File> files, boolean cancel) {
    this.cancel = cancel;
    thread = new Thread(() -> {
      try {
        for (File file : files) {
          while (!answerNext(file)) {
            Thread.sleep(50);
          }
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    thread.setDaemon(true);
    thread.start();
  }

  static Dialogs answer(File... files) {
    return new Dialogs(Arrays.asList(files), false);
  }

  /** Selects file in the next chooser, then cancels it. */
  static Dialogs selectThenCancel(File file) {
    return new Dialogs(Arrays.asList(file), true);
  }

  /** Waits until every file has been given to a chooser. */
  void await() throws InterruptedException {
    thread.join(30000);
  }

  // True once a chooser has been answered with file; a message dialog is closed on the way.
  private boolean answerNext(File file) throws Exception {
    boolean[] answered = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      for (Window window : Window.getWindows()) {
        if (!window.isShowing()) {
          continue;
        }
        JOptionPane pane = find(window, JOptionPane.class);
        if (pane != null) {
          messages.add(String.valueOf(pane.getMessage()));
          pane.setValue(JOptionPane.OK_OPTION);
          window.dispose();
          return;
        }
        JFileChooser chooser = find(window, JFileChooser.class);
        if (chooser != null) {
          if (file != null) {
            chooser.setSelectedFile(file);
          }
          if (file == null || cancel) {
            chooser.cancelSelection();
          } else {
            chooser.approveSelection();
          }
          answered[0] = true;
          return;
        }
      }
    });
    return answered[0];
  }

  private static <T> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) {
      return type.cast(component);
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
