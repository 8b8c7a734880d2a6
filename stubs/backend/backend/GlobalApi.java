// Stand-in for the shop backend: the global resource and the region tree.
package backend;

public class GlobalApi {
    static void register(BackendServer server) {
        server.on("GET", "", call -> server.store.seed.get("global"));
        server.on("GET", "region/all", call -> server.store.seed.get("regions"));
    }
}
