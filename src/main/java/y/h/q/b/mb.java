/*
 * Picks out degree-one nodes and moves them into runs around the node at the other end of their
 * single edge. The edge must have zero weight in a partner map, and the node must pass a chain of
 * filter, port, level and candidate tests. collectSameLayerEdges fills candidates, marker,
 * edgesByGroup, groups and hasCandidates, and the later phases read all of these.
 * applyLayerAdjustments then builds one EdgePlacement per partner and sorts each leaf into an
 * upper, lower, left or right list. It spreads the side lists into neighbouring runs, creating
 * shared runs when none is found, and applies the upper and lower lists to the partner's own run.
 * Placements whose upper and lower nodes all pass isLayerSwitchable are held back for
 * finishPlacement, which balances them and applies them with a listener, so it needs
 * applyLayerAdjustments to have run first.
 */
package y.h.q.b;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import y.h.b_2;
import y.h.d_2;
import y.h.p_2;
import y.h.r_2;

class mb {

  /**
   * Used only to re-route edges whose y() end ends up with a greater h() than their w() end, once
   * in spreadSide and again in routeExtraEdges.
   */
  private final rd router;
  private final eb layerInfo;
  /**
   * Its o() and then i() are called on the layers after each apply phase, in that order.
   */
  private final b compactor;
  /**
   * Edges whose source lies on a higher layer index than their target after moving.
   */
  private y.b.b extraEdges;

  /**
   * Set to true in buildCandidates when any xb link has d() == 2 and never cleared in this class;
   * createPlacement honours it only when the partner is at index 0.
   */
  private boolean pinnedFirst;

  /**
   * Set to true when any xb link has d() == -2; createPlacement honours it only when the partner
   * is at index layers.c() - 1.
   */
  private boolean pinnedLast;

  /**
   * Keys whose candidate-graph node carries any Boolean weight; created on demand, read by
   * conflictsWithCandidate and set back to null at the end of collectSameLayerEdges.
   */
  private y.b.n pinnedNodes;

  /**
   * Maps each collected node's key (see keyOf) to its CandidateInfo; stays null when the context
   * has neither link source, and then every candidate test passes.
   */
  private y.b.n candidates;
  /**
   * Set once any node passes isCandidateEdge; both apply phases return at once while it is false.
   */
  private boolean hasCandidates;
  /**
   * Created by applyLayerAdjustments and read by finishPlacement, so finishPlacement needs
   * applyLayerAdjustments to have run whenever hasCandidates is true.
   */
  private y.b.cb deferredPlacements;
  /**
   * Maps a partner node to the y_2 of accepted leaf nodes attached to it.
   */
  private y.b.j edgesByGroup;
  /**
   * Partners in the order their first leaf was accepted; this is the order in which placements are
   * built.
   */
  private y.b.y_2 groups;
  /**
   * Read from the context in the constructor; when null, isAllowed lets every edge through.
   */
  private y.b.l sameLayerMap;
  /**
   * Created in collectSameLayerEdges; isLayerSwitchable and createPlacement pair each b(node,
   * true) with c(node).
   */
  private y.e.z marker;

  mb(final rd router, final b compactor,
     final eb layerInfo, final orthogonal.routing.bd context) {
    // The key is the string constant declared at the end of the class.
    this.sameLayerMap = context
            .c(SAME_LAYER_CANDIDATE_DPKEY);
    this.router = router;
    this.compactor = compactor;
    this.layerInfo = layerInfo;
  }

  /**
   * Collects the degree-one edges that may move next to their partner's layer and groups them by
   * the partner reached through k().j(). Candidate data and pinned keys are valid only while this
   * runs, so every check that reads them has to happen here.
   */
  void collectSameLayerEdges(final orthogonal.routing.bd context, final y.b.l level) {
    // Collect nodes of degree one whose single edge has a zero value in the
    // partner map.
    y.b.l partnerMap = context.c(y.h.q.rb.jzb);
    // Without the partner weight map nothing is collected, so candidates, groups and marker stay
    // unset and hasCandidates stays false.
    if (partnerMap == null) {
      return;
    }

    final y.h.r.m filter = new y.h.r.m(context);
    final y.b.y_2 sameLayerEdges = new y.b.y_2();
    for (y.b.f nodes = context.n(); nodes.d(); nodes.c()) {
      final y.b.z node = nodes.j();
      final int degree = node.n();

      // With degree 0 there is no partner to read. The degree == 1 test below runs before
      // hasZeroWeight, so a null edge never reaches the map.
      final y.b.i edge = degree > 0 ? node.j().l() : null;
      // Nodes for which filter.c answers true are left out here, and isCandidateEdge applies the
      // same test to partners.
      final boolean fixedRank = filter.c(node);

      // Example: a node with one edge whose weight reads 0 is kept; a node of degree 2, or one
      // whose edge weight is non-zero, is dropped.
      if (!fixedRank && degree == 1 && hasZeroWeight(edge, partnerMap)) {
        sameLayerEdges.add(node);
      }
    }

    if (!sameLayerEdges.isEmpty()) {
      // This local shadows the field of the same name; it is passed on as the required map that
      // differsInValue reads.
      final y.b.l sameLayerMap = context.c(y.h.c.b.d_3);
      final y.b.l swappedMap = context.c(y.h.q.rb.szb);
      final y.b.l layoutKeys = context.c(y.h.sb.ei);
      final y.b.l degreeMap = context.c(d_2.c);
      final y.b.l portMap = context.c(p_2.d);
      final y.b.l orientationMap = context.c(p_2.h);
      // buildCandidates must run before the loop, because conflictsWithSource and
      // conflictsWithCandidate read candidates and pinnedNodes.
      buildCandidates(context, sameLayerEdges, layoutKeys);
      this.marker = new y.e.z(context);
      this.edgesByGroup = y.e.gb.d();
      this.groups = new y.b.y_2();
      final y.b.y_2 placed = new y.b.y_2();
      for (y.b.f nodes = sameLayerEdges.vf(); nodes.d(); nodes
              .c()) {
        final y.b.z node = nodes.j();
        if (isCandidateEdge(node, filter, layoutKeys, sameLayerMap, swappedMap,
                          level, degreeMap, portMap, orientationMap)) {
          placed.add(node);
          // Example: a node a whose one edge leads to P ends up in edgesByGroup under P, and P is
          // added to groups only once, when its first leaf arrives.
          final y.b.z partner = node.k().j();
          y.b.y_2 group = (y.b.y_2) edgesByGroup
                          .e(partner);
          if (group == null) {
            group = new y.b.y_2();
            edgesByGroup.b(partner, group);
            groups.add(partner);
          }
          group.add(node);
          this.hasCandidates = true;
        }
      }

      // marker receives every accepted node at once, after the loop.
      this.marker.b(placed);
    }

    // filter.c() is called only after the last filter test has run.
    filter.c();
    this.pinnedNodes = null;
  }

  private boolean isLayerSwitchable(final orthogonal.routing.bd context, final db pathRouter, final y.b.z node) {
    marker.b(node, true);
    // Routes are requested for the node's single edge while marker holds the node, and the node is
    // released right after.
    final r_2[] routes = pathRouter.b(context, node.j().l(), true);
    marker.c(node);

    // A null result counts as switchable, as does an empty array.
    if (routes != null) {
      for (int i = 0; i < routes.length; ++i) {
        final b_2 block = routes[i].td();
        // The first route whose td() reports zc() or kc() makes the node non-switchable.
        if (block.zc() || block.kc()) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Fills candidates from two optional sources. The first is link lists keyed by node key, which
   * set the pin flags and either mark nodes or pair them. The second is a candidate graph whose
   * arcs give each endpoint the other's key. Only the nodes in the given list get an entry.
   */
  private void buildCandidates(final orthogonal.routing.bd context, final y.b.y_2 nodes, final y.b.l layoutKeys) {
    final y.b.l linkMap = context.c(ae.b);
    final y.b.l forwardMap = context.c(pc.j_3);
    // With neither source, candidates stays null.
    if (linkMap == null && forwardMap == null) {
      return;
    }

    candidates = y.e.gb.b();
    // Pre-create a candidate entry for every collected node.
    for (y.b.f nodeIt = nodes.vf(); nodeIt
            .d(); nodeIt.c()) {
      final Object key = keyOf(nodeIt.j(), layoutKeys);
      // Only collected leaf nodes get entries, so a link or arc between two other nodes finds no
      // info and changes nothing.
      candidates.b(key, new CandidateInfo());
    }

    // Build successor map.
    if (linkMap != null) {
      final y.b.l candidateLinks = (y.b.l) linkMap
                                                  .e(context);
      if (candidateLinks != null) {
        for (y.b.f nodeIt = context.n(); nodeIt
                .d(); nodeIt.c()) {
          final y.b.z node = nodeIt.j();
          final Object nodeKey = keyOf(node, layoutKeys);
          final y.b.cb backlinks = (y.b.cb) candidateLinks
                                                      .e(nodeKey);
          if (backlinks != null) {

            for (y.b.h links = backlinks.cf(); links
                    .d(); links.c()) {
              final qc backlink = (qc) links
                                                  .e();
              if (backlink instanceof xb) {
                final xb plink = (xb) backlink;
                final Object partnerKey = plink.e();
                final CandidateInfo info = (CandidateInfo) candidates
                                                .e(nodeKey);
                final CandidateInfo pinfo = (CandidateInfo) candidates
                                                .e(partnerKey);
                // The pin flags are set by every xb link that is seen, whether or not either end
                // has an entry.
                if (plink.d() == 2) {
                  this.pinnedFirst = true;
                }
                if (plink.d() == -2) {
                  this.pinnedLast = true;
                }
                if (info != null || pinfo != null) {
                  // Any non-zero d() marks both sides, which conflictsWithSource later rejects;
                  // d() == 0 pairs them instead. Example: a link from a to b with d() 0 puts b's
                  // key in a's forward list and a's key in b's.
                  if (plink.d() != 0) {
                    if (info != null) {
                      info.marked = true;
                    }
                    if (pinfo != null) {
                      pinfo.marked = true;
                    }
                  } else {
                    if (info != null) {
                      info.addForward(partnerKey);
                    }
                    if (pinfo != null) {
                      // Both sides store keys, which is what isCandidateMatch and
                      // conflictsWithSource later compare against.
                      pinfo.addForward(nodeKey);
                    }
                  }
                }
              }
            }

          }
        }
      }
    }

    if (forwardMap != null) {
      final y.b.e candidateGraph = (y.b.e) forwardMap
              .e(context);
      if (candidateGraph != null) {
        final Map structureMap = (Map) candidateGraph
                .c(g.b)
                .e(null);
        final y.b.l weightMap = candidateGraph
                .c(g.c_3);

        // Reverse of structureMap, mapping each structure node back to a layout key.
        final Map nodeMap = new HashMap();
        for (y.b.f nodeIt = context.n(); nodeIt
                .d(); nodeIt.c()) {
          final Object nodeKey = keyOf(nodeIt.j(), layoutKeys);
          // If two nodes map to the same structure node, the one visited last wins.
          nodeMap.put(structureMap.get(nodeKey), nodeKey);
        }

        for (y.b.ab arcs$it = candidateGraph.f(); arcs$it
                .d(); arcs$it.c()) {
          final y.b.i arc = arcs$it.l();
          final Object source = nodeMap
                                    .get(arc.y());
          final Object target = nodeMap
                                    .get(arc.w());
          // For an arc whose y() is u and whose w() is v, u's info gets v's key in backwardEdges
          // and v's info gets u's key in strictForward.
          final CandidateInfo info = (CandidateInfo) candidates
                                                    .e(source);
          if (info != null) {
            info.addEntry(target, false);
          }
          final CandidateInfo tinfo = (CandidateInfo) candidates
                                                    .e(target);
          if (tinfo != null) {
            tinfo.addEntry(source, true);
          }
        }

        if (weightMap != null) {
          for (y.b.f nodeIt = candidateGraph.n(); nodeIt
                  .d(); nodeIt.c()) {
            final y.b.z node = nodeIt.j();
            final Object isPinned = weightMap
                                                        .e(node);
            // Any Boolean value, true or false, pins the key; only a missing or non-Boolean weight
            // leaves it free.
            if (Boolean.TRUE.equals(isPinned)
                    || Boolean.FALSE.equals(isPinned)) {
              if (pinnedNodes == null) {
                pinnedNodes = y.e.gb.b();
              }
              this.pinnedNodes
                  .b(nodeMap.get(node), true);
            }
          }

        }
      }
    }
  }

  /**
   * Runs the tests in order and rejects on the first one that fails, returning true only when
   * every test passes. A map passed as null skips its own test, while the port checks always read
   * layerInfo.
   */
  private boolean isCandidateEdge(final y.b.z node, final y.h.r.m filter, final y.b.l layoutKeys,
                                  final y.b.l required, final y.b.l candidateMap,
                                  final y.b.l level, final y.b.l degreeMap, final y.b.l contactsMap,
                                  final y.b.l portMap) {
    final y.b.i edge = node.j().l();
    final y.b.z partner = edge.e(node);

    // Reject if the opposite node is a leaf as well.
    if (partner.n() == 1) {
      return false;
    }

    if (filter.c(partner)) {
      return false;
    }

    // The node and its partner must get the same answer from filter.d.
    if (filter.d(node) != filter.d(partner)) {
      return false;
    }

    if (hasOpposingPorts(edge)) {
      return false;
    }

    if (hasPortConstraints(edge)) {
      return false;
    }

    // When a level map is given, a node with no entry is rejected just like one whose entry has i
    // other than 0.
    if (level != null) {
      final q._b prefs = (q._b) level.e(node);
      if (prefs == null || prefs.i != 0) {
        return false;
      }
    }

    if (hasNonEmptyList(edge, contactsMap)) {
      return false;
    }

    if (hasNonEmptyList(edge, portMap)) {
      return false;
    }

    if (hasPositiveCount(node, degreeMap)) {
      return false;
    }

    if (differsInValue(node, partner, required)) {
      return false;
    }

    if (hasDifferentLevel(node, partner, candidateMap)) {
      return false;
    }

    // These two read candidates and pinnedNodes, which buildCandidates filled earlier in the same
    // collectSameLayerEdges call.
    if (conflictsWithSource(node, partner, layoutKeys)) {
      return false;
    }

    if (conflictsWithCandidate(node, partner, layoutKeys)) {
      return false;
    }

    return true;
  }

  private boolean hasOpposingPorts(final y.b.i edge) {
    final nd baseInfo = layerInfo
                                      .b(edge);
    final y.h.pb first = baseInfo.n();
    final y.h.pb last = baseInfo.e();

    if (first == null || last == null) {
      return false;
    }

    // Counts as opposing when both ends report cw() or both report bw(); a cw() end paired with a
    // bw() end does not count.
    return (first.cw() && last.cw())
            || (first.bw() && last.bw());
  }

  private boolean conflictsWithCandidate(final y.b.z node, final y.b.z partner,
                                         final y.b.l layoutKeys) {
    if (candidates != null) {
      final Object srcKey = keyOf(node, layoutKeys);

      final CandidateInfo info = (CandidateInfo) candidates
                                      .e(srcKey);
      if (info != null) {
        final Object tgtKey = keyOf(partner, layoutKeys);

        // A pinned key on either end rejects the node before the lists are checked.
        if (pinnedNodes != null) {
          if (pinnedNodes.c(tgtKey)
                  || pinnedNodes.c(srcKey)) {
            return true;
          }
        }

        // Any entry other than the partner's key means a link to some third node, and the
        // comparison is by reference. Example: strictForward [P] with partner P passes; [P, Q]
        // fails on Q.
        final y.b.cb incoming = info.strictList();
        if (incoming != null) {
          for (y.b.h entries = incoming.cf(); entries.d(); entries
                  .c()) {
            final Object entry = entries.e();
            if (entry != tgtKey) {
              return true;
            }
          }
        }

        // The same rule applies to keys stored from arcs leaving this node.
        final y.b.cb outgoing = info.backwardList();
        if (outgoing != null) {
          for (y.b.h entries = outgoing.cf(); entries.d(); entries
                  .c()) {
            final Object entry = entries.e();
            if (entry != tgtKey) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  private boolean conflictsWithSource(final y.b.z node, final y.b.z partner,
                                      final y.b.l layoutKeys) {
    if (candidates != null) {
      final Object rootKey = keyOf(node, layoutKeys);

      final CandidateInfo info = (CandidateInfo) candidates
                                      .e(rootKey);
      if (info != null) {
        // A node is marked by a link with non-zero d() in buildCandidates.
        if (info.marked) {
          return true;
        }

        final Object partnerKey = keyOf(partner, layoutKeys);

        // Forward keys come from d() == 0 links; a pairing with the partner itself is accepted,
        // and any other key rejects the node.
        final y.b.cb predecessors = info.forwardList();
        if (predecessors != null) {
          for (y.b.h entries = predecessors.cf(); entries.d(); entries
                  .c()) {
            final Object entry = entries.e();
            if (partnerKey != entry) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  private boolean hasPortConstraints(final y.b.i edge) {
    final nd baseInfo = layerInfo
                                      .b(edge);
    // Any one of the four values being present counts as a constraint.
    if (baseInfo.m() != null || baseInfo.j() != null
            || baseInfo.t() != null
            || baseInfo.c() != null) {
      return true;
    }

    return false;
  }

  /**
   * Returns false when the node has no level. It returns true when only the partner lacks one, and
   * otherwise compares the two with compareTo.
   */
  private static boolean hasDifferentLevel(final y.b.z node, final y.b.z partner,
                                           final y.b.l level) {
    if (level != null) {
      final i nodeLevel = (i) level.e(node);
      final i partnerLevel = (i) level.e(partner);
      if (nodeLevel != null) {
        if (partnerLevel != null) {
          return nodeLevel.compareTo(partnerLevel) != 0;
        } else {
          return true;
        }
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * Values are compared by reference. A missing value on the node never counts as a difference,
   * but a missing value on the partner does.
   */
  private static boolean differsInValue(final y.b.z node, final y.b.z partner,
                                        final y.b.l attributes) {
    if (attributes != null) {
      final Object nodeValue = attributes.e(node);
      final Object partnerValue = attributes.e(partner);
      if (nodeValue != null) {
        return nodeValue != partnerValue;
      } else {
        return false;
      }
    }
    return false;
  }

  private static boolean hasZeroWeight(final y.b.i edge,
                                       final y.b.l weights) {
    // Only the d() value is tested; the single caller has already returned when the map is null.
    return weights.d(edge) == 0;
  }

  private static boolean hasNonEmptyList(final y.b.i edge,
                                         final y.b.l listMap) {
    // A missing map or a missing entry counts as empty; a present entry must be a Collection.
    return listMap != null && listMap.e(edge) != null
            && !((Collection) listMap.e(edge)).isEmpty();
  }

  private static boolean hasPositiveCount(final y.b.z node, final y.b.l countMap) {
    // A present entry must be a d_2, and only a d() above 0 rejects the node.
    return countMap != null && countMap.e(node) != null
            && ((d_2) countMap
                      .e(node)).d() > 0;
  }

  /**
   * Builds one EdgePlacement per group, finds or creates runs for side edges, and spreads left and
   * right edges into them. It then applies upper and lower edges to the partner's run for
   * placements that are not flagged; flagged placements wait for finishPlacement.
   */
  void applyLayerAdjustments(final orthogonal.routing.bd context, final tb layers) {
    if (!hasCandidates) {
      return;
    }

    final y.b.cb candidatePlacements = new y.b.cb();
    this.deferredPlacements = new y.b.cb();
    final y.b.l layoutKeys = context.c(y.h.sb.ei);
    // A single router is built for the whole pass and shared by every createPlacement call.
    final db pathRouter = db.c((y.b.e) context);

    boolean needsUpper = false;
    boolean needsLower = false;

    // Collect all potentially movable edges.
    for (y.b.f groups$it = groups.vf(); groups$it.d(); groups$it
            .c()) {
      final y.b.z partner = groups$it.j();

      final y.b.y_2 nodes = (y.b.y_2) edgesByGroup.e(partner);
      if (nodes == null) {
        continue;
      }

      final EdgePlacement placement = createPlacement(context, layers, pathRouter, layoutKeys,
                                                      partner, nodes);

      // Determine surrounding runs for moving edges.
      placement.assignRuns(layers, layers.c(placement.layerNode
              .h()));

      // Only right edges need a top run and only left edges need a bottom run, which matches what
      // spreadSide reads.
      if (!placement.rightEdges.isEmpty() && placement.topRun == null) {
        needsUpper = true;
      }
      if (!placement.leftEdges.isEmpty() && placement.bottomRun == null) {
        needsLower = true;
      }

      candidatePlacements.add(placement);
      if (placement.flagged) {
        this.deferredPlacements.add(placement);
      }
    }

    // Create surrounding runs for moving edges.
    rb dummyUpper = null;
    if (needsUpper) {
      // dummyUpper is made with second argument 0 and dummyLower with layers.c(); each is shared
      // by every placement that lacks the matching run.
      dummyUpper = layers.b((byte) 0, 0);
    }
    rb dummyLower = null;
    if (needsLower) {
      dummyLower = layers.b((byte) 0,
                                          layers.c());
    }
    // Assign the newly created runs where none was found.
    EdgePlacement placement = null;
    // Placements without side edges also receive the shared runs here, but spreadSide reads no run
    // when both of its lists are empty.
    if (needsUpper || needsLower) {
      for (y.b.h places = candidatePlacements
              .cf(); places.d(); places.c()) {
        placement = (EdgePlacement) places.e();
        if (placement != null) {
          if (placement.topRun == null) {
            placement.topRun = dummyUpper;
          }
          if (placement.bottomRun == null) {
            placement.bottomRun = dummyLower;
          }
        }
      }
    }

    // Every side edge is spread before any upper or lower edge is applied.
    for (y.b.h run$it = candidatePlacements
            .cf(); run$it.d(); run$it.c()) {
      final EdgePlacement movableEdge = (EdgePlacement) run$it
                                                .e();
      movableEdge.applyDistribution(context);
    }

    // Flagged placements are applied later in finishPlacement.
    for (y.b.h edges$it = candidatePlacements
            .cf(); edges$it.d(); edges$it.c()) {
      final EdgePlacement newEdges = (EdgePlacement) edges$it
                                          .e();
      // Flagged placements stay in deferredPlacements. Others get applyToLayers with a null
      // listener, which moveEdges only uses for flagged placements.
      if (newEdges.flagged) {
        continue;
      }
      newEdges.applyToLayers(context, layers, null);
    }

    // Both compactor calls follow every apply phase, here and in finishPlacement.
    compactor.o(layers);
    compactor.i(layers);
  }

  void finishPlacement(final orthogonal.routing.bd context, final tb layers,
                       final td listener) {
    // deferredPlacements is read only after hasCandidates is checked, because only
    // applyLayerAdjustments creates it.
    if (!hasCandidates || deferredPlacements.isEmpty()) {
      return;
    }

    // Place deferred edges.
    for (y.b.h changes$it = deferredPlacements
            .cf(); changes$it.d(); changes$it.c()) {
      final EdgePlacement deferred = (EdgePlacement) changes$it
                                             .e();
      // balanceSides runs before applyToLayers, so each node is in its final upper or lower list
      // when it is inserted.
      deferred.balanceSides();
      deferred.applyToLayers(context, layers, listener);
    }

    compactor.o(layers);
    compactor.i(layers);
  }

  private boolean isAllowed(final y.b.i edge) {
    // With no map every edge is allowed; otherwise the edge's c() entry decides.
    return sameLayerMap == null || sameLayerMap.c(edge);
  }

  private EdgePlacement createPlacement(final orthogonal.routing.bd context,
                                        final tb layers, final db router,
                                        final y.b.l layoutKeys,
                                        final y.b.z partner, final y.b.y_2 nodes) {
    final EdgePlacement results = new EdgePlacement(partner, layers);
    final int sourceIndex = results.layerNode.h();

    // Example: with pinnedLast set and the partner at index layers.c() - 1, pinLast is true; at
    // any other index the flag is ignored for this placement.
    final boolean pinLast = pinnedLast && sourceIndex == layers.c() - 1;
    final boolean pinFirst = pinnedFirst && sourceIndex == 0;

    // Do not place any edge twice by storing all edges
    // placed on the current layer.
    final HashSet placed = new HashSet();
    y.b.f nodeIt = nodes.vf();
    y.b.z node = null;
    while (nodeIt.d()) {
      node = nodeIt.j();
      // Each b(node, true) is paired with c(node) before the loop moves to the next node.
      this.marker.b(node, true);
      final y.b.i edge = node.j().l();
      final CandidateInfo info = this.candidates != null ? (CandidateInfo) candidates
                                      .e(keyOf(node, layoutKeys)) : null;
      final boolean allowed = isAllowed(edge);

      // Use candidate ordering information first, then port information.
      if (isCandidateMatch(partner, layoutKeys, info)) {
        // Paired nodes alternate, with ties going upper: the first goes upper, the second lower,
        // the third upper.
        if (results.lowerEdges.size() < results.upperEdges.size()) {
          results.lowerEdges.add(node);
        } else {
          results.upperEdges.add(node);
        }

        placed.add(node);
      } else if (allowed && hasSourceCandidate(partner, layoutKeys, info)) {
        results.lowerEdges.add(node);
        placed.add(node);
        // Nodes placed through backward or strict keys are blocked, as are port-placed upper and
        // lower nodes, so balanceSides never moves them; paired nodes stay movable.
        results.markBlocked(node);
      } else if (allowed && hasTargetCandidate(partner, layoutKeys, info)) {
        results.upperEdges.add(node);
        placed.add(node);
        results.markBlocked(node);
      } else if (placeByPorts(node, results, pinLast, pinFirst, allowed)) {
        placed.add(node);
      }

      marker.c(node);
      nodeIt.c();
    }

    // Distribute the remaining edges.
    for (y.b.f remaining = nodes.vf(); remaining
            .d(); remaining.c()) {
      node = remaining.j();

      if (placed.contains(node)) {
        continue;
      }

      this.marker.b(node, true);
      final y.b.i edge = node.j().l();
      this.marker.c(node);
      final boolean allowed = isAllowed(edge);

      // The first unplaced allowed node fills an empty upper list, and the next fills an empty
      // lower list. Example: with both lists empty, three leftover allowed nodes and no pins, they
      // go upper, lower, then left.
      if (allowed && results.upperEdges.isEmpty()) {
        results.upperEdges.add(node);
        continue;
      }
      if (allowed && results.lowerEdges.isEmpty()) {
        results.lowerEdges.add(node);
        continue;
      }

      // With both pins set, leftover nodes go upper instead of to either side.
      if (pinFirst && pinLast) {
        results.upperEdges.add(node);
        continue;
      }

      if (pinLast) {
        results.rightEdges.add(node);
        continue;
      }

      if (pinFirst) {
        results.leftEdges.add(node);
        continue;
      }

      // Ties go left, so leftover nodes alternate left, right, left.
      if (results.leftEdges.size() > results.rightEdges.size()) {
        results.rightEdges.add(node);
      } else {
        results.leftEdges.add(node);
      }
    }

    // Check whether edges are actually suited for layer-switching.
    results.flagged = true;
    for (y.b.f lower$it = results.lowerEdges.vf(); lower$it
            .d(); lower$it.c()) {
      final y.b.z candidate = lower$it.j();
      if (!isLayerSwitchable(context, router, candidate)) {
        results.flagged = false;
        break;
      }
    }
    if (results.flagged) {
      for (y.b.f upper$it = results.upperEdges.vf(); upper$it
              .d(); upper$it.c()) {
        if (!isLayerSwitchable(context, router, upper$it.j())) {
          results.flagged = false;
          break;
        }
      }
    }

    return results;
  }

  /**
   * Tries to place a node using the port info at each end of its edge. It returns false, leaving
   * the node unplaced, when neither end is usable or no rule fits. Nodes put in upper or lower
   * here are marked blocked, while side placements are not.
   */
  private boolean placeByPorts(final y.b.z node, final EdgePlacement target,
      final boolean pinLast, final boolean pinFirst, final boolean allowed) {
    final y.b.i edge = node.j().l();
    final nd info = layerInfo.b(edge);
    // The end of the edge's port info that faces this node depends on whether the node is the
    // edge's y(), so incoming and outgoing swap roles.
    final y.h.pb incoming = edge.y() == node ? info
                                                    .e()
                                             : info
                                                    .n();
    final y.h.pb outgoing = edge.y() == node ? info
                                                    .n()
                                             : info
                                                    .e();
    // An end counts only when it is present and does not report hw().
    final boolean s = incoming != null && !incoming.hw();
    final boolean t = outgoing != null && !outgoing.hw();

    if (!s && !t) {
      return false;
    }

    if (!s) {
      // When the edge is not allowed, an end reporting ew() or dw() makes this branch fall through
      // to return false.
      if (allowed || !(outgoing.ew() || outgoing.dw())) {
        // In this method and in the leftover loop, pinFirst keeps a node off rightEdges and
        // pinLast keeps it off leftEdges; pinFirst applies only at index 0, where assignRuns
        // leaves topRun null.
        if (outgoing.cw() && !pinFirst) {
          target.rightEdges.add(node);
          return true;
        }
        if (outgoing.bw() && !pinLast) {
          target.leftEdges.add(node);
          return true;
        }

        // With neither cw() nor bw() available, dw() goes upper and anything else goes lower; the
        // incoming branch below swaps these.
        if (outgoing.dw()) {
          target.upperEdges.add(node);
          target.markBlocked(node);
        } else {
          target.lowerEdges.add(node);
          target.markBlocked(node);
        }
        return true;
      }
    } else if (!t) {
      if (allowed || !(incoming.ew() || incoming.dw())) {
        if (incoming.cw() && !pinLast) {
          target.leftEdges.add(node);
          return true;
        }
        if (incoming.bw() && !pinFirst) {
          target.rightEdges.add(node);
          return true;
        }

        if (incoming.dw()) {
          target.lowerEdges.add(node);
          target.markBlocked(node);
        } else {
          target.upperEdges.add(node);
          target.markBlocked(node);
        }
        return true;
      }
    } else {
      // Both port constraints are present.
      if ((incoming.ew() && outgoing.ew())
              || incoming.dw()
              && outgoing.dw()) {
        if (pinFirst) {
          target.leftEdges.add(node);
          return true;
        } else if (pinLast) {
          target.rightEdges.add(node);
          return true;
        } else if (target.rightEdges.size() < target.leftEdges.size()) {
          target.rightEdges.add(node);
          return true;
        } else {
          target.leftEdges.add(node);
          return true;
        }
      } else if (!pinLast
              && ((incoming.cw() && !outgoing.cw())
              || (incoming.ew() && outgoing.bw())
              || (incoming.dw() && outgoing.bw()))) {
        target.leftEdges.add(node);
        return true;
      } else if (!pinFirst
              && ((incoming.bw() && !outgoing.bw())
              || (incoming.ew() && outgoing.cw())
              || (incoming.dw() && outgoing.cw()))) {
        target.rightEdges.add(node);
        return true;
      } else {
        // Mixed ew() and dw() ends that fit no side rule go upper or lower only when the edge is
        // allowed; otherwise the node falls through to false.
        if (allowed && incoming.ew()
                && outgoing.dw()) {
          target.upperEdges.add(node);
          target.markBlocked(node);
          return true;
        } else if (allowed && incoming.dw()
                && outgoing.ew()) {
          target.lowerEdges.add(node);
          target.markBlocked(node);
          return true;
        }
      }
    }

    return false;
  }

  private boolean isCandidateMatch(final y.b.z node, final y.b.l layoutKeys,
      final CandidateInfo info) {
    // Keys are compared with equals here, unlike the reference comparisons in the conflict checks.
    if (info != null && info.forwardEdges != null) {
      final Object key = keyOf(node, layoutKeys);

      for (y.b.h entries = info.forwardEdges.cf(); entries.d(); entries
              .c()) {
        if (entries.e().equals(key)) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean hasSourceCandidate(final y.b.z node, final y.b.l layoutKeys,
      final CandidateInfo info) {
    // A partner key among the node's backwardEdges sends the node to lowerEdges in
    // createPlacement.
    return info != null
            && info.containsBackward(keyOf(node, layoutKeys));
  }

  private boolean hasTargetCandidate(final y.b.z node, final y.b.l layoutKeys,
      final CandidateInfo info) {
    // A partner key among strictForward sends the node to upperEdges.
    return info != null && info.containsStrict(keyOf(node, layoutKeys));
  }

  void routeExtraEdges(final orthogonal.routing.bd context) {
    // extraEdges stays null until spreadSide finds an edge whose y() end has the greater h(), so
    // until then this does nothing.
    if (extraEdges != null) {
      for (y.b.ab edges$it = extraEdges.sf(); edges$it.d(); edges$it
              .c()) {
        this.router.b(context, layerInfo, edges$it.l());
      }
    }
  }

  private static void copyLabelIfMissing(final tc node, final tc label) {
    // Only a missing k() value on node is filled, and only when node is an oc; otherwise nothing
    // changes.
    if (label.k() != null && node.k() == null && node instanceof oc) {
      ((oc) node).b(label.k());
    }
  }

  /**
   * Falls back to the node itself when there is no key map or no entry, so keys may be layout keys
   * or nodes.
   */
  private static Object keyOf(final y.b.z node, final y.b.l layoutKeys) {
    return layoutKeys == null || layoutKeys.e(node) == null
            ? node
                : layoutKeys.e(node);
  }

  /**
   * Holds one partner's leaf nodes in four lists, together with the runs and the flag that decide
   * where each list goes. As an inner class it reads layerInfo, marker and router and writes
   * extraEdges.
   */
  private class EdgePlacement {
    private final y.b.z node;
    /**
     * Looked up once; its h() gives the partner's index, which createPlacement and moveEdges use.
     */
    private final tc layerNode;
    private final y.b.y_2 upperEdges;
    private final y.b.y_2 lowerEdges;
    private final y.b.y_2 leftEdges;
    private final y.b.y_2 rightEdges;

    /**
     * Set by assignRuns or by the shared run in applyLayerAdjustments; right edges are moved here.
     */
    private rb topRun;
    /**
     * Set the same way; left edges are moved here.
     */
    private rb bottomRun;
    /**
     * True when every upper and lower node passed isLayerSwitchable; such placements are deferred
     * and reordered in moveEdges.
     */
    private boolean flagged;
    /**
     * Nodes that balanceSides must not move; created on the first markBlocked call.
     */
    private y.b.j blockedEdges;

    private EdgePlacement(final y.b.z node, final tb layers) {
      this.upperEdges = new y.b.y_2();
      this.lowerEdges = new y.b.y_2();
      this.leftEdges = new y.b.y_2();
      this.rightEdges = new y.b.y_2();
      this.node = node;
      this.layerNode = layerInfo.b(node);
    }

    private void assignRuns(final tb layers, final rb run) {
      // Nothing is searched when there are no side edges, which leaves both runs null.
      if (!rightEdges.isEmpty() || !leftEdges.isEmpty()) {
        // When layers.c() is 1, both runs stay null and are later filled from the shared runs. At
        // the last index only a top run is searched, and at index 0 only a bottom run.
        if (layers.c() == 1) {
          this.topRun = null;
          this.bottomRun = null;
          return;
        }
        final int index = run.d();
        if (index == layers.c() - 1) {
          this.topRun = findRunAbove(layers, index);
          this.bottomRun = null;
          return;
        }
        if (index == 0) {
          this.topRun = null;
          this.bottomRun = findRunBelow(layers, index);
          return;
        }

        this.topRun = findRunAbove(layers, index);
        this.bottomRun = findRunBelow(layers, index);
      }
    }

    private rb findRunAbove(final tb layers, final int index) {
      // Scans toward index 0 and returns the nearest run whose f() is 0, or null when there is
      // none.
      for (int i = index - 1; i >= 0; i--) {
        final rb run = layers.c(i);
        if (run.f() == 0) {
          return run;
        }
      }
      return null;
    }

    private rb findRunBelow(final tb layers, final int index) {
      // Scans toward the end and returns the nearest run whose f() is 0, or null when there is
      // none.
      for (int i = index + 1; i < layers.c(); i++) {
        final rb run = layers.c(i);
        if (run.f() == 0) {
          return run;
        }
      }
      return null;
    }

    private void spreadSide(final orthogonal.routing.bd context, final boolean left) {
      final y.b.y_2 nodes = left
              ? this.leftEdges
              : this.rightEdges;
      if (nodes.isEmpty()) {
        return;
      }

      marker.b(nodes, true);

      // Left nodes go into bottomRun and right nodes into topRun; applyLayerAdjustments has
      // already filled whichever one this list needs.
      final rb target = left
              ? this.bottomRun
              : this.topRun;
      for (y.b.f nodeIt = nodes.vf(); nodeIt.d(); nodeIt
              .c()) {
        final y.b.z content = nodeIt.j();
        target.b(content);

        final tc nodeInfo = layerInfo.b(content);
        copyLabelIfMissing(nodeInfo, this.layerNode);

        final y.b.i edge = content.j().l();
        // When the edge's y() end now has a greater h() than its w() end, the edge is routed at
        // once and also kept in extraEdges.
        if (layerInfo.b(edge.y()).h() > layerInfo.b(edge.w())
                .h()) {
          router.b(context, layerInfo, edge);
          if (extraEdges == null) {
            extraEdges = new y.b.b();
          }
          extraEdges.add(edge);
        }
      }
    }

    private void moveEdges(final orthogonal.routing.bd context, final tb layers,
        final td listener, final boolean upper) {
      final y.b.y_2 edgesFiltered = upper
              ? this.upperEdges
              : this.lowerEdges;
      if (edgesFiltered.isEmpty()) {
        return;
      }

      marker.b(edgesFiltered, true);
      // Upper and lower nodes join the run at the partner's own index.
      final rb target = layers.c(this.layerNode
              .h());

      // Move edges to their assigned runs.
      for (y.b.f nodes = edgesFiltered.vf(); nodes.d(); nodes
              .c()) {
        final y.b.z content = nodes.j();
        target.b(content);

        final tc nodeInfo = layerInfo.b(content);
        copyLabelIfMissing(nodeInfo, this.layerNode);

        // Non-flagged placements stop after b(content). That path arrives with a null listener
        // from applyLayerAdjustments, and this skip keeps the listener from being used.
        if (!flagged) {
          continue;
        }

        // Insert the moved node right beside the placement's own node.
        y.b.y_2 contentList = target.c();
        contentList.remove(content);

        // Example: with [a, P, b] and content c, upper gives [a, P, c, b] and lower gives [a, c,
        // P, b]. The content is removed first, so its old slot does not shift the index.
        final int srcIndex = contentList.indexOf(this.node);
        if (upper) {
          contentList.add(srcIndex + 1, content);
        } else {
          contentList.add(srcIndex, content);
        }
        target.b(contentList);

        // The listener is told about the moved node's single edge after each insert.
        listener.b(context, content.j().l());
      }
    }

    void applyDistribution(final orthogonal.routing.bd context) {
      // Left before right; each side uses only its own run.
      spreadSide(context, true);
      spreadSide(context, false);
    }

    void applyToLayers(final orthogonal.routing.bd context, final tb layers,
        final td listener) {
      // Upper before lower. Each new upper node is inserted right after the partner, ahead of
      // earlier ones, so upper nodes end up in reverse order, while lower nodes keep their order
      // before the partner.
      moveEdges(context, layers, listener, true);
      moveEdges(context, layers, listener, false);
    }

    /**
     * Moves nodes from a filled upper or lower list into the empty one. The partner's existing
     * edges are counted toward each side by comparing each neighbour's f() with the partner's.
     * Blocked nodes are never moved.
     */
    void balanceSides() {
      // Rebalance only when exactly one of the upper and lower lists is filled.
      if ((!lowerEdges.isEmpty() || !upperEdges.isEmpty())
              && (lowerEdges.isEmpty() || upperEdges.isEmpty())
              && layerNode.b() != 0) {
        final int run = layerNode.f();

        boolean adjacentDown = false;
        boolean adjacentUp = false;
        int offsetDown = lowerEdges.size();
        int offsetUp = upperEdges.size();

        for (y.b.m cell = layerNode.o(); cell != null; cell =
                cell.d()) {
          final y.b.i edge = (y.b.i) cell.b();
          final y.b.z neighbor = edge.e(this.node);
          final tc info = layerInfo.b(neighbor);
          final int currentRun = info.f();

          // A neighbour with a greater f() counts up, and an equal or smaller one counts down;
          // adjacentUp and adjacentDown record a neighbour exactly one step away.
          if (currentRun > run) {
            ++offsetUp;
          } else {
            ++offsetDown;
          }

          if (currentRun - run == 1) {
            adjacentUp = true;
          }
          if (run - currentRun == 1) {
            adjacentDown = true;
          }
        }

        if (lowerEdges.isEmpty()) {
          y.b.cb movable = null;
          for (y.b.m cell = upperEdges.mf(); cell != null; cell =
                  cell.d()) {

            // Only entries that are not blocked may be moved.
            final y.b.z node = (y.b.z) cell.b();
            if (!isBlocked(node)) {
              if (movable == null) {
                movable = new y.b.cb();
              }

              movable.add(cell);
            }
          }
          if (movable == null) {
            return;
          }

          // If only the upper side has a neighbour one step away, one node moves down first.
          if (!adjacentDown && adjacentUp) {
            final y.b.m cell = (y.b.m) movable.df();
            lowerEdges.add(cell.b());
            ++offsetDown;
            upperEdges.b(cell);
            --offsetUp;
          }
          // Example: four movable upper nodes and no neighbours give up 4 and down 0, then hi = (4
          // + 1 - 0) / 2 = 2, ending 2 and 2. With three upper nodes and one neighbour one step
          // up, the first move gives 1 and 3, then hi = (3 + 1 - 1) / 2 = 1, ending 2 and 2.
          if (offsetDown + 1 < offsetUp) {
            final int hi = (offsetUp + 1 - offsetDown) / 2;
            for (int i = 0; i < hi && movable.size() > 0; ++i) {
              final y.b.m cell = (y.b.m) movable.df();
              lowerEdges.add(cell.b());
              ++offsetDown;
              upperEdges.b(cell);
              --offsetUp;
            }
          }
        } else if (upperEdges.isEmpty()) {
          y.b.cb movable = null;
          for (y.b.m cell = lowerEdges.mf(); cell != null; cell =
                  cell.d()) {

            // Only entries that are not blocked may be moved.
            final y.b.z node = (y.b.z) cell.b();
            if (!isBlocked(node)) {
              if (movable == null) {
                movable = new y.b.cb();
              }

              movable.add(cell);
            }
          }
          if (movable == null) {
            return;
          }

          // Mirror of the branch above, with upper and lower swapped.
          if (!adjacentUp && adjacentDown) {
            final y.b.m cell = (y.b.m) movable.df();
            upperEdges.add(cell.b());
            ++offsetUp;
            lowerEdges.b(cell);
            --offsetDown;
          }
          if (offsetUp + 1 < offsetDown) {
            final int hi = (offsetDown + 1 - offsetUp) / 2;
            for (int i = 0; i < hi && movable.size() > 0; ++i) {
              final y.b.m cell = (y.b.m) movable.df();
              upperEdges.add(cell.b());
              ++offsetUp;
              lowerEdges.b(cell);
              --offsetDown;
            }
          }
        }
      }

    }

    boolean isBlocked(final y.b.z node) {
      // A null map means nothing is blocked.
      return blockedEdges != null && blockedEdges.c(node);
    }

    void markBlocked(final y.b.z node) {
      if (blockedEdges == null) {
        blockedEdges = y.e.gb.d();
      }
      blockedEdges.b(node, true);
    }
  }

  /**
   * Per-key lists built by buildCandidates. Each list is created on its first add, so null means
   * empty, and adds do not check for duplicates.
   */
  private static class CandidateInfo {
    private y.b.cb forwardEdges;

    private y.b.cb strictForward;
    private y.b.cb backwardEdges;

    /**
     * Set by any link with non-zero d() and never cleared.
     */
    private boolean marked;

    void addForward(final Object key) {
      if (forwardEdges == null) {
        forwardEdges = new y.b.cb();
      }
      forwardEdges.add(key);
    }

    y.b.cb forwardList() {
      return forwardEdges;
    }

    /**
     * strict true appends to strictForward, which receives keys of arc y() ends; false appends to
     * backwardEdges, which receives keys of arc w() ends.
     */
    void addEntry(final Object key, final boolean strict) {
      if (strict) {
        if (strictForward == null) {
          strictForward = new y.b.cb();
        }
        strictForward.add(key);
        return;
      }

      if (backwardEdges == null) {
        backwardEdges = new y.b.cb();
      }
      backwardEdges.add(key);
    }

    y.b.cb strictList() {
      return strictForward;
    }

    y.b.cb backwardList() {
      return backwardEdges;
    }

    boolean containsStrict(final Object key) {
      return strictForward != null
              && strictForward.contains(key);
    }

    boolean containsBackward(final Object key) {
      return backwardEdges != null
              && backwardEdges.contains(key);
    }
  }

  /**
   * Key string used by the constructor to fetch sameLayerMap from the context.
   */
  private static final String SAME_LAYER_CANDIDATE_DPKEY = "y.layout.hierarchic.incremental.UndirectedLayerer.SAME_LAYER_CANDIDATE_DPKEY";

}
