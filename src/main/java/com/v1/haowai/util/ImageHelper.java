/*
 * Rewrites image URLs so the image CDN serves a copy scaled to the device. Both methods take the
 * extension after the last dot and the URL's host. For hosts that contain the CDN name and for
 * non-gif extensions, they append an imgScale suffix. Its width comes from the screen width in
 * pixels: about 30% of the screen for small pictures and about 92% for big ones. Other URLs, and
 * URLs that fail to parse, come back unchanged.
 */
package com.v1.haowai.util;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageHelper
{
    
    public static String getSmallpicUrl(int screenWidth, String imageurl)
    {
        try
        {
            // If there is no dot, lastIndexOf gives -1, so hz becomes the whole lower-cased URL
            // and only the host decides. A query string stays attached, so "a.jpg?x=1" gives
            // "jpg?x=1". imageurl must not be null.
            String hz = imageurl.substring(imageurl.lastIndexOf(".") + 1, imageurl.length()).toLowerCase();
            URL url = new URL(imageurl);
            String domain = url.getHost();
            if (domain.contains("imgcdn.example") && !hz.equals("gif"))
            {
                // Example: a screenWidth of 1080 fails the 480, 640, 720 and 750 tests and gets
                // w=316. Any width above 1242 uses the same 372 as 1242.
                if (screenWidth <= 480)
                {
                    imageurl += "@base@tag=imgScale&w=140";
                }
                else if (screenWidth <= 640)
                {
                    imageurl += "@base@tag=imgScale&w=192";
                }
                else if (screenWidth <= 720)
                {
                    imageurl += "@base@tag=imgScale&w=212";
                }
                else if (screenWidth <= 750)
                {
                    imageurl += "@base@tag=imgScale&w=224";
                }
                else if (screenWidth <= 1080)
                {
                    imageurl += "@base@tag=imgScale&w=316";
                }
                else if (screenWidth <= 1242)
                {
                    imageurl += "@base@tag=imgScale&w=372";
                }
                else if (screenWidth > 1242)
                {
                    imageurl += "@base@tag=imgScale&w=372";
                }
            }
            // The suffix goes after whatever query part the URL already has, with no separator
            // added.
            return imageurl;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        return imageurl;
    }
    
    public static String getBigpicUrl(int screenWidth, String imageurl)
    {
        try
        {
            // The extension is taken the same way as in getSmallpicUrl, with the same no-dot and
            // query-string cases.
            String hz = imageurl.substring(imageurl.lastIndexOf(".") + 1, imageurl.length()).toLowerCase();
            URL url = new URL(imageurl);
            String domain = url.getHost();
            // 只压缩本站域名下的非gif图片
            if (domain.contains("imgcdn.example") && !hz.equals("gif"))
            {
                // Example: a screenWidth of 720 fails the 480 and 640 tests and gets w=660; widths
                // above 1242 share 1152 with 1242.
                if (screenWidth <= 480)
                {
                    imageurl += "@base@tag=imgScale&w=440";
                }
                else if (screenWidth <= 640)
                {
                    imageurl += "@base@tag=imgScale&w=598";
                }
                else if (screenWidth <= 720)
                {
                    imageurl += "@base@tag=imgScale&w=660";
                }
                else if (screenWidth <= 750)
                {
                    imageurl += "@base@tag=imgScale&w=696";
                }
                else if (screenWidth <= 1080)
                {
                    imageurl += "@base@tag=imgScale&w=990";
                }
                else if (screenWidth <= 1242)
                {
                    imageurl += "@base@tag=imgScale&w=1152";
                }
                else if (screenWidth > 1242)
                {
                    imageurl += "@base@tag=imgScale&w=1152";
                }
            }
            return imageurl;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        return imageurl;
    }
}
