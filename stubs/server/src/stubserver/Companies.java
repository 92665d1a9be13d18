// Stand-in for the app's backend: the commands of companies, their card and edits, staff, uploads.
package stubserver;

class Companies {

	static void register(StubServer s) {
	}
}
