/*
 * Base for topology visitors: visit passes straight to doVisit, the depth limit defaults to a
 * shared value of 9, and depth updates are ignored. Subclasses record found paths through
 * addPathToResult, which ignores null and stores a new Path built from the one passed in.
 */
package smart.model.topology.visitors;

import java.util.LinkedList;
import java.util.List;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Topology;

public abstract class AbstractVisitor implements Topology.Visitor {
    /**
     * Public and non-final, so changing it alters the depth of every visitor that does not
     * override getMaxDepth.
     */
    public static int DEFAULT_BFS_DEPTH = 9;

    private List<Path> paths = new LinkedList<Path>();

    @Override
    public int getMaxDepth() {
        return DEFAULT_BFS_DEPTH;
    }

    @Override
    public void setCurrentDeep(int currentDeep) {
    }

    @Override
    public Result visit(ConductingEquipment equip, Path path, Predecessor predecessors) {
        return this.doVisit(equip, path, predecessors);
    }

    protected abstract Result doVisit(ConductingEquipment equip, Path path, Predecessor predecessors);

    @Override
    public List<Path> getPaths() {
        return paths;
    }

    protected void addPathToResult(Path path) {
        if (path != null) {
            this.paths.add(new Path(path));
        }
    }

}
