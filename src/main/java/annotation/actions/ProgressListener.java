/*
 * Callback for progress values; NO_OP ignores every update.
 */
package annotation.actions;

interface ProgressListener
{
    ProgressListener NO_OP = new ProgressListener() {
        @Override
        public void onProgress(long lastProgress) {}
    };

    void onProgress(long progress);
}
