import java.io.File;

import lorbezo.meuxsystem.DefaultScript;
import lorbezo.meuxsystem.Property;
import lorbezo.meuxsystem.ScriptObject;
import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.executer.HtmlResultManager;
import lorbezo.meuxsystem.meuxdmrunnereclipse.MeuxDMRunnerEclipse;

/**
 * An example script: it fills in the login window of the device, checks it and writes an HTML
 * report. The README tells how to run it against the stand-in device manager; its argument names
 * the report file.
 */
public class SampleScript extends DefaultScript {

	private final Window login = new Window();
	private final Edit user = new Edit(login);
	private final Button ok = new Button(login);
	private final Label greeting = new Label(login);

	/**
	 * Describes the objects of the login window and registers them with the script.
	 */
	public SampleScript() {
		login.addDescriptionProperty(new Property("name", "Login"));
		user.addDescriptionProperty(new Property("name", "user"));
		ok.addDescriptionProperty(new Property("text", "OK"));
		greeting.addDescriptionProperty(new Property("name", "greet.*", true));
		register(login);
	}

	@Override
	protected void runCore() throws MeuxException {
		user.run("text", new String[] { "Ada" });
		ok.run("click", null);
		user.checkProperty("text", "Ada");
		greeting.checkProperty("text", "Welcome");
		login.bitmapCheck(new File("examples/main.png").getAbsolutePath());
	}

	/**
	 * Runs the script through the Eclipse add-in's runner.
	 * @param args the report file to write.
	 */
	public static void main(String[] args) {
		setMeuxDMRunner(new MeuxDMRunnerEclipse());
		SampleScript script = new SampleScript();
		script.setResultManager(new HtmlResultManager(new File(args[0])));
		script.run();
		System.out.println("Report: " + new File(args[0]).getAbsolutePath());
	}
}

class Window extends ScriptObject {
}

class Edit extends ScriptObject {
	Edit(ScriptObject parent) {
		super(parent);
	}
}

class Button extends ScriptObject {
	Button(ScriptObject parent) {
		super(parent);
	}
}

class Label extends ScriptObject {
	Label(ScriptObject parent) {
		super(parent);
	}
}
