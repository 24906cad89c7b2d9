package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.Point;

import org.w3c.dom.Document;

/**
 * <p/>
 * Title: AbstractMedia.java
 * <p/>
 * Description: Cette classe étend les caractéristiques de la classe MediaNode
 * pour réaliser les objets animés de la présentation
 * <p/>
 */

public abstract class AbstractMedia extends MediaNode implements VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia
{

    /**
     * Creation of a AbstractMedia
     * 
     * @param document
     *            Document owner of this element
     * @param namespace
     *            Namespace that this element belongs to
     * @param qualifiedName
     *            Qualified name of the element
     */
    public AbstractMedia(Document document, String namespace, String qualifiedName)
    {
        super(document, namespace, qualifiedName);
    }

    /**
     * protected constructor
     * 
     * @param pDocument
     *            Document
     * @param pQualifiedName
     *            String
     */
    protected AbstractMedia(Document pDocument, String pQualifiedName)
    {
        super(pDocument, pQualifiedName);
    }

    @Override
    public String getAdditive(AnimatedValue anim)
    {
        return anim.getAdditive();
    }

    @Override
    public String getAttributeName(AnimatedValue anim)
    {
        return anim.getAttributeName();
    }

    @Override
    public int getHeight()
    {
        return getIntAttribute("Height");
    }

    @Override
    public int getLeft()
    {
        return getIntAttribute("Left");
    }

    /**
     * getPositionAt Retourner la position à l'instant pTime, interpolée par
     * l'élément référencé par l'attribut AnimationMotion
     * 
     * @param pTime
     *            double : le temps en seconde
     * @return Point : la position interpolée à l'instant pTime
     */
    @Override
    public Point getPositionAt(double pTime)
    {
        AnimateMotionElement animArea;
        // This needs an AnimationMotion attribute that refers to an AnimateMotionElement. Without
        // it, getAttributeNode returns null and the call throws.
        animArea = (AnimateMotionElement) ((BaseAttr) getAttributeNode("AnimationMotion")).getElement();
        return (Point) animArea.getValueAt(pTime);
    }

    @Override
    public int getTop()
    {
        return getIntAttribute("Top");
    }

    /**
     * getValueAt Retourner la valeur à l'instant spécifié
     * 
     * @param pValues
     *            AnimationValues : les valeurs associé à l'attribut en
     *            l'animant
     * @param pTime
     *            double : le temps en seconde
     * @return Object : la valeur interpolée à l'instant pTime
     */
    @Override
    public Object getValueAt(AnimatedValue pValues, double pTime)
    {
        return pValues.getValueAt(pTime);
    }

    @Override
    public int getWidth()
    {
        return getIntAttribute("Width");
    }

    /**
     * consumeChangedFlag Represente si l'animation était changée ou non de l'état
     * animé à l'état non animé et vice versa; remet l'indicateur à false
     * 
     * @return boolean true si l'animation était changée sinon false
     */
    public final boolean consumeChangedFlag()
    {
        // Reading the flag also resets it, so only the first call after a change returns true.
        if(changed)
        {
            changed = false;
            return true;
        } else
        return changed;
    }

    @Override
    public boolean isKeepRelationDuringAnimation()
    {
        return true;
    }

    /**
     * isSpatialTemporal Retourner si l'élément a un attribut AnimationMotion
     * 
     * @return boolean true si l'attribut AnimationMotion existe
     */
    @Override
    public boolean isSpatialTemporal()
    {
        if(getAttributeNode("AnimationMotion") != null)
            return true;
        else
        return false;
    }

    public boolean isAnimatable()
    {
        return true;
    }

    /**
     * Appelé quand un attribut de cet élément a été changé
     * 
     * @param attr
     *            BaseAttr : l'attribut qui a été changé
     * @param pPreviousValue
     *            String : la valeur précedent qui est enlevé
     */
    @Override
    public void notifyAttrModified(BaseAttr attr, String pPreviousValue)
    {
        super.notifyAttrModified(attr, pPreviousValue);

        // s'il ya le changement dans l'attribut HRef, il faut recalculer
        // l'ActivatedMedia et le FragmentRef
        if(attr.getName().equals("HRef"))
        {
            String href = getAttribute("HRef");
            AbstractMedia anim = this;
            // référence interne au document
            if(href.indexOf("#") == 0)
            {
                String fragment = null;
                String refId = null;
                // il y a le fragment aprés le point
                if(href.indexOf(".") > 0)
                {
                    // For "#m1.part" the id is "m1" and the fragment is ".part", with the dot
                    // kept.
                    refId = href.substring(1, href.indexOf("."));
                    fragment = href.substring(href.indexOf("."));
                } else
                {
                    refId = href.substring(1);
                }
                StructureElement docRoot = (StructureElement) anim.getOwnerDocument().getDocumentElement();
                ElementRefAttr refNode = (ElementRefAttr) docRoot.getAttributeNode(refId);
                if(refNode != null)
                {
                    MediaNode ownerElement;
                    ownerElement = (MediaNode) refNode.getElement();
                    anim.setAttribute("ActivatedMedia", ownerElement);

                    if(fragment != null)
                    {
                        String content = ownerElement.getAttribute("Content");
                        if(!content.equals(""))
                        {
                            // recherche du fragment
                            EmanNode refFrag;
                            content += fragment;
                            refFrag = docRoot.findElementByPath(content);
                            if(refFrag != null)
                            {
                                anim.setAttribute("FragmentRef", refFrag);
                            } else
                            {
                                ErrorDisplay.reportErrorFor(anim, "analyzeHRefAttr(String pHRef)", 8, 1, ": Error not find fragment " + content, false);
                            }
                        } else
                        {
                            ErrorDisplay.reportErrorFor(anim, "analyzeHRefAttr(String pHRef)", 8, 1, ": Error the media don't refer to Content part", false);
                        }
                    }
                } else
                {
                    ErrorDisplay.reportErrorFor(anim, "analyzeHRefAttr(String pHRef)", 8, 1, ": Error: false HRef " + href, false);
                }
            }
        }
// cas général
        AbstractMedia animElement = this;
        // The player is refreshed only when a change is pending, and the flag is always cleared
        // afterwards. As a result, consumeChangedFlag does not see a change that was handled here.
        if(changed)
            animElement.refresh();

// reset la flag
        animElement.changed = false;
    }

    @Override
    protected void onUnsynchronized()
    {
        super.onUnsynchronized();
    }

    protected boolean changed;

}
