/*
 * Starts a phone call in one of two ways. call passes title, person and number through
 * CheckUtil.reform and hands them to DialogHelper's dial dialog. dial opens the system dialer with
 * a tel: URI.
 */
package com.belmelio.fireproof.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmelio.fireproof.helper.DialogHelper;

public class DialUtil {
	
      /**
       *  拨打电话
       *
       * @param context 上下文
       * @param title 标题
       * @param person 联系人
       * @param number 联系号码
       */
      public static void call(Context context, String title, String person, String number) {
            String titleStr = CheckUtil.reform(title);
            String personStr = CheckUtil.reform(person);
            String numberStr =  CheckUtil.reform(number);
            new DialogHelper(context).showDialDialog(context, titleStr, personStr, numberStr);
      }

      /**
       * 呼叫电话
     * @param number
     */
    public static void dial(Context context, String number){
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }
}
