/* Part of the API server stand-in: the Serve endpoints. */
package apiserver;

final class ServeApi {

    private ServeApi() {
    }

    static void register(ApiServer s) {
    }
}
