/* Part of the API server stand-in: the Account endpoints. */
package apiserver;

final class AccountApi {

    private AccountApi() {
    }

    static void register(ApiServer s) {
    }
}
