// Stand-in for the app's backend: the commands of supervision checks and their rectification.
package stubserver;

class Supervision {

	static void register(StubServer s) {
	}
}
