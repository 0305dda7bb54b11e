package smart.model.dynamicwindow;

import java.util.Vector;

/**
 * Implementacao de BalaioListener. Usada nos testes de Balaio.
 */
class BalaioListenerMock implements BalaioListener
{
    /**
     * Vetor de closures.
     */
    private Vector<Closure> closures = new Vector<Closure>();
    
    /**
     * Ignores the empty closure that Balaio sends when nothing is valid, so the count reflects
     * only real closures.
     */
    public void consumeClosure(Closure closure)
    {
        if (! closure.events().isEmpty())
        {
            closures.add(closure);
        }
    }
    
    /**
     * Recupera um closure por indice.
     * 
     * @param pos indice do closure.
     * @return Closure.
     */
    public Closure getClosure(int pos)
    {
        // Returns null past the end instead of throwing, so tests can assert that no closure was
        // delivered.
        if (pos >= closures.size())
        {
            return null;
        }
        
        return closures.get(pos);
    }
    
    /**
     * Recupera o numero de closures.
     * 
     * @return Numero de closures.
     */
    public int getNumClosures()
    {
        return closures.size();
    }
}
