/*
 * Fetches weather text for a city in two ways. The static SOAP path fills the $city placeholder in
 * a template read from a stream, posts it to a weather web service and reads the returned string
 * elements. The instance path fetches a page from a given URL, cuts a city code out after "id=",
 * then fetches a second page and cuts out the weather1 value, using "-1" to signal failure.
 * formatCityName strips administrative suffixes from a name before it is used.
 */
package com.v1.haowai.util;

import android.text.TextUtils;
import android.util.Xml;

import com.iss.httpclient.NormalHttpClient;
import com.iss.httpclient.core.HttpRequestException;
import com.iss.httpclient.core.HttpResponse;
import com.iss.httpclient.core.ParameterList;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.httpmanager.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatcherUtils {
    private final static String TAG = "WeatcherUtils";
    /**
     * 说明：需要过滤掉的城市key
     */
    private static String[] formatCitykeys = {"市", "地区", "自治州", "自治县", "特别行政区", "林区"};

    /**
     * <p>方法描述：格式化城市名称
     * <p>功能详细描述：格式化城市名称
     *
     * @return 格式化之后的城市名称，for example 广州，若是传入城市为空则返回空串
     */
    public static String formatCityName(String cityname) {

        // Empty or null input returns an empty string.
        if (TextUtils.isEmpty(cityname)) {
            return "";
        } else {
            Logger.i(TAG, "格式化城市之前cityname=" + cityname);
            int length = formatCitykeys.length;
            for (int i = 0; i < length; i++) {
                // replaceAll drops each key wherever it occurs, not only at the end, so "广州市"
                // becomes "广州".
                cityname = cityname.replaceAll(formatCitykeys[i], "");
            }
            Logger.i(TAG, "格式化城市之后cityname=" + cityname);
            return cityname;
        }


    }

    /**
     * 天气接口
     */
    public static String getCityWeatch(InputStream inputStream, String city) throws IOException, XmlPullParserException {
        // The template stream is read to the end and closed before any network work.
        String soap = readSoapFile(inputStream, city);

        Logger.i(TAG, "城市名soap=" + soap);

        byte[] data = soap.getBytes();

        // The fixed service address is passed through RequestManager.resolveUrl before the
        // connection opens.
        URL url = new URL(RequestManager.resolveUrl("http://webservice.webxml.com.cn/WebServices/WeatherWS.asmx"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {

        conn.setRequestMethod("POST");
        conn.setConnectTimeout(5000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        // The length is the byte count of the encoded body, not its character count.
        conn.setRequestProperty("Content-Length", String.valueOf(data.length));

        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.flush();
        out.close();
        // Any status other than 200 returns null, and the finally block still disconnects.
        if (conn.getResponseCode() == 200) {
            InputStream is = conn.getInputStream();
            try {
                return parseResponseXML(is);// 获取服务器返回数据
            } finally {
                is.close();
            }
        }
        return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 解析响应
     */
    private static String parseResponseXML(InputStream is) throws XmlPullParserException, IOException {
        // Collects, in document order, the text of every element named "string".
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(is, "UTF-8");
        int event = xmlPullParser.getEventType();
        List<String> lists = new ArrayList<String>();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("string".equals(xmlPullParser.getName())) {
                        String text = xmlPullParser.nextText();
                        lists.add(text);
                    }
                    break;
            }
            event = xmlPullParser.next();
        }
        String weatcher = null;
        // With more than seven entries, the eighth is split on spaces and its second token is
        // returned, so "a b c" gives "b"; otherwise the first entry is returned, or null when none
        // were found.
        if (lists.size() > 7) {
            String temp = lists.get(7);
            // 按空格拆分，取第二段作为天气
            String[] weatchers = temp.split(" ");
            weatcher = weatchers[1];
        } else if (!lists.isEmpty()) {
            weatcher = lists.get(0);
        }
        return weatcher;
    }

    /**
     * 读取soap模板
     *
     * @param city        城市
     */
    private static String readSoapFile(InputStream inputStream, String city) throws IOException {
        // The bytes are decoded with the platform default charset.
        byte[] data = readInputStream(inputStream);
        String soapxml = new String(data);
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        soapxml = replace(soapxml, params);
        return soapxml;
    }

    /**
     * 根据正则的key替换目标字符
     */
    private static String replace(String soapxml, Map<String, String> params) {
        String res = soapxml;
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entry = params.entrySet();
            for (Map.Entry<String, String> enter : entry) {
                // The regex matches the literal "$city"; it also matches the start of a longer
                // name such as "$cityCode", which would leave "Code" after the value.
                String key = "\\$" + enter.getKey();
                Pattern pattern = Pattern.compile(key);
                Matcher matcher = pattern.matcher(res);
                if (matcher.find()) {
                    // quoteReplacement keeps any $ or \ in the value from being read as group
                    // references.
                    res = matcher.replaceAll(Matcher.quoteReplacement(enter.getValue()));
                }
            }
        }
        return res;
    }


    private static byte[] readInputStream(InputStream inputStream)
            throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        int len = -1;
        // Only len bytes of each 1024-byte chunk are copied, so a short final read adds no stale
        // bytes.
        while ((len = inputStream.read(buffer)) != -1) {
            bops.write(buffer, 0, len);
            System.out.println(new String(buffer));
        }
        bops.close();
        // The caller's stream is closed here.
        inputStream.close();
        return bops.toByteArray();
    }

    public String getCityWeather(String cityName, String url) throws Exception {
        // The page at url is fetched with a GET and no parameters.
        String str = getJsonByGet(url, null);
        Logger.i(TAG, "str之包含城市 代码字符串=" + str);
        String code = "";
        if (str.contains("id=")) {
            int start = str.indexOf("id=");
            int end = str.indexOf(";", start);
            // The code runs from just after "id=" to the next ";", so "x id=12345; y" gives
            // "12345".
            code = str.substring(start + 3, end);

            String weather = getWeatherFromCityCode(code);
            // The result is either the weather text or "-1" when either page lacks the expected
            // marker.
            if (weather.equals("-1")) {
                code = "-1";
            } else {
                code = weather;
            }
        } else {
            code = "-1";
            Logger.i(TAG, "城市" + cityName + "代码=" + code);
        }
        return code;

    }

    /**
     * This is an instance method, like getCityWeather, so an object is needed to reach it.
     */
    private String getWeatherFromCityCode(String cityCode) throws NetException {
        String weather = "";
        String urlBefore = "http://m.weather.com.cn/atad/";
        String urlAfter = ".html";

        // The URL is the fixed prefix, then the code, then ".html".
        String url = urlBefore + cityCode + urlAfter;

        String strWeather = getJsonByGet(url, null);
        Logger.i(TAG, "根据城市代码获取的天气" + ".json=" + weather);
        if (strWeather.contains("\"weather1\":")) {
            int start = strWeather.indexOf("\"weather1\":");
            int end = strWeather.indexOf("\",", start);
            // The marker is 11 characters, so start+12 also skips the value's opening quote; for
            // "weather1":"Sunny", the result is Sunny.
            weather = strWeather.substring(start + 12, end);
            Logger.i(TAG, "解析出来的天气weather=" + weather);
        } else {
            weather = "-1";
        }

        return weather;
    }




    /**
     * HttpRequestException is rethrown as NetException with a user-facing message, and the
     * response body is logged and returned.
     */
    private String getJsonByPost(String path, ParameterList params) throws NetException {
        String json = "";
        NormalHttpClient mclient = new NormalHttpClient();
        HttpResponse response;
        try {
            response = mclient.post(path, params);
        } catch (HttpRequestException e) {
            e.printStackTrace();
            throw new NetException("网络请求异常，请检查网络");
        }
        json = response.getBodyAsString();
        Logger.d("json", path + "=" + json);
        return json;
    }


    /**
     * Works like getJsonByPost but sends a GET.
     */
    private String getJsonByGet(String path, ParameterList params) throws NetException {
        String json = "";
        NormalHttpClient mclient = new NormalHttpClient();
        HttpResponse response;
        try {
            response = mclient.get(path, params);
        } catch (HttpRequestException e) {
            e.printStackTrace();
            throw new NetException("网络请求异常，请检查网络");
        }
        json = response.getBodyAsString();
        Logger.d("json", path + "=" + json);
        return json;
    }
}
