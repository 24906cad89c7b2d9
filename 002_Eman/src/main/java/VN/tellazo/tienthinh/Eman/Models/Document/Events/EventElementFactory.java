/*
 * Maps element names to event or action node classes and builds instances by reflection. A static
 * block loads each listed class by name and keeps only those found; createElement then looks the
 * name up, event names first, and calls the class's public constructor taking a Document. A name
 * that is unknown, or whose class cannot be built, gives null rather than an exception.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class EventElementFactory {

    /**
     * Action name to loaded Class, filled by registerAction in the static block.
     */
    protected static Map actionClasses;
    protected static Map eventClasses;
    /**
     * Parameter type used to find the one-argument constructor; null if the Document interface
     * cannot be loaded.
     */
    private static Class documentClass;

    static {
        try {
            documentClass = Class.forName("org.w3c.dom.Document");
        } catch (ClassNotFoundException e) {
            documentClass = null;
        }

        eventClasses = new HashMap(1);
        actionClasses = new HashMap(1);

        // Keys are matched exactly and case-sensitively by the HashMap, so inBoundsEvent must be
        // written with that lower-case first letter.
        registerEvent("ActionEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.ActionEventElem");
        registerEvent("MouseEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.MouseClickEventElem");
        registerEvent("FocusEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.FocusEventElem");
        registerEvent("FocusLostEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.FocusLostEventElem");
        registerEvent("BeginEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.BeginEventElem");
        registerEvent("EndEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.EndEventElem");
        registerEvent("SelectedEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.SelectedEventElem");
        registerEvent("inBoundsEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.InBoundsEventElem");
        registerEvent("outOfBoundsEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.OutOfBoundsEventElem");
        registerEvent("activateEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.ActivateEventElem");

        registerAction("AppendChild", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.AppendChildElem");
        // StartAction and StartAtAction both build StartAtElem, whose one-argument constructor
        // names the node StartAtAction in either case.
        registerAction("StartAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.StartAtElem");
        registerAction("StartAtAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.StartAtElem");
        registerAction("StartElemAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.StartElemElem");
        registerAction("EndElemAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.EndElemElem");
        registerAction("PhoneCallAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.PhoneCall");
        registerAction("SMSSendAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.SMSSend");
        registerAction("ChangeStateAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ChangeStateActionElem");
        registerAction("CommandAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.CommandActionElem");

    }

    private static boolean hasActionType(String type) {
        return (actionClasses.containsKey(type));
    }

    public static boolean isSupported(String type) {
        return (hasEventType(type) || hasActionType(type));
    }

    private static boolean hasEventType(String type) {
        return (eventClasses.containsKey(type));
    }

    /**
     * Example: name CommandAction finds CommandActionElem and returns new
     * CommandActionElem(document). A name present in both maps yields the event class because
     * events are checked first.
     */
    public static Element createElement(Document document, String name) {
        Class elementClass = null;
        if (hasEventType(name)) {
            elementClass = (Class) eventClasses.get(name);
        } else if (hasActionType(name)) {
            elementClass = (Class) actionClasses.get(name);
        }

        if (elementClass != null) {
            Class[] argTypes = new Class[1];
            argTypes[0] = documentClass;
            try {
                // getConstructor sees only public constructors; a missing one, an exception thrown
                // inside the constructor, or an abstract class all end in the empty catch and a
                // null result.
                return (Element) elementClass.getConstructor(argTypes).newInstance(document);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException
                    | InstantiationException e) {
            }
        }
        return null;
    }

    /**
     * A class that is not on the classpath is skipped silently, so its name later reports
     * unsupported and createElement returns null for it.
     */
    private static void registerAction(String name, String className) {
        Class elemClass = null;
        try {
            elemClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        actionClasses.put(name, elemClass);
    }

    private static void registerEvent(String name, String className) {
        Class elemClass = null;
        try {
            elemClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        eventClasses.put(name, elemClass);
    }
}
