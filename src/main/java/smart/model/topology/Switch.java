package smart.model.topology;

import smart.model.scada.Event;

public interface Switch extends ConductingEquipment {

	 /**
	  * OPEN is true and CLOSE is false, so these constants match the boolean taken by setOpen and
	  * returned by isOpen.
	  */
	 public static final boolean OPEN = true;
	  public static final boolean CLOSE = false;
	  
	  /**
	   * Retorna o tipo de chave: central, by-pass, normal, terra, fusivel
	   */
	  public SwitchTypeEnum getType();
	

	  public boolean isNormalOpen();

	  public void setNormalOpen(boolean normaLopen);

	  public boolean isOpen();
	  
	  public void setOpen(boolean open);


	  /**
	   * Get the first of two Terminal.
	   */
	  public Terminal getTerminal1();
	

	  /**
	   * Get the second of two Terminal.
	   */
	  public Terminal getTerminal2();

	  @Override
	  public void addEvent(Event event);
	 
	  /**
	   * Verifica se a chave e do tipo by-pass.
	   */
	  public boolean isBypass();

	  /**
	   * Verifica se a chave e do tipo terra.
	   */
	  public boolean isGround();

	  /**
	   * Verifica se a chave e do tipo central.
	   */
	  public boolean isCentral();
	  
	  /**
	   * Verifica se a chave e do tipo normal.
	   */
	  public boolean isNormal();
	  
	  public boolean isSupervised();
		
	  public void setSupervised(boolean isSupervised);
	  
	  public SwitchStateHistory getStateHistory();


	  /**
	   * These are Boolean rather than boolean, so null can stand for a source that has not
	   * reported the switch yet.
	   */
	  public Boolean isOpenInLastedPdsEvent();
	  public void setOpenInLastedPdsEvent(Boolean openInLastedPdsEvent);
	  public Boolean isOpenInLastedSdeEvent();
	  public void setOpenInLastedSdeEvent(Boolean openInLastedSdeEvent);
	  public Boolean isOpenInLastedAlrEvent();
	  public void setOpenInLastedAlrEvent(Boolean openInLastedAlrEvent);

	  /**
	   * Event times use the same long form as SmartCalendar.getTime; null means no event of that
	   * source yet.
	   */
	  public Long getTimeLastedPdsEvent();
	  public void setTimeLastedPdsEvent(Long timeLastedPdsEvent);
	  public Long getTimeLastedSdeEvent();
	  public void setTimeLastedSdeEvent(Long timeLastedSdeEvent);
	  public Long getTimeLastedAlrEvent();
	  public void setTimeLastedAlrEvent(Long timeLastedAlrEvent);

}
