/*
 * Runs one HTTP GET on AsyncTask's background thread and passes the outcome to a ResultListener on
 * the UI thread. doInBackground hands the URL strings to fetch, and onPostExecute casts the result
 * back and calls deliver, which forwards it. Only the first URL given to execute is used.
 */
package com.zalrotro.korea.dict;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AsyncTask that fetches a URL and reports the body (or null).
 */
public class HttpFetchTask extends AsyncTask {

    public interface ResultListener {
        void onResult(String body);
    }

    /**
     * Set once in the constructor and called in deliver without a null check, so it must not be
     * null.
     */
    private ResultListener listener;

    public HttpFetchTask(ResultListener l) {
        listener = l;
    }

    protected String fetch(String... urls) {
        try {
            URL url = new URL(urls[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            // fetch has three distinct outcomes: the body for status 200, an empty string for any
            // other status, and null when an exception is thrown.
            int status = conn.getResponseCode();
            System.out.println("[TRACE], response code : " + status);
            if (status == 200) {
                InputStreamReader inputStream = new InputStreamReader((conn.getInputStream()), "UTF-8");
                BufferedReader fin = new BufferedReader(inputStream);
                StringBuilder builder = new StringBuilder();
                for (; ; ) {
                    String line = fin.readLine();
                    if (line == null)
                        break;
                    // readLine strips line endings, so each line gets '\n' added back, including
                    // the last one.
                    builder.append(line).append("\n");
                }
                fin.close();
                return builder.toString();
            } else {
                return "";      // HTTP not OK, return blank page

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;        // Exception thrown, return null

        }
    }

    protected void deliver(String page) {
        super.onPostExecute(page);
        listener.onResult(page);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetch((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((String) result);
    }

}
