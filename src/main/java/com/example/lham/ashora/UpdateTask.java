/*
 * Downloads an APK from a fixed HTTP address into a folder on external storage. It then checks
 * that the APK's signing certificates equal those of the installed app and opens the system
 * package installer on the file. attach must run before execute, because onPreExecute shows the
 * stored dialog and the download needs the context. Progress goes from the download loop through
 * publishProgress to showProgress on the UI thread. The boolean outcome ends in showResult.
 */
package com.example.lham.ashora;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

class UpdateTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    ProgressDialog progressDialog;
    private static String TAG = "MainActivity";

    @Override
    protected Boolean doInBackground(String... strings) {
        return downloadApk(strings);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showProgress(values);
    }

    protected Boolean downloadApk(String... sUrl) {
        Boolean result = false;
        try {

            URL url = new URL("http://downloads.example/ziarat_ashora_dw/ziaratashora_f.apk");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();
            //Create dir
            String path =
                    Environment.getExternalStorageDirectory() +
                            "/Upadte_Ziarat_Ashora/";
            File file = new File(path);
            file.mkdirs();
            //Download apk
            File outputFile = new File(file, "ziaratashora_f.apk");
            // Any earlier download at the same path is removed before the new copy is written.
            if (outputFile.exists()) {

                outputFile.delete();

            }
            FileOutputStream fos = new FileOutputStream(outputFile);
            InputStream is = connection.getInputStream();
            byte[] buffer = new byte[1024];

            int downloadSize = 0;
            int count;
            // Reads 1024-byte chunks until read returns -1 at end of stream. After each chunk the
            // running total becomes a whole percent by integer division; for example, 1,000,000
            // bytes gives 100000000 / 4351591 = 22.
            while ((count = is.read(buffer)) != -1) {

                fos.write(buffer, 0, count);
                downloadSize += count;
                // percentage measured against a fixed expected file size in bytes
                publishProgress((downloadSize * 100 / 4351591));

            }

            // Both streams are closed before the signature check, so the whole archive is on disk
            // when the package manager parses it.
            fos.close();
            is.close();

            // A mismatch, or an archive that cannot be parsed, deletes the file and returns false
            // without launching the installer.
            if (!hasMatchingSignature(outputFile)) {
                outputFile.delete();
                Log.e(TAG, "Update Error: apk signature does not match installed app");
                return false;
            }

            // From Android M on, the file is shared through a FileProvider content URI whose
            // authority is the package name plus ".provider". That provider must be declared for
            // getUriForFile to succeed. Older releases pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Uri fUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", outputFile);
                Intent intent = new Intent(Intent.ACTION_VIEW, fUri);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intent.setDataAndType(fUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Gives the installer read access to the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                Log.i(TAG, "Update: ok24+");
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(outputFile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            result = true;
        } catch (Exception e) {
            // Any failure, including NameNotFoundException from the signature check, is logged and
            // reported as false.
            Log.e(TAG, "Update Error: " + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Compares the whole signature arrays of the archive and of the installed package. Returns
     * false when the archive cannot be parsed or carries no signatures. NameNotFoundException is
     * left for the caller to catch.
     */
    private boolean hasMatchingSignature(File apk) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    public void attach(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        Toast.makeText(context, result ? "آپدیت شد" : "خطا!دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
    }

    protected void showProgress(Integer... values) {
        super.onProgressUpdate(values);
        // Each update makes the dialog a determinate bar from 0 to 100.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(values[0]);
        // Above 99 the percentage message is replaced by a waiting message; a download of exactly
        // the expected size ends at 100.
        String message = values[0] > 99 ? "درحال یکپارچگی...\n\nلطفا تا پایان فرآیند منتظر بمانید." : "درحال دانلود... " + values[0] + "%";
        progressDialog.setMessage(message);
    }
}
