package smart.model.topology;

import java.util.List;

public interface TransformerWinding extends ConductingEquipment {
    /**
     * Returns the name of the associated power transformer.
     * 
     * @return String - power transformer name
     * 
     */
    String getPowerTransformerName();

    /**
     * May be null when no compensator breaker has been set.
     */
    Breaker getStaticCompensatorBreaker();

    void setStaticCompensatorBreaker(Breaker staticCompensatorBreaker);

    PowerTransformer getPowerTransformer();

    boolean isPrimary();

    boolean isSecondary();

    boolean isTertiary();

    List<TransformerWinding> getOtherWindings();

}
