/* Part of the API server stand-in: the Attachs endpoints. */
package apiserver;

final class AttachsApi {

    private AttachsApi() {
    }

    static void register(ApiServer s) {
    }
}
