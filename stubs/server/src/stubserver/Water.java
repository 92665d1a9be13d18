// Stand-in for the app's backend: the commands of hydrants, water sources, fire forces, rescue teams, extinguishers.
package stubserver;

class Water {

	static void register(StubServer s) {
	}
}
