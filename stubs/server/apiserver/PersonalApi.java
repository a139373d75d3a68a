/* Part of the API server stand-in: the Personal endpoints. */
package apiserver;

final class PersonalApi {

    private PersonalApi() {
    }

    static void register(ApiServer s) {
    }
}
