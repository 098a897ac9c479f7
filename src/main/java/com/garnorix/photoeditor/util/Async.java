/*
 * Runs three optional steps set through Builder: start calls pre directly, then starts a new
 * thread that runs background and posts post to the main looper. The steps are read from the
 * builder when start runs, so setters called after build still count, and each start call spawns
 * another thread.
 */
package com.garnorix.photoeditor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a pre step and a post step on the UI thread with a background step between them, on a
 * thread of its own. The post step runs only after the background step has returned.
 */
public class Async {

    public interface OnPreExecuteListener {
        void onPreExecute();
    }

    public interface OnDoInBackgroundListener {
        void doInBackground();
    }

    public interface OnPostExecuteListener {
        void onPostExecute();
    }

    private final Builder builder;

    private Async(Builder builder) {
        this.builder = builder;
    }

    public void start() {
        // Bound to the main looper, so the post step reaches the UI thread whichever thread calls
        // start.
        Handler ui = new Handler(Looper.getMainLooper());
        if (builder.pre != null) {
            // Runs before start returns, on the caller's thread, which is the UI thread only when
            // start is called from it.
            builder.pre.onPreExecute();
        }
        new Thread(() -> {
            if (builder.background != null) {
                // If this throws, the thread ends and the post step is never posted.
                builder.background.doInBackground();
            }
            if (builder.post != null) {
                ui.post(builder.post::onPostExecute);
            }
        }).start();
    }

    public static class Builder {
        private OnPreExecuteListener pre;
        private OnDoInBackgroundListener background;
        private OnPostExecuteListener post;

        public Builder(Context context) {
        }

        public Builder setOnPreExecuteListener(OnPreExecuteListener listener) {
            pre = listener;
            return this;
        }

        public Builder setOnDoInBackgroundListener(OnDoInBackgroundListener listener) {
            background = listener;
            return this;
        }

        public Builder setOnPostExecuteListener(OnPostExecuteListener listener) {
            post = listener;
            return this;
        }

        public Async build() {
            return new Async(this);
        }
    }
}
