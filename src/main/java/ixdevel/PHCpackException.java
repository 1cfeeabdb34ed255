/*
 * Checked exception reporting a failed library load, use before initialization, or solver output
 * that cannot be read.
 */
package ixdevel;

public class PHCpackException extends Exception {
    
    public PHCpackException(Throwable cause){
        super(cause);
    }
    
    public PHCpackException(String message, Throwable cause){
        super(message, cause);
    }
    public PHCpackException(String message){
        super(message);
    }
    public PHCpackException(){
        super();
    }

    
}
