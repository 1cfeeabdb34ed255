/*
 * Small numeric helpers shared by the transforms.
 */
package math;

public class General {

    /**
     * Returns the smallest value of a non-empty array.
     */
    public static double min(double[] values) {
        double ret = values[0];
        for (int i = 1; i < values.length; i++) {
            ret = values[i] < ret ? values[i] : ret;
        }
        return ret;
    }

    /**
     * Returns the largest value of a non-empty array.
     */
    public static double max(double[] values) {
        double ret = values[0];
        for (int i = 1; i < values.length; i++) {
            ret = values[i] > ret ? values[i] : ret;
        }
        return ret;
    }
}
