/*
 * A canvas object that draws a string in black SansSerif at a settable size, 26 by default, and
 * restores the previous graphics colour afterwards. It ignores clicks and never updates its
 * containment state.
 */
package comp1022p;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class Text extends CanvasObject {
	private String text;
	private int size;
	private int textX = 0;
	private int textY = 20;
	
	public Text(String text) {
		this.text = text;
		this.size = 26;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	protected void renderObject(Graphics2D g2d) {
		Color originalColor = g2d.getColor();
		g2d.setColor(Color.BLACK);
		g2d.setFont(new Font("SansSerif", Font.PLAIN, size));
		// drawString places the baseline at y, so textY of 20 puts the baseline 20 pixels below
		// the local origin.
		g2d.drawString(text, textX, textY);
		g2d.setColor(originalColor);
	}

	@Override
	protected void onClick() {

	}

	@Override
	protected void checkContains(int x, int y) {

	}

}
