// Stand-in for the hkwscontrol camera library's MonitorActivity (the live view screen): there is
// no camera link here, so, like the jwkj CallActivity stand-in, it shows the extras it was handed
// (ip, port, userName, passWord, interiorIp, isTurn, isIntercom) in a TextView.
package com.boromax.hkwscontrol;

import com.jwkj.CallActivity;

public class MonitorActivity extends CallActivity {
}
