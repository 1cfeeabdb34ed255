/*
 * Reads the CPU time that the current thread has spent in user mode.
 */
package cputimemeasuring;

import java.lang.management.ManagementFactory;

public class CPUTime {

    /**
     * Returns the current thread's user CPU time in nanoseconds.
     */
    public static long getUserTime() {
        return ManagementFactory.getThreadMXBean().getCurrentThreadUserTime();
    }
}
