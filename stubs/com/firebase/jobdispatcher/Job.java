// Stand-in for firebase-jobdispatcher's Job (library not served here): the service to run and the job's tag.
package com.firebase.jobdispatcher;

public final class Job {
    private final String service;
    private final String tag;

    private Job(String service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public String getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private String service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            service = serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            // The library rejects such a job with its own ValidationException rather than
            // IllegalArgumentException.
            if (service == null || tag == null || tag.length() > 100) {
                throw new IllegalArgumentException("A job needs a service and a tag of at most 100 characters");
            }
            return new Job(service, tag);
        }
    }
}
