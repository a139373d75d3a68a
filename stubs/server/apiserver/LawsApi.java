/* Part of the API server stand-in: the Laws endpoints. */
package apiserver;

final class LawsApi {

    private LawsApi() {
    }

    static void register(ApiServer s) {
    }
}
