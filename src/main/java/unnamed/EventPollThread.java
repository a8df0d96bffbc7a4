/*
 * Long-polls the server for events until a fatal error. Each pass sends the current sequence
 * number and timeout, arms a FetchTimeoutTask for the timeout plus 10000 ms and cancels it once
 * the request returns, and passes the response to the protocol's fetchEvents. The timeout grows
 * after empty fetches and shrinks once on the first failure; five failed passes in a row stop the
 * loop and report a disconnect to the listener.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Thread processing subscribed events.
 *
 */

public final class EventPollThread extends Thread {
    private final EventFetcher fetcher;

    boolean running;
    int timeoutStep,timeout;
    byte retryState;


    public EventPollThread(EventFetcher fetcher) {
        this.fetcher = fetcher;
        this.running = true;
        this.timeout = 180000;
        this.timeoutStep = 30000;
        this.retryState = 0;
    }

    public final void run() {
        final Timer timer = new Timer();
        TimerTask timerTask;
        final int maxRetries = 5;
        int errorsCount = 0;
        int result;
        while(running) {
            timerTask = new FetchTimeoutTask(this);
            Log.logDebug("EventThread.run() - next timeout is in ("+(timeout+10000)+") seconds");
            timer.schedule(timerTask,(timeout+10000));
            try {
                Log.logDebug("WIMEventDispatcher.EventThread()");
                // Counted before each request and reset only after a pass with a non-negative
                // result, so it holds the number of consecutive failed passes.
                ++errorsCount;
                String response = fetcher.protocol.performRequestCancellable(fetcher.protocol.fetchBaseURL + "&f=json"
                        + "&seqNum=" + fetcher.protocol.eventSeq + "&timeout=" + this.timeout, null, false, true);
                if(response==null) {
                    result = -1;
                } else if((result = fetcher.protocol.fetchEvents(response))==0 && this.retryState==0) {
                    this.timeout+= this.timeoutStep;
                }
            } catch(Exception ex) {
                fetcher.log.logError(Level.ERROR,"WIMEventDispatcher.EventThread) - Exception ",ex);
                result = -1;
            }
            timerTask.cancel();
            if(result<0) {
                // On the fifth consecutive failure the session id and fetch URL are cleared before
                // onDisconnected receives the result.
                if(errorsCount==maxRetries) {
                    fetcher.log.logMessage(Level.ERROR,"EventThread fatal error");
                    this.running = false;
                    fetcher.protocol.sessionId = null;
                    fetcher.protocol.fetchBaseURL = null;
                    fetcher.listener.onDisconnected(result);
                } else {
                    // The first -1 failure takes one step off the timeout and sets retryState to
                    // 2; while it stays nonzero, run neither raises nor lowers the timeout again.
                    synchronized(this) {
                        if(result==-1 && this.retryState==0) {
                            this.timeout-= this.timeoutStep;
                            this.retryState=2;
                        }
                    }
                    Log.logDebug("EventThread error retry: "+ errorsCount);
                }
                
            } else {
                errorsCount=0;
            }
        }
        timer.cancel();
    }

    /**
     * Returns the fetcher of the given thread.
     *
     */
    static EventFetcher getFetcher(EventPollThread eventThread) {
        return eventThread.fetcher;
    }
}
