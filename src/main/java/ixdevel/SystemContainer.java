/*
 * Holds a polynomial system as an ordered list of polynomials plus the number of variables they
 * use, which is fixed at construction. The serializer reads both to build the solver input.
 */
package ixdevel;

import java.util.LinkedList;

public class SystemContainer {
    
    //private 
    private LinkedList<Polynomial> polynomials;
    /**
     * This count is not checked against the polynomials' text or against how many polynomials
     * there are.
     */
    private int numberOfVariables;

    public SystemContainer(int numberOfVariables) {
        this.numberOfVariables = numberOfVariables;
        polynomials = new LinkedList<Polynomial>();
    }

    public void addPolynomial(Polynomial p) {
        polynomials.add(p);
    }

    @Override
    public String toString() {
        String ret = "";
        for (int i = 0; i < polynomials.size(); i++) {
            ret += polynomials.get(i) + "\n";
        }
        return ret;
    }

    public int getNumberOfPolynomials() {
        return polynomials.size();
    }

    public Polynomial getPolynomial(int index) {
        return polynomials.get(index);
    }

    public int getNumberOfVariables() {
        return numberOfVariables;
    }
}
