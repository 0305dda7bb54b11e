package smart.model.dynamicwindow;

/**
 * Interface para os listeners do Balaio.
 * 
 */
public interface BalaioListener
{
    
    /**
     * Consome closure.
     * 
     * @param closure Closure.
     */
    public void consumeClosure(Closure closure);
    
}
