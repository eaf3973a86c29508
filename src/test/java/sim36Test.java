/*
 * Exercises the sim36 linkage sketch end to end: each test builds a fresh sketch with start(),
 * advances it with frames() and mouse(), then checks link lengths, sweep phase and angles, joint
 * points and canvas pixels. start() has to come first, since the other helpers need the canvas and
 * GUI it sets up.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;
import processing.event.MouseEvent;

/* Drives sim36 as PApplet does, frame by frame (setup, draw, its queued mouse events, then
 * the GUI), drawing into an offscreen JAVA2D canvas of the window's size instead of a window.
 */
public class sim36Test {
	/**
	 * JUnit makes a new test object for each test method, so every test starts from an untouched
	 * sketch.
	 */
	sim36 s = new sim36();

	sim36 start() {
		s.width = 1280; s.height = 720;
		s.g = new PGraphicsJava2D();
		s.g.setParent(s); s.g.setPrimary(false); s.g.setSize(1280, 720);
		// The first handleDraw runs setup(), which builds the GUI and reads the slider defaults
		// into the linkage.
		s.handleDraw();
		return s;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) s.handleDraw();
	}

	void mouse(int action, int x, int y, int button) {
		s.postEvent(new MouseEvent(null, 0, action, 0, x, y, button, 1));
		frames(2); // queued events are handled after draw(), so the next frame acts on them
	}

	/**
	 * Returns at once unless the sketch is sweeping (phase 2); otherwise it steps one frame at a
	 * time until the angle passes endAngle.
	 */
	void sweepToEnd() {
		while (s.flag.phase == 2 && s.angle <= s.endAngle) frames(1);
	}

	@Test public void startBuildsTheGuiAndHandsTheSliderDefaultsToTheLinkage() {
		start();
		for (String n : "angle l0 l1 l2 l3 l4 l5 l6 l7 l8 l9 l10 l11 phi0 phi1 phi2 phi3 run reset".split(" "))
			assertNotNull(n, s.cp5.getController(n));
		assertArrayEquals(new int[] {150, 132, 150, 80, 200, 200, 60, 60, 155, 155, 60, 110, 167, 50, 120, 140},
				new int[] {s.l.l0, s.l.l1, s.l.l2, s.l.l3, s.l.l4, s.l.l5, s.l.l6, s.l.l7, s.l.l8, s.l.l9, s.l.l10, s.l.l11, s.l.phi0, s.l.phi1, s.l.phi2, s.l.phi3});
		frames(1);
		// The mouse rests at 0,0, outside the button, so the button shows its background colour
		// rather than the hover colour.
		assertEquals(0xFF003652, s.g.get(1027, 612)); // the run button, drawn over the frame
	}

	@Test public void firstFrameFindsTheAngleRangeAndAnimatesAcrossIt() {
		start();
		frames(1);
		assertEquals(2, s.flag.phase);
		assertEquals(-1.59, s.startAngle, 0.01);
		assertEquals(-0.82, s.endAngle, 0.01);
		float a = s.angle;
		frames(5);
		// During phase 2 each frame adds rotateSpeed to the angle.
		assertEquals(a + 5 * s.rotateSpeed, s.angle, 1e-4);
		assertFalse(Float.isNaN(s.P9.x));
		assertNotEquals(s.bg, s.g.get((int) (s.move.x + s.P9.x), (int) (s.move.y + s.P9.y)));
	}

	@Test public void linkSliderSetsItsLinkAndTheDrawingFollows() {
		start();
		frames(3);
		// 120 of the slider's 240 pixels maps to 1 + 0.5 * 299 = 150.5, which l3 stores as 150.
		mouse(MouseEvent.PRESS, 960 + 120, 190 + 12, PApplet.LEFT); // l3, halfway across 1..300
		assertEquals(150, s.l.l3);
		frames(1);
		assertEquals(150, s.P3.dist(s.P0), 0.1);
	}

	@Test public void afterTheSweepAPressHoldsTheViewAndTheAngleSliderSetsTheCrank() {
		start();
		frames(1);
		sweepToEnd();
		// The slider's 90 becomes 1.5 * PI radians, so the crank points straight up from P1, with
		// y growing downward.
		mouse(MouseEvent.PRESS, 960 + 120, 70 + 12, PApplet.LEFT); // angle, 90 of 0..180
		assertEquals(3, s.flag.phase);
		assertEquals(PApplet.PI * 1.5f, s.angle, 1e-4);
		assertEquals(s.P1.x, s.P2.x, 0.01);
		assertEquals(s.P1.y - s.l.l1, s.P2.y, 0.01);
	}

	@Test public void runSweepsAgainWithTheCurrentValues() {
		start();
		frames(1);
		s.cp5.getController("l3").setValue(90);
		// (1030, 630) lies on the run button.
		mouse(MouseEvent.PRESS, 1030, 630, PApplet.LEFT);
		assertEquals(2, s.flag.phase);
		assertEquals(-1.63, s.startAngle, 0.01);
		assertTrue(s.angle <= s.endAngle);
	}

	@Test public void resetPutsBackTheDefaultsAndSweepsAgain() {
		start();
		frames(1);
		s.cp5.getController("l0").setValue(90);
		s.cp5.getController("phi3").setValue(10);
		// (1100, 630) lies on the reset button.
		mouse(MouseEvent.PRESS, 1100, 630, PApplet.LEFT);
		assertEquals(150, s.l.l0);
		assertEquals(140, s.l.phi3);
		assertEquals(2, s.flag.phase);
		assertEquals(-1.59, s.startAngle, 0.01);
	}

	@Test public void middleDragPansAndLeftDragDoesNot() {
		start();
		mouse(MouseEvent.DRAG, 500, 400, PApplet.CENTER);
		assertEquals(500, s.move.x, 0);
		assertEquals(400, s.move.y, 0);
		// A left drag goes to the GUI only and leaves move where the middle drag put it.
		mouse(MouseEvent.DRAG, 300, 300, PApplet.LEFT);
		assertEquals(500, s.move.x, 0);
	}

	@Test public void linkageThatCannotCloseFindsNoRangeAndAnimatesNothing() {
		start();
		frames(1);
		s.cp5.getController("l4").setValue(1); // P3 can't come within l7 of P5
		mouse(MouseEvent.PRESS, 1030, 630, PApplet.LEFT);
		frames(3);
		assertEquals(0, s.flag.phase);
		assertEquals(-PApplet.PI, s.angle, 0);
	}

	@Test public void p6StandsAtL6FromP5AtPhi2() {
		start();
		// The second pass checks that a repeated call at the same angle gives the same P6.
		for (int i = 0; i < 2; i++) {
			s.calculate(-1.2f); // P5 = (200, 0), l6 = 60 at 180 + phi2 = 300 degrees
			// 230 = 200 + 60 * cos 300 degrees, and -51.96 = 60 * sin 300 degrees.
			assertEquals(230.0, s.P6.x, 0.01);
			assertEquals(-51.96, s.P6.y, 0.01);
		}
	}
}
