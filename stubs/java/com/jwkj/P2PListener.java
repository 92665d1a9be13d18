// Stand-in for the jwkj camera SDK's P2PListener: the P2P event handler handed to
// P2PHandler.p2pInit; no P2P events happen here.
package com.jwkj;

public class P2PListener {
}
