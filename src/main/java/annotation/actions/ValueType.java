/*
 * Marker subtype of Item that adds no members of its own.
 */
package annotation.actions;

public interface ValueType extends Item {

}
