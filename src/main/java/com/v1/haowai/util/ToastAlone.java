/*
 * Shows toasts through one static Toast reused across calls, so a new message replaces the text of
 * the current toast instead of queueing another. Each overload posts its work to the Activity's UI
 * thread and does nothing when the Activity is null. Whichever call comes first builds the Toast
 * from the application context.
 */
package com.v1.haowai.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastAlone
{

    private static Toast mToast = null;

    /**
     * A private constructor; the class is used only through its static methods.
     */
    private ToastAlone()
    {

    }

    public static void showToast(final Activity ctx, final int stringid, final int lastTime)
    {
        if (ctx != null)
        {
            // The Toast is created and shown on the UI thread. runOnUiThread runs the task at once
            // if the caller is already on that thread.
            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (mToast == null)
                    {
                        // The Toast is built once with the first caller's application context and
                        // duration. Later lastTime values are not applied; only the text changes.
                        mToast = Toast.makeText(ctx.getApplicationContext(), stringid, lastTime);
                    }
                    mToast.setText(stringid);
                    mToast.show();
                }
            });
        }

    }

    public static void showToast(final Activity ctx, final String tips, final int lastTime)
    {

        if (ctx != null)
        {
            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (mToast == null)
                    {
                        mToast = Toast.makeText(ctx.getApplicationContext(), tips, lastTime);
                    }
                    mToast.setText(tips);
                    mToast.show();
                }
            });
        }
    }

    
    public static void showToast(final Activity ctx, final int gravity, final int stringid, final int lastTime)
    {

        if (ctx != null)
        {
            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (mToast == null)
                    {
                        mToast = Toast.makeText(ctx.getApplicationContext(), stringid, lastTime);
                    }
                    mToast.setText(stringid);
                    // Gravity is set on the shared Toast and stays in effect for later calls,
                    // including overloads that never set gravity.
                    mToast.setGravity(gravity, 0, 0);
                    mToast.show();
                }
            });
        }
    }

    public static void showToast(final Activity ctx, final int gravity, final String text, final int lastTime)
    {
        if (ctx != null)
        {
            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (mToast == null)
                    {
                        mToast = Toast.makeText(ctx.getApplicationContext(), text, lastTime);
                    }
                    mToast.setText(text);
                    mToast.setGravity(gravity, 0, 0);
                    mToast.show();
                }
            });

        }
    }

}
