/*
 * Keeps one screen in static fields. nativeInitalize parses the XML file named by meux.device,
 * marks the screen connected and returns a fixed positive port; if that fails, it stores the
 * reason in lastError and returns -1. The other calls find elements by their id attribute and read
 * Property children by name, ignoring case, with micclass read from the type attribute. Failures
 * are answered with the marker string MeuxCommunicationException or MeuxRunException, with -1, or
 * with null, and the details are left in lastError for nativeGetLastError. Calls that take a port
 * also need a positive one. nativeRun overwrites or adds a Property holding its arguments joined
 * by commas, and returns the old value.
 */
package meuxdm;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import lorbezo.meuxsystem.Util;

/**
 * Stand-in for the Meux Device Manager, the Windows server behind CppDll.dll that commands the
 * devices. It is not the real server: it holds one device whose screen is read from the XML file
 * named by the system property "meux.device", and answers the calls that stubs/CppDll.c hands on
 * from the native methods of EclipseProxyWrapper, with the same names and signatures.
 */
public class MeuxDeviceManager {

	private static final String COMMUNICATION = "MeuxCommunicationException";
	private static final String RUN = "MeuxRunException";
	private static final int PORT = 4711;

	private static File screenFile;
	private static Element screen;
	private static boolean connected;
	private static String lastError;

	public static int nativeInitalize(String host, String devId) {
		try {
			screenFile = new File(System.getProperty("meux.device", ""));
			screen = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(screenFile)
					.getDocumentElement();
			connected = true;
			return PORT;
		} catch (Exception e) {
			lastError = "Unable to load the screen " + screenFile + ": " + e;
			connected = false;
			return -1;
		}
	}

	public static int nativeInitalize() {
		return nativeInitalize(null, null) > 0 ? 0 : -1;
	}

	public static int nativeBeginRun(int port) {
		return reachable(port) ? 0 : -1;
	}

	public static int nativeEndRun(int port) {
		return nativeBeginRun(port);
	}

	public static int nativePauseRun(int port) {
		return nativeBeginRun(port);
	}

	public static int nativeResumeRun(int port) {
		return nativeBeginRun(port);
	}

	public static int nativeBeginRecording(int port) {
		return nativeBeginRun(port);
	}

	public static int nativeEndRecording(int port) {
		return nativeBeginRun(port);
	}

	public static int nativeDisconnect(int port) {
		if (!reachable(port)) {
			return -1;
		}
		connected = false;
		return 0;
	}

	public static boolean nativeMonitorDeviceManager() {
		return connected;
	}

	public static String nativeGetLastError() {
		return lastError;
	}

	public static String nativeFindObjectId(String description, String criteria, int port) {
		if (!reachable(port)) {
			return COMMUNICATION;
		}
		try {
			return find(parse(description), elements(screen));
		} catch (Exception e) {
			lastError = "Invalid description: " + e;
			return null;
		}
	}

	public static String nativeGetParent(String id) {
		if (!connected) {
			return COMMUNICATION;
		}
		Element element = byId(id);
		return element == null || element.getParentNode() == screen ? null
				: ((Element) element.getParentNode()).getAttribute("id");
	}

	public static String[] nativeGetProperties(String id, String[] names) {
		if (!connected) {
			return new String[] { COMMUNICATION };
		}
		Element element = known(id);
		if (element == null) {
			return new String[] { RUN };
		}
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = property(element, names[i]);
			if (values[i] == null) {
				lastError = "The object " + id + " has no property " + names[i];
				return new String[] { RUN };
			}
		}
		return values;
	}

	public static String nativeRun(String id, String method, String[] args, int port) {
		if (!reachable(port)) {
			return COMMUNICATION;
		}
		Element element = known(id);
		if (element == null) {
			return RUN;
		}
		Element target = propertyElement(element, method);
		String previous = target == null ? null : target.getAttribute("value");
		if (target == null) {
			target = element.getOwnerDocument().createElement("Property");
			target.setAttribute("name", method);
			element.appendChild(target);
		}
		target.setAttribute("value", args == null ? "" : String.join(",", args));
		return previous;
	}

	public static String nativeGetElementFromPoint(int x, int y) {
		if (!connected) {
			return COMMUNICATION;
		}
		String found = "";
		List<Element> candidates = elements(screen);
		for (int i = 0; i < candidates.size(); i++) {
			if (holds(candidates.get(i), x, y)) {
				// look further among the children of the element that holds the point
				found = candidates.get(i).getAttribute("id");
				candidates = elements(candidates.get(i));
				i = -1;
			}
		}
		return found;
	}

	public static String[] nativeGetAllRootElements() {
		if (!connected) {
			return new String[] { COMMUNICATION };
		}
		return ids(elements(screen));
	}

	public static String[] nativeGetChildren(String id, String filter) {
		if (!connected) {
			return new String[] { COMMUNICATION };
		}
		Element element = byId(id);
		if (element == null) {
			return null;
		}
		List<Element> children = elements(element);
		if (filter != null) {
			try {
				Element wanted = parse(filter);
				children.removeIf(child -> !matches(wanted, child, "Name", "Value", "RegExp"));
			} catch (Exception e) {
				lastError = "Invalid filter: " + e;
				return null;
			}
		}
		return ids(children);
	}

	public static String nativeLearnChildObjects(String id, String properties, int port) {
		if (!reachable(port)) {
			return COMMUNICATION;
		}
		Element element = known(id);
		if (element == null) {
			return RUN;
		}
		StringBuilder result = new StringBuilder();
		for (Element child : elements(element)) {
			result.append("<Element type=\"").append(Util.convertXMLtoString(child.getAttribute("type"))).append("\" id=\"")
					.append(Util.convertXMLtoString(child.getAttribute("id"))).append("\">");
			for (String name : properties.split(",")) {
				String value = property(child, name.trim());
				if (value != null) {
					result.append("<Property name=\"").append(Util.convertXMLtoString(name.trim())).append("\" value=\"")
							.append(Util.convertXMLtoString(value)).append("\"/>");
				}
			}
			result.append("</Element>");
		}
		return result.toString();
	}

	public static String nativeBitmapGet(String id, String imagePath) {
		if (!connected) {
			return COMMUNICATION;
		}
		Element element = known(id);
		if (element == null) {
			return RUN;
		}
		String image = property(element, "image");
		if (image == null) {
			lastError = "The object " + id + " has no image";
			return RUN;
		}
		try {
			File target = new File(imagePath).getAbsoluteFile();
			target.getParentFile().mkdirs();
			Files.copy(new File(screenFile.getAbsoluteFile().getParentFile(), image).toPath(), target.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			return "ok";
		} catch (Exception e) {
			lastError = "Unable to save the image of " + id + ": " + e;
			return RUN;
		}
	}

	public static String nativeHighlightInApp(String id, int port) {
		if (!reachable(port)) {
			return COMMUNICATION;
		}
		return byId(id) == null ? "ObjectNotFound" : "ok";
	}

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getDocumentElement();
	}

	private static boolean holds(Element element, int x, int y) {
		try {
			int left = Integer.parseInt(property(element, "x"));
			int top = Integer.parseInt(property(element, "y"));
			return x >= left && y >= top && x < left + Integer.parseInt(property(element, "width"))
					&& y < top + Integer.parseInt(property(element, "height"));
		} catch (NumberFormatException e) {
			// an element without a box holds no point
			return false;
		}
	}

	private static boolean reachable(int port) {
		return connected && port > 0;
	}

	/**
	 * Finds the first element among the candidates that matches the wanted description element,
	 * whose nested element, if any, must match one of the found element's children.
	 */
	private static String find(Element wanted, List<Element> candidates) {
		List<Element> nested = elements(wanted);
		for (Element candidate : candidates) {
			if (matches(wanted, candidate, "name", "value", "regExp")) {
				String id = nested.isEmpty() ? candidate.getAttribute("id") : find(nested.get(0), elements(candidate));
				if (id != null) {
					return id;
				}
			}
		}
		return null;
	}

	/**
	 * Whether each Property of the wanted element matches the property of that name of the
	 * element; "micclass" is the element's type.
	 */
	private static boolean matches(Element wanted, Element element, String name, String value, String regExp) {
		for (Node node = wanted.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals("Property")) {
				Element described = (Element) node;
				String actual = property(element, described.getAttribute(name));
				String expected = described.getAttribute(value);
				if (actual == null || !(Boolean.parseBoolean(described.getAttribute(regExp))
						? actual.matches(expected) : actual.equalsIgnoreCase(expected))) {
					return false;
				}
			}
		}
		return true;
	}

	private static String property(Element element, String name) {
		if (name.equalsIgnoreCase("micclass")) {
			return element.getAttribute("type");
		}
		Element property = propertyElement(element, name);
		return property == null ? null : property.getAttribute("value");
	}

	private static Element propertyElement(Element element, String name) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals("Property")
					&& ((Element) node).getAttribute("name").equalsIgnoreCase(name)) {
				return (Element) node;
			}
		}
		return null;
	}

	private static List<Element> elements(Node parent) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals("Element")) {
				result.add((Element) node);
			}
		}
		return result;
	}

	private static Element byId(String id) {
		List<Element> pending = elements(screen);
		while (!pending.isEmpty()) {
			Element element = pending.remove(0);
			if (element.getAttribute("id").equals(id)) {
				return element;
			}
			pending.addAll(elements(element));
		}
		return null;
	}

	private static Element known(String id) {
		Element element = byId(id);
		if (element == null) {
			lastError = "There is no object with the id " + id;
		}
		return element;
	}

	private static String[] ids(List<Element> elements) {
		String[] result = new String[elements.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = elements.get(i).getAttribute("id");
		}
		return result;
	}
}
