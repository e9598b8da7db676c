// Stand-in for the graph base library: a list of nodes.
package y.b;

public class y_2 extends cb {

    public y_2() {
    }

    public y_2(f c) {
        for (; c.d(); c.c()) {
            v(c.j());
        }
    }

    public z[] xf() {
        return (z[]) toArray(new z[size()]);
    }

    public z uf() {
        return (z) hf();
    }

    public f vf() {
        return (f) cf();
    }
}
