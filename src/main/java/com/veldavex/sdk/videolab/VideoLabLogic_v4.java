/*
 * Runs a watch-for-reward session on a background thread, which starts once both start and
 * setCallbacks have been called and never after stop. The thread asks the server for a session,
 * stores its id in the host's key-value store and passes the third-party and video URLs to the
 * screen. It then counts down the reward seconds, one per second, only while the UI is visible. At
 * zero it claims a reward, whose reply also sets the next countdown, and repeats up to rewardLimit
 * times. Every server call goes through request, which retries IO failures and reports connection
 * trouble through the callbacks.
 */
package com.veldavex.sdk.videolab;

import android.net.Uri;

import com.veldavex.sdk.SdkConfig;
import com.veldavex.sdk.network.task.ApiRequest;

import org.json.JSONObject;

/**
 * The video lab's session: it asks the SDK's server for a session (the player and third-party pages and the
 * seconds of watching per reward), counts down while the video shows, claims each reward and tells the screen
 * through its callbacks. A request that fails is tried again after retrySeconds, attempts times in all.
 */
public class VideoLabLogic_v4 extends ApiRequest implements VideoLabLogic {

    /**
     * Key of the stored session id. request reads it for every call, including the first, so the
     * opening request of a new thread sends whatever id an earlier session left there.
     */
    private static final String SESSION_KEY = "videolab_session";

    private final String secretKey, appId, publisherUid;
    private final StringListener timeListener;
    /**
     * attempts is the total number of tries per request; timeoutSeconds caps each countdown;
     * rewardLimit caps rewards per session; retrySeconds is the pause between tries.
     */
    private final int attempts, timeoutSeconds, rewardLimit, retrySeconds;
    /**
     * Volatile because the UI thread writes these while the worker thread reads them in its loop.
     */
    private volatile UIVisibility visibility = UIVisibility.unvisible;
    private volatile boolean started, stopped;
    private StringListener openTPUrl, loadVideoURL, showErrorMessage, showConnectionProblem, hideConnectionProblem, onFulfill;
    private KeyValueStore keyValueStore;
    private Logger logger = new Logger();
    private Thread worker;

    public VideoLabLogic_v4(String secretKey, String appId, String publisherUid, StringListener timeListener,
                            int attempts, int timeoutSeconds, int rewardLimit, int retrySeconds) {
        this.secretKey = secretKey;
        this.appId = appId;
        this.publisherUid = publisherUid;
        this.timeListener = timeListener;
        this.attempts = attempts;
        this.timeoutSeconds = timeoutSeconds;
        this.rewardLimit = rewardLimit;
        this.retrySeconds = retrySeconds;
    }

    @Override
    public synchronized void start() {
        started = true;
        launch();
    }

    @Override
    public void setUIVisibility(UIVisibility value) {
        // Read by the countdown once per tick, so a change counts from the next second on.
        visibility = value;
    }

    @Override
    public synchronized void setCallbacks(StringListener openTPUrl, StringListener loadVideoURL, StringListener showErrorMessage,
                                          StringListener showConnectionProblem, StringListener hideConnectionProblem,
                                          StringListener onFulfill, KeyValueStore keyValueStore) {
        this.openTPUrl = openTPUrl;
        this.loadVideoURL = loadVideoURL;
        this.showErrorMessage = showErrorMessage;
        this.showConnectionProblem = showConnectionProblem;
        this.hideConnectionProblem = hideConnectionProblem;
        this.onFulfill = onFulfill;
        this.keyValueStore = keyValueStore;
        // setCallbacks may come before or after start, since launch checks for both.
        launch();
    }

    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public synchronized void stop() {
        stopped = true;
        // Interrupting wakes the worker from Thread.sleep, so a sleeping countdown ends at once
        // with InterruptedException.
        if (worker != null) {
            worker.interrupt();
        }
    }

    /** The session starts once it is both started and given its callbacks, whichever comes last. */
    private void launch() {
        // worker == null allows at most one thread per object, and worker is never reset, so a
        // finished or stopped session can't be started again. A non-null keyValueStore is taken as
        // the sign that setCallbacks has run.
        if (started && keyValueStore != null && worker == null && !stopped) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    watch();
                }
            });
            worker.start();
        }
    }

    private void watch() {
        try {
            JSONObject session = request("session");
            // The session id is stored before anything else, so the later reward requests carry
            // it.
            keyValueStore.put(SESSION_KEY, session.getString("session"));
            openTPUrl.accept(session.getString("tp_url"));
            loadVideoURL.accept(session.getString("video_url"));
            // The server's seconds are capped: a session asking for 45 with timeoutSeconds 30
            // counts down from 30.
            int seconds = Math.min(session.getInt("seconds"), timeoutSeconds);
            for (int rewards = 0; rewards < rewardLimit && !stopped; rewards++) {
                // left only falls while the UI is visible. Three seconds with the screen hidden
                // for two ticks take five ticks, reporting 3, 2, 2, 2, 1.
                for (int left = seconds; left > 0; ) {
                    timeListener.accept(String.valueOf(left));
                    Thread.sleep(1000);
                    if (visibility == UIVisibility.visible) {
                        left--;
                    }
                }
                // The reward reply sets the next countdown, capped the same way. A reply of 0
                // seconds skips the countdown, and the next reward is claimed at once.
                seconds = Math.min(request("reward").getInt("seconds"), timeoutSeconds);
                logger.log("rewarded");
                onFulfill.accept("");
                timeListener.accept(String.valueOf(seconds));
            }
        } catch (InterruptedException e) {
            logger.log("video lab stopped");
        } catch (Exception e) {
            // Once stopped, a failure is not reported to the screen.
            if (!stopped) {
                showErrorMessage.accept(e.getMessage());
            }
        }
    }

    /** One call to the server's video lab; its error_desc is the message shown. */
    private JSONObject request(String path) throws Exception {
        // Each call goes to <host>/videolab/<path> with the app id, secret key, user id and stored
        // session id as query parameters.
        String url = Uri.parse(SdkConfig.host).buildUpon().appendPath("videolab").appendPath(path)
                .appendQueryParameter("appid", appId).appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", publisherUid).appendQueryParameter("session", keyValueStore.get(SESSION_KEY))
                .build().toString();
        // Only IOException is retried. An error_desc reply or bad JSON fails at once and reaches
        // watch's general catch. With attempts 3, the third IO failure is rethrown after two
        // pauses of retrySeconds, and with attempts 1 or less the first is.
        for (int attempt = 1; ; attempt++) {
            try {
                JSONObject answer = new JSONObject(fetchUrl(url));
                // A success after a failed try clears the connection warning that the retry path
                // showed.
                if (attempt > 1) {
                    hideConnectionProblem.accept("");
                }
                if (answer.has("error_desc")) {
                    throw new IllegalStateException(answer.getString("error_desc"));
                }
                return answer;
            } catch (java.io.IOException e) {
                logger.log("video lab request failed: " + e);
                if (attempt >= attempts) {
                    throw e;
                }
                showConnectionProblem.accept(e.getMessage());
                Thread.sleep(retrySeconds * 1000L);
            }
        }
    }
}
