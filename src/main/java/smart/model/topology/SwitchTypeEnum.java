/*
 * Lists the five switch kinds a Switch reports through getType.
 */
package smart.model.topology;

public enum SwitchTypeEnum {

	CENTRAL,
	BYPASS,
	NORMAL,
	GROUND,
	FUSE;
}
