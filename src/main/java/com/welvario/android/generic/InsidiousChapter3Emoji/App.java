/*
 * Sets up the application process by initialising the Facebook SDK and Fresco, installing a crash
 * handler, and starting attribution tracking when it is enabled. On a crash, the handler formats
 * the throwable with throwableToString, stores the text with writeToFile, and then passes the
 * crash on to the handler that was installed before it.
 */
package com.welvario.android.generic.InsidiousChapter3Emoji;

import android.app.Application;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.util.Const;
import com.welvario.android.swyftapi.util.KochavaUtilities;
import com.welvario.android.swyftapi.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

public class App extends Application {
    private SharedPreferences prefs;
    public static SwyftDBManager myDBManager;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());

        Fresco.initialize(getApplicationContext());
        // The earlier default handler is captured before it is replaced, so each crash still
        // reaches it after the log file has been written.
        final Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Write the crash trace to a file, then hand over to the previous handler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                String stackTrace = throwableToString(e);
                writeToFile(stackTrace);
                exceptionHandler.uncaughtException(thread, e);
            }

        });

        // Failures during attribution setup are caught and printed, so they cannot stop the
        // application from starting.
        try {
            if (Util.isKochavaEnabled(getApplicationContext())) {
                KochavaUtilities.KtrackerInitializeAttribution(getApplicationContext(),
                        Util.getKochavaID(getApplicationContext()));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * The directory is created if it is missing. The stream is opened without append mode, so
     * ErrorLog.txt is replaced each time and holds only the latest trace. Any I/O failure is only
     * printed.
     */
    private void writeToFile(String data) {
        File myDir = new File(Const.savedPath);
        myDir.mkdirs();
        String fname = "ErrorLog.txt";
        File file = new File(myDir, fname);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.append(data);
            // Closing the writer flushes its buffered characters into fos before the stream itself
            // is closed.
            osw.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for null. Otherwise the output is a blank line, the class name, the message, and
     * one line per stack frame, followed by "Caused By : " and the cause formatted the same way.
     * This recurses, so a chain of three throwables nests two levels deep.
     */
    protected String throwableToString(Throwable e) {
        if (e == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        ps.println();
        ps.println("class : " + e.getClass().getName());
        ps.println(e.getMessage());
        for (StackTraceElement ste : e.getStackTrace()) {
            ps.println(ste);
        }
        Throwable cause = e.getCause();
        if (cause != null) {
            String causeMsg = throwableToString(cause);
            ps.println("Caused By : " + causeMsg);

        }
        return new String(baos.toByteArray());
    }
}
