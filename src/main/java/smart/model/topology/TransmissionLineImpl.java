/*
 * Represents a transmission line as a container of segments whose answers are built from its two
 * end segments, the FROM one and the TO one. getFrom and getTo find those ends by scanning the
 * contained equipment for the matching source tag, and they cache what they find. Nearly every
 * other method asks each end that exists and merges the results, so a line with one end missing
 * still answers from the other. Substations, regional areas, protected-zone equipment and related
 * equipment are also computed once and kept, so changes to the segments after the first call are
 * not reflected.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;

public class TransmissionLineImpl extends AbstractEquipmentContainer<TransmissionLineSegment> implements TransmissionLine {

	/**
	 * Filled on the first call to getRegionalAreas. Being a set, two ends in the same area give
	 * one entry.
	 */
	private Set<RegionalArea> regionalAreas;
	/**
	 * Filled once by getSubstations in FROM-then-TO order. It is a list, so it holds the same
	 * substation twice when both ends share it.
	 */
	private List<Substation> substations;
	/**
	 * Filled lazily by getFrom. While it is null, each call rescans the equipment, so a line
	 * without a FROM segment pays for the scan every time.
	 */
	private TransmissionLineSegment from = null;
	private TransmissionLineSegment to = null;

	private List<ConductingEquipment> equipmentsInProtectedZone = null;
	private List<ConductingEquipment> relatedEquipments = null;

	public TransmissionLineSegment getFrom() {
		if (from == null) {
			from = getSource(TransmissionLineSegmentTypeEnum.FROM);
		}
		return from;
	}

	public TransmissionLineSegment getTo() {
		if (to == null) {
			to = getSource(TransmissionLineSegmentTypeEnum.TO);
		}
		return to;
	}

	/**
	 * Merges the line's own events with those of each existing end, then sorts the copy by Event's
	 * natural order. The list is new on each call, so changing it does not touch the sources.
	 */
	public Collection<Event> getEvents() {
		List<Event> events = new LinkedList<Event>(super.getEvents());
		if (this.getFrom() != null) {
			events.addAll(this.getFrom().getEvents());
		}
		if (this.getTo() != null) {
			events.addAll(this.getTo().getEvents());
		}
		Collections.sort(events);
		return events;
	}

	/**
	 * Returns the first contained segment whose source equals the given tag, or null if there is
	 * none. Identity comparison is enough because the tag is an enum constant.
	 */
	private TransmissionLineSegment getSource(TransmissionLineSegmentTypeEnum source) {
		for (Iterator<TransmissionLineSegment> iterator = this.getEquipments().iterator(); iterator.hasNext();) {
			TransmissionLineSegment segment = iterator.next();
			if (segment.getSource() == source) {
				return segment;
			}
		}
		return null;
	}

	public EquipmentTypeEnum getEquipmentType() {
		return EquipmentTypeEnum.TRANSMISSIONLINE;
	}

	public List<Substation> getSubstations() {
		if (substations != null) {
			return substations;
		}
		// Only ends that exist contribute, so a one-ended line yields a single entry.
		substations = new LinkedList<Substation>();

		if (this.getFrom()!=null){
			substations.add(this.getFrom().getSubstation());
		}
		if (this.getTo()!=null){
			substations.add(this.getTo().getSubstation());
		}

		return substations;
	}

	@Override
	public Set<RegionalArea> getRegionalAreas() {
		if (regionalAreas != null) {
			return regionalAreas;
		}
		regionalAreas = new HashSet<RegionalArea>();
		if (this.getFrom()!=null){
			regionalAreas.add(this.getFrom().getRegionalArea());
		}
		if (this.getTo()!=null){
			regionalAreas.add(this.getTo().getRegionalArea());
		}
		return regionalAreas;
	}

	@Override
	public boolean isRelatedWithRegion(String regionName) {
		if ((this.getFrom()!=null) && (this.getFrom().isRelatedWithRegion(regionName))) {
			return true;
		}
		if ((this.getTo()!=null) && (this.getTo().isRelatedWithRegion(regionName))) {
			return true;
		}
		return false;
	}

	/**
	 * Collects the breakers of both ends into a fresh list, FROM end first. Either end may be
	 * absent.
	 */
	@Override
	public List<Breaker> getAllBreakers() {
		List<Breaker> breakersList = new LinkedList<Breaker>();
		if (this.getFrom()!=null){
			for (Breaker breaker : this.getFrom().getAllBreakers()){
				breakersList.add(breaker);
			}			
		}
		if (this.getTo()!=null){
			for (Breaker breaker : this.getTo().getAllBreakers()){
				breakersList.add(breaker);
			}			
		}else{
			return breakersList;
		}

		return breakersList;
	}

	@Override
	public List<Breaker> getFailedBreakers() {
		List<Breaker> failedBreakers = new LinkedList<Breaker>();
		if(this.getFrom() != null)
			failedBreakers.addAll(this.getFrom().getFailedBreakers());
		if(this.getTo() != null)
			failedBreakers.addAll(this.getTo().getFailedBreakers());
		return failedBreakers;
	}

	@Override
	public double getSupposedInterruptedLoad() {
		if ((this.getFrom() != null) && (this.getTo() == null)){
			if (!Double.isNaN(this.getFrom().getSupposedInterruptedLoad())){
				return this.getFrom().getSupposedInterruptedLoad();
			}
		}
		if ((this.getTo() != null) && (this.getFrom() == null)){
			if (!Double.isNaN(this.getTo().getSupposedInterruptedLoad())){
				return this.getTo().getSupposedInterruptedLoad();
			}
		}
		return Double.NaN;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		return false;
	}

	@Override
	public List<ConductingEquipment> getEquipmentsInProtectedZone() {
		if (equipmentsInProtectedZone != null) { //Already calculated
			return equipmentsInProtectedZone;
		}
		// Concatenates the protected-zone lists of both ends without removing duplicates, and
		// keeps the result for later calls.
		equipmentsInProtectedZone = new ArrayList<ConductingEquipment>();
		if (this.getFrom() != null) {
			equipmentsInProtectedZone.addAll(this.getFrom().getEquipmentsInProtectedZone());
		}
		if (this.getTo() != null) {
			equipmentsInProtectedZone.addAll(this.getTo().getEquipmentsInProtectedZone());
		}
		return equipmentsInProtectedZone;
	}

	@Override
	public List<Reactor> getReactors() {
		List<Reactor> reactors = new LinkedList<Reactor>();
		if (this.getFrom()!=null){
			if (this.getFrom().getReactor()!=null){
				reactors.add(this.getFrom().getReactor());
			}
		}

		if (this.getTo()!=null){
			if (this.getTo().getReactor()!=null){
				reactors.add(this.getTo().getReactor());
			}
		}
		return reactors;
	}

	@Override
	public String getPrintableName() {
		// Drops every occurrence of the literal "/XXX" from the name and keeps the rest of the
		// text.
		return this.getName().replace("/XXX", "");
	}

	@Override
	public String[] getAllSubstationsName() {
		// Skips the code and the one character after it, then splits the rest on "/". A printable
		// name "L1-A/B" with code "L1" gives "A/B" and the array {"A", "B"}. The name must start
		// with the code followed by one separator.
		return this.getPrintableName().substring(this.getCode().length()+1).split("/");
	}

	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents() {
		// A set, so equipment connected to both ends appears once and no order is kept.
		Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
		if (this.getFrom() != null) {
			connectedEquips.addAll(this.getFrom().getConnectedEquipmentsBeforeLatestEvents());
		}
		if (this.getTo() != null) {
			connectedEquips.addAll(this.getTo().getConnectedEquipmentsBeforeLatestEvents());
		}
		return connectedEquips;	
	}

	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(EquipmentCandidateStates states ) {
		// Same merge as the overload above, passing the candidate states on to each end.
		Set<ConductingEquipment> connectedEquips = new HashSet<ConductingEquipment>();
		if (this.getFrom() != null) {
			connectedEquips.addAll(this.getFrom().getConnectedEquipmentsBeforeLatestEvents(states));
		}
		if (this.getTo() != null) {
			connectedEquips.addAll(this.getTo().getConnectedEquipmentsBeforeLatestEvents(states));
		}
		return connectedEquips;	
	}

	/**
	 * Cached list of the line's ends, taken once from getSegments.
	 */
	public List<? extends ConductingEquipment> getRelatedEquipments(){
		if (relatedEquipments==null){
			relatedEquipments=new LinkedList<ConductingEquipment>();
			relatedEquipments.addAll(this.getSegments());
		}
		return relatedEquipments;

	}

	/**
	 * Built fresh on each call, FROM end first, leaving out any absent end.
	 */
	public List<TransmissionLineSegment> getSegments(){
		List<TransmissionLineSegment> segments=new LinkedList<TransmissionLineSegment>();
		if (this.getFrom()!=null) segments.add(this.getFrom());
		if (this.getTo()!=null) segments.add(this.getTo());
		return segments;
	}

	@Override
	public boolean isLink() {
		if (this.getFrom()!=null){
			if (this.getFrom().isLink()){
				return true;
			}
		}
		if (this.getTo()!=null) {
			if (this.getTo().isLink()){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isFromConsumer() {
		if (this.getFrom()!=null){
			if (this.getFrom().isFromConsumer()){
				return true;
			}
		}
		if (this.getTo()!=null) {
			if (this.getTo().isFromConsumer()){
				return true;
			}
		}
		return false;
	}

}
