// Stand-in for the shop backend: the global resource and the region tree.
package backend;

public class GlobalApi {
    static void register(BackendServer b) {
        b.on("GET", "", r -> b.store.seed.get("global"));
        b.on("GET", "region/all", r -> b.store.seed.get("regions"));
    }
}
