/*
 * Sends a POST with optional raw body and headers and turns the outcome into a Response. HTTP 200
 * yields parsed JSON, any other code yields a StatusResponse, and any exception yields an
 * ExceptionResponse. The connection, once opened, is disconnected in the finally block.
 */
package app.device;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HttpClient
{
    public Response postRequest(String url, String urlParameters, byte[] body, HashMap<String, String> headerMap)
    {
        HttpURLConnection conn = null;

        try
        {
            // Parameters are appended after "?" exactly as given, so the caller must pass an
            // already encoded query string.
            URL req = new URL(url + "?" + urlParameters);
            conn = (HttpURLConnection) req.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            // Fixed-length mode sends the exact byte count as Content-Length and streams the body
            // instead of buffering it.
            if (body != null)
                conn.setFixedLengthStreamingMode(body.length);

            // headerMap must not be null; a null map throws, and the catch turns that into an
            // ExceptionResponse.
            if (!headerMap.isEmpty())
            {
                for (Map.Entry<String, String> entry : headerMap.entrySet())
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // This is set after the caller's headers, so it replaces any Connection header they
            // passed.
            conn.setRequestProperty("Connection", "close");

            conn.connect();

            if (body != null)
                writeBody(conn, body);

            return readResponse(conn);
        } catch (Exception e)
        {
            return new ExceptionResponse(e);
        } finally
        {
            if (conn != null) conn.disconnect();
        }
    }

    public final Response readResponse(HttpURLConnection conn)
        throws IOException, JSONException
    {
        if (conn.getResponseCode() == 200)
        {
            InputStream is = conn.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, Strings.charset));
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null)
                sb.append(line);

            String responseString = sb.toString();
            br.close();

            return JsonResponse.parse(responseString);
        } else
        {
            return new StatusResponse(conn.getResponseCode(), conn.getResponseMessage());
        }
    }

    public final void writeBody(HttpURLConnection conn, byte[] body)
        throws IOException
    {
        OutputStream os = conn.getOutputStream();
        BufferedOutputStream output = new BufferedOutputStream(os);
        output.write(body);
        output.flush();
        output.close();
    }
}
