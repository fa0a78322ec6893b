/*
 * Sends HTTP requests through one shared HttpClient and wraps each successful body in a Responses
 * object. Parameters go out in one of three ways: as a query string signed with wirelesscode
 * (GET), as a form body signed from messagename (POST), or as JSON (POST). Apn headers are used
 * unless the caller passes its own. Only status 200 yields a result, which is also kept in
 * lastResponse; other statuses and empty URLs give null, and transport failures become
 * SolviVoNetException.
 */
package com.solvivo.zf.net;

import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class Requests implements NetConstants {
    /**
     * Static, so close() on any Requests instance shuts down the connection manager used by every
     * caller.
     */
    private static HttpClient client = HttpClientFactory.getHttpClient();
    /**
     * Holds the latest 200 result; failures and other statuses leave it unchanged.
     */
    private static Responses lastResponse;

    /**
     * Only the exact value "1" under "zfinterface" selects sfservice.api; a missing entry or any
     * other value, such as "0", selects zfservice.jsp. The zfinterface entry itself is sent in the
     * query too.
     */
    public static Responses HandlerRequest(Map<String, String> nvps) {
        if (nvps.get("zfinterface") != null && nvps.get("zfinterface").equals("1"))
            return HandlerRequest("http://rentapp.example/zf/sfservice.api", nvps);
        else
            return HandlerRequest("http://rentapp.example/zf/zfservice.jsp", nvps);
    }

    public static Responses HandlerRequestHuoyue(Map<String, String> nvps) {
        // Writes into the caller's map, which keeps the version entry afterwards; the HuoYue.api
        // URL then selects Apn.getHeads_New() in the two-argument HandlerRequest.
        nvps.put("version", Apn.version);
        return HandlerRequest("http://rentapp.example/zf/HuoYue.api", nvps);
    }

    public static Responses HandlerRequest(String url, Map<String, String> nvps) {
        // Any other URL passes null headers, so createGetRequest falls back to Apn.getHeads(); a
        // null or empty URL gives a null result.
        if (!StringUtils.isNullOrEmpty(url) && url.endsWith("HuoYue.api"))
            return createGetRequest(url, nvps, Apn.getHeads_New());
        else
            return createGetRequest(url, nvps, null);
    }

    /**
     * 将InputStream的内容读取为String对象
     *
     * @param input
     * @return 读取到的字符串，input为null时返回null
     * @throws IOException
     */
    public String getContentByString(InputStream input) throws IOException {
        String result = null;
        if (input != null) {
            // Reads until end of stream in chunks of up to 1024 bytes; the stream is not closed
            // here, so the caller still owns it.
            byte[] data = new byte[1024];
            int i = 0;
            // Bytes are collected first and decoded once, so a character split between two reads
            // stays whole.
            java.io.ByteArrayOutputStream xmlBuilder = new java.io.ByteArrayOutputStream();
            while ((i = input.read(data)) != -1) {
                xmlBuilder.write(data, 0, i);
            }
            result = xmlBuilder.toString("UTF-8");
        }
        return result;
    }

    public void close() {
        try {
            // Shuts down the static client shared by all requests, not one tied to this instance;
            // a failure is only printed.
            client.getConnectionManager().shutdown();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Returns null for an empty url or a non-200 status; an exception while adding headers,
     * executing or opening the body aborts the request and is rethrown as SolviVoNetException.
     */
    public static Responses createGetRequest(String url, Map<String, String> nvps, Map<String, String> apns) {
        Responses result = null;
        if (!StringUtils.isNullOrEmpty(url)) {

            // Example: url "a.jsp" with {k=1} becomes "a.jsp?k=1&wirelesscode=" plus the digest;
            // an empty map leaves the url unchanged and unsigned.
            String u = url + buildUrl(url, nvps);
            UtilsLog.e("url", u);
            HttpGet get = new HttpGet(u);
            get.addHeader("Connection", "keep-alive");
            Map<String, String> tempApns = apns;
            if (apns == null) {
                tempApns = Apn.getHeads();
            }
            try {
                for (Map.Entry<String, String> ent : tempApns.entrySet()) {
                    String value = ent.getValue();
                    // Header values are URL-encoded as UTF-8, so spaces become "+" and non-ASCII
                    // characters become %XX sequences; null or empty values go in unchanged, and
                    // the log shows the raw value.
                    if (!StringUtils.isNullOrEmpty(value)) {
                        value = URLEncoder.encode(value, "UTF-8");
                    }
                    get.addHeader(ent.getKey(), value);
                    UtilsLog.e("header", ent.getKey() + " = " + ent.getValue());
                }
                HttpResponse resp = client.execute(get);
                int code = resp.getStatusLine().getStatusCode();
                // Any status other than 200, including other 2xx codes, aborts the request and
                // returns null without throwing.
                switch (code) {
                    case HttpStatus.SC_OK:
                        result = new Responses(getUngzippedContent(resp.getEntity()));
                        lastResponse = result;
                        break;
                    default:
                        get.abort();
                        break;
                }
            } catch (Exception e) {
                get.abort();
                e.printStackTrace();
                throw new SolviVoNetException(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Puts wirelesscode into the caller's map, replacing any existing entry; the value is
     * StringUtils.getMD5Str of the messagename value plus a fixed suffix, and a missing
     * messagename is concatenated as "null". Null or empty values are left out of the UTF-8 form,
     * and an empty map returns null, so no body is sent.
     */
    public static UrlEncodedFormEntity buildFormEntity(Map<String, String> nvps) {
        UrlEncodedFormEntity result = null;
        try {
            if (nvps.size() > 0) {
                String messagename = nvps.get("messagename");
                String p = messagename + "YOUR_WIRELESSCODE_SALT";
                String wirelesscode = StringUtils.getMD5Str(p);
                nvps.put("wirelesscode", wirelesscode);

                List<NameValuePair> list = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> ent : nvps.entrySet()) {
                    String val = ent.getValue();
                    if (!StringUtils.isNullOrEmpty(val)) {
                        list.add(new BasicNameValuePair(ent.getKey(), val));
                    }
                }
                UtilsLog.e("solvivo", list.toString());
                result = new UrlEncodedFormEntity(list, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        // Wraps the body in a GZIPInputStream only when the Content-Encoding value contains
        // "gzip", so "x-gzip" matches too; constructing it reads the gzip header at once, so a
        // body that is not gzip fails here with an IOException.
        InputStream responseStream = entity.getContent();
        if (responseStream == null)
            return responseStream;

        Header header = entity.getContentEncoding();
        if (header == null)
            return responseStream;

        String contentEncoding = header.getValue();
        if (contentEncoding == null)
            return responseStream;

        if (contentEncoding.contains("gzip"))
            responseStream = new GZIPInputStream(responseStream);
        return responseStream;
    }

    /**
     * Returns only the query part, starting with "?" or, when url already has one, "&"; values are
     * URL-encoded as UTF-8, and null or empty ones are sent as empty. The digest covers this part
     * minus its first character, so map iteration order changes it. Example: url "a.jsp?x=1" and
     * {k=v w} give "&k=v+w&wirelesscode=" plus StringUtils.getMD5Str of "k=v+w" and the fixed
     * suffix; a null or empty map gives "" unsigned.
     */
    public static String buildUrl(String url, Map<String, String> nvps) {
        StringBuilder result = new StringBuilder();
        try {
            if (nvps.size() > 0) {

                if (url.contains("?")) {
                    result.append("&");
                } else {
                    result.append("?");
                }
                for (Map.Entry<String, String> ent : nvps.entrySet()) {
                    String val = ent.getValue();

                    if (!StringUtils.isNullOrEmpty(val)) {
                        val = URLEncoder.encode(val, "UTF-8");
                    } else {
                        val = "";
                    }
                    result.append(ent.getKey()).append("=").append(val).append("&");
                }
                int len = result.length();
                result.deleteCharAt(len - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when the map had entries; substring(1) strips the leading "?" or "&" before
        // signing.
        if (!StringUtils.isNullOrEmpty(result.toString()) || result.toString().length() > 0) {
            String resultStr = result.toString().substring(1, result.toString().length());
            String meString = StringUtils.getMD5Str(resultStr + "YOUR_WIRELESSCODE_SALT");
            result.append("&wirelesscode=" + meString);
        }

        return result.toString();
    }

    /**
     * Builds the same signed query string as buildUrl, but catches only
     * UnsupportedEncodingException, so a null map throws NullPointerException to the caller
     * instead of returning an empty string.
     */
    public static String editHouseBuildUrl(String url, Map<String, String> nvps) {
        StringBuilder result = new StringBuilder();
        try {
            if (nvps.size() > 0) {

                if (url.contains("?")) {
                    result.append("&");
                } else {
                    result.append("?");
                }
                for (Map.Entry<String, String> ent : nvps.entrySet()) {
                    String val = ent.getValue();

                    if (val != null && !"".equals(val)) {
                    	val = URLEncoder.encode(val, "UTF-8");
                    } else {
                        val = "";
                    }
                    result.append(ent.getKey()).append("=").append(val).append("&");
                }
                int len = result.length();
                result.deleteCharAt(len - 1);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!StringUtils.isNullOrEmpty(result.toString()) || result.toString().length() > 0) {
            String resultStr = result.toString().substring(1, result.toString().length());
            String meString = StringUtils.getMD5Str(resultStr + "YOUR_WIRELESSCODE_SALT");
            result.append("&wirelesscode=" + meString);
        }

        return result.toString();
    }


    /**
     * Sends parameters as a form body signed from messagename; the buildUrl string is only logged,
     * and it is built before buildFormEntity adds wirelesscode to the map. Header and body errors
     * are printed and swallowed, so the POST still goes out, possibly without a body; only
     * execution and response failures become SolviVoNetException.
     */
    public static Responses createPostRequest(String url, Map<String, String> nvps, Map<String, String> apns) {
        Responses result = null;
        if (!StringUtils.isNullOrEmpty(url)) {
            HttpPost post = new HttpPost(url);
            post.addHeader("Connection", "keep-alive");

            UtilsLog.e("url", url + buildUrl(url, nvps));
            Map<String, String> tempApns = apns;
            if (apns == null) {
                tempApns = Apn.getHeads();
            }
            try {
                for (Map.Entry<String, String> ent : tempApns.entrySet()) {
                    String value = ent.getValue();
                    if (!StringUtils.isNullOrEmpty(value)) {
                        value = URLEncoder.encode(value, "UTF-8");
                    }
                    post.addHeader(ent.getKey(), value);
                    UtilsLog.e("header", ent.getKey() + " = " + ent.getValue());
                }
                UrlEncodedFormEntity entity = buildFormEntity(nvps);
                // An empty map gives a null entity, leaving the POST without a body.
                if (entity != null)
                    post.setEntity(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                HttpResponse resp = client.execute(post);
                int code = resp.getStatusLine().getStatusCode();
                switch (code) {
                    case HttpStatus.SC_OK:
                        result = new Responses(getUngzippedContent(resp.getEntity()));
                        lastResponse = result;
                        break;
                    default:
                        post.abort();
                        break;
                }
            } catch (Exception e) {
                post.abort();
                e.printStackTrace();
                throw new SolviVoNetException(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 使用get方式直接请求完整的URL
     * @param url
     * @return
     */
    public static Responses createGetRequest_Url(String url) {
        Responses result = null;
        if (!StringUtils.isNullOrEmpty(url)) {
            UtilsLog.e("url", url);
            // The url is requested verbatim: no query string or wirelesscode is added, no
            // keep-alive header is set, and headers always come from Apn.getHeads().
            HttpGet get = new HttpGet(url);
            try {
                for (Map.Entry<String, String> ent : Apn.getHeads().entrySet()) {
                    String value = ent.getValue();
                    if (!StringUtils.isNullOrEmpty(value)) {
                        value = URLEncoder.encode(value, "UTF-8");
                    }
                    get.addHeader(ent.getKey(), value);
                    UtilsLog.e("header", ent.getKey() + " = " + ent.getValue());
                }
                HttpResponse resp = client.execute(get);
                int code = resp.getStatusLine().getStatusCode();
                switch (code) {
                    case HttpStatus.SC_OK:
                        result = new Responses(getUngzippedContent(resp.getEntity()));
                        lastResponse = result;
                        break;
                    default:
                        get.abort();
                        break;
                }
            } catch (Exception e) {
                get.abort();
                e.printStackTrace();
                throw new SolviVoNetException(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Posts the map as the UTF-8 string from Tools.getJsonForMap, with no headers added and no
     * signature; if building the body fails, the POST is still sent without one.
     */
    public static Responses createPostRequestJson(String url, HashMap<String, String> nvps) {
        Responses result = null;
        if (!StringUtils.isNullOrEmpty(url)) {
            UtilsLog.e("url", url);
            HttpPost post = new HttpPost(url);
            try {
                StringEntity entity = new StringEntity(Tools.getJsonForMap(nvps), "UTF-8");
                post.setEntity(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                HttpResponse resp = client.execute(post);
                int code = resp.getStatusLine().getStatusCode();
                switch (code) {
                    case HttpStatus.SC_OK:
                        result = new Responses(getUngzippedContent(resp.getEntity()));
                        lastResponse = result;
                        break;
                    default:
                        post.abort();
                        break;
                }
            } catch (Exception e) {
                post.abort();
                e.printStackTrace();
                throw new SolviVoNetException(e.getMessage(), e);
            }
        }
        return result;
    }

}
