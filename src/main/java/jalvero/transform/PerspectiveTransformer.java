/*
 * Resamples binary label grids, indexed as [x][y], through a 3x3 homogeneous matrix, and measures
 * or bounds the result. getBoundingBox and getCommonBoundingBox map rectangle corners to find an
 * output extent, and their Rectangle2D.Double results fit the spacialExtension parameter of
 * transform and transform2. Those two shift a clone of the matrix so that the extent's floored
 * origin becomes index (0, 0), invert it, and back-map every output pixel into the source using
 * nearest-neighbour, bilinear or area-averaging sampling. transform yields booleans; transform2
 * yields bytes that also flag pixels falling outside the source. calculateEpsilonError compares
 * two matrices by the mean distance between where each one sends the set cells.
 */
package jalvero.transform;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import math.General;
import math.Matrix3x3;
import math.PolygonIntersect;
import math.Vector3x1;

public class PerspectiveTransformer {
    /**
     * These are the selector values for the interpolationMethod argument of transform and
     * transform2. Any other value skips all sampling, so the returned array keeps its default
     * contents.
     */
    public static final int NEAREST_NEIGHBOR = 0;
    public static final int BILINEAR = 1;
    public static final int AREA_AVERAGING = 2;
    
    /**
     * transform2 writes this marker for an output pixel whose back-mapped position, or one of its
     * bilinear neighbours, lies outside Z. It is distinct from the 0 and 1 written for pixels
     * inside Z.
     */
    public static final byte OUTER_POINT = -1;
    
    /*
     * Calculates the 2D Euclidean error (aka epsilon) between the
     * corresponding transformed points of the subject atrlas using 
     * reference transformation and subject transformation.
     * 
     * @param labels to transform 
     * @param the transformation matrix of the reference atlas
     * @param the transformation matrix of the subject atlas
     * @return the 2D Euclidean error
     */
    public static double calculateEpsilonError(boolean labels[][], Matrix3x3 referenceTransformation, Matrix3x3 atlasTransformation) {
        // Distances are summed over every true cell, and the sum is then divided by the number of
        // true cells. If no cell is true, count stays 0 and the result is 0.0 / 0, which is NaN.
        double sumOfDistances = 0d;
        int count = 0; // number of labels 
        
        for (int i=0; i < labels.length; i++) {
            // Every row is assumed to be as long as row 0. The indices i and j serve directly as
            // the point's x and y.
            for (int j=0; j < labels[0].length; j++) { 
                if (labels[i][j]) {// if label is set 
                    count++;
                    
                    Vector3x1 p = new Vector3x1(i, j, 1);
                    // Both matrices act on the same homogeneous point, and each result is
                    // normalised by its z coordinate, so only elements 0 and 1 are compared below.
                    Vector3x1 pTransformedByReference = p.transform(referenceTransformation).normalizeWithZCoordinate();
                    Vector3x1 pTransformedBySubject = p.transform(atlasTransformation).normalizeWithZCoordinate();
                    
                    // Example: if the reference sends a cell to (2, 3) and the subject sends it to
                    // (5, 7), then t1 = 9, t2 = 16, and the cell adds 5 to the sum.
                    double t1 = Math.pow(pTransformedByReference.getElement(0) - pTransformedBySubject.getElement(0), 2);
                    double t2 = Math.pow(pTransformedByReference.getElement(1) - pTransformedBySubject.getElement(1), 2);
                    
                    sumOfDistances += Math.sqrt(t1 + t2);
                }
            }
        }
                
        return sumOfDistances / count;
    }
        
    
    
    /*
     * Transforms the image into the given spatial extension by back mapping
     * every target pixel with the inverse transformation. Target pixels mapped
     * outside the image are set to false.
     */
    public static boolean[][] transform(boolean Z[][], Matrix3x3 transformation, Rectangle2D.Double spacialExtension, int interpolationMethod) {
        
        // The output is ceil(width) by ceil(height). The loops below compare i and j against the
        // unrounded double width and height, so they visit exactly these indices; for example,
        // width 4.2 gives columns 0 to 4.
        boolean[][] ret = new boolean[(int)Math.ceil(spacialExtension.width)][(int)Math.ceil(spacialExtension.height)];
        
        /* !!!!!!!!!! always use a clone of the transformation to avoid side effects !!!!!!!!! */
        Matrix3x3 tClone = (Matrix3x3)transformation.clone(); 
        
        /* a projective matrix moves its first two rows as a whole, so the bottom row's x and y terms are subtracted too */
        tClone.setElement(0, 0, tClone.getElement(0, 0) - Math.floor(spacialExtension.x) * tClone.getElement(2, 0));
        tClone.setElement(0, 1, tClone.getElement(0, 1) - Math.floor(spacialExtension.x) * tClone.getElement(2, 1));
        tClone.setElement(1, 0, tClone.getElement(1, 0) - Math.floor(spacialExtension.y) * tClone.getElement(2, 0));
        tClone.setElement(1, 1, tClone.getElement(1, 1) - Math.floor(spacialExtension.y) * tClone.getElement(2, 1));
        /* set the translation components in order to have image origin at (Math.floor(spacialExtension.x), Math.floor(spacialExtension.y)) */
        tClone.setElement(0, 2, tClone.getElement(0, 2) - Math.floor(spacialExtension.x) * tClone.getElement(2, 2));
        // Together with the previous line, this moves the forward-mapped image so that
        // (floor(spacialExtension.x), floor(spacialExtension.y)) becomes output index (0, 0).
        // Example with an identity matrix and extension x = -3.4: t02 becomes 0 - (-4) * 1 = 4, so
        // source column 0 lands in output column 4. The offset must be applied before getInverse,
        // because the loops use only the inverted matrix.
        tClone.setElement(1, 2, tClone.getElement(1, 2) - Math.floor(spacialExtension.y) * tClone.getElement(2, 2));
        
        /* invert for back mapping */
        tClone = tClone.getInverse();
                
        // Each branch visits every output pixel (i, j), maps it back into Z's index space through
        // the inverted matrix, and decides its value from the source cells found there. x is
        // bounded by Z.length and y by Z[0].length.
        switch (interpolationMethod) {
            case NEAREST_NEIGHBOR:
                for (int i=0; i < spacialExtension.width; i++) {
                    for (int j=0; j < spacialExtension.height; j++) {
                        Vector3x1 p = new Vector3x1(i, j, 1);
                        Vector3x1 p2 = p.transform(tClone).normalizeWithZCoordinate();
                        // Rounding picks the closest source cell. For example, a back-mapped (3.5,
                        // 2.49) reads Z[4][2], since Math.round rounds halves up.
                        int x = (int)Math.round(p2.getElement(0));
                        int y = (int)Math.round(p2.getElement(1));

                        // The order of these tests matters: x >= Z.length is tested before
                        // Z[0].length is read, so the first row of an empty Z is never accessed.
                        if (x < 0 || y < 0 || x >= Z.length || y >= Z[0].length) {
                            ret[i][j] = false;// set to zero 
                        } else {
                            ret[i][j] = Z[x][y];
                        }
                    }
                }           
                
                break;
                
            case BILINEAR:                 
                for (int i=0; i < spacialExtension.width; i++) {
                    for (int j=0; j < spacialExtension.height; j++) {
                        Vector3x1 point = new Vector3x1(i, j, 1);
                        Vector3x1 transformedPoint = point.transform(tClone).normalizeWithZCoordinate();
                        
                        double x = transformedPoint.getElement(0);
                        double y = transformedPoint.getElement(1);
                        // The floor and ceiling of the source position give the up to four
                        // surrounding cells. For an integer coordinate, floor and ceiling
                        // coincide.
                        int x1 = (int)Math.floor(transformedPoint.getElement(0));
                        int y1 = (int)Math.floor(transformedPoint.getElement(1));
                        int x2 = (int)Math.ceil(transformedPoint.getElement(0));
                        int y2 = (int)Math.ceil(transformedPoint.getElement(1));
                               
                        
                        // All four neighbours must lie inside Z. So a position in the last partial
                        // cell, such as x = Z.length - 0.5, whose ceiling is Z.length, counts as
                        // outside and yields false.
                        if (x1 < 0 || y1 < 0 || x1 >= Z.length || y1 >= Z[0].length || x2 < 0 || y2 < 0 || x2 >= Z.length || y2 >= Z[0].length) {
                            ret[i][j] = false;// set to false 
                        } else {
                            double R1, R2, P;

                            // When the x coordinate is an integer, x1 == x2 and the weighted form
                            // would divide by zero, so the cell values are taken directly. The y
                            // check below works the same way.
                            if (x1 == x2) {
                                R1 = (Z[x1][y1]?1:0);
                                R2 = (Z[x1][y2]?1:0);
                            } else {
                                // R1 and R2 interpolate along x on rows y1 and y2, with weights
                                // (x2 - x) and (x - x1). These weights sum to 1 because x2 - x1 is
                                // 1 in this branch.
                                R1 = (Z[x1][y1]?1:0)*(x2-x)/(x2-x1) + (Z[x2][y1]?1:0)*(x-x1)/(x2-x1);
                                R2 = (Z[x1][y2]?1:0)*(x2-x)/(x2-x1) + (Z[x2][y2]?1:0)*(x-x1)/(x2-x1);
                            }
                            
                            if (y1 == y2) {
                                P = R1;
                            } else {
                                // Interpolating R1 and R2 along y yields P in [0, 1]. Example:
                                // with x = 2.3, y = 5.0, Z[2][5] false and Z[3][5] true, R1 = 0.3,
                                // and since y1 == y2, P = 0.3.
                                P = R1*(y2-y)/(y2-y1) + R2*(y-y1)/(y2-y1);
                            }

                            // Math.round(P) is 0 below 0.5 and 1 from 0.5 up, so the pixel is true
                            // exactly when P >= 0.5. In the example above, P = 0.3 yields false.
                            ret[i][j] = Math.round(P) >= 0.5;
                        }
                    }
                }
                    
            break;
                 
            case AREA_AVERAGING:
                for (int i=0; i < spacialExtension.width; i++) {
                    for (int j=0; j < spacialExtension.height; j++) {
                        // The output pixel is treated as the unit square with these four corners,
                        // listed in order around its edge. Each corner is mapped back separately,
                        // so the footprint in Z can be any quadrilateral.
                        Vector3x1 p1 = new Vector3x1(i, j, 1);
                        Vector3x1 p2 = new Vector3x1(i, j+1, 1);
                        Vector3x1 p3 = new Vector3x1(i+1, j+1, 1);
                        Vector3x1 p4 = new Vector3x1(i+1, j, 1);
                        
                        Vector3x1 pt1 = p1.transform(tClone).normalizeWithZCoordinate();
                        Vector3x1 pt2 = p2.transform(tClone).normalizeWithZCoordinate();
                        Vector3x1 pt3 = p3.transform(tClone).normalizeWithZCoordinate();
                        Vector3x1 pt4 = p4.transform(tClone).normalizeWithZCoordinate();
                                
                        
                        Point2D.Double[] transformedPixelCorners = new Point2D.Double[4];
                        transformedPixelCorners[0] = new Point2D.Double(pt1.getElement(0), pt1.getElement(1));
                        transformedPixelCorners[1] = new Point2D.Double(pt2.getElement(0), pt2.getElement(1));
                        transformedPixelCorners[2] = new Point2D.Double(pt3.getElement(0), pt3.getElement(1));
                        transformedPixelCorners[3] = new Point2D.Double(pt4.getElement(0), pt4.getElement(1));

                        
                        // Intersecting the footprint with itself gives the value used below as the
                        // denominator of the coverage ratio.
                        double areaOfTransformedPixel = PolygonIntersect.intersectionArea(transformedPixelCorners, transformedPixelCorners);
                        
                        // The footprint's extent, widened to whole source cells, selects which
                        // cells of Z are tested for overlap.
                        int minx = (int)Math.floor(General.min(new double [] {pt1.getElement(0), pt2.getElement(0), pt3.getElement(0), pt4.getElement(0)}));
                        int maxx = (int)Math.ceil(General.max(new double [] {pt1.getElement(0), pt2.getElement(0), pt3.getElement(0), pt4.getElement(0)}));
                        int miny = (int)Math.floor(General.min(new double [] {pt1.getElement(1), pt2.getElement(1), pt3.getElement(1), pt4.getElement(1)}));
                        int maxy = (int)Math.ceil(General.max(new double [] {pt1.getElement(1), pt2.getElement(1), pt3.getElement(1), pt4.getElement(1)}));
                        
                        minx = minx < 0 ? 0 : minx;
                        // Clamping keeps k and l inside Z. If the footprint lies entirely beyond
                        // one side of Z, the range becomes empty, the loops do not run, temp stays
                        // 0, and the pixel becomes false.
                        maxx = maxx > Z.length ? Z.length : maxx;
                        miny = miny < 0 ? 0 : miny;
                        maxy = maxy > Z[0].length ? Z[0].length : maxy; 
                        
                        double temp = 0d;
                        
                        for (int k=minx; k < maxx; k++) {
                            for (int l=miny; l < maxy; l++) {
                                // Each source cell is the unit square from (k, l) to (k + 1, l +
                                // 1), the same convention as the output pixel. It contributes its
                                // value times its overlap with the footprint, so only true cells
                                // add area.
                                double value = ((Z[k][l]?1:0)); 
                                
                                Point2D.Double[] actOrigPixelCorners = new Point2D.Double[4];
                                actOrigPixelCorners[0] = new Point2D.Double(k, l);
                                actOrigPixelCorners[1] = new Point2D.Double(k, l+1);
                                actOrigPixelCorners[2] = new Point2D.Double(k+1, l+1);
                                actOrigPixelCorners[3] = new Point2D.Double(k+1, l);
                                
                                double intersectArea = PolygonIntersect.intersectionArea(transformedPixelCorners, actOrigPixelCorners);
                                
                                temp += value * intersectArea;
                            }
                        }

                     
                        // temp divided by the footprint value is the fraction of the footprint
                        // covered by true cells, and the pixel is true when that fraction reaches
                        // 0.5. Example: a footprint value of 4 with 2.5 units of true overlap
                        // gives 0.625, which rounds to 1, so the pixel is true.
                        ret[i][j] = Math.round(temp / areaOfTransformedPixel) >= 0.5;
                    }
                }
            
                break;            
                
            // Any other interpolationMethod leaves ret at its defaults, so every pixel is false.
            default:
                
            break;
        }
        
    
    
    
    
        return ret;
    }
    
    
    /*
     * Like transform, but returns 1 and 0 for set and unset pixels and
     * OUTER_POINT for target pixels mapped outside the image.
     */
    public static byte[][] transform2(boolean Z[][], Matrix3x3 transformation, Rectangle2D.Double spacialExtension, int interpolationMethod) {
        
        // This builds the same grid as transform but as bytes, so callers can tell a false pixel
        // inside Z (0) from one whose source lies outside Z (OUTER_POINT). The matrix set-up,
        // loops and thresholds match transform step for step.
        byte[][] ret = new byte[(int)Math.ceil(spacialExtension.width)][(int)Math.ceil(spacialExtension.height)];
        
        /* !!!!!!!!!! always use a clone of the transformation to avoid side effects !!!!!!!!! */
        Matrix3x3 tClone = (Matrix3x3)transformation.clone(); 
        
        /* a projective matrix moves its first two rows as a whole, so the bottom row's x and y terms are subtracted too */
        tClone.setElement(0, 0, tClone.getElement(0, 0) - Math.floor(spacialExtension.x) * tClone.getElement(2, 0));
        tClone.setElement(0, 1, tClone.getElement(0, 1) - Math.floor(spacialExtension.x) * tClone.getElement(2, 1));
        tClone.setElement(1, 0, tClone.getElement(1, 0) - Math.floor(spacialExtension.y) * tClone.getElement(2, 0));
        tClone.setElement(1, 1, tClone.getElement(1, 1) - Math.floor(spacialExtension.y) * tClone.getElement(2, 1));
        /* set the translation components in order to have image origin at (Math.floor(spacialExtension.x), Math.floor(spacialExtension.y)) */
        tClone.setElement(0, 2, tClone.getElement(0, 2) - Math.floor(spacialExtension.x) * tClone.getElement(2, 2));
        tClone.setElement(1, 2, tClone.getElement(1, 2) - Math.floor(spacialExtension.y) * tClone.getElement(2, 2));
        
        /* invert for back mapping */
        tClone = tClone.getInverse();
                
        switch (interpolationMethod) {
            case NEAREST_NEIGHBOR:
                for (int i=0; i < spacialExtension.width; i++) {
                    for (int j=0; j < spacialExtension.height; j++) {
                        Vector3x1 p = new Vector3x1(i, j, 1);
                        Vector3x1 p2 = p.transform(tClone).normalizeWithZCoordinate();
                        int x = (int)Math.round(p2.getElement(0));
                        int y = (int)Math.round(p2.getElement(1));

                        // Outside positions get OUTER_POINT here instead of false, which is the
                        // only difference from transform in this branch.
                        if (x < 0 || y < 0 || x >= Z.length || y >= Z[0].length) {
                            ret[i][j] = OUTER_POINT;// set to -1 (indicates outer point)
                        } else {
                            ret[i][j] = (byte)(Z[x][y]?1:0);
                        }
                    }
                }           
                
                break;
                
            case BILINEAR:                 
                for (int i=0; i < spacialExtension.width; i++) {
                    for (int j=0; j < spacialExtension.height; j++) {
                        Vector3x1 point = new Vector3x1(i, j, 1);
                        Vector3x1 transformedPoint = point.transform(tClone).normalizeWithZCoordinate();
                        
                        double x = transformedPoint.getElement(0);
                        double y = transformedPoint.getElement(1);
                        int x1 = (int)Math.floor(transformedPoint.getElement(0));
                        int y1 = (int)Math.floor(transformedPoint.getElement(1));
                        int x2 = (int)Math.ceil(transformedPoint.getElement(0));
                        int y2 = (int)Math.ceil(transformedPoint.getElement(1));
                               
                        
                        // As in transform, all four floor and ceiling neighbours must lie inside
                        // Z; otherwise the pixel is marked OUTER_POINT.
                        if (x1 < 0 || y1 < 0 || x1 >= Z.length || y1 >= Z[0].length || x2 < 0 || y2 < 0 || x2 >= Z.length || y2 >= Z[0].length) {
                            ret[i][j] = OUTER_POINT;// set to -1 (indicates outer point)
                        } else {
                            double R1, R2, P;

                            if (x1 == x2) {
                                R1 = (Z[x1][y1]?1:0);
                                R2 = (Z[x1][y2]?1:0);
                            } else {
                                R1 = (Z[x1][y1]?1:0)*(x2-x)/(x2-x1) + (Z[x2][y1]?1:0)*(x-x1)/(x2-x1);
                                R2 = (Z[x1][y2]?1:0)*(x2-x)/(x2-x1) + (Z[x2][y2]?1:0)*(x-x1)/(x2-x1);
                            }
                            
                            if (y1 == y2) {
                                P = R1;
                            } else {
                                P = R1*(y2-y)/(y2-y1) + R2*(y-y1)/(y2-y1);
                            }

                            // P >= 0.5 becomes 1, and anything lower becomes 0.
                            ret[i][j] = (byte)(Math.round(P) >= 0.5?1:0);
                        }
                    }
                }
                    
            break;
                 
            case AREA_AVERAGING:
                // Area averaging never writes OUTER_POINT. A footprint entirely outside Z yields
                // 0, just like a footprint inside Z that covers only false cells.
                for (int i=0; i < spacialExtension.width; i++) {
                    for (int j=0; j < spacialExtension.height; j++) {
                        Vector3x1 p1 = new Vector3x1(i, j, 1);
                        Vector3x1 p2 = new Vector3x1(i, j+1, 1);
                        Vector3x1 p3 = new Vector3x1(i+1, j+1, 1);
                        Vector3x1 p4 = new Vector3x1(i+1, j, 1);
                        
                        Vector3x1 pt1 = p1.transform(tClone).normalizeWithZCoordinate();
                        Vector3x1 pt2 = p2.transform(tClone).normalizeWithZCoordinate();
                        Vector3x1 pt3 = p3.transform(tClone).normalizeWithZCoordinate();
                        Vector3x1 pt4 = p4.transform(tClone).normalizeWithZCoordinate();
                                
                        
                        Point2D.Double[] transformedPixelCorners = new Point2D.Double[4];
                        transformedPixelCorners[0] = new Point2D.Double(pt1.getElement(0), pt1.getElement(1));
                        transformedPixelCorners[1] = new Point2D.Double(pt2.getElement(0), pt2.getElement(1));
                        transformedPixelCorners[2] = new Point2D.Double(pt3.getElement(0), pt3.getElement(1));
                        transformedPixelCorners[3] = new Point2D.Double(pt4.getElement(0), pt4.getElement(1));

                        
                        double areaOfTransformedPixel = PolygonIntersect.intersectionArea(transformedPixelCorners, transformedPixelCorners);
                        
                        int minx = (int)Math.floor(General.min(new double [] {pt1.getElement(0), pt2.getElement(0), pt3.getElement(0), pt4.getElement(0)}));
                        int maxx = (int)Math.ceil(General.max(new double [] {pt1.getElement(0), pt2.getElement(0), pt3.getElement(0), pt4.getElement(0)}));
                        int miny = (int)Math.floor(General.min(new double [] {pt1.getElement(1), pt2.getElement(1), pt3.getElement(1), pt4.getElement(1)}));
                        int maxy = (int)Math.ceil(General.max(new double [] {pt1.getElement(1), pt2.getElement(1), pt3.getElement(1), pt4.getElement(1)}));
                        
                        minx = minx < 0 ? 0 : minx;
                        maxx = maxx > Z.length ? Z.length : maxx;
                        miny = miny < 0 ? 0 : miny;
                        maxy = maxy > Z[0].length ? Z[0].length : maxy; 
                        
                        double temp = 0d;
                        
                        for (int k=minx; k < maxx; k++) {
                            for (int l=miny; l < maxy; l++) {
                                double value = ((Z[k][l]?1:0)); 
                                
                                Point2D.Double[] actOrigPixelCorners = new Point2D.Double[4];
                                actOrigPixelCorners[0] = new Point2D.Double(k, l);
                                actOrigPixelCorners[1] = new Point2D.Double(k, l+1);
                                actOrigPixelCorners[2] = new Point2D.Double(k+1, l+1);
                                actOrigPixelCorners[3] = new Point2D.Double(k+1, l);
                                
                                double intersectArea = PolygonIntersect.intersectionArea(transformedPixelCorners, actOrigPixelCorners);
                                
                                temp += value * intersectArea;
                            }
                        }

                     
                        // This uses the same coverage threshold as transform, encoded as 1 or 0.
                        ret[i][j] = (byte)(Math.round(temp / areaOfTransformedPixel) >= 0.5?1:0);
                    }
                }
            
                break;            
                
            // An unknown method leaves every entry at 0, not at OUTER_POINT.
            default:
                
            break;
        }
        
    
    
    
    
        return ret;
    }
    
    
    /**
     * Calculates a bounding box which contains both given bounding boxes.
     * 
     * @param the reference bounding box
     * @param the bounding box which will be transfored
     * @param the transformation matrix responsable for transforming the second bounding box
     * @return the common bounding box
     */
    public static Rectangle2D.Double getCommonBoundingBox(Rectangle referenceBox, Rectangle boxToBeTransformed, Matrix3x3 t) {
        // Both boxes pass through getBoundingBox, the reference box with
        // Matrix3x3.identityMatrix(). Each becomes a Rectangle2D.Double built from its mapped
        // corners before the union.
        Rectangle2D.Double ref = PerspectiveTransformer.getBoundingBox(referenceBox, Matrix3x3.identityMatrix());
        Rectangle2D.Double tra = PerspectiveTransformer.getBoundingBox(boxToBeTransformed, t);
        
        Rectangle2D.Double ret = new Rectangle2D.Double();
        // Rectangle2D.union writes into ret the smallest rectangle containing both boxes. For
        // example, (0, 0, 10, 10) and (5, -2, 10, 4) give (0, -2, 15, 12).
        Rectangle2D.union(ref, tra, ret);
        
        return ret;
    }
    
    /*
     * Calculates the bounding box of templateBox after applying transformation t. 
     */
    public static Rectangle2D.Double getBoundingBox(Rectangle templateBox, Matrix3x3 transformation) {
        Matrix3x3 t = (Matrix3x3)transformation.clone(); // use clone to ensure that the parameter Matrix3x3 is not affected
        
        // All four corners are mapped because a projective matrix can send any of them to an
        // extreme. Only the normalised x and y of each corner are used.
        Vector3x1 t1 = new Vector3x1(templateBox.x, templateBox.y, 1).transform(t).normalizeWithZCoordinate();
        Vector3x1 t2 = new Vector3x1(templateBox.x + templateBox.width, templateBox.y, 1).transform(t).normalizeWithZCoordinate();
        Vector3x1 t3 = new Vector3x1(templateBox.x, templateBox.y + templateBox.height, 1).transform(t).normalizeWithZCoordinate();
        Vector3x1 t4 = new Vector3x1(templateBox.x + templateBox.width, templateBox.y + templateBox.height, 1).transform(t).normalizeWithZCoordinate();
        
        double minx = General.min(new double [] {t1.getElement(0), t2.getElement(0), t3.getElement(0), t4.getElement(0)});
        double maxx = General.max(new double [] {t1.getElement(0), t2.getElement(0), t3.getElement(0), t4.getElement(0)});
        double miny = General.min(new double [] {t1.getElement(1), t2.getElement(1), t3.getElement(1), t4.getElement(1)});
        double maxy = General.max(new double [] {t1.getElement(1), t2.getElement(1), t3.getElement(1), t4.getElement(1)});
        
        // Example: the box (0, 0, 10, 5) under a matrix that doubles x gives corners with x in {0,
        // 20} and y in {0, 5}, hence (0, 0, 20, 5). The result keeps doubles, so fractional
        // extents reach transform, which rounds its output size up.
        return new Rectangle2D.Double(minx, miny, maxx-minx, maxy-miny);
    }
    
}
