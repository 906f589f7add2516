package com.veldavex.sdk.net;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the uploading of a service request along with
 * file attachments to the remote HTTP server.
 */
public class MultipartUploader
{
    private final String boundary;
    private OutputStream outputStream;
    private PrintWriter writer;
    private String charset;
    private HttpURLConnection connection;
    private StringBuilder requestLog;

    /**
     * This constructor initializes a new HTTP POST request with
     * content type set to multipart/form-data
     *
     * @param requestURL
     * @param charset
     * @throws IOException
     */
    public MultipartUploader(String requestURL, String charset) throws IOException
    {
        this.charset = charset;

        boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "VeldaVexAndroidSdk");
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);

        requestLog = new StringBuilder();
    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addField(String name, String value)
    {
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();

        requestLog.append("\r\n");
        requestLog.append(value).append("\r\n");
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..."></input>
     * @param uploadFile a Bitmape to be uploaded
     * @param fileName   the name of the file
     * @throws IOException
     */

    public void addFile(String fieldName, String fileName, Bitmap uploadFile)
            throws IOException
    {
        fileName += ".jpeg";
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append("\r\n");
        writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        writer.flush();

        uploadFile.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.flush();

        writer.append("\r\n");

        writer.flush();
    }

    /**
     * Records a header field in the request log.
     *
     * @param name  - name of the header field
     * @param value - value of the header field
     */
    public void addHeader(String name, String value)
    {
        // The connection is open once the uploader exists, so the header can't reach the request any
        // more (the constructor sets the SDK's User-Agent); it is only logged, not written into the body.
        requestLog.append(name + ": " + value).append("\r\n");
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return a list of Strings as response in case the server returned
     * status OK, otherwise an exception is thrown.
     * @throws IOException
     */
    public List<String> execute() throws IOException
    {
        List<String> response = new ArrayList<String>();

        writer.append("\r\n").flush();
        writer.append("--" + boundary + "--").append("\r\n");
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();

        if (status == HttpURLConnection.HTTP_OK)
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                response.add(line);
            }
            reader.close();
            connection.disconnect();
        } else
        {
            throw new IOException("Server returned non-OK status: " + status);
        }

        return response;
    }

    public String getRequestLog()
    {
        return requestLog.toString();
    }
}
