/*
 * Tags which end of a transmission line a segment is, FROM or TO.
 */
package smart.model.topology;

public enum TransmissionLineSegmentTypeEnum {
	FROM, TO
}
