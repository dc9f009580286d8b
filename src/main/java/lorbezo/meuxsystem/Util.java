package lorbezo.meuxsystem;

import java.io.File;

/**
 * Helpers shared by the script system and the Eclipse add-in.
 */
public class Util {

	/**
	 * Gets the Meux installation directory, which holds CppDll.dll and Logging.xml. It is read
	 * from the system property "meux.installdir".
	 * @return the absolute path of the installation directory, ending in the file separator.
	 */
	public static String getMeuxInstallDir() {
		return new File(System.getProperty("meux.installdir", "")).getAbsolutePath() + File.separator;
	}

	/**
	 * Writes the characters that XML gives a meaning to as entities, so the text can stand as one
	 * attribute value.
	 * @param text the plain text.
	 * @return the text with &amp;, &lt;, &gt;, &quot; and &apos; as entities.
	 */
	public static String convertXMLtoString(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
