// Stand-in for the graph base library: a directed graph with dense node and edge indices.
package y.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e implements y.base.Graph {
    private final List nodes = new ArrayList();
    private final List edges = new ArrayList();
    private final Map providers = new HashMap();

    /** The data provider registered under key, or null. */
    public l c(Object key) {
        return (l) providers.get(key);
    }

    /** Registers provider under key; null removes it. */
    public void a(Object key, l provider) {
        if (provider == null) {
            providers.remove(key);
        } else {
            providers.put(key, provider);
        }
    }

    public Object getData(Object key) {
        return c(key);
    }

    public f n() {
        return new cb.a(nodes.toArray());
    }

    public ab f() {
        return new cb.a(edges.toArray());
    }

    /** Creates a node. */
    public z h() {
        z node = new z(this);
        node.index = nodes.size();
        nodes.add(node);
        return node;
    }

    /** Creates an edge from source to target. */
    public i b(z source, z target) {
        i edge = new i(this, source, target);
        m(edge);
        return edge;
    }

    /** Reverses edge; its index stays. */
    public void f(i edge) {
        edge.source.out.remove(edge);
        edge.target.in.remove(edge);
        z source = edge.source;
        edge.source = edge.target;
        edge.target = source;
        edge.source.out.add(edge);
        edge.target.in.add(edge);
    }

    public j r() {
        return y.e.gb.d();
    }

    /** Disposes a node map made by r(). */
    public void b(j map) {
    }

    public boolean w() {
        return nodes.isEmpty();
    }

    public int g() {
        return nodes.size();
    }

    public int cb() {
        return g();
    }

    public int v() {
        return edges.size();
    }

    /** Hides node together with its edges. */
    public void k(z node) {
        for (ab c = node.j(); c.d(); c.c()) {
            k(c.l());
        }
        remove(nodes, node);
    }

    /** Hides edge. */
    public void k(i edge) {
        if (remove(edges, edge)) {
            edge.source.out.remove(edge);
            edge.target.in.remove(edge);
        }
    }

    /** Re-inserts a hidden node, without its edges. */
    public void m(z node) {
        if (!nodes.contains(node)) {
            node.index = nodes.size();
            nodes.add(node);
        }
    }

    /** Re-inserts a hidden edge (or inserts a new one). */
    public void m(i edge) {
        if (!edges.contains(edge)) {
            edge.index = edges.size();
            edges.add(edge);
            edge.source.out.add(edge);
            edge.target.in.add(edge);
        }
    }

    /** true while node is in the graph. */
    public boolean l(z node) {
        return nodes.contains(node);
    }

    private static boolean remove(List list, Object o) {
        int k = list.indexOf(o);
        if (k < 0) {
            return false;
        }
        list.remove(k);
        for (; k < list.size(); k++) {
            Object rest = list.get(k);
            if (rest instanceof z) {
                ((z) rest).index = k;
            } else {
                ((i) rest).index = k;
            }
        }
        return true;
    }
}
