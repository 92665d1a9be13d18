// Stand-in for the jwkj camera SDK's SettingListener: the device settings handler handed to
// P2PHandler.p2pInit; no settings events happen here.
package com.jwkj;

public class SettingListener {
}
