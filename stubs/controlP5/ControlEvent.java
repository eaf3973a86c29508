/* Stand-in for ControlP5's ControlEvent: what a controller sends to the sketch's controlEvent().
 */
package controlP5;

public class ControlEvent {
	final Controller<?> controller;

	ControlEvent(Controller<?> controller) {
		this.controller = controller;
	}

	public Controller<?> getController() {
		return controller;
	}

	public boolean isController() {
		return controller != null;
	}
}
