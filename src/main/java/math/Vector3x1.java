/*
 * Holds a three-component vector of doubles, multiplies it by a Matrix3x3, and rescales it so its
 * last component is 1. Both operations return a new vector and leave this one unchanged.
 */
package math;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Vector3x1 {

    //private
    private double[] coordinates;

    public Vector3x1() {
        coordinates = new double[3];
    }

    public Vector3x1(double x, double y, double z) {
        coordinates = new double[3];
        coordinates[0] = x;
        coordinates[1] = y;
        coordinates[2] = z;
    }

    public void setElement(int row, double value) {
        coordinates[row] = value;
    }

    public double getElement(int row) {
        return coordinates[row];
    }

    /**
     * Keeps the given array itself rather than a copy, so later writes to that array change this
     * vector; an array of any other length is logged and ignored.
     */
    public void setElements(double[] values) {
        if (values.length != 3) {
            Logger.getLogger(Vector3x1.class.getName()).log(Level.WARNING, "Bad number of elements. Instance of Vector3x1 has not been set.");
            return;
        } else {
            coordinates = values;
        }
    }

    public Vector3x1 transform(Matrix3x3 m) {
        Vector3x1 ret = new Vector3x1();
        double[] elements = new double[3];
        // Component i is row i of m multiplied term by term with the coordinates and summed, so
        // the result is m times this column vector.
        elements[0] = m.getElement(0, 0) * coordinates[0] + m.getElement(0, 1) * coordinates[1] + m.getElement(0, 2) * coordinates[2];
        elements[1] = m.getElement(1, 0) * coordinates[0] + m.getElement(1, 1) * coordinates[1] + m.getElement(1, 2) * coordinates[2];
        elements[2] = m.getElement(2, 0) * coordinates[0] + m.getElement(2, 1) * coordinates[1] + m.getElement(2, 2) * coordinates[2];
        ret.setElements(elements);
        return ret;
    }

    public Vector3x1 normalizeWithZCoordinate() {
        // Divides x and y by z; for (4, 6, 2) this gives (2, 3, 1). A zero z gives infinite or NaN
        // components rather than an exception.
        Vector3x1 ret = new Vector3x1(coordinates[0] / coordinates[2], coordinates[1] / coordinates[2], 1);
        return ret;
    }

    @Override
    public String toString() {
        String ret = "";
        for (int i = 0; i < 3; i++) {
            ret += coordinates[i] + "\n";
        }
        return ret;
    }
}
