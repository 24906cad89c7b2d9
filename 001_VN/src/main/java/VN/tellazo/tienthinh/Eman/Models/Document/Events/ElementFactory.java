/*
 * Builds DOM elements for named events and actions by reflection. A static initializer loads each
 * listed class with Class.forName into one of two name-to-class maps and drops any name whose
 * class cannot be found. createElement then looks a name up, event map first, and calls that
 * class's public constructor taking an org.w3c.dom.Document. isKnownType answers from the same two
 * maps, so a name counts as known only if its class loaded. All state is static and is filled once
 * during class initialization, before any public method can run.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ElementFactory {
   /**
    * Raw maps from element name to loaded Class, so every lookup casts its value back to Class.
    */
   private static Map actionClasses;
   private static Map eventClasses;
   /**
    * Parameter type used to find the one-argument constructor; it is set to null if the Document
    * interface cannot be loaded.
    */
   private static Class documentClass;

   // Maps element names to their implementing classes; classes that fail to load are skipped.
   static {
      try {
         documentClass = Class.forName("org.w3c.dom.Document");
      } catch (ClassNotFoundException e) {
         documentClass = null;
      }

      // Both maps must exist before the register calls below, which put into them; initial
      // capacity 1 only sizes the start, and the maps grow as entries are added.
      eventClasses = new HashMap(1);
      actionClasses = new HashMap(1);
      registerEvent("ActionEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.ActionEventElem");
      registerEvent("MouseClickedEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.MouseClickEventElem");
      registerEvent("MousePressedEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.MousePressedEventElem");
      registerEvent("MouseReleasedEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.MouseReleasedEventElem");
      registerEvent("MouseDraggedEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.MouseDraggedEventElem");
      registerEvent("FocusEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.FocusEventElem");
      registerEvent("FocusLostEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.FocusLostEventElem");
      registerEvent("BeginEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.BeginEventElem");
      registerEvent("EndEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.EndEventElem");
      registerEvent("TimerEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.TimerEventElem");
      registerEvent("SelectedEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.SelectedEventElem");
      registerEvent("inBoundsEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.InBoundsEventElem");
      registerEvent("outOfBoundsEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.OutOfBoundsEventElem");
      registerEvent("activateEvent", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.ActivateEventElem");
      registerAction("AppendChild", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.AppendChildElem");
      registerAction("StartAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.StartAtElem");
      // Two names may share one class: "StartAction" and "StartAtAction" both create a
      // StartAtElem.
      registerAction("StartAtAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.StartAtElem");
      registerAction("PauseElemAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.PauseElemElem");
      registerAction("ResumeElemAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ResumeElemElem");
      registerAction("StartElemAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.StartElemElem");
      registerAction("EndElemAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.EndElemElem");
      registerAction("TextToSpeakAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.TextToSpeakAction");
      registerAction("WordDictionarySearchAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.WordDictSearchAction");
      registerAction("SetFocusMenuAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.SetFocusMenuElem");
      registerAction("SetLostFocusMenuAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.SetLostFocusMenuElem");
      registerAction("SetFocusMenuItemAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.SetFocusMenuItem");
      registerAction("PhoneCallAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.PhoneCall");
      registerAction("SMSSendAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.SMSSend");
      registerAction("GetFileByBluetoothAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.GetFileByBluetooth");
      registerAction("VarModifyAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.VarModify");
      registerAction("SysVarUpdateAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.SysVarUpdate");
      registerAction("XNodeModifyAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.NodeModify");
      registerAction("XNodeAddAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.XNodeAddActionElem");
      registerAction("XNodeDeleteAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.XNodeDeleteAction");
      registerAction("ExitAppAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ExitApplication");
      registerAction("HyperlinkAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.Hyperlink");
      registerAction("HttpPostAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.HttpPost");
      registerAction("HttpGetAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.HttpGet");
      registerAction("HttpGetResAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.HttpGetRes");
      registerAction("BuyResAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.DoBuyRes");
      registerAction("ChangeStateAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ChangeStateActionElem");
      registerAction("CommandAction", "VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.CommandActionElem");
   }

   private static boolean hasAction(String name) {
      return actionClasses.containsKey(name);
   }

   /**
    * True if either map holds the name, so a name whose class failed to load at startup is
    * reported as unknown.
    */
   public static boolean isKnownType(String name) {
      return hasEvent(name) || hasAction(name);
   }

   private static boolean hasEvent(String name) {
      return eventClasses.containsKey(name);
   }

   /**
    * Returns null for an unknown name, for a class without a public constructor taking a Document,
    * and for any of the four caught reflection failures, including an exception thrown inside the
    * constructor. For example "StartAction" is absent from the event map, is found in the action
    * map, and yields new StartAtElem(document).
    */
   public static Element createElement(Document document, String name) {
      Class elementClass = null;
      // The event map is checked first, so a name present in both maps would build the event
      // class.
      if(hasEvent(name)) {
         elementClass = (Class)eventClasses.get(name);
      } else if(hasAction(name)) {
         elementClass = (Class)actionClasses.get(name);
      }

      if(elementClass != null) {
         // getConstructor matches only a public constructor whose single parameter type is exactly
         // Document.
         Class[] parameterTypes = new Class[]{documentClass};

         try {
            // The cast to Element is not inside the catch list, so a registered class that is not
            // an Element makes this call throw instead of returning null.
            return (Element)elementClass.getConstructor(parameterTypes).newInstance(new Object[]{document});
         } catch (NoSuchMethodException e) {
         } catch (InvocationTargetException e) {
         } catch (IllegalAccessException e) {
         } catch (InstantiationException e) {
         }
      }

      return null;
   }

   /**
    * Class.forName also initializes the class. A later put with the same name replaces the earlier
    * class, and a missing class leaves the name unregistered without any output.
    */
   private static void registerAction(String name, String className) {
      try {
         Class actionClass = Class.forName(className);
         actionClasses.put(name, actionClass);
      } catch (ClassNotFoundException e) {
      }

   }

   /**
    * Same as registerAction, but fills the event map that createElement consults first.
    */
   private static void registerEvent(String name, String className) {
      try {
         Class eventClass = Class.forName(className);
         eventClasses.put(name, eventClass);
      } catch (ClassNotFoundException e) {
      }

   }
}
