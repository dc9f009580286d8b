/*
 * Abstract checked base exception holding a message plus a script object and a method name; the
 * constructor sets only the message, so both stay null until a setter fills them.
 */
package lorbezo.meuxsystem.exceptions;

import lorbezo.meuxsystem.ScriptObject;

public abstract class MeuxException extends Exception {

    public ScriptObject scriptObject;
    public String method;

    public MeuxException(String message) {
        super(message);
    }

    public ScriptObject getScriptObject() {
        return this.scriptObject;
    }

    public void setScriptObject(ScriptObject scriptObject) {
        this.scriptObject = scriptObject;
    }

    public String getMethod() {
        return this.method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
