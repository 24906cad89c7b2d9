/*
 * DOM-backed grouping node whose children are either nested ExecGroup nodes or ExecActor nodes.
 * stopAll, startAll and makeImages each walk the children and recurse into sub-groups, so one call
 * on the top group reaches every actor below it. stopAll and startAll tell sub-groups apart by the
 * node name "ExecAGroup", while makeImages uses instanceof. Attribute handling and unSynchronize
 * do nothing, and attaching only stores the node as the reference.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.base.BaseElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.Java2DPathMediaPlayer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Group node whose children are either nested groups or actors.
 */
public final class ExecGroup extends BaseElement
                             implements AttributeHandler {
    public ExecGroup(Document owner) {
        // This name is what stopAll and startAll compare against to tell a sub-group from an
        // actor.
        super(owner, "ExecAGroup");
    }

    @Override
    public final void handleAttr(Attr attribute) {
    }

    @Override
    public final void attachNode(Node node) {
        setReference(node);
    }

    @Override
    public final void unSynchronize() {
    }

    //Calls mapPlayer on every actor, descending into sub-groups
    protected final void stopAll() {
        // The == compares references, so the match relies on getNodeName returning the same string
        // instance as the literal; any child that is not an ExecGroup or ExecActor makes a cast
        // throw.
        int len = getChildNodes().getLength();

        for (int i = 0; i < len; i++) {
            Element subGroup;
            if ((subGroup = (Element)getChildNodes().item(i)).getNodeName()
                    == "ExecAGroup") {
                ((ExecGroup)subGroup).stopAll();
            }
            else {
                ((ExecActor)subGroup).mapPlayer();
            }
        }
    }

    //Calls notifyMapped on every actor, descending into sub-groups
    protected final void startAll() {
        int len = getChildNodes().getLength();
        
        for (int i = 0; i < len; i++) {
            Node subGroup;
            if ((subGroup = getChildNodes().item(i)).getNodeName()
                    == "ExecAGroup") {
                ((ExecGroup)subGroup).startAll();
            }
            else {
                ((ExecActor)subGroup).notifyMapped();
            }
        }
    }

    //imageType 0 renders path players, 1 renders visible players
    public final void makeImages(String outputFileName, int imageType) {
        // A child that is neither group nor actor is skipped here, though every child must still
        // cast to AttributeHandler.
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            AttributeHandler subNode;
            if ((subNode = (AttributeHandler)getChildNodes().item(i)) 
                    instanceof ExecGroup) {
                ((ExecGroup)subNode).
                    makeImages(outputFileName, imageType);
            }
            else if (subNode instanceof ExecActor) {
                MediaPlayer mediaPlayer = ((ExecActor)subNode).getPlayer();
                
                // Any imageType besides 0 and 1 produces no image, and every matching player
                // writes to the same outputFileName.
                switch (imageType) {
                    case 1: {
                        if (mediaPlayer.isVisiblePlayer()) {
                            ((MediaPlayerBase)
                                mediaPlayer).makeImage(outputFileName);
                        }
                        
                        break;
                    }
                    case 0: {
                        if (mediaPlayer instanceof Java2DPathMediaPlayer) {
                            ((MediaPlayerBase)
                                mediaPlayer).makeImage(outputFileName);
                        }
                        
                        break;
                    }
                }
            }
        }
    }
}
