// Stand-in for the app's backend: the commands of the main screen tabs (statistics, to-do counts, sub-organisations, filter regions, sign-ins).
package stubserver;

class Tabs {

	static void register(StubServer s) {
	}
}
