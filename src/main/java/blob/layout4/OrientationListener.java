/*
 * A callback that receives an orientation value through its single method.
 */
package blob.layout4;

public interface OrientationListener {

    void onChange(int orientation);

}
