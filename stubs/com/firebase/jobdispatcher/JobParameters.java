// Stand-in for firebase-jobdispatcher's JobParameters (library not served here): what a started job is told of itself.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
