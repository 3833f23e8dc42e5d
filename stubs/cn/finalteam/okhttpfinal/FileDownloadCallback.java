// Stand-in for FileDownloadCallback of the HTTP library cn.finalteam:okhttpfinal, which no registry
// reachable here serves. HttpRequest.download calls these on the main thread.
package cn.finalteam.okhttpfinal;

public abstract class FileDownloadCallback {
    public void onStart() {
    }

    /**
     * @param progress     percent of the file received so far
     * @param networkSpeed bytes per second since the download started
     */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onDone() {
    }

    public void onFailure() {
    }
}
