/*
 * Portrait screen that runs a timed video session in a WebView, driven by a VideoLabLogic built on
 * a background thread. Pressing start shows the video area and calls startWatching, which creates
 * the logic if none exists, reports visibility, starts it, and wires its callbacks to the web
 * views, dialogs, countdown text and shared preferences. Lifecycle and focus changes are passed on
 * as visible, unvisible or demi. A main-frame load error swaps in a fallback page, drops the logic
 * and retries five minutes later. Closing stops the logic, then interrupts its thread and finishes
 * after a short delay.
 */
package com.veldavex.sdk.videolab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.veldavex.sdk.AppResources;
import com.veldavex.sdk.sdk.SdkInstance;

import java.util.Timer;
import java.util.TimerTask;

public class VideolabActivity extends AppCompatActivity {

    Button startButton;
    TextView playText;
    TextView timeLeftView;
    /**
     * These three are passed unchanged to the logic's constructor in startWatching; onCreate sets
     * them to 2, 300 and 3.
     */
    int attempts;
    int timeoutSeconds;
    int rewardLimit;
    Context context;
    SharedPreferences preferences;
    Logger logger;
    /**
     * The thread most recently started by startWatching; closeActivity interrupts it.
     */
    Thread logicThread;
    TextView connectionStatusView;
    AlertDialog errorDialog;
    AlertDialog connectionDialog;
    /**
     * Last state recorded by the focus handler and the load-error handler. The retry timer reads
     * it to decide whether to start watching again.
     */
    VideoLabLogic.UIVisibility visibility;
    final String ERROR_TITLE = "ERROR";
    final String CONNECTION_PROBLEM = "connection problem";
    final String TRY_LATER_LABEL = "OK, I will try later";
    final String FULFILL_ERROR = "Fulfill Error";
    final String IP_NOT_APPROVED_MESSAGE = "This IP is not approved for VidZone at the moment. Please try later again in a couple of minutes";
    /**
     * Fallback page shown in the video web view after a main-frame load error.
     */
    final String SORRY_URL = "http://sdk-host.example/ws/2/player/sorry";
    private String secretKey;
    private String publisherUid;
    private String timeText;
    private String appId;
    /**
     * Set on the logic thread and cleared by the error handler, and read on the UI and timer
     * threads. It is volatile so each thread sees the latest reference. Null means no session is
     * running.
     */
    private volatile VideoLabLogic logic;
    /**
     * Holds the delayed retry scheduled after a load error; onDestroy cancels it.
     */
    private Timer retryTimer;
    private WebView videoWebView;
    private WebView tpWebView;
    /**
     * Number of upcoming ticks that show the reward message instead of the countdown. resetRewards
     * sets it to 3 when the logic reports fulfilment.
     */
    private int rewardsLeft;
    /**
     * Receives the remaining seconds as a decimal string from the logic, builds the text, and
     * posts it to timeLeftView with runOnUiThread.
     */
    private StringListener timeListener = new StringListener() {
        @Override
        public void accept(String string) {

            // While rewards are pending, each call shows the reward message and uses one up, so
            // after a reset the next three calls show it instead of the time.
            if (rewardsLeft > 0) {
                timeText = "You have been rewarded!";
                rewardsLeft--;
            } else {
                // Splits the seconds into minutes and seconds and zero-pads single digits. For
                // example, "125" becomes 02:05, and "3725" becomes 62:05.
                String minutes = String.valueOf(Integer.valueOf(string) / 60);
                String seconds = String.valueOf(Integer.valueOf(string) % 60);
                if (minutes.length() == 1) {
                    timeText = "0" + minutes;
                } else {
                    timeText = minutes;
                }
                timeText += ":";
                if (seconds.length() == 1) {
                    timeText += "0" + seconds;
                } else {
                    timeText += seconds;
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (timeLeftView != null) {
                        timeLeftView.setText(timeText);
                    }
                }
            });
        }
    };

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(AppResources.Layouts.activity_video_lab);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Intent caller = getIntent();
        // These values come from the launching intent; a missing extra leaves the field null, and
        // it is passed to the logic as it is.
        secretKey = caller.getStringExtra("SECRETKEY");
        publisherUid = caller.getStringExtra("PUBUID");
        appId = caller.getStringExtra("APPID");
        attempts = 2;
        timeoutSeconds = 300;
        rewardLimit = 3;
        timeLeftView = (TextView) findViewById(AppResources.Ids.ot_vl_timeLeft);
        timeLeftView.setText("");
        // No logic exists until the start button is pressed or a retry fires.
        logic = null;
        // The activity itself; the dialog code casts it back to Activity to check isFinishing.
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        logger = SdkInstance.getInstance().getLogger();
        logger.log("onCreate");
        findViewById(AppResources.Ids.ot_vl_btn_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeActivity();
            }
        });

        connectionStatusView = (TextView) findViewById(AppResources.Ids.conn_str);
        tpWebView = (WebView) findViewById(AppResources.Ids.tp_web_view);
        // Stays invisible and only loads pages handed to the first callback, with JavaScript
        // enabled.
        tpWebView.setVisibility(View.INVISIBLE);
        tpWebView.getSettings().setJavaScriptEnabled(true);

        videoWebView = (WebView) findViewById(AppResources.Ids.ot_vl_webview);
        // Hidden until showVideo. isVideoVisible reads this view's visibility to choose the state
        // reported to the logic.
        videoWebView.setVisibility(View.INVISIBLE);
        videoWebView.getSettings().setJavaScriptEnabled(true);
        // Cookies are accepted app-wide through the shared CookieManager.
        CookieManager.getInstance().setAcceptCookie(true);
        // This onReceivedError overload, which takes a request, is the one the platform calls from
        // API 23 on.
        videoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {

                // only the page itself failing counts, and not the fallback page, which would be loaded again
                if (!request.isForMainFrame() || SORRY_URL.equals(request.getUrl().toString())) {
                    return;
                }
                logger.log("error on video webView: " + error);
                logger.log("loading wrong url");
                // Shows the fallback page, then ends the session: the logic is told it is
                // unvisible, stopped and dropped, so a retry builds a new one.
                videoWebView.loadUrl(SORRY_URL);
                if (logic != null) {
                    logic.setUIVisibility(VideoLabLogic.UIVisibility.unvisible);
                    visibility = VideoLabLogic.UIVisibility.unvisible;
                    logic.stop();
                }
                logic = null;
                logger.log("retry again in 5 min");
                // A new Timer for each error. After 5 * 60 * 1000 ms its thread starts watching
                // again only if the recorded state is not demi and the video view is visible;
                // otherwise it returns to the intro on the UI thread.
                retryTimer = new Timer();
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        logger.log("the videoWebview visibility  is: " + visibility.toString());

                        if (visibility != VideoLabLogic.UIVisibility.demi && isVideoVisible()) {
                            logger.log("----------------");
                            logger.log("calling start watching");
                            startWatching();
                            logger.log("start watching was called");
                        } else {
                            logger.log("modifying back");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showIntro();
                                }
                            });
                        }
                    }
                }, 5 * 60 * 1000);
            }
        });
        // Near-transparent black, alpha 1 of 255, so what lies behind the web view shows through.
        videoWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        playText = (TextView) findViewById(AppResources.Ids.play_text);
        startButton = (Button) findViewById(AppResources.Ids.ot_vl_btn_start);
        logger.log("after btn is set to visible");
        // The video area is revealed before the logic starts, so the first visibility report from
        // updateVisibility is visible.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showVideo();
                startWatching();
            }
        });
    }

    @Override
    protected void onPause() {

        super.onPause();
        logger.log("onPause");
        // Tells the logic its screen is hidden and dismisses a showing connection dialog; onResume
        // or regaining focus reports the real state again.
        if (logic != null) {
            logic.setUIVisibility(VideoLabLogic.UIVisibility.unvisible);
        }
        if (connectionDialog != null && connectionDialog.isShowing()) {
            connectionDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        logger.log("onResume");
        // Reports visible or unvisible from the video view, never demi. This local shadows the
        // field, which is left unchanged.
        if (logic != null) {
            VideoLabLogic.UIVisibility visibility;
            if (isVideoVisible()) {
                visibility = VideoLabLogic.UIVisibility.visible;
            } else {
                visibility = VideoLabLogic.UIVisibility.unvisible;
            }
            logic.setUIVisibility(visibility);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        logger.log("onStop");
        // Returning to the intro hides the video view, so later visibility reports are unvisible
        // until start is pressed again.
        showIntro();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        logger.log("onDestroy");
        // Cancels the retry so it does not run after destruction, then stops any running logic
        // through closeActivity.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        closeActivity();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        logger.log("onRestart");
    }

    private void closeActivity() {

        // With a session running, stop the logic and wait 300 ms on a timer thread before
        // interrupting the logic thread and finishing. The catch logs any exception from the
        // interrupt instead of letting it end the timer thread.
        if (logic != null) {
            logic.stop();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   try {
                                       logger.log("interrupting logic thread");
                                       logicThread.interrupt();
                                   } catch (Exception e) {
                                       logger.log("interrupting logic thread failed ");
                                   }
                                   finish();
                               }
                           },
                    300);
        } else {
            // With no session there is nothing to stop, so the activity finishes at once.
            finish();
        }
    }

    private Boolean isVideoVisible() {

        // True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
        return (videoWebView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // On gaining focus, visible or unvisible is reported and recorded, but only when a logic
        // exists.
        if (hasFocus == true) {
            if (logic != null) {
                if (isVideoVisible()) {
                    visibility = VideoLabLogic.UIVisibility.visible;
                } else {
                    visibility = VideoLabLogic.UIVisibility.unvisible;
                }
                logic.setUIVisibility(visibility);
            }
        } else {

            // On losing focus, for example under one of this activity's dialogs, demi is recorded
            // even without a logic, which keeps a pending retry from starting watching.
            if (logic != null) {
                logic.setUIVisibility(VideoLabLogic.UIVisibility.demi);
            }
            this.visibility = VideoLabLogic.UIVisibility.demi;
        }
    }

    /**
     * Hides the intro controls and shows the video area. The connection status text stays only
     * until a logic exists: it is hidden here when one does, and again when the first video URL
     * arrives.
     */
    private void showVideo() {

        startButton.setVisibility(View.GONE);
        playText.setVisibility(View.GONE);
        connectionStatusView.setVisibility(View.VISIBLE);
        videoWebView.setVisibility(View.VISIBLE);
        if (logic != null) {
            logic.setUIVisibility(VideoLabLogic.UIVisibility.visible);
        }
        if (logic != null) {
            connectionStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes showVideo for the button, the prompt and the video view, and clears the countdown;
     * the connection status view is left as it is.
     */
    private void showIntro() {

        startButton.setVisibility(View.VISIBLE);

        playText.setVisibility(View.VISIBLE);
        videoWebView.setVisibility(View.INVISIBLE);
        timeLeftView.setText("");
    }

    private void updateVisibility() {
        // Runs on the logic thread. The current visibility is sent before start, so the logic has
        // it from its first step.
        if (logic != null) {

            VideoLabLogic.UIVisibility visibility;
            if (isVideoVisible()) {
                visibility = VideoLabLogic.UIVisibility.visible;
            } else {
                visibility = VideoLabLogic.UIVisibility.unvisible;
            }
            logic.setUIVisibility(visibility);
            logic.start();
        }
    }

    private void startWatching() {
        // Each call starts a new thread and overwrites logicThread. The logic is created only when
        // none exists, so a repeat call reuses it, starts it again and replaces its callbacks.
        logicThread = new Thread(new Runnable() {

            @Override
            public void run() {

                if (logic == null) {
                    logic = new VideoLabLogic_v4(secretKey, appId, publisherUid, timeListener,
                            attempts, timeoutSeconds, rewardLimit, 5);
                    logic.setLogger(logger);
                }
                updateVisibility();
                // Callbacks are set after start, in the interface's order, ending with the store.
                // Each one that touches a view posts its work to the UI thread.
                logic.setCallbacks(
                        new StringListener() {

                            @Override
                            public void accept(final String url) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tpWebView.loadUrl(url);
                                    }
                                });
                                // Logged once the load is posted, before the web view has actually
                                // loaded the page.
                                logger.log("tp url was loaded");
                            }
                        },
                        new StringListener() {

                            @Override
                            public void accept(final String url) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first video URL also clears the connection status
                                        // text.
                                        if (connectionStatusView.getVisibility() == View.VISIBLE) {
                                            connectionStatusView.setVisibility(View.GONE);
                                        }
                                        videoWebView.loadUrl(url);
                                    }
                                });
                            }
                        },
                        new StringListener() {

                            @Override
                            public void accept(String message) {

                                showErrorDialog(message);
                            }
                        },
                        new StringListener() {

                            @Override
                            public void accept(String message) {

                                showConnectionDialog();
                            }
                        },
                        new StringListener() {

                            @Override
                            public void accept(String message) {

                                hideConnectionDialog();
                            }
                        },

                        new StringListener() {

                            @Override
                            public void accept(String unused) {

                                // Any fulfilment re-arms the reward message for the next three
                                // timer ticks; the passed string is ignored.
                                resetRewards();
                            }
                        },

                        new KeyValueStore() {
                            @Override

                            public void put(String key, String value) {

                                // commit() writes before returning, so the value is stored before
                                // the logic goes on. A missing key reads back as an empty string.
                                preferences.edit().putString(key, value)
                                        .commit();
                                logger.log("wrote to shared preferences");
                            }

                            @Override
                            public String get(String key) {

                                logger.log("read from shared preferences");
                                return preferences.getString(key, "");
                            }

                        });
            }

        });
        logicThread.start();
    }

    private void showErrorDialog(final String message) {
        // Puts the logic in demi and shows a dialog that back and outside touches cannot dismiss;
        // its only button closes the activity. If an error dialog is already showing, it is kept
        // and the new message is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.log("on show error");
                if (logic != null) {
                    logic.setUIVisibility(VideoLabLogic.UIVisibility.demi);
                }
                if (errorDialog == null || !errorDialog.isShowing()) {
                    errorDialog = new AlertDialog.Builder(VideolabActivity.this).create();
                    errorDialog.setCanceledOnTouchOutside(false);
                    errorDialog.setCancelable(false);
                    errorDialog.setTitle(ERROR_TITLE);
                    errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, TRY_LATER_LABEL,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Closing comes first; with a session running, the finish
                                    // itself happens later on the timer thread.
                                    closeActivity();
                                    dialog.dismiss();
                                }
                            });
                    errorDialog.setMessage(message);
                    // Showing is skipped while the activity is finishing, since its window may be
                    // gone.
                    if (!((Activity) context).isFinishing()) {
                        errorDialog.show();
                    }
                }
            }
        });
    }

    private void showConnectionDialog() {
        // Follows the error dialog's pattern, but back can cancel it, and cancelling closes the
        // activity. Dismissal from onPause or hideConnectionDialog does not fire the cancel
        // listener, so the activity stays open.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (logic != null) {
                    logic.setUIVisibility(VideoLabLogic.UIVisibility.demi);
                }
                if (connectionDialog == null || !connectionDialog.isShowing()) {
                    connectionDialog = new AlertDialog.Builder(VideolabActivity.this).create();
                    connectionDialog.setCanceledOnTouchOutside(false);
                    connectionDialog.setTitle("");
                    connectionDialog.setMessage(CONNECTION_PROBLEM);
                    connectionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override

                        public void onCancel(DialogInterface arg0) {

                            arg0.dismiss();
                            closeActivity();
                        }

                    });
                    if (!((Activity) context).isFinishing()) {
                        connectionDialog.show();
                    }
                }

            }

        });
    }

    private void hideConnectionDialog() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Dismisses the connection dialog only when it is showing and the activity is not
                // finishing.
                if (!((Activity) context).isFinishing()
                        && (connectionDialog != null)
                        && connectionDialog.isShowing()) {
                    connectionDialog.dismiss();
                }
            }
        });
    }

    private void resetRewards() {

        // Three pending reward messages; the next three time ticks show them before the countdown
        // resumes.
        this.rewardsLeft = 3;
    }

}
