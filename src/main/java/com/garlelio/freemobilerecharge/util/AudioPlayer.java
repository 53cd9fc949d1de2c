/*
 * Plays one audio URL through a single MediaPlayer and mirrors buffering and stop events onto an
 * optional status TextView and ProgressBar. play toggles: a call while audio runs pauses it, and a
 * later call resumes the same player, which is created only when none exists. Every listener posts
 * its view changes through runOnUiThread. When playback completes, stop releases the player and
 * sets it to null, so the next play builds a fresh one from the URL. The inner PlayAudioTask runs
 * play on a background thread and sets the play or pause icon before and after it.
 */
package com.garlelio.freemobilerecharge.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvinia.util.Logger;

import pocket.freemobilerecharge.R;

public class AudioPlayer {
    private Activity activity;
    /**
     * When set, stop cancels this task and clears it before releasing the player.
     */
    private PlayAudioTask playTask = null;
    private TextView statusText = null;
    /**
     * When true, statusText must be non-null, because the status updates write to it without a
     * check.
     */
    private boolean showStatus = false;
    /**
     * When non-null, buffering shows this spinner in place of statusText and swaps them back
     * afterwards, so statusText must then be set too.
     */
    private ProgressBar progressBar = null;
    /**
     * Text shown after buffering or stop; null falls back to the need_help_play_audio string.
     */
    private String statusMessage = null;
    /**
     * Null before the first play and after stop; play and isPlaying base their behaviour on that.
     */
    private MediaPlayer mediaPlayer;

    public AudioPlayer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when no player exists, so it can be called before play or after stop.
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play(String audioUrl) throws Exception {
        Logger.log("jordan", " playAudio ");
        // Toggle: a second call during playback pauses and keeps the player so that a later call
        // resumes it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            return;
        }
        // A paused player is reused, so start resumes from where it paused and audioUrl is
        // ignored. MediaPlayer.create prepares synchronously and returns null on failure, in which
        // case the next line throws and the throws clause passes that to the caller.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(activity, Uri.parse(audioUrl));
        }
        // Listeners are set again on every call; each setter replaces the previous listener, so
        // they never stack.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Logger.log("jordan", " MEDIA_INFO_BUFFERING_START");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (showStatus) {
                                    statusText.setText("Loading . . .");
                                }
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    statusText.setVisibility(View.GONE);
                                }
                            }
                        });
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Logger.log("jordan", " MEDIA_INFO_BUFFERING_END");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (showStatus) {
                                    if (statusMessage == null) {
                                        statusText.setText(activity.getString(R.string.need_help_play_audio));
                                    } else {
                                        statusText.setText(statusMessage);
                                    }
                                }
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                    statusText.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        break;
                }
                // Returning false reports the info event as not handled.
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, final int percent) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (percent == 100) {
                        }
                    }
                });
                Logger.log("jordan", " onBufferingUpdate " + percent);

            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.log("jordan", " onPrepared");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.log("jordan", " onCompletion ");
                // Completion goes through stop, so the finished player is released and the status
                // text and play icon come back.
                stop();
            }
        });
        mediaPlayer.start();
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (playTask != null) {
                    playTask.cancel(true);
                    playTask = null;
                }
                // reset before release returns the player to idle first. Nulling the field
                // afterwards makes isPlaying false and lets play create a new player.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                // View updates are posted to the UI thread because stop can be reached from a
                // player callback or from the background task.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showStatus) {
                            if (statusMessage == null) {
                                statusText.setText(activity.getString(R.string.need_help_play_audio));
                            } else {
                                statusText.setText(statusMessage);
                            }
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            statusText.setVisibility(View.VISIBLE);
                        }
                        // statusText is only updated when it has been set.
                        if (statusText != null)
                            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_media_play, 0);
                    }
                });
            } catch (Exception e) {
                // A failure while releasing is printed and swallowed, leaving mediaPlayer as it
                // was at the failing step.
                e.printStackTrace();
            }
        }
    }

    /**
     * Background wrapper around play. label and player are read here but never assigned inside the
     * task, so they must be set before execute.
     */
    private class PlayAudioTask extends AsyncTask<Void, Void, Void> {

        private TextView label;
        private String audioUrl;
        AudioPlayer player;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The pause icon is set in both branches; afterPlayback sets the final icon once play
            // returns.
            if (player.isPlaying()) {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_media_pause, 0);
            } else {
                if (player.showStatus) {
                    label.setText("Loading . . .");
                }
                if (player.progressBar != null) {
                    player.progressBar.setVisibility(View.VISIBLE);
                    label.setVisibility(View.GONE);
                }
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_media_pause, 0);
            }
        }

        /**
         * Runs play on the AsyncTask worker thread; any exception is logged, and the task still
         * completes.
         */
        protected Void playInBackground(Void... params) {

            try {
                player.play(audioUrl);
            } catch (Exception e) {
                Logger.log("jordan", " playAudio exception : " + e.getLocalizedMessage());
            }
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute. The icon follows the player's state after
         * the toggle, so a call that paused the audio ends with the play icon.
         */
        protected void afterPlayback(Void aVoid) {
            super.onPostExecute(aVoid);
            Logger.log("jordan", " onPostExecute ");
            if (player.isPlaying()) {
                if (player.showStatus) {
                    label.setText(player.activity.getString(R.string.need_help_play_audio));
                }
                if (player.progressBar != null) {
                    player.progressBar.setVisibility(View.GONE);
                    label.setVisibility(View.VISIBLE);
                }
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_media_pause, 0);
            } else {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_media_play, 0);
            }
        }

        /**
         * doInBackground and onPostExecute only delegate to playInBackground and afterPlayback.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return playInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            afterPlayback(aVoid);
        }
    }
}
