// Stand-in for the app's backend: the commands of warnings and video monitoring.
package stubserver;

class Warnings {

	static void register(StubServer s) {
	}
}
