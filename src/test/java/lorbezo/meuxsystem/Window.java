package lorbezo.meuxsystem;

/**
 * A window of the test screen; its micclass is "Window".
 */
public class Window extends ScriptObject {
}
