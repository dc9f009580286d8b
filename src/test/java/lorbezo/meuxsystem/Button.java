package lorbezo.meuxsystem;

/**
 * A button of the test screen; its micclass is "Button".
 */
public class Button extends ScriptObject {

	public Button(ScriptObject parent) {
		super(parent);
	}
}
