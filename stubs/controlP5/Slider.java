/* Stand-in for ControlP5's Slider: a bar filled in proportion to its value between min and max.
 */
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller<Slider> {
	float min = 0, max = 100;

	Slider(ControlP5 cp5, String name) {
		super(cp5, name);
	}

	public Slider setRange(float min, float max) {
		this.min = min; this.max = max;
		value = PApplet.constrain(value, min, max);
		return this;
	}

	public Slider setValue(float value) {
		return super.setValue(PApplet.constrain(value, min, max));
	}

	void press(float mx, boolean drag) {
		setValue(PApplet.map(mx, x, x + w, min, max));
	}

	void draw(PApplet p) {
		p.fill(colorBackground);
		p.rect(x, y, w, h);
		p.fill(inside(p.mouseX, p.mouseY) ? colorActive : colorForeground);
		p.rect(x, y, PApplet.map(value, min, max, 0, w), h);
		text(p, PApplet.nf(value, 0, 2), x + 4);
		text(p, name, x + w + 4);
	}
}
