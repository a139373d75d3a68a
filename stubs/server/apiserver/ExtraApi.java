/* Part of the API server stand-in: the Extra endpoints. */
package apiserver;

final class ExtraApi {

    private ExtraApi() {
    }

    static void register(ApiServer s) {
    }
}
