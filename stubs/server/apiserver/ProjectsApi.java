/* Part of the API server stand-in: the Projects endpoints. */
package apiserver;

final class ProjectsApi {

    private ProjectsApi() {
    }

    static void register(ApiServer s) {
    }
}
