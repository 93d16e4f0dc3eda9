// Stand-in for firebase-jobdispatcher's Driver (library not served here): what hands a job to the system.
package com.firebase.jobdispatcher;

public interface Driver {
    /**
     * The library's Driver also declares cancel and cancelAll, which this stub lacks.
     */
    int schedule(Job job);
}
