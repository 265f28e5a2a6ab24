/*
 * Wraps android.util.Log debug and info calls behind one static enabled switch; debug uses the
 * mutable defaultTag.
 */
package app.util2;

import android.util.Log;

public class AppLog {

    public static boolean enabled  = true;

   public static String defaultTag  = "LoggerUtils";


   public static void debug(String log) {
       if (enabled) {
           Log.d(defaultTag,log);
       }
   }

   public static void debugWithTag(String tag,String log){
       if (enabled){
           Log.d(tag,log);
       }
   }

    public static void infoWithTag(String tag,String log){
        if (enabled){
            Log.i(tag,log);
        }
    }




}
