/*
 * Measures the area shared by two convex polygons, each given by its corners in order around its
 * edge, clockwise or counter-clockwise. The first polygon is clipped by every edge of the second
 * (Sutherland-Hodgman) and the area of what is left is returned.
 */
package math;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class PolygonIntersect {

    public static double intersectionArea(Point2D.Double[] a, Point2D.Double[] b) {
        // The sign of b's area tells its orientation, so the inside of every edge is known; a
        // degenerate b encloses nothing.
        double orientation = Math.signum(signedArea(b));
        if (orientation == 0) {
            return 0d;
        }
        ArrayList<Point2D.Double> clipped = new ArrayList<Point2D.Double>();
        for (Point2D.Double p : a) {
            clipped.add(p);
        }
        for (int i = 0; i < b.length && !clipped.isEmpty(); i++) {
            Point2D.Double e1 = b[i];
            Point2D.Double e2 = b[(i + 1) % b.length];
            ArrayList<Point2D.Double> input = clipped;
            clipped = new ArrayList<Point2D.Double>();
            for (int j = 0; j < input.size(); j++) {
                Point2D.Double p = input.get(j);
                Point2D.Double q = input.get((j + 1) % input.size());
                double sp = orientation * side(e1, e2, p);
                double sq = orientation * side(e1, e2, q);
                if (sp >= 0) {
                    clipped.add(p);
                }
                // The edge p-q crosses the clipping line: keep the crossing point.
                if ((sp >= 0) != (sq >= 0)) {
                    double t = sp / (sp - sq);
                    clipped.add(new Point2D.Double(p.x + t * (q.x - p.x), p.y + t * (q.y - p.y)));
                }
            }
        }
        return Math.abs(signedArea(clipped.toArray(new Point2D.Double[0])));
    }

    /**
     * Positive when p lies to the left of the line from e1 to e2.
     */
    private static double side(Point2D.Double e1, Point2D.Double e2, Point2D.Double p) {
        return (e2.x - e1.x) * (p.y - e1.y) - (e2.y - e1.y) * (p.x - e1.x);
    }

    /**
     * The shoelace formula: positive for counter-clockwise corners in a y-up frame.
     */
    private static double signedArea(Point2D.Double[] p) {
        double sum = 0d;
        for (int i = 0; i < p.length; i++) {
            Point2D.Double q = p[(i + 1) % p.length];
            sum += p[i].x * q.y - q.x * p[i].y;
        }
        return sum / 2;
    }
}
