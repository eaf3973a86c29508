/* Stand-in for ControlP5's Controller: what a slider and a button share.
 */
package controlP5;

import processing.core.PApplet;
import processing.core.PFont;

public abstract class Controller<T extends Controller<T>> {
	final ControlP5 cp5;
	final String name;
	int id, w, h;
	float x, y, value;
	PFont font;
	int colorForeground = 0xFF00698C, colorActive = 0xFF08A2CF, colorBackground = 0xFF003652, colorCaptionLabel = 0xFFFFFFFF;

	Controller(ControlP5 cp5, String name) {
		this.cp5 = cp5; this.name = name; font = cp5.font;
	}

	@SuppressWarnings("unchecked")
	T self() {
		return (T) this;
	}

	public T setId(int id) { this.id = id; return self(); }
	public T setPosition(float x, float y) { this.x = x; this.y = y; return self(); }
	public T setSize(int w, int h) { this.w = w; this.h = h; return self(); }
	public T setFont(PFont font) { this.font = font; return self(); }
	public T setColorForeground(int c) { colorForeground = c; return self(); }
	public T setColorActive(int c) { colorActive = c; return self(); }
	public T setColorBackground(int c) { colorBackground = c; return self(); }
	public T setColorCaptionLabel(int c) { colorCaptionLabel = c; return self(); }
	public int getId() { return id; }
	public float getValue() { return value; }

	public T setValue(float value) {
		this.value = value;
		cp5.send(this);
		return self();
	}

	boolean inside(float mx, float my) {
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	void text(PApplet p, String s, float tx) {
		p.fill(colorCaptionLabel);
		p.textFont(font);
		p.text(s, tx, y + h / 2f);
	}

	abstract void press(float mx, boolean drag);

	abstract void draw(PApplet p);
}
