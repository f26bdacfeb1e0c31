package com.branovik.base.attachment;

/**
 * The answer to one chunk of a chunked upload: finished once the last chunk is in.
 */
public class UploadShardResult {
    private final boolean finished;

    public UploadShardResult(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
