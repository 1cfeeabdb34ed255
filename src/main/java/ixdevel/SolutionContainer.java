/*
 * Collects Solution objects in the order they are added and gives them back by zero-based index.
 */
package ixdevel;

import java.util.LinkedList;

public class SolutionContainer {

    //private
    private LinkedList<Solution> solutions;

    public SolutionContainer() {
        solutions = new LinkedList<Solution>();
    }

    public void addSolution(Solution s) {
        solutions.add(s);
    }

    /*
     * Retruns the number of solutions in this solution container.
     */
    public int getNumberOfSolutions() {
        return solutions.size();
    }

    /*
     * Returns the solution with a given index.
     * Index should be from interval [0:numbOfSolutionsInTheContainer-1].
     */
    public Solution getSolution(int index) {
        // Throws IndexOutOfBoundsException outside [0, size-1]; each lookup walks the linked list
        // from one end.
        return solutions.get(index);
    }

    @Override
    public String toString() {
        // The text numbers solutions from 1, though getSolution indexes from 0; an empty container
        // prints just one divider line.
        String ret = "";
        for (int i = 0; i < solutions.size(); i++) {
            Solution sol = solutions.get(i);
            ret += "-------------------------------------------------------------------------------\n";
            ret += "SOLUTION #" + (i + 1) + "\n\n";
            ret += sol;
        }
        ret += "-------------------------------------------------------------------------------\n";
        return ret;
    }
}
