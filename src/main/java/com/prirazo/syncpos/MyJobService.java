package com.prirazo.syncpos;

import e.e.a.q;

/**
 * Referenced by class name when the messaging service schedules a job. It adds nothing to q.
 */
public class MyJobService extends q {
}
