/*
 * Marker interface that adds nothing to IdentifiedObject; containers hold values of this type.
 */
package smart.model.topology;

public interface PowerSystemResource extends IdentifiedObject
{
}
