/*
 * Records session timestamps and reports usage to a stats server. Start, pause, resume and end
 * times are kept as millisecond strings, both in Constant's static fields and in preferences, so
 * they survive a restart. upLaodtime reloads them and decides whether a finished session exists.
 * upload sends start and end with a signature and then resets the stored times. contentVisit and
 * channelVisit post one-off visit events with no handling of the response.
 */
package com.v1.haowai.util;

import android.content.Context;
import android.text.TextUtils;

import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;

public class VisitAsk
{
    /**
     * 保存开始时间 时间戳 单位毫秒
     */
    public static void saveStartTime()
    {
        // The value is stored as a decimal string of epoch milliseconds, so later code compares it
        // with Long.valueOf.
        Constant.START_TIME = "" + System.currentTimeMillis();
        AppContext.savePreference("starttime", Constant.START_TIME);
    }

    /**
     * 后台暂停时间
     */
    public static void savePauseTime()
    {
        Constant.PAUSE_TIME = "" + System.currentTimeMillis();
        AppContext.savePreference("pausetime", Constant.PAUSE_TIME);
        
    }

    /**
     * 后台恢复时间
     */
    public static void saveResumeTime()
    {
        Constant.RESUME_TIME = "" + System.currentTimeMillis();
        AppContext.savePreference("resumetime", Constant.RESUME_TIME);
    }

    /**
     * 保存结束时间
     */
    public static void saveEndTime()
    {
        Constant.END_TIME = "" + System.currentTimeMillis();
        AppContext.savePreference("endtime", Constant.END_TIME);
    }

    /**
     * 访问时间上传接口
     * 
     * @param context
     */
    public static void upLaodtime(Context context)
    {
        // Values are reloaded from preferences because the in-memory fields may be stale or empty
        // after a restart.
        Constant.START_TIME = AppContext.getPreference("starttime");
        Constant.PAUSE_TIME = AppContext.getPreference("pausetime");
        Constant.RESUME_TIME = AppContext.getPreference("resumetime");
        Constant.END_TIME = AppContext.getPreference("endtime");

        // A stored end time of "0" is treated as having no end.
        if (Constant.END_TIME.equals("0"))
        {
            Constant.END_TIME = "";
        }

        // With neither a start nor an end on record, a new session begins now and nothing is
        // uploaded this round, since upload needs both values.
        if (TextUtils.isEmpty(Constant.START_TIME) && TextUtils.isEmpty(Constant.END_TIME))
        {
            Constant.START_TIME = "" + System.currentTimeMillis();
            AppContext.savePreference("starttime", Constant.START_TIME);

        }
        // While the app is not closing, a session counts as ended only after a long stay in the
        // background. When closeApp is set, the stored start and end are uploaded directly.
        if (!Constant.closeApp)
        {
            if (!TextUtils.isEmpty(Constant.PAUSE_TIME) && !TextUtils.isEmpty(Constant.RESUME_TIME))
            {
                // 后台停留超过限定时长当作两次启动
                if (Long.valueOf(Constant.RESUME_TIME) - Long.valueOf(Constant.PAUSE_TIME) > Constant.TIME_LIMIT)
                {
                    // Example: a pause at 1000 and a resume at 1000 + TIME_LIMIT + 1 exceed the
                    // limit, so the session is reported as ending at 1000; both values are in
                    // milliseconds.
                    Constant.END_TIME = Constant.PAUSE_TIME;
                    upload(context);
                }
            }
        }
        else
        {
            upload(context);
        }

    }

    /**
     * 上传
     * 
     * @param context
     */
    public static void upload(Context context)
    {
        // Nothing is sent unless both ends of the session are known.
        if (!TextUtils.isEmpty(Constant.START_TIME) && !TextUtils.isEmpty(Constant.END_TIME))
        {
            // 参数按名称排序拼接并附加签名key，再进行md5运算
            String temp = "devid=" + Constant.DEVID + "&end=" + Constant.END_TIME + "&pcode=" + Constant.PCODE
                    + "&start=" + Constant.START_TIME + "&version=" + Constant.PVERSION + "&YOUR_SIGN_KEY";
            // The signature is the MD5 of the parameters in alphabetical name order plus the sign
            // key. The order in which the parameters are added below does not affect it.
            String md5Sign = MD5.getMessageDigest(temp);
            // 拼参数
            ParamList param = new ParamList();
            param.add(new ParamList.Parameter("devid", Constant.DEVID));
            param.add(new ParamList.Parameter("version", Constant.PVERSION));
            param.add(new ParamList.Parameter("pcode", Constant.PCODE));
            param.add(new ParamList.Parameter("start", Constant.START_TIME));
            param.add(new ParamList.Parameter("end", Constant.END_TIME));
            param.add(new ParamList.Parameter("sign", md5Sign));

            RequestManager.getInstance().postRequest(context, "http://stats.example/count/count/visit_time", param, "use_time",
                    new RequestManager.OnResponseListener() {

                        @Override
                        public void onSuccess(Object data, int status, String msg, String cmd)
                        {
                            if (data != null && !TextUtils.isEmpty(data.toString()))
                            {
                                // 成功上传重置
                                Constant.closeApp = false;
                                // After a successful upload the start moves to now, and the end,
                                // resume and pause times are cleared in memory and in preferences,
                                // so the same interval is not sent twice.
                                saveStartTime();
                                Constant.END_TIME = "";
                                AppContext.savePreference("endtime", Constant.END_TIME);
                                Constant.RESUME_TIME = "";
                                AppContext.savePreference("resumetime", Constant.RESUME_TIME);
                                Constant.PAUSE_TIME = "";
                                AppContext.savePreference("pausetime", Constant.PAUSE_TIME);
                            }

                        }
                        @Override
                        public void onFailure(int error, String msg)
                        {
                            // 上传失败重置开始时间
                            Constant.closeApp = false;
                            // On failure the start is reset and pause and resume are cleared, but
                            // END_TIME is left as it was.
                            saveStartTime();
                            Constant.RESUME_TIME = "";
                            AppContext.savePreference("resumetime", Constant.RESUME_TIME);
                            Constant.PAUSE_TIME = "";
                            AppContext.savePreference("pausetime", Constant.PAUSE_TIME);
                        }
                    });
        }
    }

    /**
     * 内容访问接口
     * 
     * @param context
     */
    public static void contentVisit(Context context, final String aid, String prefer)
    {
        // The event is sent only when prefer is non-empty.
        if (!TextUtils.isEmpty(prefer))
        {
            // 参数按名称排序拼接并附加签名key，再进行md5运算
            String temp = "channel=" + Constant.CHANNEL + "&devid=" + Constant.DEVID + "&other=" + aid + "&pcode="
                    + Constant.PCODE + "&prefer=" + prefer + "&version=" + Constant.PVERSION + "&YOUR_SIGN_KEY";
            // As in upload, the string lists parameter names alphabetically: channel, devid,
            // other, pcode, prefer, version.
            String md5Sign = MD5.getMessageDigest(temp);
            // 拼参数
            ParamList param = new ParamList();
            param.add(new ParamList.Parameter("devid", Constant.DEVID));
            param.add(new ParamList.Parameter("version", Constant.PVERSION));
            param.add(new ParamList.Parameter("pcode", Constant.PCODE));
            param.add(new ParamList.Parameter("channel", Constant.CHANNEL));
            param.add(new ParamList.Parameter("other", aid));
            param.add(new ParamList.Parameter("prefer", prefer));
            param.add(new ParamList.Parameter("sign", md5Sign));

            RequestManager.getInstance().postRequest(context, "http://stats.example/count/count/visit", param, "visit_content",
                    new RequestManager.OnResponseListener() {

                        @Override
                        public void onSuccess(Object data, int status, String msg, String cmd)
                        {
                            if (data != null && !TextUtils.isEmpty(data.toString()))
                            {

                            }

                        }

                        @Override
                        public void onFailure(int error, String msg)
                        {

                        }
                    });
        }
    }

    /**
     * 频道访问接口
     * 
     * @param context
     */
    public static void channelVisit(Context context, final String typeid, String prefer)
    {
        // The event is sent only when typeid is non-empty. The channel field is the literal text
        // "channel" rather than Constant.CHANNEL.
        if (!TextUtils.isEmpty(typeid))
        {
            // 参数按名称排序拼接并附加签名key，再进行md5运算
            String temp = "channel=channel&devid=" + Constant.DEVID + "&other=" + typeid + "&pcode="
                    + Constant.PCODE + "&prefer=" + prefer + "&version=" + Constant.PVERSION + "&YOUR_SIGN_KEY";
            String md5Sign = MD5.getMessageDigest(temp);
            // 拼参数
            ParamList param = new ParamList();
            param.add(new ParamList.Parameter("devid", Constant.DEVID));
            param.add(new ParamList.Parameter("version", Constant.PVERSION));
            param.add(new ParamList.Parameter("pcode", Constant.PCODE));
            param.add(new ParamList.Parameter("channel", "channel"));
            param.add(new ParamList.Parameter("other", typeid));
            param.add(new ParamList.Parameter("prefer", prefer));
            param.add(new ParamList.Parameter("sign", md5Sign));

            RequestManager.getInstance().postRequest(context, "http://stats.example/count/count/visit", param, "visit_channel",
                    new RequestManager.OnResponseListener() {

                        @Override
                        public void onSuccess(Object data, int status, String msg, String cmd)
                        {
                            if (data != null && !TextUtils.isEmpty(data.toString()))
                            {

                            }

                        }

                        @Override
                        public void onFailure(int error, String msg)
                        {

                        }
                    });
        }
    }

}
