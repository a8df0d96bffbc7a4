/*
 * Timer callback for a slow event fetch: it kills the fetcher's active socket request, then, under
 * the poll thread's lock, cuts the timeout by timeoutStep and sets retryState to 2 if it was 0.
 */
package unnamed;

import java.util.TimerTask;

final class FetchTimeoutTask extends TimerTask {
  private final EventPollThread thread;

  FetchTimeoutTask(EventPollThread thread){
    this.thread = thread;
  }

  public final void run(){
    Log.logDebug("EventThread.fetchTimerTask() - TIMEOUT !!!");

    WimCommand protocol = EventPollThread.getFetcher(thread).protocol;
    if(protocol.activeRequest != null)
      protocol.activeRequest.killSocketConnection();

    synchronized(thread) {
      if(thread.retryState == 0){
        thread.timeout -= thread.timeoutStep;
        thread.retryState = 2;
      }
    }

  }

}
