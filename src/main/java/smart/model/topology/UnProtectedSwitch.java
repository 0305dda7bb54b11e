/*
 * Marker interface: a Switch subtype that adds no members of its own.
 */
package smart.model.topology;

interface UnProtectedSwitch extends Switch {
}
