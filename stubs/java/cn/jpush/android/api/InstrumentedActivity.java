// Stand-in for the JPush SDK's InstrumentedActivity: a plain Activity (the SDK's adds usage
// statistics, which there are none of here).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
