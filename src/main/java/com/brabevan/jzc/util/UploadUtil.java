/*
 * Builds a multipart/form-data body by hand on an HttpURLConnection: one part per param, then the
 * file part streamed in 8192-byte chunks, then the closing delimiter. Progress and the result are
 * posted to the main Looper in order: initUpload with the file size, onUploadProcess after each
 * chunk, onUploadDone last. The instance is a process-wide singleton, so its timeout and listener
 * are shared by every caller.
 */
package com.brabevan.jzc.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file as a multipart/form-data POST. uploadFile blocks, so it is called from a worker
 * thread; the listener is called on the main thread, because callers update their views from it.
 */
public class UploadUtil {
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * Created on first getInstance and kept for the process.
     */
    private static UploadUtil uploadUtil;

    /**
     * Zero until set, which HttpURLConnection treats as no connect timeout.
     */
    private int connectTimeout;
    /**
     * Read when each posted Runnable runs, not when it is posted, so a listener set mid-upload
     * gets the remaining events.
     */
    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * Sends the file under the field name fileKey, with params as plain form fields. The listener
     * gets the HTTP status code and the answer text, or -1 and the error text when nothing was
     * answered.
     */
    public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> params) {
        // A handler on the main Looper posts to the main thread whichever thread this runs on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        File file = new File(filePath);
        // A random UUID is very unlikely to occur inside the file or a value, where it would end a
        // part early.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // getOutputStream connects; with no fixed-length or chunked streaming mode set,
            // HttpURLConnection buffers the whole body before sending, so progress counts bytes
            // written to that buffer.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each param becomes --boundary CRLF, its Content-Disposition line, a blank
                    // line, the value, then CRLF.
                    dos.write((PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            // The header ends with an empty line, and the raw file bytes follow directly after it.
            dos.write((PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END
                    + LINE_END).getBytes("UTF-8"));

            // Kept in a final local because the Runnable reads it later on the main thread.
            final int fileSize = (int) file.length();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onUploadProcessListener != null) {
                        onUploadProcessListener.initUpload(fileSize);
                    }
                }
            });
            // Closed in finally so a failed write does not leave the file open.
            InputStream is = new FileInputStream(file);
            try {
                byte[] bytes = new byte[8192];
                int len;
                int uploaded = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    uploaded += len;
                    // Copied into a final local so each Runnable reports the total at its own
                    // chunk; a 20000-byte file reports 8192, 16384 and 20000.
                    final int uploadSize = uploaded;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onUploadProcessListener != null) {
                                onUploadProcessListener.onUploadProcess(uploadSize);
                            }
                        }
                    });
                }
            } finally {
                is.close();
            }
            // The leading CRLF ends the file's data without becoming part of it, and --boundary--
            // marks the last part.
            dos.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            dos.flush();
            dos.close();

            // Sends the buffered request if it has not gone yet and waits for the status line.
            int responseCode = conn.getResponseCode();
            // At 400 and above the body is on getErrorStream, since getInputStream would throw;
            // the error stream can be null when there is no body, leaving message empty.
            InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            String message = "";
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                message = out.toString("UTF-8");
            }
            // Any status, 500 included, reaches onUploadDone with its code; only an IOException
            // gives -1.
            sendResult(mainHandler, responseCode, message);
        } catch (IOException e) {
            sendResult(mainHandler, -1, "上传失败：" + e.getMessage());
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posted like the progress events, so onUploadDone comes after every onUploadProcess already
     * queued.
     */
    private void sendResult(Handler mainHandler, final int responseCode, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onUploadProcessListener != null) {
                    onUploadProcessListener.onUploadDone(responseCode, message);
                }
            }
        });
    }

    /**
     * If the connection fails before the file part is written, only onUploadDone arrives, with no
     * initUpload.
     */
    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
