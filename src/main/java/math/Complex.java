/*
 * Holds a complex number as its real and imaginary parts; the solver's continuation parameter and
 * the values of the variables arrive in this form.
 */
package math;

public class Complex {

    //private
    private double real;
    private double imag;

    public Complex(double real, double imag) {
        this.real = real;
        this.imag = imag;
    }

    public double getReal() {
        return real;
    }

    public double getImag() {
        return imag;
    }

    /**
     * Shows both parts, for example 2.0 - 0.5i.
     */
    @Override
    public String toString() {
        if (imag < 0) {
            return real + " - " + (-imag) + "i";
        } else {
            return real + " + " + imag + "i";
        }
    }
}
