package comp1022p;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A Foundation class provide the graphics mode for the computer programming,
 * a wrapper of the {@link JFrame}.
 */
public class Canvas {

  /**
   * Canvas size used by the no-argument constructor.
   */
  public static final int DEFAULT_WIDTH = 800, DEFAULT_HEIGHT = 600;

  // JFrame
  private int canvasWidth, canvasHeight;
  /**
   * Drawing order runs from first to last, so the last object is on top. Access is guarded by
   * synchronizing on this list, because the repaint timer and the Swing thread both use it.
   */
  protected List<CanvasObject> canvasObjects;
  private JFrame frame;
  private DrawingPanel panel;

  // selected CanvasObject
  private int initialMouseX, initialMouseY;
  /**
   * The object being dragged. It is set on press and cleared on release.
   */
  private CanvasObject selectedCanvasObject = null;

  // listeners;
  List<MouseMotionListener> mouseMotionListners;
  List<MouseListener> mouseListeneres;

  // JComponents
  private JComponent topComponent;
  private JComponent bottomComponent;

  class DrawingPanel extends JPanel implements MouseListener,
      MouseMotionListener {
    static final boolean DEBUG = false;

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      synchronized (Canvas.this.canvasObjects) {
        for (CanvasObject o : Canvas.this.canvasObjects) {
          // Each object gets its own Graphics copy so that its translate, rotate and scale calls
          // do not affect the next object; the copy is disposed once drawn.
          Graphics2D g2d = (Graphics2D) g.create();
          o.render(g2d);
          g2d.dispose();
        }
      }
    }

    // MouseMotionListener
    @Override
    public void mouseDragged(MouseEvent e) {
      if (Canvas.this.selectedCanvasObject != null) {
        int finalMouseX = e.getX();
        int finalMouseY = e.getY();
        // Moves the object by the mouse movement since the last event, not since the press.
        Canvas.this.selectedCanvasObject.setX(Canvas.this.selectedCanvasObject
            .getX()
            + finalMouseX - Canvas.this.initialMouseX);
        Canvas.this.selectedCanvasObject.setY(Canvas.this.selectedCanvasObject
            .getY()
            + finalMouseY - Canvas.this.initialMouseY);
        // Resets the reference point so that the next drag event adds only its new increment.
        Canvas.this.initialMouseX = finalMouseX;
        Canvas.this.initialMouseY = finalMouseY;
      }
      Canvas.this.fireMouseDragged(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      Canvas.this.fireMouseMoved(e);
    }

    // MouseListener
    @Override
    public void mouseClicked(MouseEvent e) {
      Canvas.this.fireMouseClicked(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      Canvas.this.fireMouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
      Canvas.this.fireMouseExited(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
      Canvas.this.initialMouseX = e.getX();
      Canvas.this.initialMouseY = e.getY();
      synchronized (Canvas.this.canvasObjects) {
        // Every object is scanned without stopping early, so the last match wins. That is the
        // topmost one drawn.
        for (CanvasObject o : Canvas.this.canvasObjects) {
          if (o.contains(Canvas.this.initialMouseX, Canvas.this.initialMouseY)) {
            Canvas.this.selectedCanvasObject = o;
          }
        }
        if (Canvas.this.selectedCanvasObject != null) {
          // Moving the picked object to the end of the list makes it draw on top from now on.
          Canvas.this.canvasObjects.remove(Canvas.this.selectedCanvasObject);
          Canvas.this.canvasObjects.add(Canvas.this.selectedCanvasObject);
          Canvas.this.selectedCanvasObject.onClick();
        }
      }
      // Outside listeners run after the canvas has handled selection.
      Canvas.this.fireMousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (Canvas.this.selectedCanvasObject != null) {
        Canvas.this.selectedCanvasObject = null;
      }
      Canvas.this.fireMouseReleased(e);
    }
  }

  /**
   * Constructs a default sized Canvas (800 by 600).
   */
  public Canvas() {
    this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  /**
   * Constructs a sized Canvas.
   */
  public Canvas(final int width, final int height) {
    this.canvasWidth = width;
    this.canvasHeight = height;
    this.canvasObjects = new ArrayList<>();
    this.mouseMotionListners = new ArrayList<>();
    this.mouseListeneres = new ArrayList<>();

    this.panel = new DrawingPanel();
    this.panel.setPreferredSize(new Dimension(this.canvasWidth,
        this.canvasHeight));
    this.panel.addMouseListener(this.panel);
    this.panel.addMouseMotionListener(this.panel);
    // The frame is built later on the Swing thread, so frame can still be null just after the
    // constructor returns.
    this.createAndShow(this.panel);

    // Repaints about every 5 ms from a timer thread. This is what makes position and rotation
    // changes show up.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        Canvas.this.panel.repaint();
      }
    }, 0, 5);
  }

  /**
   * Returns the width of this Canvas object.
   */
  public int getCanvasWidth() {
    return this.canvasWidth;
  }

  /**
   * Returns the height of this Canvas object.
   */
  public int getCanvasHeight() {
    return this.canvasHeight;
  }

  /**
   * Sets whether this canvas should be resizable by its owner. Frames are set
   * resizable by default.
   * 
   * @param resizable
   *            true if the canvas is resizable, false otherwise
   */
  public void setResizable(final boolean resizable) {
    // Hides, packs and reshows the frame so that the new resizable setting takes effect on the
    // displayed window.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Canvas.this.frame.setResizable(resizable);
        Canvas.this.frame.setVisible(false);
        Canvas.this.frame.pack();
        Canvas.this.frame.setVisible(true);
      }
    });
  }

  private void createAndShow(final JPanel drawingArea) {
    //Create and set up the window.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Canvas.this.frame = new JFrame("Canvas");
        Canvas.this.frame
            .setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Canvas.this.frame.getContentPane().add(drawingArea);

        //Place the window near the right edge of the screen, vertically centred
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is placed 50 px in from the right edge of the screen and centred vertically.
        Canvas.this.frame.setLocation(dim.width-Canvas.this.canvasWidth-50, dim.height/2-Canvas.this.canvasHeight/2);
        
        //Display the window.
        Canvas.this.frame.pack();
        Canvas.this.frame.setVisible(true);
      }
    });
  }

  /**
   * Adds a CanvasObject to this Canvas. The CanvasObject keeps its current
   * position.
   * 
   * @param o
   *            the CanvasObject to be added to
   */
  public void add(CanvasObject o) {
    synchronized (this.canvasObjects) {
      this.canvasObjects.add(o);
    }
  }

  /**
   * Adds a CanvasObject to this Canvas at a certain position.
   * 
   * @param o
   *            the CanvasObject to be added
   * @param x
   *            x coordinate
   * @param y
   *            y coordinate
   */
  public void add(CanvasObject o, int x, int y) {
    synchronized (this.canvasObjects) {
      o.setX(x);
      o.setY(y);
      this.canvasObjects.add(o);
    }
  }

  /**
   * Adds a text to this Canvas. The text is added at the position (0,0).
   * 
   * @param text
   *            the text to be added
   */
  public void add(String text) {
    synchronized (this.canvasObjects) {
      this.canvasObjects.add(new Text(text));
    }
  }

  /**
   * Adds a text to this Canvas at a certain position.
   * 
   * @param text
   *            the text to be added
   * @param x
   *            x coordinate
   * @param y
   *            y coordinate
   */
  public void add(String text, int x, int y) {
    synchronized (this.canvasObjects) {
      Text t = new Text(text);
      t.setX(x);
      t.setY(y);
      this.canvasObjects.add(t);
    }
  }

  /**
   * Set a JComponent at the top of this Canvas. This is used for the JFrame to
   * add a JMenuBar, toolbar, etc.
   * 
   * @param component
   *            the JComponent to be placed at the top
   */
  public void setComponentAtTop(final JComponent component) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Removes the old top component before adding the new one. Passing null only removes it.
        if (Canvas.this.topComponent != null) {
          Canvas.this.frame.getContentPane().remove(Canvas.this.topComponent);
        }
        if (component != null) {
          Canvas.this.topComponent = component;
          Canvas.this.frame.getContentPane().add(
              Canvas.this.topComponent, BorderLayout.NORTH);
        }
        Canvas.this.frame.pack();
      }
    });
  }

  /**
   * Set a JComponent at the bottom of this Canvas.
   * 
   * @param component
   *            the JComponent to be placed at the bottom
   */
  public void setComponentAtBottom(final JComponent component) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Same rule as the top component: the old one is removed, and null leaves the slot empty.
        if (Canvas.this.bottomComponent != null) {
          Canvas.this.frame.getContentPane().remove(Canvas.this.bottomComponent);
        }
        if (component != null) {
          Canvas.this.bottomComponent = component;
          Canvas.this.frame.getContentPane().add(Canvas.this.bottomComponent,
              BorderLayout.SOUTH);
        }
        Canvas.this.frame.pack();
      }
    });
  }

  /**
   * Remove all CanvasObject on this Canvas.
   */
  public void removeAll() {
    synchronized (this.canvasObjects) {
      this.canvasObjects.clear();
    }
  }

  /**
   * Removes a CanvasObject on this Canvas.
   * 
   * @param canvasObject
   *            the CanvasObject to be removed
   */
  public void remove(CanvasObject canvasObject) {
    synchronized (this.canvasObjects) {
      this.canvasObjects.remove(canvasObject);
    }
  }

  // ---------------- Event Handlers ------------------
  /**
   * Adds a MouseMotionListener to this Canvas.
   * 
   * @param listener
   *            the MouseMotionListener
   */
  public void addMouseMotionListener(
      MouseMotionListener listener) {
    // These listener lists are not synchronized, so they should be changed only while no events
    // are being fired.
    this.mouseMotionListners.add(listener);
  }

  /**
   * Adds a MouseListener to this Canvas.
   * 
   * @param listener
   *            the MouseListener
   */
  public void addMouseListener(MouseListener listener) {
    this.mouseListeneres.add(listener);
  }

  // Methods to trigger corresponding methods of MouseMotionListeners
  private void fireMouseMoved(MouseEvent e) {
    for (MouseMotionListener l : this.mouseMotionListners) {
      l.mouseMoved(e);
    }
  }

  private void fireMouseDragged(MouseEvent e) {
    for (MouseMotionListener l : this.mouseMotionListners) {
      l.mouseDragged(e);
    }
  }

  // Methods to trigger corresponding methods of MouseListeneres
  private void fireMouseClicked(MouseEvent e) {
    for (MouseListener l : this.mouseListeneres) {
      l.mouseClicked(e);
    }
  }

  private void fireMousePressed(MouseEvent e) {
    for (MouseListener l : this.mouseListeneres) {
      l.mousePressed(e);
    }
  }

  private void fireMouseReleased(MouseEvent e) {
    for (MouseListener l : this.mouseListeneres) {
      l.mouseReleased(e);
    }
  }

  private void fireMouseEntered(MouseEvent e) {
    for (MouseListener l : this.mouseListeneres) {
      l.mouseEntered(e);
    }
  }

  private void fireMouseExited(MouseEvent e) {
    for (MouseListener l : this.mouseListeneres) {
      l.mouseExited(e);
    }
  }

  /**
   * A short example: shows the image named by the first argument (or one chosen in a file
   * dialog), a barcode and a line of text; drag the image and the barcode about with the mouse.
   */
  public static void main(String[] args) {
    Canvas canvas = new Canvas();
    ColorImage image = args.length > 0 ? new ColorImage(args[0], true) : new ColorImage();
    canvas.add(image, 0, 0);
    canvas.add(new Barcode(123456789012L), 350, 400);
    canvas.add("Drag the image and the barcode", 10, 560);
  }
}
