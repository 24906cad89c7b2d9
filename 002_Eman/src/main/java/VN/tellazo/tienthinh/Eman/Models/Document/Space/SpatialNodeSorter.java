package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

/**
 * Orders spatial elements by depth value; ties are broken by depth minus the element's index in
 * its parent.
 */
final class SpatialNodeSorter
{
    private void quickSort(SpatialElement[] a, int lo0, int hi0)
            throws Exception
    {
        int lo = lo0;
        int hi = hi0;

        if (hi > lo)
        {
            /* Arbitrarily establish partition element as the midpoint of
             * the array.
             */

            SpatialElement pv = a[(lo0 + hi0) / 2];
            // The secondary key is computed once for the pivot; every element needs a parent
            // implementing EmanNode, or the cast throws.
            int pvod = pv.getDepthValue() -
            		((EmanNode)pv.getParentNode()).getIndexOfChild(pv);
            
            // Loop through the array until indices cross.
            while (lo <= hi)
            {
                /* Find the first element that is greater than or equal to
                 * the partition element starting from the left Index.
                 */

                while ((lo < hi0) && (a[lo].getDepthValue() < pv.getDepthValue() ||
                		(a[lo].getDepthValue() == pv.getDepthValue() &&
                		a[lo].getDepthValue() -
                		((EmanNode)a[lo].getParentNode()).getIndexOfChild(a[lo]) <
                		pvod)))
                {
                    ++lo;
                }

                /* Find an element that is smaller than or equal to
                 * the partition element starting from the right Index.
                 */
                while ((hi > lo0) && (a[hi].getDepthValue() > pv.getDepthValue() ||
                		(a[hi].getDepthValue() == pv.getDepthValue() &&
                		a[hi].getDepthValue() -
                		((EmanNode)a[hi].getParentNode()).getIndexOfChild(a[hi]) >
                		pvod)))
                {
                    --hi;
                }

                // If the indexes have not crossed, swap.
                if (lo <= hi)
                {
                    swap(a, lo, hi);
                    ++lo;
                    --hi;
                }
            }

            /* If the right index has not reached the left side of array
             * must now sort the left partition.
             */

            if (lo0 < hi)
            {
                quickSort(a, lo0, hi);
            }

            /* If the left index has not reached the right side of array
             * must now sort the right partition.
             */

            if (lo < hi0)
            {
                quickSort(a, lo, hi0);
            }
        }
    }

    private static void swap(SpatialElement[] a, int i, int j)
    {
        SpatialElement T;
        T = a[i];
        a[i] = a[j];
        a[j] = T;
    }

    /**
     * Returns null when the list has no spatial elements or when sorting throws; callers must
     * handle both.
     */
    public final SpatialElement[] sortSpatialNodes(NodeList list)
    {
        try
        {
            int listSize = list.getLength();
            ArrayList nodeList = new ArrayList(listSize);
            SpatialElement unsortedNodes[];
            // Keep only the spatial elements of the list.
            for (int i = 0; i < listSize; i++)
            {
            	// Every item must be a BaseNode, or the cast throws and the whole call returns
            	// null.
            	if(((BaseNode)list.item(i)).isSpatialElement())
                	nodeList.add(list.item(i));
            }

            if (nodeList.isEmpty())
            {
                return null;
            }

            unsortedNodes = new SpatialElement[nodeList.size()];

            for (int i = 0; i < unsortedNodes.length; i++)
            {
                unsortedNodes[i] = (SpatialElement) nodeList.get(i);
            }

            quickSort(unsortedNodes, 0, unsortedNodes.length - 1);
            return unsortedNodes;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
