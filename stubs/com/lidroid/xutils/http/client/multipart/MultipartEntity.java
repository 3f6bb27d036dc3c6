package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.FileBody;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for xUtils 2 (not served): a multipart/form-data body of file parts, written with
 * the boundary it was made with.
 */
public class MultipartEntity {

    private final String boundary;
    private final Charset charset;
    private final Map<String, FileBody> parts = new LinkedHashMap<String, FileBody>();

    /**
     * The mode is not kept here, so every part gets the same headers; the library's multipart
     * entity stores the mode and uses it to choose how part headers are written.
     */
    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        this.boundary = boundary;
        this.charset = charset;
    }

    /**
     * A second part under a name already used replaces the first and keeps its place, whereas the
     * library's multipart entity keeps both as separate parts.
     */
    public void addPart(String name, FileBody body) {
        parts.put(name, body);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /** The body's length in bytes. */
    public long getContentLength() {
        long length = closing().length;
        for (Map.Entry<String, FileBody> part : parts.entrySet()) {
            length += header(part.getKey(), part.getValue()).length + part.getValue().getFile().length() + 2;
        }
        return length;
    }

    /** Writes the body, telling the listener how many bytes went out so far. */
    public void writeTo(OutputStream out, Progress progress) throws IOException {
        long total = getContentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, FileBody> part : parts.entrySet()) {
            byte[] header = header(part.getKey(), part.getValue());
            out.write(header);
            written += header.length;
            InputStream in = new FileInputStream(part.getValue().getFile());
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                    progress.sent(total, written);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(charset));
            written += 2;
        }
        out.write(closing());
        progress.sent(total, total);
    }

    private byte[] header(String name, FileBody body) {
        return ("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + body.getFile().getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(charset);
    }

    private byte[] closing() {
        return ("--" + boundary + "--\r\n").getBytes(charset);
    }

    /** Told the bytes written so far while the body goes out. */
    public interface Progress {
        void sent(long total, long current);
    }
}
