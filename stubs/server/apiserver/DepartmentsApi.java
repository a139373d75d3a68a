/* Part of the API server stand-in: the Departments endpoints. */
package apiserver;

final class DepartmentsApi {

    private DepartmentsApi() {
    }

    static void register(ApiServer s) {
    }
}
