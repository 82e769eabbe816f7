package com.quatetix.mscope.common.http;

import com.quatetix.mscope.common.util.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds URLs: appends URL-encoded query parameters ('?' before the first, '&' after)
 * and escapes the characters a URL may not hold.
 */
public final class HttpUrlBuilder
{
    private static final String LEGAL =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~:/?#[]@!$&'()*+,;=%";

    private HttpUrlBuilder()
    {
    }

    /**
     * Appends <code>name=value</code>, both URL-encoded, to the URL being built.
     */
    public static void appendParameter(StringBuilder url, String name, String value)
    {
        int query = url.indexOf("?");
        if (query < 0)
            url.append('?');
        else if (query < url.length() - 1 && url.charAt(url.length() - 1) != '&')
            url.append('&');
        url.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
            .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    /**
     * @return the URL with the parameter appended
     */
    public static String addParameter(String url, String name, String value)
    {
        StringBuilder sb = new StringBuilder(url);
        appendParameter(sb, name, value);
        return sb.toString();
    }

    /**
     * @return the URL with the parameter appended, or null for no URL
     */
    public static URL addQueryParameter(URL url, String name, String value)
    {
        if (url == null)
            return null;
        return toUrl(addParameter(url.toExternalForm(), name, value));
    }

    /**
     * @return the base URL with the parameters appended
     */
    public static URL build(URL base, NameValuePair... parameters)
    {
        StringBuilder sb = new StringBuilder(base.toExternalForm());
        for (NameValuePair parameter : parameters)
            appendParameter(sb, parameter.getName(), parameter.getValue());
        return toUrl(sb.toString());
    }

    /**
     * Percent-encodes (UTF-8) the characters of a raw URL that a URL may not hold, such as
     * spaces and backslashes in a file path given as a parameter; escapes already present stay.
     */
    public static String build(String rawUrl) throws UnsupportedEncodingException
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rawUrl.length(); i = rawUrl.offsetByCodePoints(i, 1))
        {
            int c = rawUrl.codePointAt(i);
            if (c < 128 && LEGAL.indexOf(c) >= 0)
            {
                sb.append((char) c);
                continue;
            }
            for (byte b : new String(Character.toChars(c)).getBytes("UTF-8"))
                sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    private static URL toUrl(String url)
    {
        try
        {
            return new URL(url);
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(url, e);
        }
    }
}
