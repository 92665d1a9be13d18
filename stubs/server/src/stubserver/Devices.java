// Stand-in for the app's backend: the commands of alarm devices, electrical fire and smart devices, water pressure and level.
package stubserver;

class Devices {

	static void register(StubServer s) {
	}
}
