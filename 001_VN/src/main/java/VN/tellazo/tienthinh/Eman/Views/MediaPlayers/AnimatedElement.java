/*
 * Interface for a media item that can be animated. It exposes the item's pixel box and its
 * animation flags. It also gives its position at a given time, plus the additive mode, value at a
 * time and target attribute name for a set of animation values.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimationValues;

import java.awt.Point;

public interface AnimatedElement extends Media {
    int getLeft();

    int getTop();

    int getWidth();

    int getHeight();

    boolean isKeepRelationDuringAnimation();

    boolean isSpatialTemporal();

    Point getPositionAt(double time);

    String getAdditive(AnimationValues values);

    Object getValueAt(AnimationValues values, double time);

    String getAttributeName(AnimationValues values);
}
