/* Part of the API server stand-in: the Publicity endpoints. */
package apiserver;

final class PublicityApi {

    private PublicityApi() {
    }

    static void register(ApiServer s) {
    }
}
