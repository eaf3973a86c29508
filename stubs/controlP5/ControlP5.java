/* Stand-in for the ControlP5 GUI library, which no registry we reach serves:
 * written from what sim36 calls, with only those members.
 */
package controlP5;

import java.util.LinkedHashMap;

import processing.core.PApplet;
import processing.core.PFont;
import processing.event.MouseEvent;

public class ControlP5 {
	final PApplet papplet;
	final PFont font;
	final LinkedHashMap<String, Controller<?>> controllers = new LinkedHashMap<>();

	public ControlP5(PApplet papplet) {
		this.papplet = papplet;
		font = papplet.createFont("SansSerif", 12);
		papplet.registerMethod("draw", this);
		papplet.registerMethod("mouseEvent", this);
	}

	public Slider addSlider(String name) {
		Slider s = new Slider(this, name);
		controllers.put(name, s);
		return s;
	}

	public Button addButton(String name) {
		Button b = new Button(this, name);
		controllers.put(name, b);
		return b;
	}

	public Controller<?> getController(String name) {
		return controllers.get(name);
	}

	void send(Controller<?> c) {
		try {
			// Calls only a public controlEvent(ControlEvent) and throws without one; real
			// ControlP5 skips a missing handler and also calls a sketch method named like the
			// controller.
			papplet.getClass().getMethod("controlEvent", ControlEvent.class).invoke(papplet, new ControlEvent(c));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public void draw() {
		papplet.pushStyle();
		papplet.rectMode(PApplet.CORNER);
		papplet.noStroke();
		papplet.textAlign(PApplet.LEFT, PApplet.CENTER);
		for (Controller<?> c : controllers.values()) c.draw(papplet);
		papplet.popStyle();
	}

	public void mouseEvent(MouseEvent e) {
		boolean drag = e.getAction() == MouseEvent.DRAG;
		if (e.getButton() != PApplet.LEFT || !drag && e.getAction() != MouseEvent.PRESS) return;
		for (Controller<?> c : controllers.values())
			if (c.inside(e.getX(), e.getY())) c.press(e.getX(), drag);
	}
}
