/*
 * Switch that lists the equipment it protects; both queries may throw RemoteException.
 */
package smart.model.topology;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Entity Bean to hold protected switches
 */
public interface ProtectedSwitch extends Switch {

	public boolean couldBeProtectingAnyEquipment() throws RemoteException;
	
	public List<ConductingEquipment> getProtectedEquipments() throws RemoteException;

}
