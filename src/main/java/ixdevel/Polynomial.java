/*
 * Wraps one polynomial as text; toString returns that text, which the serializer writes into the
 * solver input.
 */
package ixdevel;

public class Polynomial {

    private String polynomial;

    public Polynomial(String polynomial) {
        this.polynomial = polynomial;
    }

    public String getPolynomial() {
        return polynomial;
    }
    
    @Override
    public String toString() {
        String ret = "";
        ret += polynomial;
        return ret;
    }
}
