/*
 * Empty interface that extends GraphContainer and adds no members of its own.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;

public interface GraphHolder extends GraphContainer
{
}
