/*
 * Builds a multipart/form-data POST for Volley and returns the reply as text. Volley asks
 * getBodyContentType for the header and getBody for the bytes; both use the same per-request
 * boundary, so the header and the part delimiters agree. The body is built in memory: text parts
 * from params, then image parts, then the closing delimiter. parseNetworkResponse decodes the
 * reply with the charset named in its headers, and deliverResponse passes the text to the
 * listener.
 */
package com.renmenex.ycommon.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renmenex.ycommon.net.entity.FormImage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片请求: POSTs multipart/form-data with the text params first, then one file part per
 * image (part name = FormImage.getRequestName, file name = FormImage.getFileName). The response
 * body is delivered as a String.
 */
public class PostUploadRequest extends Request<String> {

    private static final String LINE_END = "\r\n";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Made fresh for each request from a random UUID. Every delimiter is "--" plus this value, so
     * a body line equal to it would split the part.
     */
    private final String boundary = "----" + UUID.randomUUID().toString();
    private Map<String, String> params;
    private List<FormImage> images;
    private IResponseListener<String> listener;

    /**
     * @param url      接口地址
     * @param params   文本参数, may be null
     * @param images   上传的图片, may be null
     * @param listener gets the response text or the error
     */
    public PostUploadRequest(String url, Map<String, String> params, List<FormImage> images,
            IResponseListener<String> listener) {
        // The listener is also Volley's error listener, so failures reach it through Request; the
        // field keeps it for success delivery.
        super(Method.POST, url, listener);
        this.params = params;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                StringBuilder sb = new StringBuilder();
                // One text part, e.g. "uid" -> "42" gives "------<uuid>", the Content-Disposition
                // and Content-Type lines, a blank line, then "42" and CRLF, which closes the part
                // before the next delimiter.
                sb.append("--").append(boundary).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue()).append(LINE_END);
                write(bos, sb.toString());
            }
        }
        if (images != null) {
            for (FormImage image : images) {
                StringBuilder sb = new StringBuilder();
                sb.append("--").append(boundary).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(image.getRequestName())
                        .append("\"; filename=\"").append(image.getFileName()).append("\"").append(LINE_END);
                sb.append("Content-Type: ").append(image.getMime()).append(LINE_END);
                sb.append(LINE_END);
                // Part headers go out as UTF-8 text, then the raw image bytes unchanged, then CRLF
                // to end the part.
                write(bos, sb.toString());
                write(bos, image.getBitmapBytes());
                write(bos, LINE_END);
            }
        }
        // The trailing "--" marks the end of the body; with no params and no images this line is
        // the whole body.
        write(bos, "--" + boundary + "--" + LINE_END);
        return bos.toByteArray();
    }

    /**
     * Encoding as UTF-8 matches the charset declared for the text parts, so non-ASCII names and
     * values arrive intact.
     */
    private static void write(ByteArrayOutputStream bos, String text) {
        write(bos, text.getBytes(UTF_8));
    }

    private static void write(ByteArrayOutputStream bos, byte[] bytes) {
        // This overload of ByteArrayOutputStream declares no IOException, so the builder needs no
        // try block.
        bos.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset takes the charset from Content-Type and falls back to UTF-8 when none
            // is given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not support falls back to the platform default.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this only after parsing succeeded.
        listener.onResponse(response);
    }
}
