/*
 * Applies SCADA events to the switches they concern, recording for each event source the last open
 * or closed state and its time. Only events whose mnemonic is an open or close operation and whose
 * equipment is a Switch change anything. A PDS, ALR or SDE source selects which pair of fields is
 * written, and other sources write nothing.
 */
package smart.model.scada;

import java.util.List;

import smart.model.topology.Equipment;
import smart.model.topology.Switch;

/**
 * Classe responsavel por atualizar o estado de equipamentos com os eventos vindos do SCADA.
 * 
 */
public class ScadaCurrentStateUpdater {
	
	/**
	 * Events are applied in list order, so for one switch and source the last event in the list
	 * wins.
	 */
	public void update(List<Event> events) {
		for (Event event: events) {
			update(event);
		}
	}
	
	public void update(Event event) {
		if(event == null) {
			return;
		}
		
		Mnemonic mnemonic = event.getMnemonic();
		if (mnemonic.isOpenCloseOperation()) {
			Equipment equip = event.getEquipment();
			if ((equip != null) && (equip instanceof Switch)) {
				Switch sw = (Switch)equip;
				if (event.getSource() == EventSourceEnum.PDS) {
					sw.setOpenInLastedPdsEvent(event.getMnemonic().isOpenOperation());
					sw.setTimeLastedPdsEvent(event.getScadaTime().getTime());
				}
				if (event.getSource() == EventSourceEnum.ALR) {
					sw.setOpenInLastedAlrEvent(event.getMnemonic().isOpenOperation());
					sw.setTimeLastedAlrEvent(event.getScadaTime().getTime());
				}
				if(event.getSource() == EventSourceEnum.SDE) {
					sw.setOpenInLastedSdeEvent(event.getMnemonic().isOpenOperation());
					sw.setTimeLastedSdeEvent(event.getScadaTime().getTime());
				}
			}
		}
	}
	
}
