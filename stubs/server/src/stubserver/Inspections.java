// Stand-in for the app's backend: the commands of fire inspections, rectification, self-assessment and safety training.
package stubserver;

class Inspections {

	static void register(StubServer s) {
	}
}
