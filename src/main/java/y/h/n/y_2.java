package y.h.n;

import java.util.Comparator;

import orthogonal.routing.bd;
import orthogonal.routing.oc;
import orthogonal.routing.zc;

/**
 * Lays out trees level by level. The horizontal position of every subtree
 * is derived from the left and right contours of its neighbouring subtrees.
 */
class y_2 extends zc {

    private bd graph;
    private y.b.j nodeContours;
    private fb layering;
    
    private double minNodeDistance = 20.0;
    private double levelDistance = 40.0;
    private Comparator childComparator = new j();
	
	/**
	 * Only the value 1 changes the routing; every other value leaves the edges straight.
	 */
	private int routingStyle = wrb;
	/**
	 * Only 1 and 2 set ports; any other value leaves them as they are.
	 */
	private int portStyle = bsb;

    public void j(Comparator childComparator) {
    	this.childComparator = childComparator;
    }
    
    /**
     * Returns the comparator used to order the children of a node.
     */
    public Comparator iu() {
    	return childComparator;
    }

    public void tb(int mode) {
	this.portStyle = mode;
    }

    public int eu() {
	return portStyle;
}

	public void sb(int type) {
		this.routingStyle = type;
	}
	
	public int fu() {
		return routingStyle;
	}

    /**
     * Specifies the minimum horizontal distance between nodes.
     */
    public void uc(double minNodeDistance) {
	this.minNodeDistance = minNodeDistance;
    }

    /**
     * Returns the minimum horizontal distance between nodes.
     */
    public double hu() {
	return minNodeDistance;
    }

    /**
     * Specifies the vertical distance between levels.
     * @param levelDistance vertical distance between levels.
     */
    public void tc(double levelDistance) {
	this.levelDistance = levelDistance;
    }

    /**
     * Returns the current level distance.
     */
    public double du() {
	return levelDistance;
    }

    /**
     * Checks whether the graph is a tree.
     */
    public boolean bb(bd testTree) {
	return y.g.pb.k(testTree);
    }
    
    /**
     * Lays out the tree: computes the contours of all subtrees, positions
     * the subtrees horizontally and places the levels vertically.
     * Edges that do not belong to the tree are removed afterwards.
     */
    public void ab(bd newGraph) {
    	
    	// check input graph whether it is useful
    	if (!bb(newGraph))
    		throw new y.b.s("Graph is not a tree");
    	
    	y.b.z root = null;
    	// The first node whose entry under csb is true becomes the root; without such a node, pb.c
    	// picks one.
    	y.b.l rootDataMap  = newGraph.c(csb);
    	if (rootDataMap != null) {
	    	y.b.f nc = newGraph.n();
			while (nc.d()) {
				y.b.z n = nc.j();
				if (rootDataMap.c(n)) {
					root = n;
					break;
				}
				nc.c();
			}
    	}
    	if (root == null) {
    		root = y.g.pb.c(newGraph);
    	}
    	y.b.b nonTreeEdges = y.g.pb.b(newGraph, root);

    	this.graph = newGraph;
    	this.layering = new fb(graph, root);
    
    	oc.g(graph);    	
    
    	nodeContours = graph.r(); // for subtree positioning
    	if (!graph.w()) {
			sortEdgesByComparator();
			computeContours(root); // compute the contours of subtrees
			b(layering); // assign horizontal position of a node
			placeLayers(layering);
    	}
	
		while (!nonTreeEdges.isEmpty()) {
			y.b.i e = nonTreeEdges.pf();
			oc.b(newGraph.s(e));
			newGraph.f(e);
		}
	    	
    	graph.b(nodeContours);
    }

    private void sortEdgesByComparator() {
    	if (childComparator != null) {
	    	y.b.f nc = graph.n();
	    	while (nc.d()) {
	    		y.b.z node = nc.j();
	    		node.b(childComparator);
	    		nc.c();
	    	}
    	}
    }
    
    private void computeMaxWidths(double[] maxWidths, int depth, y.b.z node) {
    	maxWidths[depth] = Math.max(maxWidths[depth], graph.z(node));
    	y.b.f nc = node.e();
    	while (nc.d()) {
    		computeMaxWidths(maxWidths, depth + 1, nc.j());
    		nc.c();
    	}
	}

	private void placeLayers(fb layering) {
		// store max heights of layers
		y.b.cb[] layers = partitionLayers(layering);
		double[] maxHeights = new double[layers.length];
		for (int i = 0; i < layers.length; i++) {
			y.b.cb layer = layers[i];
			double maxHeight = 0;
			y.b.h lc = layer.cf();
			while (lc.d()) {
				y.b.z node = (y.b.z) lc.e();
				maxHeight = Math.max(maxHeight, graph.z(node));
				lc.c();
			}
			maxHeights[i] = maxHeight;
		}
		
		// place layers
		double yPos = -levelDistance;
		for (int i = 0; i < layers.length; i++) {
			yPos += levelDistance + maxHeights[i];
			y.b.cb layer = layers[i];
			y.b.h lc = layer.cf();
			while (lc.d()) {
				y.b.z node = (y.b.z) lc.e();
				// x is kept; y is the middle of the layer band, so nodes of different heights
				// share a centre line.
				graph.e(node, graph.u(node), yPos - maxHeights[i] / 2.0);
				lc.c();
			}
		}
		
		if (portStyle == gsb) {
			// ports at the centers of the lower and upper node borders
			y.b.ab ec = graph.f();
			while (ec.d()) {
				y.b.i e = ec.l();
				orthogonal.routing.yb nl = graph.h(e.y());
				graph.b(e, new y.j.n(0.0, nl.e() / 2.0));
				nl = graph.h(e.w());
				graph.d(e, new y.j.n(0.0, -nl.e() / 2.0));
				ec.c();				
			}
		} else if (portStyle == asb) {
			// source ports distributed along the lower node border
			y.b.f nc = graph.n();
			while (nc.d()) {
				y.b.z node = nc.j();	
				if (node.d() > 0) {
					// Each outgoing edge gets an equal slot with its port at the slot's middle:
					// width 60 and 3 edges give the offsets -20, 0 and 20.
					double spread = graph.s(node) / node.d();
					double xOffset = -graph.s(node) / 2.0 + spread / 2.0;
					for (y.b.i e = node.l(); e != null; e = e.x()) {
						graph.b(e, new y.j.n(xOffset, graph.z(node) / 2.0));
						graph.d(e, new y.j.n(0.0, -graph.z(e.w()) / 2.0));
						xOffset += spread;
					}
				}
				nc.c();
			}
		}

		if (routingStyle == esb) {
			// bend the edges of nodes with several children between the levels
			double yOffset = maxHeights[0];
			for (int i = 0; i < layers.length-1; i++) {
				y.b.cb layer = layers[i];
				double middleY = yOffset + levelDistance;
				y.b.h lc = layer.cf();
				while (lc.d()) {
					y.b.z node = (y.b.z) lc.e();
					if(node.d() > 1) {
						y.b.ab ec = node.h();
						while (ec.d()) {
							y.b.cb path = graph.r(ec.l());
							path.add(new y.j.n(graph.u(ec.l()).b(), middleY - levelDistance/2.5));
							path.add(new y.j.n(graph.q(ec.l()).b(), middleY - levelDistance/2.5));
							graph.b(ec.l(), path);
							ec.c();
						}						
					}
					lc.c();
				}
				// Move to the lower border of layer i+1 for the next step.
				yOffset = middleY + maxHeights[i+1];
			}
		}
	}
    
    private y.b.cb[] partitionLayers(fb layering) {
		// One list per level. A child is put at its parent's level plus one, so layering.b() must
		// be at least the depth of the tree plus one.
		y.b.cb[] layers = new y.b.cb[layering.b()];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new y.b.cb();
		}
		
		y.b.j levels = y.e.gb.d();
		y.b.z root = layering.d();		
		
		int level = 0;
		levels.b(root, level);
		layers[level].v(root);
		
		y.b.cb queue = new y.b.cb();
		queue.s(root);
		
		while (!queue.isEmpty()) {
			y.b.z node = (y.b.z) queue.df();
			level = levels.b(node);
			for (y.b.f nc = node.e(); nc.d(); nc.c()) {
				y.b.z child = nc.j();
				int childLevel = level + 1;
				levels.b(child, childLevel);
				layers[childLevel].v(child);
				queue.s(child);
			}
		}
		
		return layers;
	}

	/**
     * Positions every child relative to its parent, using the offset
     * stored in the contour of the child.
     */
    public void b(fb layering) {
		y.b.cb queue = new y.b.cb(); // traverses all nodes
		y.b.z root = layering.d();
		if (root != null) {
			queue.s(root);
			// The root sits at x 0. Each child is placed at its parent's x plus its own offset, so
			// offsets add up down the tree.
			graph.e(root, 0.0, graph.q(root));
		}
		
		while (!queue.isEmpty()) {
			y.b.z node = (y.b.z) queue.df();
			for (y.b.f nodeCursor = node.e();
				nodeCursor.d(); nodeCursor.c()) {
				y.b.z child = nodeCursor.j();
				
				ContourOffset offsets = (ContourOffset) nodeContours.e(child);
				graph.e(
					child, 
					graph.u(node) + offsets.offset, 
					graph.q(child));
				queue.s(child);
			}
		}
	}

    
    /**
     * Computes the contours of all subtrees. A node is processed after
     * all of its children: the contours of the children are merged from
     * left to right and the node itself is put on top.
     */
    private void computeContours(y.b.z root) {
    	y.b.cb queue = new y.b.cb();
		if (root != null) {
			queue.add(root);
		}

		y.b.j visited = y.e.gb.d();
		while (!queue.isEmpty()) {
			y.b.z node = (y.b.z) queue.lf();

			// A node found here a second time already has its children queued ahead of it, so
			// their contours exist and it can be merged.
			if (visited.c(node)) {
				// all children are processed, so their contours can be merged
				queue.df();
				
				// a leaf gets a contour of its own width
				if (layering.b(node)) {
					nodeContours.b(node, new ContourOffset(node));
					continue;
				}
			
				y.b.y_2 children = new y.b.y_2(node.e());

				// The parent's contour uses the first child's profile lists without copying them,
				// so later additions to the parent also change the child's lists.
				ContourOffset first = (ContourOffset) nodeContours.e(children.uf());
				ContourOffset contour = 
					new ContourOffset(
						first.leftProfile,
						first.rightProfile,
						0.0);

				// A single child keeps offset 0 and sits straight below its parent.
				if (children.size() == 1) {
					contour.leftProfile.t(
						new ContourSegment(graph.s(node) / 2.0, 0.0));
					contour.rightProfile.t(
						new ContourSegment(graph.s(node) / 2.0, 0.0));
					this.nodeContours.b(node, contour);
					
					// process the next node
					continue;
				}
				
				ContourOffset childContour = (ContourOffset) nodeContours.e(children.uf());
				y.b.h rightCursor;
				y.b.h leftCursor;
				for (y.b.f nc = children.vf(); nc.d(); nc.c()) {
					y.b.z child = nc.j();
					boolean leftMost = child.equals(children.uf());
						
					if (!leftMost) {
						/* Walk along the right profile of the subtrees merged so far
						 * and the left profile of the next subtree to find the
						 * smallest gap between them.
						 */
						childContour = (ContourOffset) nodeContours.e(child);
						rightCursor = contour.rightProfile.cf();
						leftCursor = childContour.leftProfile.cf();
						
						// The start value is larger than any real gap, so the first pair of
						// segments always sets the minimum.
						double minDistance = Integer.MAX_VALUE;
						double leftOffset = 0;
						double rightOffset = 0;
						
						// A segment's position is relative to the segment above it, so the running
						// sums give the offset at each depth. The gap is the difference of the
						// offsets minus both half widths. The new subtree is then shifted by
						// minNodeDistance minus the smallest gap: a gap of 5 and a distance of 20
						// move it 15 to the right.
						while (rightCursor.d() && leftCursor.d()) {
							 ContourSegment rightNow = (ContourSegment) rightCursor.e();
							 rightCursor.c();
							 ContourSegment leftNow = (ContourSegment) leftCursor.e();
							 leftCursor.c();
							 rightOffset += rightNow.position;
							 leftOffset += leftNow.position;
								
							minDistance =
								Math.min(
									minDistance,
									(leftOffset - rightOffset)
										- rightNow.halfWidth
										- leftNow.halfWidth);
						
						}
						 
						// compute and save new contour offset of subtree
						childContour.offset = minNodeDistance - minDistance;
						
						// the offset is stored at the first segment of the right profile
						double offset = leftOffset + childContour.offset;
						ContourSegment rootOffsets = (ContourSegment) childContour.rightProfile.hf();
						rootOffsets.position = childContour.offset;
						
						if (rightCursor.d() && !leftCursor.d()) {
							// the subtrees merged so far reach deeper on the right
							double sum = rightOffset - sumOffsets(childContour.rightProfile);
							// Only the first copied segment needs rebasing onto the new profile.
							// The later ones are already relative to their predecessor, so sum
							// falls to 0.
							for (; rightCursor.d(); sum = 0) {
								ContourSegment segment = (ContourSegment) rightCursor.e();
								rightCursor.c();
								childContour.rightProfile.v(new ContourSegment(segment.halfWidth, segment.position + sum));
							}
						} else if (!rightCursor.d() && leftCursor.d()) {
							// the new subtree reaches deeper on the left
							double sum = offset - sumOffsets(contour.leftProfile);
							for (; leftCursor.d(); sum = 0) {
								ContourSegment segment = (ContourSegment) leftCursor.e();
								leftCursor.c();
								contour.leftProfile.v(new ContourSegment(segment.halfWidth, segment.position + sum));
							}
						}
						// The subtree added last bounds the merged contour on the right.
						contour.rightProfile = childContour.rightProfile;
						nodeContours.b(node, contour);
					}
				}

				// center the parent above its children
				double delta = - childContour.offset / 2.0;
				for (y.b.f nc = children.vf(); nc.d(); nc.c()) {
					y.b.z child = nc.j();
					ContourOffset nodeOffsets = (ContourOffset) nodeContours.e(child);
					nodeOffsets.offset += delta;
					ContourSegment rootOffsets =
						(ContourSegment) nodeOffsets.rightProfile.hf();
					rootOffsets.position += delta;
					rootOffsets = (ContourSegment) nodeOffsets.leftProfile.hf();
					rootOffsets.position += delta;
				}
				
				// put the node on top of its children
				contour.leftProfile.t(
					new ContourSegment(graph.s(node) / 2.0, 0.0));
				contour.rightProfile.t(
					new ContourSegment(graph.s(node) / 2.0, 0.0));

			} else {
				// queue the children first, the node is merged once they are done
				for (y.b.f nc = node.e(); nc.d(); nc.c()) {
					queue.s(nc.j());
				}
				visited.b(node, true);
			}
		}
	}
    
	private double sumOffsets(y.b.cb list) {
		// The sum is the offset of the deepest segment relative to the top of the profile.
		double sum = 0;
		for (y.b.h lc = list.cf(); lc.d(); lc.c()) {
			sum += ((ContourSegment) lc.e()).position;
		}
		return sum;
	}

    /**
     * The contour of a subtree: its left and right profile and the
     * offset of the subtree relative to its parent.
     */
    class ContourOffset {
	double offset;
	y.b.cb rightProfile;
	y.b.cb leftProfile;
	
	ContourOffset() {
	    this(new y.b.cb(), new y.b.cb(), 0.0);

	}

	ContourOffset(y.b.z node) {
		this();
	    ContourSegment segment =
	    	new ContourSegment(graph.s(node) / 2.0, 0.0);
	    leftProfile.t(segment);
	    segment = new ContourSegment(graph.s(node) / 2.0, 0.0);
	    rightProfile.t(segment);
	}
	
	ContourOffset(y.b.cb leftProfile, y.b.cb rightProfile, double offset) {
	    this.leftProfile = leftProfile;
	    this.rightProfile = rightProfile;
	    this.offset = offset;
	}
	
	public String toString() {
	    return "offset=" + offset;
	}
    }
    
    /**
     * One segment of a profile: its half width and its offset.
     */
    static class ContourSegment {
	double halfWidth;
	double  position;
	
	ContourSegment(double hw, double off) {
		halfWidth = hw;
		position = off;
	}
	
	public String toString() {
	  return "{offset:" + position + " hw:" + halfWidth +  "}";
	}
    }

	public static final int bsb = 0;
	public static final int gsb = 1;
	public static final int asb = 2;
	public static final int wrb = 0;
	public static final int esb = 1;

	/**
	 * Key of the data that marks the root node.
	 */
	public static final Object csb = q.jpb;
    
}
