/*
 * Callback receiving a vertical fling's position and its x and y velocities.
 */
package me.relex.photodraweeview;

public interface OnFlipGestureListener {

    public void onFlingVertical(float x, float y, float velocityX, float velocityY);

}
