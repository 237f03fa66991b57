/*
 * Blocking HTTP helpers on HttpURLConnection: get and post read the whole response body as UTF-8
 * text through readStream, and putFile streams a local file as a PUT body and returns the status
 * code. Each call opens its own connection with the instance's current timeouts, so the setters
 * affect only later calls. Failures are caught inside each method and become a null body or a zero
 * status.
 */
package com.tencent.gcloud.transceivertool.util;

import com.tencent.gcloud.transceivertool.constant.ConfigConsts;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil  {
  /**
   * Both timeouts are in milliseconds, so 3000 means three seconds.
   */
  private int mConnectTimeout = 3000;

  private int mReadTimeout = 3000;

  public void setmConnectTimeout(int timeout) {
    mConnectTimeout = timeout;
  }

  public void setmReadTimeout(int timeout) {
    mReadTimeout = timeout;
  }

  /**
   * Returns null when the URL is malformed, the connection fails or the server answers 4xx/5xx,
   * because HttpURLConnection.getInputStream throws for error statuses.
   */
  public String get(String url) {
    String readStr = null;
    InputStream inputStream = null;
    try {
      URL sUrl = new URL(url);

      HttpURLConnection request = (HttpURLConnection) sUrl.openConnection();
      request.setConnectTimeout(mConnectTimeout);
      request.setReadTimeout(mReadTimeout);

      inputStream = new BufferedInputStream(request.getInputStream());
      readStr = readStream(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return readStr;
  }

  public String post(String url, String param) {
    String readStr = null;
    InputStream inputStream = null;
    try {
      URL sUrl = new URL(url);
      // Goes through LogUtil.e, so the URL appears only when LogUtil's level reaches ERROR or file
      // logging is on.
      LogUtil.e(ConfigConsts.LOG_TAG, String.format("[HttpUtil.post]url=%s\n", url));
      HttpURLConnection request = (HttpURLConnection) sUrl.openConnection();
      request.setConnectTimeout(mConnectTimeout);
      request.setReadTimeout(mReadTimeout);

      request.setRequestMethod("POST");
      request.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      request.setRequestProperty("accept", "application/json");

      request.setDoOutput(true);
      request.setDoInput(true);

      // The body must be written and closed before getInputStream, which sends the request and
      // waits for the reply.
      OutputStream opts = request.getOutputStream();
      opts.write(param.getBytes());
      opts.flush();
      opts.close();
      inputStream = new BufferedInputStream(request.getInputStream());
      readStr = readStream(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.e(ConfigConsts.LOG_TAG,"[HttpUtil.post]\n" + e.toString());
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return readStr;
  }

  /**
   * Lines are joined without separators, so a body of "a\nb\n" yields "ab"; inStream is closed
   * here as well as in the caller's finally.
   */
  private String readStream(InputStream inStream) throws IOException {
    StringBuilder outputBuilder = new StringBuilder();
    String line;

    BufferedReader reader;

    reader = new BufferedReader
        (new InputStreamReader(inStream,"UTF-8"));

    line = reader.readLine();
    while (line != null) {
      outputBuilder.append(line);
      line = reader.readLine();
    }
    inStream.close();
    return outputBuilder.toString();
  }

  /**
   * Returns 0 if anything fails before the status is read, such as a bad URL, a missing file or a
   * connection error; authorization is sent unchanged as the header value.
   */
  public int putFile(String strUrl, String authorization, String filePath) {
    HttpURLConnection conn = null;
    DataOutputStream outputStream = null;
    DataInputStream inputStream = null;

    int responseCode=0;
    try {
      URL url = new URL(strUrl);

      conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(mConnectTimeout);
      conn.setReadTimeout(mReadTimeout);

      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setUseCaches(false);

      conn.setRequestMethod("PUT");

      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("Authorization", authorization);

      outputStream = new DataOutputStream(conn.getOutputStream());

      File file = new File(filePath);
      inputStream = new DataInputStream(new FileInputStream(file));
      int bytes;
      byte[] buffer = new byte[1024];
      // A 2500-byte file is written as 1024 + 1024 + 452 bytes, never held whole in memory.
      while ((bytes = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytes);
      }
      inputStream.close();
      outputStream.flush();
      outputStream.close();

      //get response code
      responseCode=conn.getResponseCode();
      LogUtil.i(ConfigConsts.LOG_TAG, "[HttpUtil.putFile]cos code:"+responseCode);
    } catch (Exception e) {
      LogUtil.e(ConfigConsts.LOG_TAG,"[HttpUtil.putFile]ERROR\n" +e.toString() );
    } finally {
      // Close the file stream
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          // do nothings
        }
      }
      // Runs on success and failure alike, releasing the connection after the status has been
      // read.
      if (conn != null) {
        conn.disconnect();
      }
    }
    return responseCode;
  }
}
