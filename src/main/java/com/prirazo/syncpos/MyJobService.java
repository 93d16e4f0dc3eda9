package com.prirazo.syncpos;

import com.firebase.jobdispatcher.JobService;

/**
 * Referenced by class name when the messaging service schedules a job. It adds nothing to JobService.
 */
public class MyJobService extends JobService {
}
