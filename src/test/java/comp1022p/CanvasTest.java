/*
 * Drives Canvas through real Swing windows. frame() finds the showing frame titled Canvas, panel()
 * finds its DrawingPanel, and mouse() dispatches made-up mouse events on the Swing thread.
 * Painting the panel or an object into an off-screen image gives pixels to check. The tests cover
 * the order of canvasObjects, dragging, passing mouse events on to added listeners, components
 * above and below the panel, and rendering; every window is disposed after each test so the next
 * lookup finds only the new frame.
 */
package comp1022p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CanvasTest {

  @AfterEach
  void closeWindows() throws Exception {
    SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
  }

  /** The showing Canvas frame, once the Swing thread has run all that is queued. */
  private static JFrame frame() throws Exception {
    SwingUtilities.invokeAndWait(() -> { });
    for (Frame frame : Frame.getFrames()) {
      // Frames disposed earlier can still be listed by getFrames, so only one that is showing
      // counts.
      if (frame.isShowing() && frame.getTitle().equals("Canvas")) {
        return (JFrame) frame;
      }
    }
    throw new AssertionError("no Canvas window");
  }

  private static Canvas.DrawingPanel panel() throws Exception {
    for (Component c : frame().getContentPane().getComponents()) {
      if (c instanceof Canvas.DrawingPanel) {
        return (Canvas.DrawingPanel) c;
      }
    }
    throw new AssertionError("no drawing panel");
  }

  private static void mouse(Component panel, int id, int x, int y) throws Exception {
    // The arguments are when 0, no modifiers, one click, no popup and the left button;
    // invokeAndWait means the panel has handled the event by the time this returns.
    SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
        new MouseEvent(panel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  @Test
  void opensAWindowOfItsSize() throws Exception {
    new Canvas(300, 200).setResizable(false);
    assertFalse(frame().isResizable());
    assertEquals(300, panel().getWidth());
    assertEquals(200, panel().getHeight());
  }

  @Test
  void placesAndRemovesObjectsDrawingTheLastOnTop() throws Exception {
    Canvas canvas = new Canvas(100, 100);
    ColorImage red = ColorImageTest.filled(20, 20, 255, 0, 0);
    ColorImage blue = ColorImageTest.filled(20, 20, 0, 0, 255);
    canvas.add(red, 10, 10);
    canvas.add(blue);
    blue.setX(20);
    blue.setY(20);
    canvas.add("text");
    canvas.add("more", 5, 6);
    // The same list is read after remove and removeAll, so these change it in place rather than
    // replacing it.
    List<CanvasObject> objects = canvas.canvasObjects;
    assertEquals(4, objects.size());
    assertEquals(10, red.getY());
    assertTrue(objects.get(3) instanceof Text);
    assertEquals(5, objects.get(3).getX());
    assertEquals(6, objects.get(3).getY());

    BufferedImage shot = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Canvas.DrawingPanel panel = panel();
    // Red covers 10 to 29 and blue 20 to 39 on each axis, so (15, 15) is only under red and (35,
    // 35) only under blue.
    SwingUtilities.invokeAndWait(() -> panel.paint(shot.getGraphics()));
    assertEquals(0xFF0000, shot.getRGB(15, 15) & 0xFFFFFF);
    assertEquals(0x0000FF, shot.getRGB(35, 35) & 0xFFFFFF);

    canvas.remove(blue);
    assertEquals(List.of(red), objects.subList(0, 1));
    assertEquals(3, objects.size());
    canvas.removeAll();
    assertTrue(objects.isEmpty());
  }

  @Test
  void dragsTheTopmostMovableObject() throws Exception {
    Canvas canvas = new Canvas(200, 200);
    ColorImage lower = new ColorImage(40, 40);
    ColorImage upper = new ColorImage(40, 40);
    ColorImage fixed = new ColorImage(40, 40);
    fixed.setMovable(false);
    canvas.add(lower, 0, 0);
    canvas.add(upper, 20, 20);
    canvas.add(fixed, 100, 100);
    Canvas.DrawingPanel panel = panel();

    // (30, 30) lies in both lower (0 to 39) and upper (20 to 59), and upper, added later, is
    // taken. The drags add up to (10, 20), moving upper to (30, 40), and the drag after release
    // moves nothing.
    mouse(panel, MouseEvent.MOUSE_PRESSED, 30, 30);
    mouse(panel, MouseEvent.MOUSE_DRAGGED, 35, 40);
    mouse(panel, MouseEvent.MOUSE_DRAGGED, 40, 50);
    mouse(panel, MouseEvent.MOUSE_RELEASED, 40, 50);
    mouse(panel, MouseEvent.MOUSE_DRAGGED, 90, 90);
    assertEquals(30, upper.getX());
    assertEquals(40, upper.getY());
    assertEquals(0, lower.getX());

    mouse(panel, MouseEvent.MOUSE_PRESSED, 5, 5);
    // The pressed object is moved to the end of the list, where it is drawn last.
    assertSame(lower, canvas.canvasObjects.get(2));
    mouse(panel, MouseEvent.MOUSE_RELEASED, 5, 5);

    // fixed is not movable, so the drag leaves it at 100.
    mouse(panel, MouseEvent.MOUSE_PRESSED, 110, 110);
    mouse(panel, MouseEvent.MOUSE_DRAGGED, 150, 150);
    assertEquals(100, fixed.getX());
    mouse(panel, MouseEvent.MOUSE_RELEASED, 150, 150);

    // A 100 by 20 image turned a quarter about its centre stands 20 wide and 100 high.
    ColorImage turned = new ColorImage(100, 20);
    turned.setRotation(90);
    canvas.removeAll();
    // Unturned it would cover x 0 to 99 and y 50 to 69 about the centre (50, 60); turned it covers
    // x 40 to 59 and y 10 to 109. (90, 60) is only in the unturned box and moves nothing, while
    // (50, 100) is only in the turned one and drags it by 5.
    canvas.add(turned, 0, 50);
    mouse(panel, MouseEvent.MOUSE_PRESSED, 90, 60);
    mouse(panel, MouseEvent.MOUSE_DRAGGED, 95, 60);
    mouse(panel, MouseEvent.MOUSE_RELEASED, 95, 60);
    assertEquals(0, turned.getX());
    mouse(panel, MouseEvent.MOUSE_PRESSED, 50, 100);
    mouse(panel, MouseEvent.MOUSE_DRAGGED, 55, 100);
    assertEquals(5, turned.getX());
  }

  @Test
  void handsMouseEventsOnAfterHandlingThem() throws Exception {
    Canvas canvas = new Canvas(100, 100);
    ColorImage first = new ColorImage(10, 10);
    canvas.add(first);
    canvas.add(new ColorImage(10, 10), 50, 50);
    List<String> seen = new ArrayList<>();
    MouseAdapter listener = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // True means Canvas had already moved first to the top before the listener ran; likewise
        // the drag listener sees x already 3 after the 3-pixel drag from 0.
        seen.add("pressed " + (canvas.canvasObjects.get(1) == first));
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        seen.add("released");
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        seen.add("dragged " + first.getX());
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        seen.add("moved");
      }
    };
    canvas.addMouseListener(listener);
    canvas.addMouseMotionListener(listener);
    Canvas.DrawingPanel panel = panel();
    mouse(panel, MouseEvent.MOUSE_MOVED, 5, 5);
    mouse(panel, MouseEvent.MOUSE_PRESSED, 5, 5);
    mouse(panel, MouseEvent.MOUSE_DRAGGED, 8, 5);
    mouse(panel, MouseEvent.MOUSE_RELEASED, 8, 5);
    assertEquals(List.of("moved", "pressed true", "dragged 3", "released"), seen);
  }

  @Test
  void setsComponentsAtTopAndBottom() throws Exception {
    Canvas canvas = new Canvas(100, 100);
    JLabel top = new JLabel("top");
    JLabel bottom = new JLabel("bottom");
    canvas.setComponentAtTop(top);
    canvas.setComponentAtBottom(bottom);
    List<Component> parts = Arrays.asList(frame().getContentPane().getComponents());
    assertTrue(parts.contains(top) && parts.contains(bottom));
    assertTrue(top.isShowing());
    canvas.setComponentAtTop(null);
    canvas.setComponentAtBottom(null);
    // Setting null removes each component, which leaves only the drawing panel.
    assertEquals(1, frame().getContentPane().getComponentCount());
  }

  @Test
  void rendersWithPositionRotationAndScale() throws Exception {
    ColorImage image = ColorImageTest.filled(20, 10, 255, 0, 0);
    image.setX(50);
    image.setY(50);
    image.setScale(2);
    image.setRotation(90);
    BufferedImage shot = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
    image.render(shot.createGraphics());
    // Scaled to 40 by 20 and turned about (70, 60): it covers x 60 to 80 and y 40 to 80.
    assertEquals(0xFF0000, shot.getRGB(70, 42) & 0xFFFFFF);
    assertEquals(0xFF0000, shot.getRGB(62, 78) & 0xFFFFFF);
    // (55, 55) and (85, 62) would lie under the scaled image unturned, but fall outside it once it
    // is turned.
    assertEquals(0, shot.getRGB(55, 55) & 0xFFFFFF);
    assertEquals(0, shot.getRGB(85, 62) & 0xFFFFFF);

    Text text = new Text("x");
    // The turn reaches its target over time, so awaitRotation polls. The second call ends at -10,
    // so each angle is added to the current one.
    text.runRotateAnimation(30);
    awaitRotation(text, 30);
    text.runRotateAnimation(-40);
    awaitRotation(text, -10);
  }

  private static void awaitRotation(CanvasObject o, int degrees) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    while (o.getRotation() != degrees && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    // The extra wait checks that the rotation is still at the target, so a run that goes past it
    // fails.
    Thread.sleep(50);
    assertEquals(degrees, o.getRotation());
  }

  @Test
  void drawsTextInBlack() {
    Text text = new Text("Hi");
    text.setText("WWW");
    text.setSize(40);
    text.setX(10);
    text.setY(10);
    BufferedImage shot = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
    // The whole image is filled first, so the black pixels counted come only from the text.
    shot.getGraphics().fillRect(0, 0, 200, 60);
    text.render(shot.createGraphics());
    int black = 0;
    int right = 0;
    for (int y = 0; y < 60; y++) {
      for (int x = 0; x < 200; x++) {
        if ((shot.getRGB(x, y) & 0xFFFFFF) == 0) {
          black++;
          right = Math.max(right, x);
          // Text set at (10, 10) must draw all of its black pixels right of x 10 and no lower than
          // y 30.
          assertTrue(x >= 10 && y <= 30);
        }
      }
    }
    // Three W at 40 points reach past column 80; "Hi" at 26 points would not.
    assertTrue(black > 100 && right > 80);
  }
}
