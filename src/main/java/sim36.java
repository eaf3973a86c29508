/*
 * Simulates a planar linkage in a Processing window. A crank angle drives calculate(), which
 * places ten joints using fixed-length offsets and circle intersections, and graph() draws the
 * links as thick translucent bands. ControlP5 sliders write link lengths and angles into the
 * Linkage l through controlEvent, and the run and reset buttons set Flag bits. draw() runs a phase
 * machine: phase 0 sweeps the crank to find where every joint exists, phase 2 animates through
 * that range, and after a mouse press phase 3 follows the angle slider.
 */
import controlP5.ControlEvent;
import controlP5.ControlP5;

import processing.core.PApplet;
import processing.core.PVector;
import processing.event.MouseEvent;

public class sim36 extends PApplet{
	
	/**
	 * Joint positions, overwritten in place by calculate(); P0 stays at the origin of the
	 * translated drawing.
	 */
	PVector P1 = new PVector(0, 0); PVector P2 = new PVector(0, 0); 
    PVector P0 = new PVector(0, 0); PVector P3 = new PVector(0, 0); 
	PVector P4 = new PVector(0, 0); PVector P5 = new PVector(0, 0); 
    PVector P6 = new PVector(0, 0); PVector P7 = new PVector(0, 0); 
    PVector P8 = new PVector(0, 0); PVector P9 = new PVector(0, 0); 
	
	/**
	 * Default lengths in pixels and angles in degrees, loaded into the sliders by GUI.init and by
	 * reset(); the live geometry is read from l instead.
	 */
	final int l0 = 150, l1 = 132, l2 = 150, l3 = 80, l4 = 200;
	final int l5 = 200, l6 = 60, l7 = 60, l8 = 155, l9 = 155;
	final int l10 = 60, l11 = 110;
	final int phi0 = 167, phi1 = 50, phi2 = 120, phi3 = 140;
	float angle = 0, // rad
		  startAngle = -PI, endAngle = 0; // rad
	/**
	 * 1000 steps per full turn, so the sweep from -PI to 0 takes 500 steps.
	 */
	final float rotateSpeed = TWO_PI / 1000; // rad/frame
	
	// translation
	PVector move = new PVector(200, 200);
	
	// colors
	final int bg = 0xFFC8C8C8;
	
	Flag flag = new Flag();
	/**
	 * l holds the live geometry edited by the sliders; ct supplies translucent link strokes and
	 * slider foregrounds, and cs supplies opaque active slider colours.
	 */
	Linkage l = new Linkage(100, 100, 100, 211, 47, 100, 219, 52, 155, 155, 59, 110, 150, 54, 121, 140),
			ct = new Linkage(color(0, 0, 0, 128), color(0, 0, 0, 128), color(0, 0, 0, 128), 
					   		 color(255,   0, 0, 128),  color(255, 165,   0, 128),  color(255, 242,   0, 128), 
					   		 color(0, 128,   0, 128), color(0, 255, 255, 128), color(0,   0, 255, 128), 
					   		 color(128, 0, 128, 128)),
			cs = new Linkage(0xFF000000, 0xFF000000, 0xFF000000, 
					   		 0xFFFF3333, 0xFFFFBF1A, 0xFFFFF533, 0xFF1A9A1A, 0xFF33FFFF, 0xFF3333FF, 0xFF9A1A9A);
	
	ControlP5 cp5;
	GUI gui;
	GUI.Button button;
	GUI.Slider slider;

	public void setup() {
		ellipseMode(RADIUS);
		
		cp5 = new ControlP5(this);
		gui = new GUI(ct, cs, width * 3 / 4, height * 2 / 9, 30);
		slider = gui.new Slider(gui, gui.x / 4, 24, 1, 300);
		button = gui.new Button(gui, 40, 40);
		gui.init(gui, slider, button);
	}
	
	public void draw() {
		// Reset clears every flag and restores the default slider values, then the phase-0 block
		// below reruns the sweep in the same frame.
		if (flag.reset) {
			flag.reset = flag.run = flag.isCalledOnce = false;
			flag.phase = 0;
			reset();
		}
		// Run keeps the current slider geometry and only restarts the sweep.
		if (flag.run) {
            flag.run = flag.isCalledOnce = false;
            flag.phase = 0;
        }
		// isCalledOnce stops the sweep from repeating every frame when it finds no valid angle and
		// phase stays 0.
		if (flag.phase == 0 && !flag.isCalledOnce) {
			initialize();
			flag.isCalledOnce = true;
			getAngleRange();
		}
		
		// graph() clears the background each frame, so one pose shows per frame while angle
		// advances; past endAngle the pose holds until a mouse press.
		if (flag.phase == 2) {
			pushMatrix();
				calculate(angle);
				graph();
			popMatrix();
			if (angle <= endAngle) angle += rotateSpeed;
			else if (mousePressed) flag.phase++;
		}
		
		// From here angle changes only through the angle slider in controlEvent.
		if (flag.phase == 3) {
			background(bg);
			pushMatrix();
				calculate(angle);
				graph();
			popMatrix();
		}
	}

	/* Functions
	 * 1. PVector getICC(PVector p1, float l1, PVector p2, float l2, int mode)
	 * 2. void calculate(float theta)
	 * 3. void graph()
	 */
	public PVector getICC(PVector p1, float l1, PVector p2, float l2, int mode) {
		// Returns one intersection of the circle of radius l1 around p1 with the circle of radius
		// l2 around p2; t2 is four times the area of the triangle with sides d, l1, l2, and mode
		// picks the side of line p1–p2. Example: p1 (0,0), l1 5, p2 (8,0), l2 5 gives d 8, t1 0,
		// t2 48, so mode 0 yields (4,-3) and mode 1 (4,3). If the circles do not meet, the product
		// under sqrt is negative and the result is NaN.
		PVector v = new PVector(0, 0);
		float a = p2.x - p1.x, b = p2.y - p1.y;
		float d = sqrt(sq(a) + sq(b)), t1 = sq(l1) - sq(l2), t2 = sqrt((d + l1 + l2) * (d + l1 - l2) * (d - l1 + l2) * (-d + l1 + l2));
		switch (mode) {
			case 0:
				v.x = a + (a * t1 + b * t2) / sq(d);
				v.y = b + (b * t1 - a * t2) / sq(d);
				v.x /= 2;
				v.y /= 2;
				v.x += p1.x;
				v.y += p1.y;
				break;
			case 1:
				v.x = a + (a * t1 - b * t2) / sq(d);
				v.y = b + (b * t1 + a * t2) / sq(d);
				v.x /= 2;
				v.y /= 2;
				v.x += p1.x;
				v.y += p1.y;
				break;
			default:
				return null;
		}
		return v;
	}
	
	/**
	 * P1 and P5 are ground pivots, P2 is the crank tip at l1 from P1, P3, P4 and P8 come from
	 * getICC, and P6, P7 and P9 are offsets rotated by the phi angles in degrees. P9 depends on
	 * every getICC result, so a NaN P9.x marks an unreachable pose.
	 */
	public void calculate(float theta) {
		P0.set(0, 0);
		P1.set(l.l0, 0).rotate(radians(-l.phi0)).add(P0);
		P2.set(l.l1 * cos(theta), l.l1 * sin(theta)).add(P1);
		P3.set(getICC(P0, l.l3, P2, l.l2, 1));
		P4.set(getICC(P3, l.l4, P5, l.l7, 0));
		P5.set(l.l5, 0).add(P0);
		P6.set(l.l6, 0).rotate(radians(180 + l.phi2)).add(P5);
		// P7 lies l8 from P4, at 180-phi1 degrees from the direction P5→P4, so P5, P4 and P7 move
		// as one rigid piece.
		P7.set(P4).sub(P5).setMag(l.l8).rotate(radians(180 - l.phi1)).add(P4);
		P8.set(getICC(P7, l.l10, P6, l.l9, 0));
		// P9 lies l11 from P8, at phi3 degrees from the direction P8→P7, so P7, P8 and P9 also
		// move rigidly.
		P9.set(P7).sub(P8).setMag(l.l11).rotate(radians(l.phi3)).add(P8);
	}
	
	/**
	 * Sweeps angle from its current value up to endAngle. The first angle with a defined P9
	 * becomes startAngle (phase 0→1), and the first undefined angle after that sets endAngle
	 * (phase 1→2).
	 */
	public void getAngleRange() {
		while (angle <= endAngle) {
			calculate(angle);
			if (!Float.isNaN(P9.x) && flag.phase == 0) {
				startAngle = angle;
				flag.phase++;
			} else if (Float.isNaN(P9.x) && flag.phase == 1) {
				// Backing off 1.5 steps (3π/1000 against a 2π/1000 step) leaves endAngle half a
				// step below the last valid sample, so draw's increments stop exactly on that
				// sample. Lowering endAngle also ends this loop at the next check.
				endAngle = angle - 3 * PI / 1000;
				flag.phase++;
			}
			angle += rotateSpeed;
		}
		// Rewinds so the animation starts at the first valid pose; if none was found, startAngle
		// is still -PI.
		angle = startAngle;
	}
	
	public void graph() {
		background(bg);
		pushMatrix();
			translate(move.x, move.y);
			
			/* Links
			 */
			strokeWeight(77);
			// Link colours match the slider colours set in GUI.init: l6 (P5–P6) shares ct.L5 with
			// l5, and l9 (P6–P8) uses ct.L7.
			stroke(ct.L0); line(P0.x, P0.y, P1.x, P1.y);
			stroke(ct.L1); line(P1.x, P1.y, P2.x, P2.y);
			stroke(ct.L2); line(P2.x, P2.y, P3.x, P3.y);
			stroke(ct.L3); line(P0.x, P0.y, P3.x, P3.y); 
			stroke(ct.L4); line(P3.x, P3.y, P4.x, P4.y);
			stroke(ct.L5); line(P0.x, P0.y, P5.x, P5.y); line(P5.x, P5.y, P6.x, P6.y);
			stroke(ct.L7); line(P6.x, P6.y, P8.x, P8.y);
			stroke(ct.L6); line(P5.x, P5.y, P4.x, P4.y); line(P4.x, P4.y, P7.x, P7.y); 
			stroke(ct.L8); line(P7.x, P7.y, P8.x, P8.y); line(P8.x, P8.y, P9.x, P9.y);
			
			/* Point marks
			 */
			strokeWeight(1);
			stroke(0xFF000000); 
			ellipse(P0.x, P0.y, 5, 5); ellipse(P1.x, P1.y, 5, 5);
			ellipse(P2.x, P2.y, 5, 5); ellipse(P3.x, P3.y, 5, 5);
			ellipse(P4.x, P4.y, 5, 5); ellipse(P5.x, P5.y, 5, 5); 
			ellipse(P6.x, P6.y, 5, 5); ellipse(P7.x, P7.y, 5, 5);
			ellipse(P8.x, P8.y, 5, 5); ellipse(P9.x, P9.y, 5, 5);
			stroke(0xFFDDDDDD); 
			// Light horizontal guide through the ground pivots P0 and P5, which both have y 0.
			line(P0.x - 200, P0.y, P5.x + 300, P5.y);
						
			/* Box next to P1
			 */
			rectMode(CENTER);
			stroke(0);
			fill(color(255, 255, 255, 200));
			// With rectMode CENTER, the box centre sits 28.6 px left of P1.
			rect(P1.x - 28.6f, P1.y, 124.3f, 67.1f);
			
		popMatrix();		
	}
	
	/**
	 * phase 0 waits for the sweep, 1 means startAngle was found, 2 animates and 3 follows the
	 * angle slider; run and reset come from the buttons and are consumed in draw.
	 */
	class Flag {
		short phase = 0; 
		boolean isCalledOnce = false, run = false, reset = false;
	}

	/**
	 * The 16-argument constructor fills the geometry fields and the 10-argument one fills the
	 * colour fields, so each instance uses one group.
	 */
	class Linkage {
		int l0, l1, l2, l5, l6, l3, l4, l7, l8, l9, l10, l11, phi0, phi1, phi2, phi3;
		int L0, L1, L2, L3, L4, L5, L6, L7, L8, L9, phi;
		
		Linkage(int l0, int l1, int l2, int l3, int l4, int l5, int l6, int l7, int l8, int l9, int l10, int l11, int phi0, int phi1, int phi2, int phi3) {
			this.l0 = l0; this.l1 = l1; this.l2 = l2; this.l3 = l3; this.l4 = l4;
			this.l5 = l5; this.l6 = l6; this.l7 = l7; this.l8 = l8; this.l9 = l9;
			this.l10 = l10; this.l11 = l11; 
			this.phi0 = phi0; this.phi1 = phi1; this.phi2 = phi2; this.phi3 = phi3;
		}
		
		Linkage(int L0, int L1, int L2, int L3, int L4, int L5, int L6, int L7, int L8, int phi) {
			this.L0 = L0; this.L1 = L1; this.L2 = L2; this.L3 = L3; this.L4 = L4;
			this.L5 = L5; this.L6 = L6; this.L7 = L7; this.L8 = L8; 
			this.phi = phi; 
		}

	}
	
	public void mouseDragged(MouseEvent e) {
		// A middle-button drag moves the drawing origin, since graph translates by move.
		if (e.getButton() == CENTER) {
			move.set(mouseX, mouseY);
		}
	}
	
	/**
	 * Lays out controls from an anchor at (width*3/4, height*2/9) with a row pitch of margin;
	 * Slider and Button copy that anchor.
	 */
	class GUI {
		Linkage ct, cs;
		int x, y, margin;
		
		GUI (Linkage _ct, Linkage _cs, int _x, int _y, int _m) {
			ct = _ct; cs = _cs; x = _x; y = _y; margin = _m;
		}
		
		class Button {
			int x, y, w, h;
			
			Button(GUI g, int _w, int _h) {
				x = g.x; y = g.y; w = _w; h = _h;
			}
		}
		
		class Slider {
			int x, y, w, h, min, max;
			
			Slider(GUI g, int _w, int _h, int _min, int _max) {
				x = g.x; y = g.y; w = _w; h = _h; min = _min; max = _max;
			}
		}
		
		public void init(GUI gg, Slider gs, Button gb) {
			
			// The angle slider takes row id 0: with y 160 and margin 30 it sits at y 70, and
			// addSlider rows follow at y + (id-3)*30, so id 1 is at 100 and id 16 at 550.
			cp5.addSlider("angle").setId(0).setPosition(gs.x, gs.y + -3 * gg.margin)
						  .setSize(gs.w, gs.h)
						  .setRange(0, 180).setValue(1).setFont(createFont("Arial", 20))
						  .setColorForeground(ct.phi).setColorActive(cs.phi)
						  .setColorBackground(bg).setColorCaptionLabel(0xFF002D5A);
			// Initial values are the sketch's default finals, not the values in l.
			addSlider("l0", l0, 1, gg, gs, ct.L0, cs.L0);
			addSlider("l1", l1, 2, gg, gs, ct.L1, cs.L1);
			addSlider("l2", l2, 3, gg, gs, ct.L2, cs.L2);
			addSlider("l3", l3, 4, gg, gs, ct.L3, cs.L3);
			addSlider("l4", l4, 5, gg, gs, ct.L4, cs.L4);
			addSlider("l5", l5, 6, gg, gs, ct.L5, cs.L5);
			addSlider("l6", l6, 7, gg, gs, ct.L5, cs.L5);
			addSlider("l7", l7, 8, gg, gs, ct.L6, cs.L6);
			addSlider("l8", l8, 9, gg, gs, ct.L6, cs.L6);
			addSlider("l9", l9, 10, gg, gs, ct.L7, cs.L7);
			addSlider("l10", l10, 11, gg, gs, ct.L8, cs.L8);
			addSlider("l11", l11, 12, gg, gs, ct.L8, cs.L8);
			addSlider("phi0", phi0, 13, gg, gs, ct.phi, cs.phi);
			addSlider("phi1", phi1, 14, gg, gs, ct.phi, cs.phi);
			addSlider("phi2", phi2, 15, gg, gs, ct.phi, cs.phi);
			addSlider("phi3", phi3, 16, gg, gs, ct.phi, cs.phi);
			
			// Both buttons sit at y + 15*margin, either side of the slider centre with a gap of
			// margin: with x 960 and slider width 240, run starts at 1025 and reset at 1095.
			cp5.addButton("run").setId(17).setPosition(gb.x + gs.w / 2 - gg.margin / 2 - gb.w, gb.y + 15* gg.margin).setSize(gb.w, gb.h);
			cp5.addButton("reset").setId(18).setPosition(gb.x + gs.w / 2 + gg.margin / 2, gb.y + 15* gg.margin).setSize(gb.w, gb.h);

		}
	
		public void addSlider(String name, int init, int id, GUI g, Slider s, int colForeground, int colActive) {
			// All geometry sliders share the range s.min..s.max (1 to 300), including the phi
			// angles.
			cp5.addSlider(name).setId(id).setPosition(s.x, s.y + (id - 3) * g.margin)
					   .setSize(s.w, s.h)
					   .setRange(s.min, s.max).setValue(init).setFont(createFont("Arial", 20))
					   .setColorForeground(colForeground).setColorActive(colActive)
					   .setColorBackground(bg).setColorCaptionLabel(0xFF002D5A);
		}
	}
	
	public void controlEvent(ControlEvent event) {
		 // Ids match those set in GUI.init, and slider values are truncated to int. The angle
		 // slider's 0..180 maps to PI..2PI, so 90 gives 3PI/2, the same crank position as -PI/2 in
		 // the sweep range.
		 switch (event.getController().getId()) {
		 
		 /* sliders
		  */
			 case 0: angle = PI + radians(event.getController().getValue()); break;
			 case 1: 
				 l.l0 = (int) event.getController().getValue();
			 break;
			 case 2: l.l1 = (int) event.getController().getValue(); break;
			 case 3: l.l2 = (int) event.getController().getValue(); break;
			 case 4: l.l3 = (int) event.getController().getValue(); break;
			 case 5: l.l4 = (int) event.getController().getValue(); break;
			 case 6: l.l5 = (int) event.getController().getValue(); break;
			 case 7: l.l6 = (int) event.getController().getValue(); break;
			 case 8: l.l7 = (int) event.getController().getValue(); break;
			 case 9: l.l8 = (int) event.getController().getValue(); break;
			 case 10: l.l9 = (int) event.getController().getValue(); break;
			 case 11: l.l10 = (int) event.getController().getValue(); break;
			 case 12: l.l11 = (int) event.getController().getValue(); break;
			 case 13: l.phi0 = (int) event.getController().getValue(); break;
			 case 14: l.phi1 = (int) event.getController().getValue(); break;
			 case 15: l.phi2 = (int) event.getController().getValue(); break;
			 case 16: l.phi3 = (int) event.getController().getValue(); break;
		 /* buttons
		  */		
			case 17: flag.run = event.isController(); break;
			case 18: flag.reset = event.isController(); break;
		 }
	}
	
	public void settings() {
		// settings runs before setup, so setup sees a width of 1280 and a height of 720.
		size(1280, 720);
	}
	
	public static void main(String args[]) {
		String[] appletArgs = new String[] { "sim36" };
		// Appends command-line arguments after the sketch class name.
		if (args != null) {
			PApplet.main(concat(appletArgs, args));
		} else {
			PApplet.main(appletArgs);
		}
	}
	
	/**
	 * Clears the canvas and rewinds the sweep window to -PI..0 so getAngleRange can search it
	 * again.
	 */
	public void initialize() {
		background(bg);
		startAngle = -PI;
		endAngle = 0;
		angle = startAngle;
	}
	
	/**
	 * Restores every geometry slider to its default; the angle slider is left unchanged.
	 */
	public void reset() {
		initialize();
		cp5.getController("l0").setValue(l0); cp5.getController("l1").setValue(l1); cp5.getController("l2").setValue(l2);
		cp5.getController("l3").setValue(l3); cp5.getController("l4").setValue(l4); 
		cp5.getController("l5").setValue(l5); cp5.getController("l6").setValue(l6); 
		cp5.getController("l7").setValue(l7); cp5.getController("l8").setValue(l8); cp5.getController("l9").setValue(l9); 
		cp5.getController("l10").setValue(l10); cp5.getController("l11").setValue(l11);
		cp5.getController("phi0").setValue(phi0); cp5.getController("phi1").setValue(phi1); 
		cp5.getController("phi2").setValue(phi2); cp5.getController("phi3").setValue(phi3);
	}
}
