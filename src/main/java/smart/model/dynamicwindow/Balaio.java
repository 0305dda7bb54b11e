package smart.model.dynamicwindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.scada.Event;

/**
 * Groups incoming events into closures and hands the valid ones to listeners; a closure that is
 * not yet valid stays here until a later notification. Not thread-safe for addEvents, which is not
 * synchronized.
 */
public class Balaio implements Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Colecao de closures.
     */
    private List<Closure> closuresCollection;
    
    /**
     * Listeners do Balaio.
     */
    private Collection<BalaioListener> listeners;
    
    /**
     * Cria uma instancia de balaio.
     */
    public Balaio()
    {
        closuresCollection = new ArrayList<Closure>();
        listeners = new LinkedList<BalaioListener>();
    }

    /**
     * Adiciona uma colecao de eventos no balaio.
     * 
     * @param events Colecao de eventos.
     */
    public void addEvents(Collection<Event> events)
    {
        for(Event e : events) 
        {
            addEvent(e);
        }
            
        // One notification per batch, so an empty batch still triggers grouping and delivery of
        // any closure that has become valid meanwhile.
        notifyAllListeners();
    }

    /**
     * Adiciona um evento no balaio.
     * 
     * @param event Evento.
     */
    private void addEvent(Event event)
    {
        // An event joins the first closure that accepts it; a new closure is opened only when none
        // does.
        Closure selectedClosure = getClosure(event);
        
        if (selectedClosure == null)
        {
            selectedClosure = new Closure();
            closuresCollection.add(selectedClosure);
        }
        
        selectedClosure.addEvent(event);
    }

    /**
     * @param event Evento.
     * @return Closure relacionado com o evento.
     */
    private Closure getClosure(Event event)
    {
    	for (Closure c : closuresCollection)
        {
            if(c.mayContains(event))
            {
                return c;
            }
        }
        
        return null;
    }

    /**
     * Adiciona um listener no balaio.
     * 
     * @param balaioListener Listener.
     */
    public void addBalaioListener(BalaioListener balaioListener)
    {
        listeners.add(balaioListener);
    }

    /**
     * Agrupa, se for possivel, os closures.
     * 
     * @return Colecao de closures.
     */
    private List<Closure> getGroupedClosures()
    {
        // Merges related closures pairwise. After a merge the absorbed closure is removed and i is
        // stepped back, so the same outer closure is checked again against the rest, since its
        // merged events may now relate it to closures it did not match before.
        for (int i = 0; i < closuresCollection.size() - 1 ; i++)
        {
            Closure externalClosure = closuresCollection.get(i);
            
            for (int j = i + 1; j < closuresCollection.size(); j++)
            {
            	Closure internalClosure = closuresCollection.get(j);
                    
                if(externalClosure.isRelatedWith(internalClosure))
                {
                    // The merge must happen before the removal, or the absorbed events would be
                    // lost.
                    externalClosure.uneWith(internalClosure);
                    closuresCollection.remove(internalClosure);
                    --i;
                    break;
                }
            }
        }
        
        return closuresCollection;
    }
    
    /**
     * @return Colecao de closures validos.
     */
    private Collection<Closure> getValidClosures()
    {
    	Collection<Closure> validClosures = new LinkedList<Closure>();
        for (Closure c : closuresCollection)
        {
            if (c.isValid())
            {
                validClosures.add(c);
            }
        }
        
        return validClosures;
    }

    /**
     * Notifica os listeners do balaio sobre os closures validos.
     *  
     */
    public synchronized void notifyAllListeners()
    {
        // Grouping must run before validity is checked, so a closure is judged with everything it
        // absorbed.
        closuresCollection = getGroupedClosures();
        Collection<Closure> validClosures = getValidClosures();

        notifyAllListeners(validClosures);
        
        // Delivered closures are dropped, so each is handed out only once; invalid ones stay to
        // collect more events.
        closuresCollection.removeAll(validClosures);
    }
    
    /**
     * Notifica os listeners do balaio sobre determinada colecao de closures.
     * Se a colecao estiver vazia, notifica com um closure vazio.
     * 
     * @param closures Colecao de closures.
     */
    private synchronized void notifyAllListeners(Collection<Closure> closures)
    {
        // With no valid closure, listeners still get one call with an empty closure, so they are
        // told on every notification.
        if (!closures.isEmpty())
        {
        	for (Closure c : closures)
            {
                notifyAllListeners(c);
            }
        }
        else
        {
            notifyAllListeners(new Closure());
        }
    }

    /**
     * Notifica os listeners do balaio sobre um dado closure.
     * 
     * @param closure Colecao de eventos.
     */
    private synchronized void notifyAllListeners(Closure closure)
    {
    	for (BalaioListener l : listeners)
    	{
            l.consumeClosure(closure);
        }
    }
}
