package orthogonal.routing;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import y.b.cb;
import y.b.f;
import y.b.i;
import y.b.m;
import y.j.n;
import y.j.r;

/**
 * Layout stage that runs the wrapped layouter and then cuts a layout that is
 * too wide into channels, which are placed one below the other. Edges that
 * pass from one channel to another are routed around the channels.
 */
public class OrthogonalEdgeRouter extends mc {
    private double minimumGap = 10.0d;
    private boolean stacked = true;
    private boolean compact;
    private double aspectRatio = 1.0;
    private double targetWidth = 500;
    private boolean transposed;

    double edgeSpacing = 5.0d;

    /**
     * This value is used as distance between two consecutive edge segments.
     *
     * @return  the edge spacing.
     */
    public double getEdgeSpacing() {
        return edgeSpacing;
    }

    /**
     * This value is used as distance between two consecutive edge segments.
     *
     * @param edgeSpacing   the edge spacing.
     * @throws IllegalArgumentException if edgeSpacing is negative.
     */
    public void setEdgeSpacing(double edgeSpacing) {
        if (edgeSpacing < 0) {
            throw new IllegalArgumentException("Negative edge spacing: " + edgeSpacing);
        }
        this.edgeSpacing = edgeSpacing;
    }

    /**
     * This method returns whether to transpose the layout.
     * @return whether the layout is transposed
     */
    public boolean isTransposed() {
        return transposed;
    }

    /**
     * This method sets whether to transpose the layout.
     * @param transposed whether the layout is transposed
     */
    public void setTransposed(boolean transposed) {
        this.transposed = transposed;
    }

    /**
     * The minimum gap that should always be left between channels and edge lanes is given by this value.
     *
     * @return  the minimum gap.
     */
    public double getMinimumGap() {
        return minimumGap;
    }

    /**
     * The minimum gap that should always be left between channels and edge lanes is given by this value.
     *
     * @param minimumGap    the desired minimum gap
     * @throws IllegalArgumentException     if minimumGap is negative
     */
    public void setMinimumGap(double minimumGap) {
        if (minimumGap < 0) {
            throw new IllegalArgumentException();
        }
        this.minimumGap = minimumGap;
    }

    /**
     * If this value is true, every second channel is turned by 180 degrees,
     * so that consecutive channels are connected at alternating sides.
     *
     * @return  whether stacked routing is used.
     */
    public boolean isStacked() {
        return stacked;
    }

    /**
     * Determines whether the channels are cut at the target width instead of
     * a width chosen for the aspect ratio. Default to <code>false</code>.
     */
    public boolean isCompact() {
        return compact;
    }

    /**
     * Specifies whether the channels are cut at the target width instead of
     * a width chosen for the aspect ratio.
     */
    public void setCompact(final boolean compact) {
        this.compact = compact;
    }

    /**
     * Retrieves the desired aspect ratio for the resulting channel layout.
     * Default to 1.
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the desired aspect ratio for the resulting channel layout.
     * That is, the algorithm will try to achieve the given aspect ratio
     * for the whole channel layout.
     * Default to 1.
     * @throws IllegalArgumentException if aspectRatio is not positive
     */
    public void setAspectRatio(final double aspectRatio) {
        // The ratio must be positive because the transposed mode uses its reciprocal and the width
        // search divides by it.
        if (aspectRatio <= 0) {
            throw new IllegalArgumentException();
        }
        this.aspectRatio = aspectRatio;
    }

    /**
     * Retrieves the target width for the resulting channel layout.
     * Default to 500.
     */
    public double getTargetWidth() {
        return targetWidth;
    }

    /**
     * Sets the target width for the resulting channel layout.
     * That is, the algorithm will try to achieve a layout as
     * close as possible to the given target width.
     * Default to 500.
     */
    public void setTargetWidth(final double targetWidth) {
        // No check is needed here: createChannels grants every channel at least 100 whatever this
        // width is.
        this.targetWidth = targetWidth;
    }

    /**
     * Sets whether every second channel is turned by 180 degrees.
     */
    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }

    /**
     * Returns whether the wrapped layouter, if there is one, accepts the given graph.
     */
    public boolean k(final bd ctx) {
        return wf() == null || wf().k(ctx);
    }
    
    /**
     * Runs the wrapped layouter and then cuts the layout into channels if it is
     * wider than the aspect ratio allows or if compact mode is set.
     */
    public void l(final bd ctx) {
        if (wf() != null) {
            wf().l(ctx);
        }
        
        // A missing context, or one whose g() is not positive, leaves the layout as the wrapped
        // layouter produced it.
        if (ctx == null || ctx.g() <= 0) {
            return;
        }

        double ar = this.aspectRatio;

        ac forward = null;
        ac backward = null;

        // Both stages are applied before the channels are computed and undone in reverse order afterwards
        if(transposed){
            // forward and backward stay null unless transposed. The final block tests the same
            // flag before undoing them.
            forward = new ac((byte) 2);
            backward = new ac((byte) 1);
            forward.bh(ctx);
            backward.bh(ctx);
            // The layout is transposed; this necessitates a change of the aspect ratio
            ar = 1 / this.aspectRatio;
        }

        // Get the bounding box of the layout and calculate its aspect ratio
        final Rectangle rect = ctx.jb();
        final double layoutAspectRatio = ((double) rect.width) / rect.height;
        final EventComparator eventComparator = new EventComparator();
        // Compact mode always cuts; otherwise only a layout wider than the requested ratio is cut.
        // Example: 1200 by 300 gives 4, above the default 1. A zero height gives an infinite
        // ratio, so such a layout is always cut.
        if (compact || ar < layoutAspectRatio) {
            // Collect and sort events
            final EdgeEvent[][] edgeEvents = new EdgeEvent[ctx.v()][]; 
            // Only node events are collected here. Edge events are added once the blocks are
            // known, so they take no part in block detection.
            final cb events = collectEvents(ctx, edgeEvents);
            events.sort(eventComparator);

            // Collect separated blocks
            final List blocks = new ArrayList();
            int level = 0;
            double bbx1 = ((NodeEvent) events.hf()).x;
            BlockEvent currentBlockBegin = null;
            // level counts the nodes open at the sweep position. A block starts when level rises
            // from 0 and ends when it drops back to 0.
            for (m it = events.mf(); it != null; it = it.d()) {
                NodeEvent e = (NodeEvent) it.b();
                if (e.begin) {
                    if (level++ == 0) {
                        events.c(currentBlockBegin = new BlockEvent(e.x, true), it);
                        bbx1 = e.x;
                    }
                } else {
                    if (--level == 0) {
                        // The begin event's extent becomes the block end, so its position() keeps
                        // createChannels from cutting inside the block.
                        currentBlockBegin.extent = e.x;
                        currentBlockBegin = null;
                        it = events.b(new BlockEvent(e.x, false), it);
                        blocks.add(new double[] {bbx1, e.x});
                    }
                }
            }

            // If there is only one block, no need for sub-layers
            if (blocks.size() > 1) {
                // Add the events of the edge points
                collectEdgeEvents(ctx, edgeEvents, events);
                // This sort is needed again because the edge events were appended after the first
                // sort.
                events.sort(eventComparator);

                // Perform layout
                final Channel[] channels = new Channel[ctx.cb()];
                Channel[] order = null;
                if(compact) {
                    order = createChannels(events, edgeEvents, channels, targetWidth);
                }
                else {
                    order = layoutChannels(events, edgeEvents, channels, ar);
                }
                // This must follow the sweep, which fills channels.
                assignEdgeChannels(ctx, channels, edgeEvents);

                // Assign event and segment coordinates
                insertCrossingBends(ctx, edgeEvents, order);
                assignLevels(ctx, edgeEvents);
                assignSegments(order);
        
                // Set the points of each edge
                addBendPoints(ctx, edgeEvents, order, computeOffsets(order));
                moveNodes(order, ctx);
                new h_2().l(ctx);
            }
        }

        // Flip the layout back if the flip flag was set
        if(transposed){
            backward.hh(ctx);
            forward.hh(ctx);
        }
    }
        
    /**
     * Searches by bisection for the channel width whose layout comes closest
     * to the given aspect ratio and creates the channels for it.
     */
    private Channel[] layoutChannels(final cb events, final EdgeEvent[][] edgeEvents,
            										   final Channel[] channels, 
            										   final double ar) {
        // 50 is the narrowest width probed; createChannels still grants every channel at least
        // 100.
        Channel[] res = createChannels(events, edgeEvents, channels, 50);
        Rectangle2D.Double bounds = boundsOf(res);
        double narrowAr = bounds.width / bounds.height;

        // Even with the narrowest channels the layout is wider than requested
        if(ar < narrowAr)
        	return res;

        // Now try channels wide enough for the whole layout
        double end = ((Event) events.if__2().b()).x;
        double start = ((Event) events.mf().b()).x;
        // The widest width probed is the x span of the events plus 1000.
        double high = end - start + 1000;
        res = createChannels(events, edgeEvents, channels, high);
        bounds = boundsOf(res);
        double wideAr = bounds.width / bounds.height;

        // Even the widest channels are not wide enough
        if(ar > wideAr)
            return res;
        
        // Bisect the width and keep the one closest to ar
        double low = 50;
        // Each call of createChannels refills channels, so the chosen width is laid out once more
        // at the end.
        double foundWidth = high;
        double foundAr = wideAr;
        // Closeness is the relative error |a / ar - 1|. For ar 1, ratios 0.8 and 1.3 score 0.2 and
        // 0.3, so 0.8 wins.
        if(Math.abs(narrowAr/ar - 1) < Math.abs(foundAr/ar - 1)) {
            foundWidth = low;
            foundAr = narrowAr;
        }
        
        // The search assumes the ratio grows with the width: a result that is too wide moves high
        // down, otherwise low moves up. It stops after 20 steps or once the interval is under 10.
        // Example: an event span of 1950 gives high 2950, and the interval of 2900 drops below 10
        // after 9 halvings.
        for (int i = 0; i < 20; i++) {
            double mid = high * 0.5 + low * 0.5;
            Channel[] tmp = createChannels(events, edgeEvents, channels, mid);
            bounds = boundsOf(tmp);
            double tmpAr = bounds.width / bounds.height;
            if(Math.abs(tmpAr/ar - 1) < Math.abs(foundAr/ar - 1)) {
                foundWidth = mid;
                foundAr = tmpAr;
            }
            if (tmpAr > ar) {
                high = mid;
            } else {
                low = mid;
            }
            if (high - low < 10) {
            	break;
            }
        }

        // Create the channels for the best width found
        return createChannels(events, edgeEvents, channels, foundWidth);
	}

	/**
     * Computes the area covered by the given channels including their edge lanes.
     */
	private Rectangle2D.Double boundsOf(Channel[] order) {
        // computeOffsets writes dx and dy into the channels. They are set back to zero below, so
        // probing widths leaves no offsets behind.
        final int[] offset = computeOffsets(order);
        // A negative size marks an empty box, the same convention as Channel.bounds.
        final Rectangle2D.Double bounds = new Rectangle2D.Double(0,0,-1,-1);
        for (int ci = 0; ci < order.length; ci++) {
            Channel c = order[ci];
            Rectangle2D.Double area = (Rectangle2D.Double) c.bounds.clone();
            area.x += c.dx;
            area.y += c.dy;
            int k = offset[ci];
            if (k > 0) {
                if (!stacked) {
                    // Lane strip example: 3 lanes, spacing 5 and gap 10 widen the area by 25.
                    area.width += edgeSpacing * k + minimumGap;
                } else if ((ci & 1) == 1) {
                    // In stacked mode an odd channel is turned, so its lanes lie on its left side;
                    // an even channel's lanes lie on its right.
                    area.x -= edgeSpacing * k + minimumGap;
                    area.width += edgeSpacing * k + minimumGap;
                } else {
                    area.width += edgeSpacing * k + minimumGap;
                }
            }
            // Without stacking, the lanes of the previous channel also widen this one, on the left
            // for even channels.
            if (ci > 0 && !stacked) {
                int k2 = offset[ci - 1];
                if (k2 > 0) {
                    if ((ci & 1) == 0) {
                        area.x -= edgeSpacing * k2 + minimumGap;
                        area.width += edgeSpacing * k2 + minimumGap;
                    } else {
                        area.width += edgeSpacing * k2 + minimumGap;
                    }
                }
            }
            r.b(bounds, area, bounds);
        }

        for (int i = 0; i < order.length; i++) {
            Channel c = order[i];
            c.dx = c.dy = 0d;	// Reset the offsets set by computeOffsets
        }

		return bounds;
	}

    /**
     * Computes the offsets of the channels and returns the number of edge lanes of each channel.
     */
    private int[] computeOffsets(final Channel[] order) {
        // The returned lane counts are read by channel index in routeCrossing.
        final int[] lanes = new int[order.length];
        for (int ci = 0; ci < order.length; ci++) {
            lanes[ci] = countLanes(order[ci].crossings);
        }
        for (int ci = 1; ci < order.length; ci++) {
            Channel prev = order[ci - 1];
            Channel c = order[ci];
            // index is set before the empty check, so every channel's index matches its position
            // in order.
            c.index = ci;
            if (c.bounds.width < 0) {
                continue;
            }
            // This aligns the channel's left edge with the placed left edge of the previous
            // channel.
            double dx = prev.bounds.x + prev.dx - c.bounds.x;
            double dy;
            if (stacked) {
                dy = prev.bounds.getMaxY() + prev.dy - c.bounds.y + minimumGap;
            } else if (lanes[ci - 1] > 0) {
                // The band below the previous channel holds that channel's lanes. Example: 3
                // lanes, spacing 5 and gap 10 give 15 - 5 + 20 = 30 between the boxes.
                dy = prev.dy + prev.bounds.getMaxY() - c.bounds.y + lanes[ci - 1] * edgeSpacing - edgeSpacing
                        + minimumGap * 2.0;
            } else {
                dy = prev.dy + prev.bounds.getMaxY() - c.bounds.y + minimumGap;
            }
            c.dx = dx;
            c.dy = dy;
        }
        if (!stacked) {
            for (int ci = 1; ci < order.length; ci++) {
                int k = ci - 1;
                Channel c = order[ci];
                if (lanes[k] > 0) {
                    // The channel moves right by the previous channel's lane strip, where
                    // routeCrossing runs the lanes on the left side.
                    c.dx += lanes[k] * edgeSpacing - edgeSpacing + minimumGap;
                }
            }
            return lanes;
        }
        // In stacked mode the lanes of an odd channel lie on its own side
        for (int ci = 1; ci < order.length; ci++) {
            int k = (ci & 1) == 1 ? ci : ci - 1;
            Channel c = order[ci];
            if (lanes[k] > 0) {
                c.dx += lanes[k] * edgeSpacing - edgeSpacing + minimumGap;
            }
        }
        return lanes;
    }

    //
    //	Event stuff
    //

    /**
     * Collects the start and end events of all nodes.
     * @param ctx the layout context for which events are determined
     * @param edgeEvents a two-dimensional array holding the edge events
     * @return the list of events
     */
    private cb collectEvents(final bd ctx, final EdgeEvent[][] edgeEvents) {
        cb events = new cb();
        for (f nIt = ctx.n(); nIt.d(); nIt.c()) {
            y.b.z node = nIt.j();
            yb nl = ctx.y(node);
            events.add(new NodeEvent(node, nl.d(), true));
            events.add(new NodeEvent(node, nl.d() + nl.c(), false));
        }
        return events;
    }

    /**
     * Collects edge events.
     */
    private void collectEdgeEvents(final bd ctx, 
            					   final EdgeEvent[][] edgeEvents, 
            					   final cb events) {
        for (y.b.ab eIt = ctx.f(); eIt.d(); eIt.c()) {
            i edge = eIt.l();
            EdgeEvent[] a = new EdgeEvent[ctx.s(edge).ic() + 2];	// 2 = source and target events
            edgeEvents[edge.db()] = a;
            a[0] = new EdgeEvent(edge, ctx.u(edge), 0, EdgeEvent.TYPE_SOURCE);
            events.add(a[0]);
            cb l = ctx.r(edge);
            int k = 0;
            for (m it = l.mf(); it != null; it = it.d(), k++) {
                n p = (n) it.b();
                a[k + 1] = new EdgeEvent(edge, p, k, EdgeEvent.TYPE_BEND);
                events.add(a[k + 1]);
            }
            a[k + 1] = new EdgeEvent(edge, ctx.q(edge), k, EdgeEvent.TYPE_TARGET);
            events.add(a[k + 1]);
        }
    }

    /**
     * Assigns the channel of its source node to the first event of each edge
     * and the channel of its target node to the last one.
     */
    private void assignEdgeChannels(final bd ctx, final Channel[] channels, final EdgeEvent[][] edgeEvents) {
        for (f nIt = ctx.n(); nIt.d(); nIt.c()) {
            y.b.z node = nIt.j();
            Channel c = channels[node.s()];
            for (i edge = node.q(); edge != null; edge = edge.u()) {
                EdgeEvent[] events = edgeEvents[edge.db()];
                events[events.length - 1].channel = c;
            }
            for (i edge = node.l(); edge != null; edge = edge.x()) {
                edgeEvents[edge.db()][0].channel = c;
            }
        }
    }

    /**
     * Inserts bend points where an edge skips channels, so that consecutive
     * events of an edge lie in the same or in neighbouring channels.
     */
    private void insertCrossingBends(final bd ctx, final EdgeEvent[][] edgeEvents, final Channel[] order) {
        for (y.b.ab eIt = ctx.f(); eIt.d(); eIt.c()) {
            i edge = eIt.l();
            EdgeEvent[] events = edgeEvents[edge.db()];
            EdgeEvent prev = events[0];
            int k = 1;
            while (k < events.length) {
                EdgeEvent next = events[k];
                int delta = next.channel.index - prev.channel.index;
                // While the next event lies more than one channel away, one bend per pass is
                // inserted at the boundary toward it.
                while (delta > 1 || delta < -1) {
                    List list = new ArrayList(Arrays.asList(events));
                    Channel target;
                    n p;
                    if (delta > 0) {
                        target = order[prev.channel.index + 1];
                        Channel c = prev.channel;
                        // The boundary between two channels is the end of the one with the lower
                        // index. Moving forward that is prev's channel; moving back it is the
                        // target.
                        double crossY = interpolateY(next.point, prev.point, c);
                        p = new n(c.end, crossY);
                    } else {
                        target = order[prev.channel.index - 1];
                        double crossY = interpolateY(next.point, prev.point, target);
                        p = new n(target.end, crossY);
                    }
                    // The inserted bend becomes prev, so the next pass starts one channel closer.
                    EdgeEvent bend = prev = new EdgeEvent(edge, p, k, EdgeEvent.TYPE_BEND);
                    bend.channel = target;
                    list.add(k, bend);
                    cb points = ctx.r(edge);
                    // Bend points sit one place lower than their events, because the first event
                    // is the source event.
                    points.add(k - 1, p);
                    ctx.b(edge, points);
                    for (int idx = k + 1; idx < list.size(); idx++) {
                        ((EdgeEvent) list.get(idx)).index = idx;
                    }
                    events = (EdgeEvent[]) list.toArray(new EdgeEvent[list.size()]);
                    edgeEvents[edge.db()] = events;
                    // This keeps events[k] on next, which moved up one place.
                    k++;
                    if (delta > 0) {
                        delta--;
                    } else {
                        delta++;
                    }
                }
                prev = events[k];
                k++;
            }
        }
    }

    /**
     * Computes where the edges cross the end of a channel and registers these
     * events at the upper one of the two channels.
     */
    private void assignLevels(final bd ctx, final EdgeEvent[][] edgeEvents) {
        for (y.b.ab eIt = ctx.f(); eIt.d(); eIt.c()) {
            EdgeEvent[] events = edgeEvents[eIt.l().db()];
            EdgeEvent prev = events[0];
            for (int k = 1; k < events.length; k++) {
                EdgeEvent next = events[k];
                // After insertCrossingBends, delta is only -1, 0 or 1.
                int delta = next.channel.index - prev.channel.index;
                if (delta != 0) {
                    n p1 = prev.point;
                    n p2 = next.point;
                    Channel c;
                    if (delta > 0) {
                        // A crossing is recorded at the lower-index channel, whose end is the
                        // boundary.
                        c = prev.channel;
                    } else {
                        c = next.channel;
                    }
                    next.coordinate = interpolateY(p2, p1, c);
                    c.crossings.add(next);
                }
                prev = next;
            }
        }
    }

    /**
     * Ranks the crossing events of each channel by their coordinate and
     * extends the channel bounds by the crossings.
     */
    private void assignSegments(final Channel[] order) {
        for (int ci = 0; ci < order.length; ci++) {
            Channel c = order[ci];
            c.crossings.sort(new Comparator() {
                public int compare(Object o1, Object o2) {
                    EdgeEvent e1 = (EdgeEvent) o1;
                    EdgeEvent e2 = (EdgeEvent) o2;
                    return y.e.y_2.b(e1.coordinate, e2.coordinate);
                }
            });
            // This gives a dense rank of the distinct coordinates starting at 0. Coordinates 4, 4,
            // 9 give ranks 0, 0, 1, and routeCrossing shifts each edge by its rank times the
            // spacing.
            int rank = -1;
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;
            double last = Double.MAX_VALUE;
            for (m it = c.crossings.mf(); it != null; it = it.d()) {
                EdgeEvent e = (EdgeEvent) it.b();
                if (last != e.coordinate) {
                    rank++;
                    last = e.coordinate;
                }
                e.rank = rank;
                max = Math.max(max, e.coordinate);
                min = Math.min(min, e.coordinate);
            }
            if (c.crossings.size() > 0) {
                if (ci > 0) {
                    // Zero-width strips at both boundaries stretch this box and the next one over
                    // the crossing range, so the offsets leave room for it.
                    r.b(c.bounds, new Rectangle2D.Double(order[ci - 1].end, min, 0.0, max - min), c.bounds);
                    r.b(c.bounds, new Rectangle2D.Double(c.end, min, 0.0, max - min), c.bounds);
                } else {
                    r.b(c.bounds, new Rectangle2D.Double(c.end, min, 0.0, max - min), c.bounds);
                }
                if (ci < order.length - 1) {
                    r.b(order[ci + 1].bounds, new Rectangle2D.Double(c.end, min, 0.0, max - min),
                            order[ci + 1].bounds);
                }
            }
        }
    }

    /**
     * Sweeps over the events and starts a new channel whenever the current
     * one would get wider than the given width.
     */
    private Channel[] createChannels(final cb events, final EdgeEvent[][] edgeEvents,
                                     final Channel[] channels, final double width) {
        ArrayList order = new ArrayList();
        cb unassignedNodes = new cb();
        cb activeEdges = new cb();
        double lastX = -Double.MAX_VALUE;
        double start = ((Event) events.hf()).x;
        double laneWidth = 0.0;
        Channel current = new Channel(Double.MAX_VALUE);
        order.add(current);
        double maxExtent = start;
        for (m it = events.mf(); it != null; it = it.d()) {
            Event e = (Event) it.b();
            // A cut is only possible where no node or edge segment is open
            if (lastX < e.x && e.x > maxExtent) {
                int lanes = countLanes(activeEdges);
                // A lane strip takes one spacing less than the lane count plus one gap: 3 lanes,
                // spacing 5 and gap 10 give 20.
                double newLaneWidth = lanes > 0 ? lanes * edgeSpacing - edgeSpacing + minimumGap : 0.0;
                // The usable width is the target width minus the lane strips at both cuts, but
                // never below 100, so even a zero or negative width makes progress. Example: width
                // 500 with 3 lanes at each cut, spacing 5 and gap 10, gives 500 - 20 - 20 = 460.
                double max = Math.max(width - laneWidth - newLaneWidth, 100.0);
                // A gap between events longer than one channel is cut repeatedly, which can
                // produce channels without nodes.
                while (e.x >= start + max) {
                    cb passing = activeEdges;
                    // The closed channel keeps the list of edges open at the cut. The new channel
                    // goes on with a copy, so later matches do not change what was recorded for
                    // the closed one.
                    activeEdges = new cb(activeEdges);
                    lastX = Math.max(lastX, start + max);
                    laneWidth = newLaneWidth;
                    start = lastX;
                    max = Math.max(Math.max(width - laneWidth - newLaneWidth, 100.0), start - e.position() + 1.0);
                    current.activeEdges = passing;
                    current.end = lastX;
                    current = nextChannel(current, order, activeEdges, lastX);
                }
                // This cuts again right at this event when the event itself would reach past the
                // channel. A new channel is only opened if the current one holds something, since
                // a negative height marks an empty box.
                if (e.x > start && e.position() > start + max) {
                    cb passing = activeEdges;
                    activeEdges = new cb(activeEdges);
                    double cut = e.x;
                    laneWidth = newLaneWidth;
                    start = cut;
                    if (current.bounds.height >= 0.0) {
                        max = Math.max(Math.max(width - laneWidth - newLaneWidth, 100.0), start - e.position() + 1.0);
                        current.activeEdges = passing;
                        current.end = cut;
                        current = nextChannel(current, order, activeEdges, cut);
                    }
                }
            }
            maxExtent = Math.max(maxExtent, e.position());
            lastX = e.x;
            // This runs after the cut checks so that the event falls into the channel just opened.
            e.process(unassignedNodes, activeEdges, current, edgeEvents, channels);
        }
        current.end = lastX;
        return (Channel[]) order.toArray(new Channel[order.size()]);
    }

    /**
     * Counts the distinct crossing coordinates of the given edge events;
     * every event without a coordinate counts on its own.
     */
    private static int countLanes(final cb edges) {
        if (edges == null) {
            return 0;
        }
        // Sorting a copy leaves the given list in its order.
        cb sorted = new cb(edges);
        sorted.sort(new Comparator() {
            public int compare(Object o1, Object o2) {
                EdgeEvent e1 = (EdgeEvent) o1;
                EdgeEvent e2 = (EdgeEvent) o2;
                return y.e.y_2.b(e1.coordinate, e2.coordinate);
            }
        });
        double last = -Double.MAX_VALUE;
        int count = 0;
        for (m it = sorted.mf(); it != null; it = it.d()) {
            EdgeEvent e = (EdgeEvent) it.b();
            // Events without a crossing coordinate each count as one lane; the rest count once per
            // distinct coordinate. Example: 3, 3, 7 and one unset give 3.
            if (e.coordinate == -Double.MAX_VALUE) {
                count++;
            } else if (e.coordinate > last) {
                last = e.coordinate;
                count++;
            }
        }
        return count;
    }

    /**
     * Appends a new channel starting at x and computes where the given active
     * edges cross the end of the current channel.
     */
    private Channel nextChannel(final Channel current, final ArrayList order, final cb activeEdges, final double x) {
        Channel next = new Channel(Double.MAX_VALUE);
        next.index = order.size();
        order.add(next);
        if (activeEdges.size() > 0) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (m it = activeEdges.mf(); it != null; it = it.d()) {
                EdgeEvent e = (EdgeEvent) it.b();
                i edge = e.edge;
                cb path = ((bd) edge.cb()).n(edge);
                n p = e.point;
                Object other;
                if (e.type == EdgeEvent.TYPE_SOURCE) {
                    other = path.get(1);
                } else {
                    // A target event, or a bend still waiting for the point before it, sits at
                    // path[index + 1]; its segment then runs back to path[index].
                    n q = (n) path.get(e.index + 1);
                    other = q.b == p.b && q.e == p.e ? path.get(e.index) : q;
                }
                // The crossing at the cut is stored on the event; countLanes later groups lanes by
                // it.
                double crossY = interpolateY(p, (n) other, current);
                e.coordinate = crossY;
                min = Math.min(min, crossY);
                max = Math.max(max, crossY);
            }
            Rectangle2D.Double bounds = current.bounds;
            // Both the closing channel and the new one are stretched over the crossing range, the
            // new one as a 1-wide strip starting at the cut.
            r.b(bounds, new Rectangle2D.Double(current.end, min, 1.0, max - min), bounds);
            next.bounds.setFrame(x, min, 1.0, max - min);
        }
        return next;
    }

    /**
     * Returns the y coordinate at which the line through both points crosses
     * the end of the given channel.
     */
    private double interpolateY(final n p1, final n p2, final Channel c) {
        // A vertical segment has no single crossing height, so the mean of both heights is used.
        if (p1.b == p2.b) {
            return (p2.e + p1.e) * 0.5;
        }
        // Example: points (0, 0) and (10, 20) with the channel ending at 5 give 10.
        return p2.e + (p1.e - p2.e) * (c.end - p2.b) / (p1.b - p2.b);
    }

    /**
     * Moves the bend points of all edges into their channels and adds the
     * points needed to pass from one channel to another.
     */
    private void addBendPoints(final bd ctx, final EdgeEvent[][] edgeEvents, final Channel[] order,
                               final int[] lanes) {
        for (y.b.ab eIt = ctx.f(); eIt.d(); eIt.c()) {
            i edge = eIt.l();
            // k starts at 1 because events[0] is the source event, so the k-th bend matches
            // events[k].
            int k = 1;
            cb points = ctx.r(edge);
            cb newPoints = new cb();
            EdgeEvent[] events = edgeEvents[edge.db()];
            Channel prevChannel = events[0].channel;
            n prev = ctx.u(edge);
            for (m it = points.mf(); it != null; it = it.d(), k++) {
                n p = (n) it.b();
                EdgeEvent e = events[k];
                Channel c = e.channel;
                routeCrossing(c, prevChannel, order, prev, p, newPoints, e.rank, lanes);
                prev = p;
                prevChannel = c;
                if (stacked && (c.index & 1) != 0) {
                    // the channel is turned, so is the point
                    double py = c.dy + c.bounds.y + (c.bounds.y + c.bounds.height - p.e);
                    double px = c.bounds.x + c.dx + (c.bounds.getMaxX() - p.b);
                    newPoints.add(new n(px, py));
                } else {
                    newPoints.add(new n(p.b + c.dx, p.e + c.dy));
                }
            }
            n target = ctx.q(edge);
            EdgeEvent last = events[events.length - 1];
            Channel lastChannel = last.channel;
            // Source and target points are not added; only a change of channel before the target
            // needs extra points.
            if (events[events.length - 1].channel != prevChannel) {
                routeCrossing(lastChannel, prevChannel, order, prev, target, newPoints, last.rank, lanes);
            }
            ctx.b(edge, newPoints);
        }
    }

    /**
     * Adds the points that lead an edge segment from one channel around the
     * channels in between to another channel.
     */
    private void routeCrossing(final Channel to, final Channel from, final Channel[] order,
                               final n p1, final n p2, final cb points, final int rank, final int[] lanes) {
        int delta = to.index - from.index;
        if (delta == 0) {
            return;
        }
        // Edges of equal rank share a lane, and each rank moves the lane inward by one spacing.
        double shift = rank * edgeSpacing;
        if (delta > 0) {
            for (int h = from.index; h < to.index; h++) {
                Channel upper = order[h];
                // With 3 lanes and spacing 5 this is 10, so ranks 0 to 2 run at 10, 5 and 0 past
                // the outer edge plus gap.
                double laneSpace = lanes[h] * edgeSpacing - edgeSpacing;
                double crossY = interpolateY(p1, p2, upper);
                Channel lower = order[h + 1];
                Rectangle2D.Double ub = upper.bounds;
                if (stacked) {
                    // When the target channel has an odd index it is turned, so the detour goes
                    // around the right side and y is mirrored in the lower channel. Otherwise the
                    // detour goes around the left side.
                    if ((to.index & 1) == 1) {
                        points.add(new n(upper.end + upper.dx, crossY + upper.dy));
                        double max = Math.max(upper.bounds.getMaxX() + upper.dx + minimumGap,
                                lower.bounds.getMaxX() + lower.dx + minimumGap);
                        points.add(new n(max + laneSpace - shift, crossY + upper.dy));
                        double ly = lower.dy + lower.bounds.y + (lower.bounds.y + lower.bounds.height - crossY);
                        points.add(new n(max + laneSpace - shift, ly));
                        points.add(new n(lower.dx + lower.bounds.x + (lower.bounds.getMaxX() - upper.end), ly));
                    } else {
                        double uy = ub.y + upper.dy + (ub.y + ub.height - crossY);
                        points.add(new n(upper.bounds.x + upper.dx + (ub.getMaxX() - upper.end), uy));
                        double min = Math.min(upper.bounds.x + upper.dx - minimumGap,
                                lower.bounds.x + lower.dx - minimumGap);
                        points.add(new n(min - shift, uy));
                        double ly = crossY + lower.dy;
                        points.add(new n(min - shift, ly));
                        points.add(new n(upper.end + lower.dx, ly));
                    }
                } else {
                    // The path leaves the upper channel to the right, drops into the band below
                    // it, and runs left to the strip before the lower channel. It then re-enters
                    // at the boundary x, using the band and strip that computeOffsets reserves.
                    points.add(new n(upper.end + upper.dx, crossY + upper.dy));
                    double rx = ub.getMaxX() + upper.dx + minimumGap;
                    points.add(new n(rx + laneSpace - shift, crossY + upper.dy));
                    double gy = upper.dy + ub.getMaxY() + minimumGap + laneSpace - shift;
                    points.add(new n(rx + laneSpace - shift, gy));
                    points.add(new n(lower.bounds.x + lower.dx - minimumGap - shift, gy));
                    points.add(new n(lower.bounds.x + lower.dx - minimumGap - shift, crossY + lower.dy));
                    points.add(new n(upper.end + lower.dx, crossY + lower.dy));
                }
            }
            return;
        }
        // Moving toward a lower index mirrors the forward detour.
        for (int h = from.index; h > to.index; h--) {
            Channel lower = order[h];
            Channel upper = order[h - 1];
            double laneSpace = lanes[h - 1] * edgeSpacing - edgeSpacing;
            double crossY = interpolateY(p2, p1, upper);
            if (stacked) {
                Rectangle2D.Double ub = upper.bounds;
                if ((to.index & 1) == 1) {
                    double uy = ub.y + upper.dy + (ub.y + ub.height - crossY);
                    points.add(new n(upper.end + lower.dx, crossY + lower.dy));
                    double min = Math.min(upper.bounds.x + upper.dx, lower.bounds.x + lower.dx);
                    points.add(new n(min - minimumGap - shift, crossY + lower.dy));
                    points.add(new n(min - minimumGap - shift, uy));
                    points.add(new n(upper.dx + upper.bounds.x + (upper.bounds.getMaxX() - upper.end), uy));
                } else {
                    double uy = crossY + upper.dy;
                    double ly = lower.dy + lower.bounds.y + (lower.bounds.y + lower.bounds.height - crossY);
                    double max = Math.max(lower.bounds.getMaxX() + lower.dx, upper.bounds.getMaxX() + upper.dx);
                    points.add(new n(lower.dx + lower.end + lower.bounds.getMaxX() - lower.end, ly));
                    points.add(new n(max + minimumGap + laneSpace - shift, ly));
                    points.add(new n(max + minimumGap + laneSpace - shift, uy));
                    points.add(new n(upper.end + upper.dx, uy));
                }
            } else {
                points.add(new n(upper.end + lower.dx, crossY + lower.dy));
                points.add(new n(lower.bounds.x + lower.dx - minimumGap - shift, crossY + lower.dy));
                double gy = upper.dy + upper.bounds.getMaxY() + minimumGap + laneSpace - shift;
                points.add(new n(lower.bounds.x + lower.dx - minimumGap - shift, gy));
                points.add(new n(upper.bounds.getMaxX() + upper.dx + minimumGap + laneSpace - shift, gy));
                points.add(new n(upper.bounds.getMaxX() + upper.dx + minimumGap + laneSpace - shift,
                        crossY + upper.dy));
                points.add(new n(upper.end + upper.dx, crossY + upper.dy));
            }
        }
    }

    /**
     * Moves the nodes of each channel by its offsets; in stacked mode the nodes
     * of every second channel are turned within the channel together with their ports.
     */
    private void moveNodes(final Channel[] order, final bd ctx) {
        // The loop starts at 1 because the first channel has zero offsets and is never turned.
        for (int ci = 1; ci < order.length; ci++) {
            Channel c = order[ci];
            if ((ci & 1) != 0 && stacked) {
                for (m it = c.nodes.mf(); it != null; it = it.d()) {
                    y.b.z node = (y.b.z) it.b();
                    yb nl = ctx.y(node);
                    // This mirrors the node box within the channel. Its new left is the channel's
                    // left plus the distance from the node's right side to the channel's right.
                    nl.b(c.bounds.x + c.dx + (c.bounds.getMaxX() - (nl.d() + nl.c())),
                            c.dy + c.bounds.y + (c.bounds.y + c.bounds.height) - (nl.b() + nl.e()));
                    for (i edge = node.q(); edge != null; edge = edge.u()) {
                        n p = ctx.w(edge);
                        ctx.d(edge, new n(-p.b, -p.e));
                    }
                    for (i edge = node.l(); edge != null; edge = edge.x()) {
                        n p = ctx.p(edge);
                        ctx.b(edge, new n(-p.b, -p.e));
                    }
                }
            } else {
                double dx = c.dx;
                double dy = c.dy;
                for (m it = c.nodes.mf(); it != null; it = it.d()) {
                    yb nl = ctx.y((y.b.z) it.b());
                    nl.b(nl.d() + dx, nl.b() + dy);
                }
            }
        }
    }

    private static abstract class Event {
        double x;
        Channel channel;

        protected Event(double x) {
            this.x = x;
        }

        /**
         * position() is the farthest x the event still covers; createChannels never cuts before
         * it.
         */
        abstract public double position();

        abstract public void process(final cb unassignedNodes,
                                     final cb activeEdges,
                                     final Channel currentChannel,
                                     final EdgeEvent[][] edgeEvents,
                                     final Channel[] edgeChannels);
    }

    private static class BlockEvent extends Event {
        boolean begin;
        double extent;

        protected BlockEvent(final double x, final boolean begin) {
            super(x);
            this.begin = begin;
            this.extent = x;
        }

        public double position() {
            return extent;
        }

        public void process(final cb unassignedNodes,
                            final cb activeEdges,
                            final Channel currentChannel,
                            final EdgeEvent[][] edgeEvents,
                            final Channel[] edgeChannels) {
        }

        public String toString() {
            return "BlockEvent{" +
                    "x = " + x +
                    ", begin=" + begin +
                    ", extent=" + extent +
                    '}';
        }
    }

    private static class NodeEvent extends Event {
        final y.b.z node;
        boolean begin;

        public NodeEvent(y.b.z node, double x, boolean begin) {
            super(x);
            this.node = node;
            this.begin = begin;
        }

        public double position() {
            if (begin) {
                // A begin event reaches across its node, so no cut falls inside a node.
                return ((bd) node.i()).h(node).c() + x;
            } else {
                return x;
            }
        }

        public String toString() {
            return "NodeEvent{" +
                    "node=" + node +
                    ", begin=" + begin +
                    ", x=" + x +
                    '}';
        }

        public void process(final cb unassignedNodes,
                            final cb activeEdges,
                            final Channel currentChannel,
                            final EdgeEvent[][] edgeEvents,
                            final Channel[] edgeChannels) {
            // A node gets two events. The first only parks it in unassignedNodes; the second moves
            // it into the current channel and grows the channel bounds. So a node belongs to the
            // channel in which its second event is processed.
            edgeChannels[node.s()] = currentChannel;
            channel = currentChannel;
            boolean found = false;
            for (m it = unassignedNodes.mf(); it != null; it = it.d()) {
                if (it.b() == node) {
                    unassignedNodes.b(it);
                    currentChannel.nodes.add(node);
                    channel = currentChannel;

                    bd ctx = (bd) node.i();
                    yb nl = ctx.y(node);
                    r.b(currentChannel.bounds,
                            new Rectangle2D.Double(nl.d(), nl.b(), nl.c(), nl.e()),
                            currentChannel.bounds);
                    found = true;
                    break;
                }
            }
            if (!found) {
                unassignedNodes.add(node);
            }
        }
    }

    private static class EdgeEvent extends Event {
        final static byte TYPE_SOURCE = 0;
        final static byte TYPE_BEND = 1;
        final static byte TYPE_TARGET = 2;

        private final i edge;
        private final n point;
        private int index;
        private final byte type;

        /**
         * -Double.MAX_VALUE marks a coordinate that was never computed; countLanes counts each
         * such event as its own lane.
         */
        double coordinate = -Double.MAX_VALUE;
        int rank;

        public EdgeEvent(i edge, n point, int index, byte type) {
            super(point.b);
            this.edge = edge;
            this.point = point;
            this.index = index;
            this.type = type;
        }

        public double position() {
            if (type == TYPE_BEND) {
                return x;
            } else if (type == TYPE_SOURCE) {
                y.b.z node = edge.y();
                yb nl = ((bd) node.i()).h(node);
                // A source or target event reaches at least to the right side of its node.
                return Math.max(x, nl.d() + nl.c());
            } else if (type == TYPE_TARGET) {
                y.b.z node = edge.w();
                yb nl = ((bd) node.i()).h(node);
                return Math.max(x, nl.d() + nl.c());
            } else {
                return x;
            }
        }

        /**
         * Consecutive events of an edge are paired through activeEdges. An event waits there until
         * the event of the same edge with the matching index arrives, so the list holds the edge
         * segments still open at the sweep position.
         */
        public void process(final cb unassignedNodes,
                            final cb activeEdges,
                            final Channel currentChannel,
                            final EdgeEvent[][] edgeEvents,
                            final Channel[] edgeChannels) {
            channel = currentChannel;
            r.b(
                    channel.bounds,
                    new Rectangle2D.Double(point.b, point.e, 1, 1),
                    channel.bounds);
            if (type == TYPE_SOURCE || type == TYPE_TARGET) {
                // try to find an edge event with matching index
                m it = activeEdges.mf();
                while (it != null) {
                    EdgeEvent e2 = (EdgeEvent) it.b();
                    if (e2.edge == edge && e2.index == index) {
                        // remove that event and add the current event as edge assignee
                        activeEdges.b(it);
                        currentChannel.assignedEdges.add(this);
                        return;	// Falls through completely, so we are done with this event
                    }
                    it = it.d();
                }
                // current event is unhandled, it has no support
                activeEdges.add(this);
            } else if (type == TYPE_BEND) {
                edgeEvents[edge.db()][index + 1].channel = channel;
    
                // try to find an edge event with matching index and another one with index+1
                boolean alreadyFound1 = false;
                boolean alreadyFound2 = false;
                for (m it = activeEdges.mf(); it != null; it = it.d()) {
                    EdgeEvent e2 = (EdgeEvent) it.b();
                    if (e2.edge == edge && e2.index == index) {
                        // remove that event and add the first edge event as edge assignee
                        activeEdges.b(it);
                        currentChannel.assignedEdges.add(this);
                        alreadyFound1 = true;
                        if (alreadyFound2) {
                            break;
                        }
                    }
                    if (e2.edge == edge && e2.index == index + 1) {
                        // remove that event and add the second edge event as edge assignee
                        activeEdges.b(it);
                        currentChannel.assignedEdges.add(e2);
                        alreadyFound2 = true;
                        if (alreadyFound1) {
                            break;
                        }
                    }
                }
                if (!alreadyFound1) {
                    // current event is unhandled, it has no support
                    activeEdges.add(this);
                }
                if (!alreadyFound2) {
                    // 2nd event is unhandled, it needs support
                    EdgeEvent e3 = new EdgeEvent(edge, point, index + 1, TYPE_BEND);
                    activeEdges.add(e3);
                }
            }
        }

        @Override
        public String toString() {
            return "EdgeEvent{" +
                    "edge=" + edge +
                    ", point=" + point +
                    ", index=" + index +
                    ", type=" + type +
                    ", x=" + x +
                    '}';
        }
    }

    private static class EventComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Event e1 = (Event) o1;
            Event e2 = (Event) o2;

            // Ties on x are broken by kind: block begin, then edge events, then node events, then
            // block end.
            int r = y.e.y_2.b(e1.x, e2.x);
            if (r != 0) {
                return r;
            }

            if (e1 instanceof NodeEvent) {
                return compareNodeEvents((NodeEvent) e1, e2);
            }
            if (e1 instanceof EdgeEvent) {
                return compareEdgeEvents((EdgeEvent) e1, e2);
            }
            if (e1 instanceof BlockEvent) {
                return compareBlockEvents((BlockEvent) e1, e2);
            }
            throw new IllegalArgumentException("Unknown event type: " + e1.getClass().getName());
        }

        private static int compareBlockEvents(BlockEvent be1, Event e2) {
            if (e2 instanceof BlockEvent && ((BlockEvent) e2).begin == be1.begin) {
                return 0;
            } else {
                // At equal x, block begins sort before every other event and block ends after
                // every other event.
                return be1.begin ? -1 : +1;
            }
        }

        private static int compareEdgeEvents(EdgeEvent ee1, final Event e2) {
            if (e2 instanceof EdgeEvent) {
                EdgeEvent ee2 = (EdgeEvent) e2;
                // different edges sort by dbid
                int r = y.e.y_2.b(ee2.edge.db(), ee1.edge.db());
                if (r != 0) {
                    return r;
                }
                // same edge, different position sort by index
                r = y.e.y_2.b(ee2.index, ee1.index);
                if (r != 0) {
                    return r;
                } else {
                    return y.e.y_2.b(ee2.type, ee1.type);
                }
            } else if (e2 instanceof BlockEvent) {
                return ((BlockEvent)e2).begin ? 1 : -1;
            } else {
                return -1;	// edges first
            }
        }

        private static int compareNodeEvents(NodeEvent ne1, Event e2) {
            if (e2 instanceof NodeEvent) {
                NodeEvent ne2 = (NodeEvent) e2;
                // At equal x a begin precedes an end. A node that starts where another ends
                // therefore keeps the level above zero, and both stay in one block.
                if (ne2.begin != ne1.begin) {
                    return ne1.begin ? -1 : +1;
                }
                return y.e.y_2.b(ne2.node.s(), ne1.node.s());
            } else if (e2 instanceof BlockEvent) {
                return ((BlockEvent)e2).begin ? 1 : -1;
            } else {
                return +1;	// nodes last
            }
        }
    }

    /**
     * A horizontal slice of the layout. Channels are placed one below the other.
     */
    private static final class Channel {
        /** the x coordinate at which the channel ends */
        double end;
        /** the horizontal offset of the channel */
        double dx;
        /** the vertical offset of the channel */
        double dy;
        /** the position of the channel in the channel order */
        int index;

        /** the nodes placed in this channel */
        final cb nodes = new cb();
        /** the edge events matched in this channel */
        final cb assignedEdges;
        /** the edge events at which edges cross the end of this channel */
        final cb crossings;

        /** the bounding box of the nodes and edge events of this channel */
        final Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, -1, -1);
        /** the edge events still open when the channel was closed */
        cb activeEdges;

        /**
         * Creates a channel that ends at the given x coordinate.
         */
        public Channel(double end) {
            // end stays at Double.MAX_VALUE until createChannels closes the channel.
            assignedEdges = new cb();
            crossings = new cb();
            this.end = end;
        }
    }
}
