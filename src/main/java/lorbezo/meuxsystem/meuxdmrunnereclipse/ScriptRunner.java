/*
 * Declares an empty public class with no members.
 */
package lorbezo.meuxsystem.meuxdmrunnereclipse;

public class ScriptRunner {
}
