/* Stand-in for ControlP5's Button: a rectangle with its name that sends its event when pressed.
 */
package controlP5;

import processing.core.PApplet;

public class Button extends Controller<Button> {

	Button(ControlP5 cp5, String name) {
		super(cp5, name);
	}

	/**
	 * Fires on press here, while ControlP5's Button fires on release by default.
	 */
	void press(float mx, boolean drag) {
		if (!drag) cp5.send(this);
	}

	void draw(PApplet p) {
		p.fill(inside(p.mouseX, p.mouseY) ? colorForeground : colorBackground);
		p.rect(x, y, w, h);
		text(p, name, x + 4);
	}
}
