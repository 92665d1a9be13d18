// Stand-in for the app's backend: the commands of news, reports and training exams.
package stubserver;

class News {

	static void register(StubServer s) {
	}
}
