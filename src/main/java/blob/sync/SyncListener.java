/*
 * Receives sync progress values, completion and error messages from a ProgressReporter.
 */
package blob.sync;

public interface SyncListener {

    void onProgress(int progress);

    void onFinished();

    void onError(String msg);

}
