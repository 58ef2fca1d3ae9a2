/*
 * Declares a rectangle type that holds no fields or methods.
 */
package flash.geom;

public class Rectangle
{

}
