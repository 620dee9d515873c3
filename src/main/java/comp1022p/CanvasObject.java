/*
 * Base for items drawn on a canvas: it keeps position, rotation, scale and size, and render sets
 * up the transform before the subclass's renderObject draws. contains first calls checkContains,
 * which must set isContaining, and reports a hit only when the object is also movable, so an
 * unmovable item is never picked.
 */
package comp1022p;

import java.awt.Graphics2D;

public abstract class CanvasObject {
  protected int x = 0, y = 0, rotation = 0;
  protected double scale = 1.0;
  protected int width = 0, height = 0;
  protected boolean isContaining = false;
  protected boolean movable = true;
  
  public void setX(int x) {
      this.x = x;
  }
  
  public void setY(int y) {
      this.y = y;
  }
  
  public int getX() {
      return this.x;
  }
  
  public int getY() {
      return this.y;
  }
  
  public void setRotation(int degrees) {
      this.rotation = degrees;
  }
  
  public int getRotation() {
      return this.rotation;
  }
  
  public void setScale(double scale) {
      this.scale = scale;
  }
  
  public double getScale() {
      return this.scale;
  }
  
  public int getWidth() {
      return this.width;
  }
  
  public int getHeight() {
      return this.height;
  }
  
  /**
   * Turns one degree per step on a new thread, sleeping about 2 ms between steps, so -90 takes 90
   * steps of -1. An interrupted sleep ends the program with status -1.
   */
  public void runRotateAnimation(final int degrees) {
      final int absDegrees = Math.abs(degrees);
      final int turningUnit = degrees>0? 1 : -1;
      Runnable rotationAnimation = new Runnable() {
        @Override
        public void run() {
            for (int i=0; i<absDegrees; i++) {
                synchronized (CanvasObject.this) {
                    rotation +=turningUnit;
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    System.err.println("Error in running rotation animation!");
                    System.exit(-1);
                }
            }
        }
    };
    new Thread(rotationAnimation).start();
  }
  
  public void render(Graphics2D g2d) {
      // Moves to the position, rotates about the centre of the scaled box, then scales, so
      // renderObject draws in unscaled coordinates from (0, 0).
      g2d.translate(x, y);
      g2d.translate(width*scale/2, height*scale/2);
      g2d.rotate(Math.toRadians(rotation));
      g2d.translate(-width*scale/2, -height*scale/2);
      g2d.scale(scale, scale);

      renderObject(g2d);
  }
  
  public boolean contains(int x, int y) {
      checkContains(x, y);
      if (isContaining && movable) {
          return true;
      } else {
          return false;
      }
  }
  
  public void setMovable(boolean movable) {
      this.movable = movable;
  }
  
  protected abstract void renderObject(Graphics2D g2d);
  protected abstract void onClick();
  protected abstract void checkContains(int x, int y);
}
