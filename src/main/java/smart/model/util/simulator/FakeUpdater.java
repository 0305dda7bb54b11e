/*
 * Applies one text command line to the model and describes its syntax.
 */
package smart.model.util.simulator;

public interface FakeUpdater {

	boolean update(String line);

	String getSintaxe();

}
