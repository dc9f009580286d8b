package lorbezo.meuxsystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.executer.HtmlResultManager;

/**
 * A script over the test screen (src/test/resources/screen.xml) that reports into an HTML file;
 * each test gives it the body of its runCore().
 */
public class ScreenScript extends DefaultScript {

	interface Body {
		void run(ScreenScript script) throws MeuxException;
	}

	final Window main = new Window();
	final Button ok = new Button(main);
	final Button user = new Button(main);
	Body body = script -> {
	};
	private final File report;

	ScreenScript(File report) {
		this.report = report;
		main.addDescriptionProperty(new Property("name", "Main"));
		ok.addDescriptionProperty(new Property("text", "OK"));
		user.setPPMicclass(new Property("micclass", "Edit"));
		register(main);
		setResultManager(new HtmlResultManager(report));
	}

	@Override
	protected void runCore() throws MeuxException {
		body.run(this);
	}

	String report() throws IOException {
		return Files.readString(report.toPath());
	}
}
