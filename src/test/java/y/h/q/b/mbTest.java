/*
 * Tests mb's handling of degree-one leaves through the four calls in run, made in that order. The
 * constructor builds a fixed core: a in layer 0, p and s in layer 1, c in layer 2. Each test then
 * adds leaves, sets per-edge port sides in eb and registers maps on graph. It checks the final
 * layers with check and the edges passed to finishPlacement's callback through heard.
 */
package y.h.q.b;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import orthogonal.routing.hc;
import y.b.n;
import y.b.z;
import y.e.gb;
import y.h.b_2;
import y.h.pb;
import y.h.r_2;

public class mbTest {
  /**
   * JUnit 4 makes a new instance for every test, so the graph, layers, weights and heard start
   * fresh each time.
   */
  private final hc graph = new hc();
  private final eb data = new eb();
  private final tb layers = new tb(data);
  private final n weights = gb.b();
  private final List heard = new ArrayList();
  // a above p and s, c below both; none of them has degree one.
  private final z a = node(0), p = node(1), s = node(1), c = node(2);

  public mbTest() {
    // Every edge made through edge() gets weight 0 in this map, and a test can override one, as
    // heavy does.
    graph.a(y.h.q.rb.jzb, weights);
    edge(a, p);
    edge(a, s);
    edge(p, c);
    edge(s, c);
  }

  @Test
  public void placesDegreeOneNodesBesideTheirPartner() {
    z up = leaf(p, 2), down = leaf(p, 2), side = node(0);
    y.b.i toP = edge(side, p);
    run();
    // up and down move from layer 2 into p's layer, one on each side, and their edges are reported
    // in heard. side, whose edge points into p, moves from layer 0 to layer 2, and that edge is
    // turned so p is its source.
    check(l(a), l(down, p, up, s), l(c, side));
    assertEquals(Arrays.asList(e(up), e(down)), heard);
    assertEquals(p, toP.y());
    // Seven nodes are the four core nodes plus three leaves, so placing added none.
    assertEquals(7, graph.g());
  }

  @Test
  public void portSidesChooseTheSpot() {
    z up = leaf(p, 2), down = leaf(p, 2), above = leaf(p, 2), below = leaf(p, 2);
    ports(up, 0, 4);
    ports(down, 4, 0);
    ports(above, 0, 1);
    ports(below, 1, 0);
    run();
    // A target side of 4 puts up right of p, and a source side of 4 puts down left of p. Side 1 as
    // target sends above to layer 0 and turns its edge to start there, while side 1 as source
    // sends below to layer 2.
    check(l(a, above), l(down, p, up, s), l(c, below));
    assertEquals(Arrays.asList(e(up), e(down)), heard);
    assertEquals(above, e(above).y());
  }

  @Test
  public void candidateLinksChooseTheSpotAndMarkedLinksReject() {
    z before = leaf(p, 2), after = leaf(p, 2), linked = leaf(p, 2), marked = leaf(p, 0);
    n links = gb.b();
    links.b(linked, new y.b.cb(Arrays.asList(new xb(p, 0))));
    links.b(marked, new y.b.cb(Arrays.asList(new xb(p, 1))));
    provide(ae.b, links);
    // Candidate graph: before -> p -> after.
    y.b.e candidates = new y.b.e();
    z sb = candidates.h(), sp = candidates.h(), sa = candidates.h();
    candidates.b(sb, sp);
    candidates.b(sp, sa);
    Map structure = new HashMap();
    structure.put(before, sb);
    structure.put(p, sp);
    structure.put(after, sa);
    n holder = gb.b();
    // The node-to-candidate map sits under key null in holder, and holder is registered on the
    // candidate graph under g.b.
    holder.b(null, structure);
    candidates.a(g.b, holder);
    provide(pc.j_3, candidates);
    run();
    // before and after follow the candidate chain before -> sp -> after around p, and linked takes
    // the slot named by xb(p, 0). marked, whose entry is xb(p, 1), stays in layer 0.
    check(l(a, marked), l(before, p, linked, after, s), l(c));
  }

  @Test
  public void aLinkFromThePartnersKeyMatchesThroughTheLayoutKeys() {
    z linked = leaf(p, 2);
    n keys = gb.b();
    for (y.b.f v = graph.n(); v.d(); v.c()) {
      keys.b(v.j(), "key " + v.j().s());
    }
    graph.a(y.h.sb.ei, keys);
    n links = gb.b();
    // The link is stored under p's key and names linked by its key, so mb must match both through
    // the keys under y.h.sb.ei.
    links.b(keys.e(p), new y.b.cb(Arrays.asList(new xb(keys.e(linked), 0))));
    provide(ae.b, links);
    run();
    check(l(a), l(p, linked, s), l(c));
  }

  @Test
  public void sideNodesGetNewLayersWhenNoneIsFree() {
    z above = leaf(a, 1), below = leaf(c, 1);
    ports(above, 0, 1);
    ports(below, 0, 2);
    run();
    // above must go before a's layer and below after c's. No free layer exists there, so a new
    // first and a new last layer appear, giving five, and nothing is reported.
    check(l(above), l(a), l(p, s), l(c), l(below));
    assertEquals(above, e(above).y());
    assertEquals(0, heard.size());
  }

  @Test
  public void rejectedNodesStayAndABlockedRouteOnlyJoinsTheLayer() {
    z lone1 = node(0), lone2 = node(2), group = node(1);
    edge(lone1, lone2);
    edge(group, p);
    z inGroup = leaf(group, 2), differs = leaf(p, 2), heavy = leaf(p, 2), blocked = leaf(p, 2);
    n groups = gb.b();
    groups.b(group, true);
    graph.a(y.h.r.m.c, groups);
    n values = gb.b();
    values.b(differs, "x");
    values.b(p, "y");
    graph.a(y.h.c.b.d_3, values);
    weights.b(e(heavy), 1);
    n routes = gb.b();
    routes.b(e(blocked), new r_2[] {new r_2(new b_2(true, false))});
    graph.a(db.d, routes);
    run();
    // Each of these leaves of p stays where it is for its own reason. differs has the value "x"
    // against p's "y" under d_3, heavy has weight 1, and inGroup hangs from a partner marked true
    // under y.h.r.m.c. blocked, whose edge has a route under db.d, joins layer 1 only at its end.
    check(l(a, lone1), l(p, s, group, blocked), l(c, lone2, inGroup, differs, heavy));
    assertEquals(0, heard.size());
  }

  @Test
  public void aNodeOfSomeKindSendsAFreeNodeAwayFromItsAdjacentNeighbour() {
    ((oc) data.b(p)).c((byte) 1);
    ((oc) data.b(p)).d(edge(p, s));
    z free = leaf(p, 2);
    run();
    // After p gets c((byte) 1) and the edge p -> s through d, free goes to the left of p, away
    // from s.
    check(l(a), l(free, p, s), l(c));
  }

  /**
   * Every test makes the same four calls in this order. The lambda appends each edge passed to the
   * callback to heard.
   */
  private void run() {
    mb placer = new mb(new rd(), new b(), data, graph);
    placer.collectSameLayerEdges(graph, null);
    placer.applyLayerAdjustments(graph, layers);
    placer.finishPlacement(graph, layers, (bd, edge) -> heard.add(edge));
    placer.routeExtraEdges(graph);
  }

  /**
   * Adds layers through layers.b((byte) 0, index) until layer index exists, so node(2) on a fresh
   * tb creates layers 0, 1 and 2.
   */
  private z node(int layer) {
    while (layers.c() <= layer) {
      layers.b((byte) 0, layers.c());
    }
    z node = graph.h();
    layers.c(layer).b(node);
    return node;
  }

  private y.b.i edge(z source, z target) {
    y.b.i edge = graph.b(source, target);
    weights.b(edge, 0);
    return edge;
  }

  /**
   * The leaf is the target of its only edge, which starts at partner and gets weight 0.
   */
  private z leaf(z partner, int layer) {
    z leaf = node(layer);
    edge(partner, leaf);
    return leaf;
  }

  private static y.b.i e(z leaf) {
    return leaf.j().l();
  }

  /** Sides 1..4 as pb reports them (cw, bw, ew, dw), 0 any side. */
  private void ports(z leaf, int source, int target) {
    data.b(e(leaf)).b(new pb((byte) source), new pb((byte) target));
  }

  /**
   * Wraps value in a map whose only key is the graph itself and registers that map under key.
   */
  private void provide(Object key, Object value) {
    n holder = gb.b();
    holder.b(graph, value);
    graph.a(key, holder);
  }

  private static z[] l(z... nodes) {
    return nodes;
  }

  /**
   * Compares the layer count first, then each layer's node order as a list.
   */
  private void check(z[]... expected) {
    assertEquals(expected.length, layers.c());
    for (int k = 0; k < expected.length; k++) {
      assertEquals(Arrays.asList(expected[k]), layers.c(k).c());
    }
  }
}
