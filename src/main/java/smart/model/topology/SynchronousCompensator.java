/*
 * Conducting equipment that stores its breaker's name as a property under the "syncBreaker" key
 * and always asks for its energized status to be reloaded.
 */
package smart.model.topology;

public class SynchronousCompensator extends ConductingEquipmentImpl {

  private static final String BREAKER = "syncBreaker";

  /**
   * Starts with an empty name rather than none.
   */
  public SynchronousCompensator() {

    set(BREAKER, "");
    
    
  }

  public String getBreakerName() {

    return (String) get(BREAKER);
  }

  public void setBreakerName(String value) {

    set(BREAKER, value);
  }

  @Override
  public EquipmentTypeEnum getEquipmentType() {

    return EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR;
  }

  @Override
  public boolean shouldReloadEnergizedStatus() {
		
		return true;
	}

}
