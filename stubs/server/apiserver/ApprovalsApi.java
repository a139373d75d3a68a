/* Part of the API server stand-in: the Approvals endpoints. */
package apiserver;

final class ApprovalsApi {

    private ApprovalsApi() {
    }

    static void register(ApiServer s) {
    }
}
