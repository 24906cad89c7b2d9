/*
 * Document handler that hands UI attribute edits to a background worker. setAttrValue applies the
 * value, then queues a command that reruns the document's XSL transform. When the transform yields
 * nothing for the attribute but yields a node for its owner element, the command copies the value
 * onto that node in the eman namespace. The worker runs commands in queue order, formats the
 * document each time the queue drains, then waits for the next enqueue. Text edits and the spatial
 * override are applied directly.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import com.sun.org.apache.xpath.internal.XPathContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;

/**
 * Apply rules on transformation node.
 */

public final class RuleTransformer extends EmanDocHandler {

   /**
    * Started by its own initializer, so commands can be queued as soon as this handler is built.
    */
   protected CommandWorker worker;

   public RuleTransformer(EmanDocument _document)
   {
      super(_document);
      XPathContext ctx = new XPathContext();
      worker = new CommandWorker();
   }

   /**
    * Low priority daemon thread running the queued commands, then formatting
    * the document once the queue is empty.
    */
   class CommandWorker extends Thread
   {
         public LinkedList queue = new LinkedList();

         {
            // Minimum priority; as a daemon it never keeps the JVM alive; start begins run at
            // once.
            setPriority(Thread.MIN_PRIORITY);
            setDaemon(true);
            start();
         }

         /**
          * enqueue a command that will change the document.
          */
         public final synchronized void enqueue(ActionListener cmd)
         {
            // Both the worker's monitor and the queue lock are held here; notify on this wakes the
            // wait in run, which uses the same monitor.
            synchronized (queue)
            {
               queue.add(cmd);
               notify();
            }
         }

         @Override
         public final void run()
         {
            while (true)
            {
               // isEmpty is read outside the queue lock; the check under this monitor before wait
               // catches a command added in between.
               if (!queue.isEmpty())
               {
                  ActionListener cmd = null;
                  synchronized (queue)
                  {
                     cmd = (ActionListener) queue.get(0);
                     queue.removeFirst();
                  }

                  // The command runs with a null event and outside any lock, so enqueue is not
                  // blocked while it runs.
                  cmd.actionPerformed(null);
               } else
               {
                  document.formatDocumentElement();
                  try
                  {
                     synchronized (this)
                     {
                        // enqueue notifies under this same monitor, so a command added after the
                        // earlier check is not missed.
                        if (queue.isEmpty())
                           wait();
                     }
                  } catch (InterruptedException ex)
                  {
                  }
               }
            }
         }
   }

   /**
    * Called when a ui component want to change an attributes
    */
   @Override
   public final void setAttrValue(Attr attribute, String newValue)
   {
      String oldValue = attribute.getValue();
      super.setAttrValue(attribute, newValue);
      ((XmlDocument) attribute.getOwnerElement().getOwnerDocument()).setEditing(false);

      // The attribute and new value are captured now and read later on the worker thread.
      ActionListener lsnr = new ActionListener() {
         public Attr attr = attribute;
         public String value = newValue;

         public final void actionPerformed(ActionEvent event)
         {
            // A result for the attribute itself ends the command; otherwise the owner element is
            // tried.
            Node updatedNode = applyTransform(attr);
            if (updatedNode != null)
               return;

            updatedNode = applyTransform(attr.getOwnerElement());
            if (updatedNode != null)
            {
               ((Element) updatedNode).setAttributeNS("http://www.eman.example/dtd/eman",
                                                      attr.getName(), value);
            } else
               ErrorDisplay.logError("Transformation edition: can't find rule that generate " +
                                     attr.getOwnerElement());

         }
      };
      worker.enqueue(lsnr);
   }

   public final void chooseSlideImages()
   {
      document.beginEditing();
      document.endEditing();
   }

   @Override
   public final void save(org.w3c.dom.Document document)
   {
      super.save(document);
   }

   @Override
   public final void setSpatialOverride(SpatialElement ce)
   {
      spatialOverride = ce;
   }

   @Override
   public final void setTextValue(Text node, String newValue)
   {
      node.setData(newValue);

   }
   
   public final Node applyTransform(Node contextNode)
   {
      // contextNode is not passed on; the result is whatever the document's transform returns.
      return document.getXslTransform().apply();
   }

}
