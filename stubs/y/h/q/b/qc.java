// Stand-in for the layered-drawing engine: a link between two layout keys.
package y.h.q.b;

public class qc {
}
