/*
 * Sends one URL-encoded POST with five form fields on a background thread and hands the trimmed
 * response body to SendIdeaFragment through a static field. The constructor builds the body in
 * advance. doInBackground maps a non-200 status or any exception to FAILURE, so the field gets
 * either the server's text or the failure answer.
 */
package com.example.lham.ashora;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the idea form's fields to the server and puts its answer into SendIdeaFragment.response,
 * which the fragment polls: "ok!!!" for success, "not ok!!" for failure. A request that fails
 * gives the failure answer, so the fragment's dialog never waits for ever.
 */
public class SendIdeaTask extends AsyncTask<Void, Void, String> {

    private static final String FAILURE = "not ok!!";
    private final String url;
    private final String form;

    public SendIdeaTask(String url, String name, String mail, String mobile, String city, String message) {
        this.url = url;
        // Each value is encoded separately; for example, a message "first idea" goes out as
        // first+idea.
        this.form = "name=" + encode(name) + "&mail=" + encode(mail) + "&mobile=" + encode(mobile)
                + "&city=" + encode(city) + "&message=" + encode(message);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // Only status 200 counts as success; any other code, 201 included, gives FAILURE
            // without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return FAILURE;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder answer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                answer.append(line);
            }
            reader.close();
            // Lines are joined with no separator and trimmed, so a body "ok!!!\n" gives "ok!!!"
            // and matches the success answer exactly.
            return answer.toString().trim();
        } catch (Exception e) {
            return FAILURE;
        }
    }

    @Override
    protected void onPostExecute(String answer) {
        // Runs on the main thread, the thread on which the fragment polls this field.
        SendIdeaFragment.response = answer;
    }
}
